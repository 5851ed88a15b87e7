/*
 * Background job that applies a keychain entry's OAuth credentials to the data connections behind
 * a list of unified datasource ids. It converts those ids to connection ids, lets the data
 * connection service update them all in one call, and turns the exceptions that call returns into
 * a batched result. The job's detailed status then holds either an error response or that
 * serialized result. The job fails if the call throws or if any returned exception was recorded.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.RemoteCallHandlerUtil;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.app.vizportal.exceptions.VizportalException;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Map;

class WebClientAppService$20 implements IAsyncWorker {
	private final IAuthenticatedUser user;
	private final List unifiedDatasourceIds;
	private final Integer keychainEntryId;
	final WebClientAppService service;

	WebClientAppService$20(WebClientAppService service,
			IAuthenticatedUser user, List unifiedDatasourceIds,
			Integer keychainEntryId) {
		this.service = service;
		this.user = user;
		this.unifiedDatasourceIds = unifiedDatasourceIds;
		this.keychainEntryId = keychainEntryId;
	}

	public void execute(IJobProgressHandler progress) throws Exception {
		BatchedVoidActionResultViewModel result = new BatchedVoidActionResultViewModel();

		Map<Integer, Exception> updateExceptions;
		try {
			// The id conversion and the update share this try, so a failure in either one goes
			// through the same two handlers.
			updateExceptions = this.service.m_dataConnectionService
					.updateConnectionsOAuth(
							progress,
							this.user,
							this.service.m_unifiedDatasourceService
							.getDataConnectionIdsFromUnifiedDatasourceIds(this.unifiedDatasourceIds),
							this.keychainEntryId);
		} catch (DomainException ex) {
			// Domain errors keep their own error code in the response stored for the web client,
			// then are rethrown so the job fails.
			progress.setDetailedStatus(RemoteCallHandlerUtil
					.createWebClientErrorResponse(ex
							.getErrorCode().getErrorCode(),
							ex.getMessage()));
			throw ex;
		} catch (Exception ex) {
			// Any other exception is reported under UNEXPECTED_ERROR_OCCURRED with its message and
			// is also rethrown.
			progress.setDetailedStatus(RemoteCallHandlerUtil
					.createWebClientErrorResponse(
							CommonErrorCode.UNEXPECTED_ERROR_OCCURRED
							.getErrorCode(),
							ex.getMessage()));
			throw ex;
		}

		// Each returned entry becomes one error in the result, keyed by its id as a string; e.g.
		// 42 is recorded as "42".
		for (Integer id : updateExceptions.keySet()) {
			result.recordException(id.toString(), updateExceptions
					.get(id));
		}

		progress.setDetailedStatus(RemoteCallHandlerUtil
				.serializeResultObject(result));

		// The serialized result is already stored, so a failed job still exposes which ids failed
		// and why.
		if (result.getErrors().size() > 0) {
			throw new VizportalException(
					VizportalErrorCode.ASYNC_JOB_FAILED);
		}
	}

	public IAsyncJob.Type getType() {
		return IAsyncJob.Type.EDIT_OAUTH_CONNECTIONS;
	}
}
