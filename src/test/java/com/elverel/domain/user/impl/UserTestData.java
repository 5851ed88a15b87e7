package com.elverel.domain.user.impl;

import com.elverel.domain.site.ISite;
import com.elverel.testsupport.TestServer;

/**
 * Places sites and users for the user tests directly into the program's store.
 */
final class UserTestData
{

    /**
     * Static helpers only; no instances.
     */
    private UserTestData()
    {
    }

    /** A name no other test uses. */
    static String unique(String prefix)
    {
        return TestServer.unique(prefix);
    }

    static ISite newSite()
    {
        return TestServer.newSite();
    }

    static SystemUserEntity newSystemUser()
    {
        // Each user gets a unique local name and the password "pw", with no display name or email.
        return TestServer.bean(SystemUserServiceImpl.class).createLocalSystemUser(unique("user"), null, null, "pw");
    }
}
