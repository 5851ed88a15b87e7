package com.elverel.domain.user.impl;

import java.util.concurrent.atomic.AtomicInteger;

import com.elverel.domain.site.ISite;
import com.elverel.domain.site.impl.SiteEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

/**
 * Places sites and users for the user tests directly into the program's store.
 */
final class UserTestData
{
    private static final AtomicInteger s_counter = new AtomicInteger();

    private UserTestData()
    {
    }

    /** A name no other test uses. */
    static String unique(String prefix)
    {
        return prefix + s_counter.incrementAndGet() + "_" + System.nanoTime();
    }

    static ISite newSite()
    {
        SiteEntity site = new SiteEntity();
        String name = unique("site");
        site.setName(name);
        site.setUrlNamespace(name);
        site.setStatus(ISite.Status.active);
        return TestServer.bean(InMemoryStore.class).table(SiteEntity.class).insert(site);
    }

    static SystemUserEntity newSystemUser()
    {
        return TestServer.bean(SystemUserServiceImpl.class).createLocalSystemUser(unique("user"), null, null, "pw");
    }
}
