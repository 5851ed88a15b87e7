/*
 * Stores the nine arguments of a createSchedule call so that AspectJ around advice can invoke the
 * static body through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.ScheduleDetailsViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure235 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure235(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Slots 4 and 5 hold boxed values that Conversions unboxes to int and boolean. The other slots
    // are cast: two Strings before them, then a String, a schedule view model and the JoinPoint
    // after them.
    return WebClientAppService.createSchedule_aroundBody234((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3], org.aspectj.runtime.internal.Conversions.intValue(state[4]), org.aspectj.runtime.internal.Conversions.booleanValue(state[5]), (String) state[6], (ScheduleDetailsViewModel) state[7], (JoinPoint) state[8]);
  }
}
