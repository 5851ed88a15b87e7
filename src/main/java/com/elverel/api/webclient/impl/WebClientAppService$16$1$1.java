/*
 * Progress callback for one site inside a multi-site deletion, turning that site's own 0 to 100
 * progress into a job-wide percentage. It shares the running deleted-size counter, the site size
 * map and the total size with the delegate that created it. That delegate adds each finished
 * site's size to the counter, so each update starts from the sites already done.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.content.IProgressUpdateCallback;

import java.util.Map;

import org.apache.commons.lang.mutable.MutableInt;

class WebClientAppService$16$1$1 implements IProgressUpdateCallback {
	private final Integer id;
	private final MutableInt sizeOfDeletedSites;
	private final Map siteSizeMap;
	private final MutableInt totalSize;
	private final IJobProgressHandler jobProgress;
	final WebClientAppService$16$1 parent;

	WebClientAppService$16$1$1(WebClientAppService$16$1 parent, Integer id,
			MutableInt sizeOfDeletedSites, Map siteSizeMap,
			MutableInt totalSize, IJobProgressHandler jobProgress) {
		this.parent = parent;
		this.id = id;
		this.sizeOfDeletedSites = sizeOfDeletedSites;
		this.siteSizeMap = siteSizeMap;
		this.totalSize = totalSize;
		this.jobProgress = jobProgress;
	}

	public void onProgressUpdate(int progress) {
		parent.parent.service.m_logger.debug("Calculating progress for " + id + " with progress " + progress);
		// Overall progress: already deleted sites plus this site's share, weighted by site size
		double processedSize = this.sizeOfDeletedSites.doubleValue()
				+ ((Integer) this.siteSizeMap.get(this.id)).intValue()
				* (progress / 100.0D);
		// Floored, so the value only reaches 100 once everything is done; e.g. 300 deleted, site
		// size 200 at 50 and total 1000 give 400, which is 40.
		int percentage = (int) Math.floor(processedSize
				/ this.totalSize.intValue() * 100.0D);
		parent.parent.service.m_logger.debug("Setting progress as " + percentage);
		// Clamped to at least 1, so a job that has started never reports 0, even at the first
		// site's 0 progress.
		this.jobProgress.setProgress(percentage < 1 ? 1 : percentage);
	}
}
