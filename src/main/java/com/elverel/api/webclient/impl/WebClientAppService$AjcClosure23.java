/*
 * Stores the arguments of an updateSiteSettingsForServerAdmin call, and run passes them to the
 * static body when AspectJ around advice proceeds.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.SiteSettingsViewModel;
import com.elverel.api.webclient.viewmodels.SiteSubscriptionSettingsViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure23 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure23(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Slot order is service, user, String, site settings, subscription settings and JoinPoint. A
    // mismatched slot type fails its cast.
    return WebClientAppService.updateSiteSettingsForServerAdmin_aroundBody22((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (SiteSettingsViewModel) state[3], (SiteSubscriptionSettingsViewModel) state[4], (JoinPoint) state[5]);
  }
}
