/*
 * Per-id action that adds the same set of tags to each view id it is applied to, using the user
 * captured at construction.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

class WebClientAppService$25 implements IWebClientOnIdActionDelegate {
	final WebClientAppService service;
	private final IAuthenticatedUser user;
	private final Set tagSet;

	WebClientAppService$25(WebClientAppService service,
			IAuthenticatedUser user, Set tagSet) {
		this.service = service;
		this.user = user;
		this.tagSet = tagSet;
	}

	@Override
	public void applyTo(Integer targetId) throws Exception {
		// Mirrors the tag removal action; the one tagSet instance is reused for every target id
		// and the first argument is null.
		this.service.m_workbookService.addViewTags(null, this.user,
				targetId, this.tagSet);
	}
}
