/*
 * Removes the site-level saved credentials of the caller's own site, after checking that the
 * caller is a system or content administrator.
 */
package com.elverel.domain.content.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.domain.content.IManagedKeychainService;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;

/**
 * The credentials administrators saved for connections used on their site.
 */
@Service
public class ManagedKeychainService implements IManagedKeychainService
{
    @Autowired
    private InMemoryStore m_store;

    @Override
    public void deleteAll(IAuthenticatedUser user)
    {
        // Either admin role is enough; any other caller gets a permission error before any row is
        // touched.
        if (!user.isSystemAdmin() && !user.isContentAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " may not delete the site's saved credentials");
        }
        int siteId = user.getSiteId();
        // The site is taken from the caller rather than a parameter, so only entries of the
        // caller's site are removed. When nothing matches, nothing is deleted.
        m_store.table(ManagedKeychainEntryEntity.class).deleteWhere(entry -> entry.getSiteId() == siteId);
    }
}
