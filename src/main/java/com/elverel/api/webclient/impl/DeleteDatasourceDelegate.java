/*
 * Deletes a datasource by unified id on behalf of the user held since construction.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class DeleteDatasourceDelegate implements IWebClientOnIdActionDelegate
{
	private final IAuthenticatedUser user;
	final WebClientAppService service;

	DeleteDatasourceDelegate(final WebClientAppService service, final IAuthenticatedUser user)
	{
		this.service = service;
		this.user = user;
	}

	@Override
	public void applyTo(Integer id) throws Exception
	{
		// The incoming unified id is first mapped to its published datasource id, which the delete
		// call takes.
		service.m_datasourceService.deleteDatasource(null, this.user, service.m_unifiedDatasourceService.getPublishedDatasourceIdFromUnifiedDatasourceId(id));
	}
}
