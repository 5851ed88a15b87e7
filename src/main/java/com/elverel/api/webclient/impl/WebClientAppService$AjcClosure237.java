/*
 * Stores the nine arguments of an updateSchedule call so that AspectJ around advice can invoke the
 * static body through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.ScheduleDetailsViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure237 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure237(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // The int in slot 4 and the boolean in slot 5 are unboxed with Conversions. The body returns
    // nothing, so the call stands alone.
    WebClientAppService.updateSchedule_aroundBody236((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3], org.aspectj.runtime.internal.Conversions.intValue(state[4]), org.aspectj.runtime.internal.Conversions.booleanValue(state[5]), (String) state[6], (ScheduleDetailsViewModel) state[7], (JoinPoint) state[8]);
    // Run must return an Object, so null is returned in place of the void body's missing result.
    return null;
  }
}
