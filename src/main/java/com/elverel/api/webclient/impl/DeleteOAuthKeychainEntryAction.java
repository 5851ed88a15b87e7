/*
 * Deletes one OAuth keychain entry per applyTo call, identified by the given id, for the user
 * captured at construction.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class DeleteOAuthKeychainEntryAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;

    DeleteOAuthKeychainEntryAction(WebClientAppService service, IAuthenticatedUser user)
    {
        this.service = service;
        this.user = user;
    }

    public void applyTo(Integer id) throws Exception
    {
        // The id goes to the keychain service unchanged, and any exception it raises propagates
        // out of applyTo.
        service.m_keychainService.deleteOAuthKeychainEntry(this.user, id);
    }
}
