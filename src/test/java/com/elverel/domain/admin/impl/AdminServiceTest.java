/*
 * Tests the admin service's system status report. A signed-in system admin gets one worker process
 * for each of three types, all on the first configured host. The repository and filestore
 * processes are active, and the filestore has no pending transfers. The overall state follows the
 * application server process. A second test checks that a non-admin is refused, while a null user
 * with the second argument set to true is answered.
 */
package com.elverel.domain.admin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.domain.admin.IAdminService;
import com.elverel.domain.admin.ISystemStatus;
import com.elverel.domain.admin.IWorkerFilestoreProcessStatus;
import com.elverel.domain.admin.IWorkerProcessInfo;
import com.elverel.domain.admin.IWorkerProcessStatus;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.testsupport.TestServer;

import java.lang.reflect.Proxy;
import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class AdminServiceTest
{
    private final IAdminService m_admin = TestServer.bean(IAdminService.class);

    /** @return a signed-in user answering only whether they are a system admin */
    private static IAuthenticatedUser user(boolean systemAdmin)
    {
        // The proxy answers isSystemAdmin with the flag. Any other method returning boolean gives
        // false, one returning int gives 0, and all others give null, so code under test that
        // reads more of the user sees nulls.
        return (IAuthenticatedUser) Proxy.newProxyInstance(IAuthenticatedUser.class.getClassLoader(),
            new Class<?>[] { IAuthenticatedUser.class },
            (proxy, method, args) -> method.getName().equals("isSystemAdmin") ? systemAdmin
                    : method.getReturnType() == boolean.class ? Boolean.FALSE
                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
    }

    @Test
    public void systemStatusHasTheProcessesOfThisMachineAndTheirOverallState()
    {
        WorkerSupportService workers = TestServer.bean(WorkerSupportService.class);
        // The host is the first entry of getAllHosts in its non-local form, because every reported
        // process is expected to carry exactly this name.
        String host = workers.getNonLocalName(workers.getAllHosts().get(0));
        ISystemStatus status = m_admin.getSystemStatus(user(true), false);

        // Keyed by type, so a second process of the same type would overwrite the first: a size of
        // 3 proves three distinct types, not three processes.
        Map<IWorkerProcessInfo.Type, IWorkerProcessStatus> byType = new EnumMap<>(IWorkerProcessInfo.Type.class);
        for (IWorkerProcessStatus process : status.getWorkerProcessStatuses())
        {
            assertEquals(host, process.getWorkerProcessInfo().getHost());
            byType.put(process.getWorkerProcessInfo().getType(), process);
        }
        assertEquals(3, byType.size());
        assertEquals(IWorkerProcessStatus.Status.ACTIVE, byType.get(IWorkerProcessInfo.Type.REPOSITORY).getStatus());
        // The filestore entry must implement the filestore status subtype; otherwise the cast
        // throws and the test fails there.
        IWorkerFilestoreProcessStatus filestore =
            (IWorkerFilestoreProcessStatus) byType.get(IWorkerProcessInfo.Type.FILESTORE);
        assertEquals(IWorkerProcessStatus.Status.ACTIVE, filestore.getStatus());
        assertEquals(Integer.valueOf(0), filestore.getPendingTransfers());
        // The application server's state depends on whether something answers on its port here.
        boolean appServerActive =
            byType.get(IWorkerProcessInfo.Type.VIZPORTAL).getStatus() == IWorkerProcessStatus.Status.ACTIVE;
        // The expected overall state is derived from the application server's own state: ACTIVE if
        // it is active, DEGRADED otherwise (for example, when nothing listens on its port).
        assertEquals(appServerActive ? IWorkerProcessStatus.Status.ACTIVE : IWorkerProcessStatus.Status.DEGRADED,
            status.getOverallSystemStatus());
    }

    @Test
    public void systemStatusNeedsASystemAdminOrAnAllowedAddress()
    {
        try
        {
            m_admin.getSystemStatus(user(false), false);
            fail();
        }
        catch (PermissionDeniedException e)
        {
            // This check sits inside the catch, so it runs only after the non-admin was refused.
            // The same call with a null user passes because the second argument is true.
            assertEquals(3, m_admin.getSystemStatus(null, true).getWorkerProcessStatuses().size());
        }
    }
}
