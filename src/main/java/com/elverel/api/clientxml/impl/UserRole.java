/*
 * Holds a user's site role and system-admin flag.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IUser;

public class UserRole {

  public IUser.SiteRole siteRole;

  public Boolean systemAdmin;
}
