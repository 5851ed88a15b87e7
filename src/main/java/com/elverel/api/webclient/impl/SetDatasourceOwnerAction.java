/*
 * Reassigns the owner of one data source, given by its unified id, to the owner id fixed at
 * construction, acting as the stored user.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class SetDatasourceOwnerAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;
    private final int targetOwnerId;

    SetDatasourceOwnerAction(WebClientAppService service, IAuthenticatedUser user, int targetOwnerId)
    {
        this.service = service;
        this.user = user;
        this.targetOwnerId = targetOwnerId;
    }

    public void applyTo(Integer unifiedDatasourceId) throws Exception
    {
        // setDatasourceOwner takes the published id, so the unified id from the caller is mapped
        // first.
        Integer publishedDatasourceId = service.m_unifiedDatasourceService.getPublishedDatasourceIdFromUnifiedDatasourceId(
                unifiedDatasourceId);

        service.m_datasourceService.setDatasourceOwner(null, this.user, publishedDatasourceId, this.targetOwnerId);
    }
}
