/*
 * Checks the guards of first-run server setup. The caller address must be this machine, the server
 * must not already be initialized, and the licence check must stop a fresh server. The helper sets
 * the stored initialization flag for one check and restores it in a finally block. That way, the
 * shared in-memory state is as it was for the other tests.
 */
package com.elverel.app.vizportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.domain.admin.IServerInitializationService;
import com.elverel.domain.admin.impl.ServerInitializationEntity;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.licensing.ServerUnlicensedException;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.exceptions.InsufficientLicenseException;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;
import com.elverel.testsupport.TestServer;

public class ServerInitializationAppServiceTest
{
    /**
     * This address is passed as the caller address in the tests that must get past the machine
     * check.
     */
    private static final String THIS_MACHINE = "127.0.0.1";

    private final ServerInitializationAppService m_service = TestServer.bean(ServerInitializationAppService.class);

    @Test
    public void anUntrustedCallerIsRefused()
    {
        try
        {
            // This caller address is not this machine's, so the call is refused before any other
            // check.
            m_service.initializeServerWithLocalUser("token", "admin", "Admin", "encrypted", "203.0.113.7");
            fail("initialized from an untrusted machine");
        }
        catch (ForbiddenOperationException expected)
        {
            assertEquals(VizportalErrorCode.REQUEST_FROM_UNTRUSTED_MACHINE, expected.getErrorCode());
        }
    }

    @Test
    public void anInitializedServerIsRefused()
    {
        // The flag is set to true only while this block runs.
        withInitializedState(true, () -> {
            try
            {
                m_service.initializeServerWithExternalUser("token", "admin", THIS_MACHINE);
                fail("initialized twice");
            }
            catch (ForbiddenOperationException expected)
            {
                assertEquals(VizportalErrorCode.SERVER_ALREADY_INITIALIZED, expected.getErrorCode());
            }
        });
    }

    @Test
    public void aFreshServerStopsAtTheLicenceCheck()
    {
        // The nanoTime suffix gives a name that no earlier run can have created, so the lookup at
        // the end can only fail to find it here.
        String username = "first-admin-" + System.nanoTime();
        withInitializedState(false, () -> {
            try
            {
                m_service.initializeServerWithLocalUser("token", username, "First Admin", "encrypted", THIS_MACHINE);
                fail("initialized without a licence");
            }
            catch (ServerUnlicensedException | InsufficientLicenseException expected)
            {
                // The licence key service refuses.
            }
            // This is checked inside the block, before the flag is put back: the failed call did
            // not mark the server initialized.
            assertFalse(TestServer.bean(IServerInitializationService.class).isServerInitializated());
        });
        // The local domain's name is found through the service process user, then used to look up
        // the user by domain and name.
        String localDomain = TestServer.bean(IDomainService.class)
            .getLocalDomain(TestServer.bean(IAuthorizationService.class).getAuthenticatedServiceProcessUser()).getName();
        // The refused setup also left no user behind.
        assertNull(TestServer.bean(ISystemUserService.class).findSystemUserByDomainAndName(localDomain, username));
    }

    /** Runs the check with the server's initialization state set so, then puts the state back. */
    private static void withInitializedState(boolean initialized, Runnable check)
    {
        Table<ServerInitializationEntity> states = TestServer.bean(InMemoryStore.class)
            .table(ServerInitializationEntity.class);
        // Takes the first row of the table; row -> true matches any row.
        ServerInitializationEntity state = states.findOne(row -> true);
        if (state == null)
        {
            // When the table is empty, a row is inserted so there is a state to set.
            state = states.insert(new ServerInitializationEntity());
        }
        // The old flag is kept so that the finally block can restore it.
        boolean before = state.isInitialized();
        state.setInitialized(initialized);
        try
        {
            check.run();
        }
        finally
        {
            // This runs even when check throws, an assertion failure included.
            state.setInitialized(before);
        }
    }
}
