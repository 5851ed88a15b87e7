/*
 * Removes the tag set given at construction from one workbook per applyTo call, acting for the
 * stored user.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

class RemoveWorkbookTagsAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;
    private final Set<String> tagSet;

    RemoveWorkbookTagsAction(final WebClientAppService service, final IAuthenticatedUser user, final Set<String> tagSet)
    {
        this.service = service;
        this.user = user;
        this.tagSet = tagSet;
    }

    public void applyTo(Integer id) throws Exception
    {
        // The id is used directly as a workbook id; unlike the data source variant, there is no
        // unified-id mapping.
        service.m_workbookService.removeWorkbookTags(null, this.user, id, this.tagSet);
    }
}
