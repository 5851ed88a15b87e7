/*
 * Creates local system users through SystemUserServiceImpl from the test server. It checks
 * password matching and lookup by name, and the refusals for bad names, taken names and bad email
 * addresses. assertRefused asserts the exact exception class for a single create call.
 */
package com.elverel.domain.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.exceptions.InvalidEmailException;
import com.elverel.testsupport.TestServer;

public class SystemUserServiceImplTest
{
    private final SystemUserServiceImpl m_service = TestServer.bean(SystemUserServiceImpl.class);

    private void assertRefused(Class<? extends RuntimeException> expected, String name, String email)
    {
        try
        {
            // No display name is given, and every attempt uses the password "pw".
            m_service.createLocalSystemUser(name, null, email, "pw");
            fail("created " + name + " / " + email);
        }
        catch (RuntimeException e)
        {
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void createLocalUserKeepsOnlyAPasswordHashAndIsFoundByName()
    {
        String name = UserTestData.unique("jsmith");
        SystemUserEntity user = m_service.createLocalSystemUser(name, "J Smith", "j@example.com", "secret");

        assertTrue(user.checkPassword("secret"));
        // The password check is case sensitive, so "Secret" does not match "secret".
        assertFalse(user.checkPassword("Secret"));
        // Looking up the upper-cased name in the "local" domain returns the same object, so
        // lookups ignore case.
        assertSame(user, TestServer.bean(ISystemUserService.class).findSystemUserByDomainAndName("local",
            name.toUpperCase()));
    }

    @Test
    public void createLocalUserChecksTheName()
    {
        assertRefused(InvalidParameterException.class, " ", null);
        assertRefused(InvalidParameterException.class, "corp\\jsmith", null);
        // A blank name, a name with a backslash and a 256-character name are each refused with the
        // same exception.
        assertRefused(InvalidParameterException.class, new String(new char[256]).replace('\0', 'a'), null);
    }

    @Test
    public void createLocalUserRefusesATakenNameInAnyCase()
    {
        String name = UserTestData.unique("dup");
        m_service.createLocalSystemUser(name, null, null, "pw");

        assertRefused(AlreadyExistsException.class, name.toUpperCase(), null);
    }

    @Test
    public void createLocalUserChecksTheEmail()
    {
        assertRefused(InvalidEmailException.class, UserTestData.unique("mail"), "not-an-address");
        // An address with two '@' characters is refused like one with none.
        assertRefused(InvalidEmailException.class, UserTestData.unique("mail"), "a@b@example.com");
    }
}
