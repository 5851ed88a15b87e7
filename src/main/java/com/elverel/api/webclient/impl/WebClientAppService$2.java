/*
 * Per-id action that sets a site's availability status, fixed at construction, but refuses to
 * change any site whose current status is locked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;

class WebClientAppService$2 implements IWebClientOnIdActionDelegate {
	final WebClientAppService service;
	private final IAuthenticatedUser user;
	private final ISite.Status status;

	WebClientAppService$2(WebClientAppService service,
			IAuthenticatedUser user, ISite.Status status) {
		this.service = service;
		this.user = user;
		this.status = status;
	}

	@Override
	public void applyTo(Integer targetId) throws Exception {
		// The current status is read in a separate call before the update, so the check and the
		// change are two distinct service calls.
		ISite.Status prevStatus = this.service.m_siteService
				.getSite(this.user, targetId).getStatus();

		// A locked site raises ForbiddenOperationException with
		// CANNOT_CHANGE_STATUS_OF_LOCKED_SITE, and the update below never runs for it.
		if (prevStatus == ISite.Status.locked)
			throw new ForbiddenOperationException(
					VizportalErrorCode.CANNOT_CHANGE_STATUS_OF_LOCKED_SITE,
					"Attempted to change the status of a locked site.");
		this.service.m_siteService.updateSiteAvailability(this.user,
				targetId, this.status);
	}
}
