/*
 * Runs a site deletion as an async job of type DELETE_SITES. execute asks the service's site
 * management service to delete the site and forwards progress updates to the job through a
 * DeleteSiteWorkerProgressCallback. It then records a finished note on the job, or on failure
 * records an error note, logs the error and sets a detailed status.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.user.IAuthenticatedUser;

class DeleteSiteWorker implements IAsyncWorker
{
  final ClientXmlAppService service;
  private final IAuthenticatedUser user;
  private final int siteId;
  private final String siteName;

  DeleteSiteWorker(ClientXmlAppService appService, IAuthenticatedUser theUser, 
	  int theSiteId, String theSiteName)
  {
    this.service = appService;
    this.user = theUser;
    this.siteId = theSiteId;
    this.siteName = theSiteName;
  }

  @Override
  public void execute(IJobProgressHandler jobProgress) throws Exception
  {
    try
    {
      // The site id selects the site to delete; the name only appears in notes and messages.
      this.service.m_siteManagementService.deleteSite(this.user, this.siteId,
       new DeleteSiteWorkerProgressCallback(this, jobProgress));
      jobProgress.addNote(new StringBuilder().append("Finished deleting site '")
         .append(siteName).append("'.").toString(), new Object[0]);
    }
    catch (Exception  e)
    {
      jobProgress.addNote(new StringBuilder().append("Error deleting site '")
         .append(this.siteName).append("'. ").append(e.getMessage()).toString(),
          new Object[0]);
      this.service.m_logger.error(new StringBuilder()
        .append("Site deletion of site ").append(this.siteId)
        .append(" failed.").toString(), e);
      jobProgress.setDetailedStatus(new StringBuilder().append("Error deleting site '")
        .append(this.siteName)
        .append("'. ").append(e.getMessage()).toString());
      // After noting the failure on the job, logging it and setting the detailed status, the
      // exception is rethrown so the caller of execute still sees the failure.
      throw e;
    }
  }

  @Override
  public IAsyncJob.Type getType()
  {
    return IAsyncJob.Type.DELETE_SITES;
  }
}
