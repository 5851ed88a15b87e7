/*
 * Stores the arguments of an updateSiteSettingsForSiteAdmin call so that AspectJ around advice can
 * invoke the static body through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.SiteAdminSettingsViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure25 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure25(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Slot order is service, user, String, site admin settings and JoinPoint. Run's parameter is
    // ignored.
    return WebClientAppService.updateSiteSettingsForSiteAdmin_aroundBody24((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (SiteAdminSettingsViewModel) state[3], (JoinPoint) state[4]);
  }
}
