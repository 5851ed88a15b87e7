/*
 * Background job that deletes several sites in the order given and reports progress weighted by
 * site size. execute passes the id strings and a per-site delete delegate to ForEachTargetById,
 * which returns a batched result. That result is serialized into the job's detailed status, and
 * any recorded error turns the whole job into a failure. The deleted-size counter, the size map
 * and the total size come from the creator and are passed down to every site's progress callback,
 * so they must be filled in before execute runs.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.RemoteCallHandlerUtil;
import com.elverel.api.webclient.util.ForEachTargetById;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.app.vizportal.exceptions.VizportalException;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.mutable.MutableInt;

class WebClientAppService$16 implements IAsyncWorker {
	private final List siteIdsAsStr;
	private final MutableInt sizeOfDeletedSites;
	private final Map siteSizeMap;
	private final IAuthenticatedUser user;
	private final MutableInt totalSize;
	final WebClientAppService service;

	WebClientAppService$16(WebClientAppService service, List siteIdsAsStr,
			MutableInt sizeOfDeletedSites, Map siteSizeMap,
			IAuthenticatedUser user, MutableInt totalSize) {
		this.service = service;
		this.siteIdsAsStr = siteIdsAsStr;
		this.sizeOfDeletedSites = sizeOfDeletedSites;
		this.siteSizeMap = siteSizeMap;
		this.user = user;
		this.totalSize = totalSize;
	}

	public void execute(IJobProgressHandler jobProgress) throws Exception {
		BatchedVoidActionResultViewModel result =
				ForEachTargetById
				.execute(
						new WebClientAppService$16$1(this,
								this.sizeOfDeletedSites, this.siteSizeMap,
								this.user, jobProgress, this.totalSize),
						this.siteIdsAsStr);

		// Written before the error check, so the per-site outcomes stay readable even when the job
		// ends as failed.
		jobProgress.setDetailedStatus(
				RemoteCallHandlerUtil.serializeResultObject(result)
				);

		// One error is enough to fail the job, even if other sites in the batch were deleted.
		if (result.getErrors().size() > 0)
			throw new VizportalException(
					VizportalErrorCode.ASYNC_JOB_FAILED);
	}

	public IAsyncJob.Type getType() {
		return IAsyncJob.Type.DELETE_SITES;
	}
}
