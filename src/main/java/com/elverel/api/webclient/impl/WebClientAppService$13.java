/*
 * Per-id action that deletes one view as the user captured at construction, meant to be applied
 * once per target id.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class WebClientAppService$13 implements IWebClientOnIdActionDelegate {
	final WebClientAppService service;
	private final IAuthenticatedUser user;

	WebClientAppService$13(WebClientAppService service, IAuthenticatedUser user) {
		this.service = service;
		this.user = user;
	}

	@Override
	public void applyTo(Integer targetId) throws Exception {
		// Passes null as the first argument; the id supplied by the caller is the view to delete.
		this.service.m_workbookService.deleteView(null, this.user,
				targetId);
	}
}
