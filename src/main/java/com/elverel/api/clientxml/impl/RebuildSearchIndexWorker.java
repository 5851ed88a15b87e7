/*
 * Runs a search index rebuild as an async job of type REBUILD_SEARCH_INDEX, handing the whole job
 * progress handler to the search service so that service reports progress itself.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Rebuilds the search indexes.
 * 
 */
class RebuildSearchIndexWorker implements IAsyncWorker
{
  final ClientXmlAppService service;
  private final IAuthenticatedUser user;

  RebuildSearchIndexWorker(ClientXmlAppService appService, IAuthenticatedUser theUser)
  {
    service = appService;
    user = theUser;
  }

  @Override
  public void execute(IJobProgressHandler jobProgress) throws Exception
  {
    // Any exception from the rebuild propagates out of execute unchanged.
    service.m_searchService.rebuildIndexes(user, jobProgress);
  }

  @Override
  public IAsyncJob.Type getType()
  {
    return IAsyncJob.Type.REBUILD_SEARCH_INDEX;
  }
}
