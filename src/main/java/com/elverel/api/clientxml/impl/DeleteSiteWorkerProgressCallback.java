/*
 * Relays progress updates from a site deletion to the async job's progress handler, passing each
 * value through unchanged.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.content.IProgressUpdateCallback;

class DeleteSiteWorkerProgressCallback implements IProgressUpdateCallback
{
  private final IJobProgressHandler jobProgress;
  final DeleteSiteWorker worker;
  
  DeleteSiteWorkerProgressCallback(DeleteSiteWorker theWorker,
    IJobProgressHandler theJobProgress)
  {
    worker = theWorker;
    jobProgress = theJobProgress;
  }

  @Override
  public void onProgressUpdate(int progress)
  {
    // No scaling or bounds check is applied; the value reaches the job exactly as reported.
    jobProgress.setProgress(progress);
  }

}
