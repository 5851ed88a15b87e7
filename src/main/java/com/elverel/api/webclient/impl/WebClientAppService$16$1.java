package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Map;

import org.apache.commons.lang.mutable.MutableInt;

/**
 * Per-id delegate that deletes one site and records its size toward overall progress.
 */
class WebClientAppService$16$1 implements IWebClientOnIdActionDelegate {
	private final MutableInt sizeOfDeletedSites;
	private final Map siteSizeMap;
	private final IAuthenticatedUser user;
	private final IJobProgressHandler jobProgress;
	private final MutableInt totalSize;
	final WebClientAppService$16 parent;

	WebClientAppService$16$1(WebClientAppService$16 parent,
			MutableInt sizeOfDeletedSites, Map siteSizeMap,
			IAuthenticatedUser user, IJobProgressHandler jobProgress,
			MutableInt totalSize) {
		this.parent = parent;
		this.sizeOfDeletedSites = sizeOfDeletedSites;
		this.siteSizeMap = siteSizeMap;
		this.user = user;
		this.jobProgress = jobProgress;
		this.totalSize = totalSize;
	}

	@Override
	public void applyTo(Integer targetId) throws Exception {
		// The progress callback looks the site up in siteSizeMap; an unknown site fails before any progress.
		try {
			this.parent.service.m_siteManagementService.deleteSite(
					this.user, targetId,
					new WebClientAppService$16$1$1(this, targetId,
							this.sizeOfDeletedSites, this.siteSizeMap,
							this.totalSize, this.jobProgress));

			this.jobProgress.addNote("Finished deleting site " + targetId
					+ ".", new Object[0]);
		} catch (Exception ex) {
			this.jobProgress.addNote("Error deleting site " + targetId
					+ ". " + ex.getMessage(), new Object[0]);

			this.parent.service.m_logger.error("Site deletion of site "
					+ targetId + " failed.", ex);
			// Rethrown so the batch runner records this id as an error.
			throw ex;
		} finally {
			// Runs on success and failure alike, so later sites' progress starts from the right
			// base. An unknown site has no size and adds 0.
			Number size = (Number) this.siteSizeMap.get(targetId);
			this.sizeOfDeletedSites.add(size == null ? 0 : size);
		}
	}
}
