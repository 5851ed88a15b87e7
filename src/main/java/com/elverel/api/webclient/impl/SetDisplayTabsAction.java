/*
 * Sets tab display on or off for one workbook id, as fixed at construction. When tabs are turned
 * off, permissions are first assigned to the workbook's contents through the content management
 * service, and the progress updates from that step are ignored.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IAuthenticatedUser;

class SetDisplayTabsAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final boolean displayTabs;
    private final IAuthenticatedUser user;

    SetDisplayTabsAction(WebClientAppService service, boolean displayTabs, IAuthenticatedUser user)
    {
        this.service = service;
        this.displayTabs = displayTabs;
        this.user = user;
    }

    public void applyTo(Integer id) throws Exception
    {
        // Turning tabs on skips the permission step. In both cases setDisplayTabs runs afterwards
        // with the stored flag.
        if (!displayTabs)
        {
            service.m_contentManagementService.assignPermissionsToContents(user, id,
                                                                   IResource.Type.WORKBOOK,
                                                                   new DisplayTabsProgressCallback()
            );
        }

        service.m_workbookService.setDisplayTabs(null, this.user, id, this.displayTabs);
    }
}
