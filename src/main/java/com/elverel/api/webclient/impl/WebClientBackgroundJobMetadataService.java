/*
 * Tells the web client when the job that enqueues the Active Directory groups sync last finished.
 * The remoted getLastActiveDirectoryGroupsSyncTime asks the background job service, as the given
 * actor, for the most recently completed job of that type and wraps that job's completion time in
 * a TimeViewModel.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.TimeViewModel;
import com.elverel.domain.backgroundjobs.IBackgroundJob;
import com.elverel.domain.backgroundjobs.IBackgroundJobService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@WebClientApiMethodCollection
public class WebClientBackgroundJobMetadataService {

  private static final Logger LOGGER = Logger.getLogger(WebClientBackgroundJobMetadataService.class);

  private final IBackgroundJobService m_backgroundJobService;

  @Autowired
  public WebClientBackgroundJobMetadataService(IBackgroundJobService backgroundJobService) {
    m_backgroundJobService = backgroundJobService;
  }

  @RemotedMethod
  public TimeViewModel getLastActiveDirectoryGroupsSyncTime(IAuthenticatedUser actor) {
    return new TimeViewModel(getLastADSyncRunTime(actor));
  }

  private Date getLastADSyncRunTime(final IAuthenticatedUser actor) {
    final IBackgroundJob job = m_backgroundJobService.findMostRecentlyCompletedByType(actor, BackgroundJobType.EnqueueActiveDirectoryGroupsSync.getJobType());
    // With no completed job the time is null, so the view model is built from null and no error is
    // raised; both outcomes are logged at info level.
    if (job == null) {
      LOGGER.info("No completed job found for enqueue active directory groups sync");
      return null;
    }
    LOGGER.info(String.format("Found job %s completed at %s for enqueue active directory groups sync", job.getName(), job.getCompletedAt()));
    return job.getCompletedAt();
  }
}
