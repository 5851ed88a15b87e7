/*
 * Background job that edits server, port, username and optionally an embedded password on the data
 * connections behind a list of unified datasource ids. A password arrives encrypted together with
 * a key id and is decrypted before anything changes. The data connection service then updates
 * every connection in one call, and the exceptions it returns become a batched result stored as
 * the job's detailed status. The job fails if that call throws or if any returned exception was
 * recorded.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.RemoteCallHandlerUtil;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.app.vizportal.exceptions.VizportalException;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Map;

class WebClientAppService$21 implements IAsyncWorker {
	private final String encryptedPassword;
	private final Boolean embedPassword;
	private final String encryptedPasswordKeyId;
	private final IAuthenticatedUser user;
	private final List unifiedDatasourceIds;
	private final String server;
	private final String port;
	private final String username;
	final WebClientAppService service;

	WebClientAppService$21(WebClientAppService service, String encryptedPassword,
			Boolean embedPassword, String encryptedPasswordKeyId,
			IAuthenticatedUser user, List unifiedDatasourceIds,
			String server, String port, String username) {
		this.service = service;
		this.encryptedPassword = encryptedPassword;
		this.embedPassword = embedPassword;
		this.encryptedPasswordKeyId = encryptedPasswordKeyId;
		this.user = user;
		this.unifiedDatasourceIds = unifiedDatasourceIds;
		this.server = server;
		this.port = port;
		this.username = username;
	}

	public void execute(IJobProgressHandler progress) throws Exception {
		BatchedVoidActionResultViewModel result = new BatchedVoidActionResultViewModel();

		// Stays null unless an encrypted password is present and embedPassword is exactly TRUE; a
		// null or FALSE flag leaves it null even if a password was sent.
		String password = null;

		if (this.encryptedPassword != null
				&& Boolean.TRUE.equals(this.embedPassword)) {
			try {
				password = this.service.m_encryptionService
						.decrypt(this.encryptedPasswordKeyId,
								this.encryptedPassword, true);
			} catch (MissingDataException e) {
				// A missing key id match becomes InvalidParameterException with
				// ENCRYPTION_TOKEN_NOT_FOUND; this runs outside the try below, so no detailed
				// status is written for it.
				throw new InvalidParameterException(
						CommonErrorCode.ENCRYPTION_TOKEN_NOT_FOUND,
						"Unknown or wrong keyId");
			}
		}

		Map<Integer, Exception> updateExceptions;
		try {
			// embedPassword goes through unchanged and password may be null, together with a
			// constant true final argument.
			updateExceptions = this.service.m_dataConnectionService
					.updateConnections(
							progress,
							this.user,
							this.service.m_unifiedDatasourceService
							.getDataConnectionIdsFromUnifiedDatasourceIds(this.unifiedDatasourceIds),
							this.server,
							this.port,
							this.username,
							this.embedPassword,
							password,
							true);
		} catch (DomainException ex) {
			// Domain errors keep their own code and other exceptions are reported as
			// UNEXPECTED_ERROR_OCCURRED; both handlers store the response and then rethrow.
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

		// Each returned exception is recorded under its id as a string.
		for (Integer id : updateExceptions.keySet()) {
			result.recordException(id.toString(), updateExceptions
					.get(id));
		}

		progress.setDetailedStatus(RemoteCallHandlerUtil
				.serializeResultObject(result));

		// Checked after the status is stored, so the per-id errors stay readable when the job
		// fails.
		if (result.getErrors().size() > 0) {
			throw new VizportalException(
					VizportalErrorCode.ASYNC_JOB_FAILED);
		}
	}

	public IAsyncJob.Type getType() {
		return IAsyncJob.Type.EDIT_CONNECTIONS;
	}
}
