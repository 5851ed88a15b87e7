/*
 * Background job that rebuilds search indexes as the captured user, handing the job's progress
 * handler straight to the search service so it can report progress itself. Only a failure writes a
 * detailed status here. Domain errors keep their own code, anything else is reported as
 * UNEXPECTED_ERROR_OCCURRED, and the exception is rethrown in both cases so the job fails.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.RemoteCallHandlerUtil;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;

class WebClientAppService$22 implements IAsyncWorker {
	private final IAuthenticatedUser user;
	final WebClientAppService service;

	WebClientAppService$22(WebClientAppService service,
			IAuthenticatedUser user) {
		this.service = service;
		this.user = user;
	}

	public void execute(IJobProgressHandler progress) throws Exception {
		try {
			this.service.m_searchService.rebuildIndexes(this.user,
					progress);
		} catch (DomainException ex) {
			progress.setDetailedStatus(RemoteCallHandlerUtil
					.createWebClientErrorResponse(ex
							.getErrorCode().getErrorCode(),
							ex.getMessage()));
			throw ex;
		} catch (Exception ex) {
			progress.setDetailedStatus(RemoteCallHandlerUtil
					.createWebClientErrorResponse(
							CommonErrorCode.UNEXPECTED_ERROR_OCCURRED
							.getErrorCode(),
							ex.getMessage()));
			throw ex;
		}
	}

	public IAsyncJob.Type getType() {
		return IAsyncJob.Type.REBUILD_SEARCH_INDEX;
	}
}
