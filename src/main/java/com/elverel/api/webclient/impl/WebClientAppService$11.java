/*
 * Action that removes the stored content of one workbook version. Unlike the per-id actions, it
 * receives its target as a string that packs both the workbook id and the version number.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.util.ContentVersionUtils;
import com.elverel.api.webclient.util.IWebClientActionDelegate;
import com.elverel.core.util.Pair;
import com.elverel.domain.user.IAuthenticatedUser;

class WebClientAppService$11 implements IWebClientActionDelegate<String> {
	final WebClientAppService service;
	private final IAuthenticatedUser user;

	WebClientAppService$11(WebClientAppService service, IAuthenticatedUser user) {
		this.service = service;
		this.user = user;
	}

	@Override
	public void applyTo(String targetId) throws Exception {
		// parseVersionId splits the composite string, with the workbook id as first and the
		// version number as second.
		Pair<Integer, Integer> parsedIds = ContentVersionUtils.parseVersionId(targetId);
		// Unboxing into int throws NullPointerException if either parsed part is null, before the
		// service is called.
		int workbookId = parsedIds.first;
		int versionNumber = parsedIds.second;
		this.service.m_workbookService.removeWorkbookVersionContent(user, workbookId, versionNumber);
	}
}
