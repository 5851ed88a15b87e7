/*
 * Per-id action that moves one published datasource into a project; the destination project id is
 * fixed at construction and shared by the whole batch.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class WebClientAppService$23 implements IWebClientOnIdActionDelegate {
	final WebClientAppService service;
	private final IAuthenticatedUser user;
	private final int targetProjectId;

	WebClientAppService$23(WebClientAppService service,
			IAuthenticatedUser user, int targetProjectId) {
		this.service = service;
		this.user = user;
		this.targetProjectId = targetProjectId;
	}

	@Override
	public void applyTo(Integer targetId) throws Exception {
		// The incoming id is a unified datasource id. It is converted to the published datasource
		// id for each target before the move, and the first argument is null.
		this.service.m_datasourceService.moveDatasource(null, this.user,
				this.service.m_unifiedDatasourceService
				.getPublishedDatasourceIdFromUnifiedDatasourceId(targetId),
				this.targetProjectId);
	}
}
