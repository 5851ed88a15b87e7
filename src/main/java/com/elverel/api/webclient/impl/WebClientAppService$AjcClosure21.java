/*
 * Stores the arguments of a createSite call in the closure's state array, and run passes them to
 * the static body method so that AspectJ around advice can proceed.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.SiteAdminSettingsViewModel;
import com.elverel.api.webclient.viewmodels.SiteSettingsViewModel;
import com.elverel.api.webclient.viewmodels.SiteSubscriptionSettingsViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure21 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure21(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // There are six slots: the service instance, the user, three settings view models and the
    // JoinPoint. If a slot holds another type, its cast throws ClassCastException before the body
    // runs.
    return WebClientAppService.createSite_aroundBody20((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (SiteSettingsViewModel) state[2], (SiteAdminSettingsViewModel) state[3], (SiteSubscriptionSettingsViewModel) state[4], (JoinPoint) state[5]);
  }
}
