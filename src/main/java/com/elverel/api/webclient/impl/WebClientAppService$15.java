/*
 * Per-id action that moves one workbook into a project; the destination project id is fixed at
 * construction, so a whole batch lands in the same project.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class WebClientAppService$15 implements IWebClientOnIdActionDelegate {
	final WebClientAppService service;
	private final IAuthenticatedUser user;
	private final int targetProjectId;

	WebClientAppService$15(WebClientAppService service,
			IAuthenticatedUser user, int targetProjectId) {
		this.service = service;
		this.user = user;
		this.targetProjectId = targetProjectId;
	}

	@Override
	public void applyTo(Integer targetId) throws Exception {
		// The target id is the workbook being moved and targetProjectId is its destination; the
		// first argument is null.
		this.service.m_workbookService.moveWorkbook(null, user,
				targetId, targetProjectId);
	}
}
