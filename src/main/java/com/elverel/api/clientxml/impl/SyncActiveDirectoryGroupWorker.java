/*
 * Runs an Active Directory group import or sync as an async job. execute builds a progress
 * reporter over the job handler. Depending on the toImport flag fixed at construction, it then
 * calls either importActiveDirectoryGroup or syncActiveDirectoryGroup on the user management
 * service. Each call gets the group's name and domain, plus the site role and system-admin flag
 * from userRole.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.user.ActiveDirectoryGroupSyncProgressReporter;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.IOException;

class SyncActiveDirectoryGroupWorker implements IAsyncWorker
{
  final ClientXmlAppService service;
  private final boolean toImport;
  private final ILdapGroup ldapGroup;
  private final IAuthenticatedUser user;
  private final UserRole userRole;
  /**
   * Only read on the sync path; the import path ignores it.
   */
  private final boolean overwriteSiteRole;

  SyncActiveDirectoryGroupWorker(ClientXmlAppService theService, boolean theToImport, 
	  IAuthenticatedUser theUser, ILdapGroup theGroup, UserRole theUserRole, 
	  boolean theOverwriteSiteRole)
  {
    this.service = theService;
    this.toImport = theToImport;
    this.user = theUser;
    this.ldapGroup = theGroup;
    this.userRole = theUserRole;
    this.overwriteSiteRole = theOverwriteSiteRole;
    
  }

  @Override
  public void execute(IJobProgressHandler jobProgress) throws IOException
  {
    // The reporter receives the same toImport flag that chooses the branch below.
    ActiveDirectoryGroupSyncProgressReporter progressReporter = 
      new ActiveDirectoryGroupSyncProgressReporterXmlApi(jobProgress, 
        this.toImport);
    
    if (this.toImport) 
    {
      // Both paths pass null as the first argument and pass the same reporter.
      this.service.m_userManagementService.importActiveDirectoryGroup(null, 
        this.user, this.ldapGroup.getName(), this.ldapGroup.getDomain(), 
        this.userRole.siteRole, this.userRole.systemAdmin, progressReporter);
    }
    else 
    {
      this.service.m_userManagementService.syncActiveDirectoryGroup(null, 
        this.user, this.ldapGroup.getName(), this.ldapGroup.getDomain(), 
        this.userRole.siteRole, this.overwriteSiteRole, this.userRole.systemAdmin, 
        progressReporter);
    }
  }

  @Override
  public IAsyncJob.Type getType()
  {
    return IAsyncJob.Type.SYNC_ACTIVE_DIRECTORY_GROUP;
  }
}
