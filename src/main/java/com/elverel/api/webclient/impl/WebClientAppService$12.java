/*
 * Per-id action that hands one workbook to a new owner; the acting user and the new owner's id are
 * fixed at construction and shared by every target id.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class WebClientAppService$12 implements IWebClientOnIdActionDelegate {
	final WebClientAppService service;
	private final IAuthenticatedUser user;
	private final int targetOwnerId;

	WebClientAppService$12(WebClientAppService service,
			IAuthenticatedUser user, int targetOwnerId) {
		this.service = service;
		this.user = user;
		this.targetOwnerId = targetOwnerId;
	}

	@Override
	public void applyTo(Integer targetId) throws Exception {
		// The same targetOwnerId is applied to each workbook id; the first argument is null.
		this.service.m_workbookService.setWorkbookOwner(null, this.user,
				targetId, this.targetOwnerId);
	}
}
