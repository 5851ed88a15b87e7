/*
 * Per-id action that deletes one workbook as the user captured at construction; a caller that
 * holds a list of target ids invokes applyTo once for each of them.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class WebClientAppService$10 implements IWebClientOnIdActionDelegate {
	final WebClientAppService service;
	private final IAuthenticatedUser user;

	WebClientAppService$10(WebClientAppService service, IAuthenticatedUser user) {
		this.service = service;
		this.user = user;
	}

	@Override
	public void applyTo(Integer targetId) throws Exception {
		// The first argument is passed as null, so only the captured user and the supplied id
		// identify the deletion.
		this.service.m_workbookService.deleteWorkbook(null, this.user,
				targetId);
	}
}
