package com.elverel.domain.user.auth.impl;

import com.elverel.domain.site.ISite;
import com.elverel.domain.site.impl.SiteEntity;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.impl.SystemUserEntity;
import com.elverel.domain.user.impl.SystemUserServiceImpl;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Places, behind the licence check, a site, a licensed user with a password and a session directly
 * into the program's store.
 */
public final class SignedInFixture
{
    private static final AtomicInteger s_counter = new AtomicInteger();

    private SignedInFixture()
    {
    }

    public static String unique(String prefix)
    {
        return prefix + s_counter.incrementAndGet() + "x" + System.nanoTime();
    }

    /** @return an interactor (licensed) of a new active site with refresh tokens enabled */
    public static UserEntity newUser(String password)
    {
        InMemoryStore store = TestServer.bean(InMemoryStore.class);
        SiteEntity site = new SiteEntity();
        String name = unique("site");
        site.setName(name);
        site.setUrlNamespace(name);
        site.setStatus(ISite.Status.active);
        site.setRefreshTokenEnabled(true);
        store.table(SiteEntity.class).insert(site);
        SystemUserEntity person = TestServer.bean(SystemUserServiceImpl.class)
            .createLocalSystemUser(unique("user"), null, null, password);
        return store.table(UserEntity.class).insert(new UserEntity(person, site, IUser.SiteRole.INTERACTOR, false));
    }

    public static SessionEntity newSession(UserEntity user)
    {
        return TestServer.bean(SessionService.class).createSession(user, "127.0.0.1", false);
    }
}
