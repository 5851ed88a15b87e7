package com.elverel.domain.user.auth.impl;

import com.elverel.domain.site.impl.SiteEntity;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.impl.SystemUserEntity;
import com.elverel.domain.user.impl.SystemUserServiceImpl;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

/**
 * Places, behind the licence check, a site, a licensed user with a password and a session directly
 * into the program's store.
 */
public final class SignedInFixture
{

    private SignedInFixture()
    {
    }

    public static String unique(String prefix)
    {
        return TestServer.unique(prefix);
    }

    /** @return an interactor (licensed) of a new active site with refresh tokens enabled */
    public static UserEntity newUser(String password)
    {
        InMemoryStore store = TestServer.bean(InMemoryStore.class);
        SiteEntity site = TestServer.newSite();
        // Refresh tokens are enabled on the site.
        site.setRefreshTokenEnabled(true);
        // The plain password goes to createLocalSystemUser, which stores the salted hash that
        // sign-in checks.
        SystemUserEntity person = TestServer.bean(SystemUserServiceImpl.class)
            .createLocalSystemUser(unique("user"), null, null, password);
        // The user row goes straight into the store as an INTERACTOR, so no service licence check
        // runs.
        return store.table(UserEntity.class).insert(new UserEntity(person, site, IUser.SiteRole.INTERACTOR, false));
    }

    public static SessionEntity newSession(UserEntity user)
    {
        return TestServer.bean(SessionService.class).createSession(user, "127.0.0.1", false);
    }
}
