/*
 * Adds a fixed set of tags to one data source per applyTo call, acting for the user captured at
 * construction.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

class AddDatasourceTagsAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;
    private final Set<String> tagSet;

    AddDatasourceTagsAction(final WebClientAppService service, final IAuthenticatedUser user, final Set<String> tagSet)
    {
        this.service = service;
        this.user = user;
        this.tagSet = tagSet;
    }

    public void applyTo(Integer unifiedDatasourceId) throws Exception
    {
        // The incoming id is a unified data source id. It is first mapped to the published data
        // source id, and addDatasourceTags receives that published id with the stored tag set.
        service.m_datasourceService.addDatasourceTags(null, this.user,
                                              service.m_unifiedDatasourceService.getPublishedDatasourceIdFromUnifiedDatasourceId(unifiedDatasourceId),
                                              this.tagSet);
    }
}
