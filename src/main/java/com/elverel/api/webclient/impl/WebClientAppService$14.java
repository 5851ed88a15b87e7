/*
 * Per-id action that deletes one project as the user captured at construction, meant to be applied
 * once per target id.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class WebClientAppService$14 implements IWebClientOnIdActionDelegate {
	final WebClientAppService service;
	private final IAuthenticatedUser user;

	WebClientAppService$14(WebClientAppService service, IAuthenticatedUser user) {
		this.service = service;
		this.user = user;
	}

	@Override
	public void applyTo(Integer targetId) throws Exception {
		// Here the null is the third argument, after the user and project id, unlike the workbook
		// calls.
		this.service.m_projectService.deleteProject(this.user, targetId,
				null);
	}
}
