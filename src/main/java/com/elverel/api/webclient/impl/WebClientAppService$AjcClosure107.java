/*
 * Stores the instance, user, string, two view models and JoinPoint, and passes them to
 * WebClientAppService.updateRemoteRefreshSchedule_aroundBody106 when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure107 extends AroundClosure
{
			public WebClientAppService$AjcClosure107 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				WebClientAppService.updateRemoteRefreshSchedule_aroundBody106((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (RemoteRefreshScheduleViewModel) state[3], (RemoteRefreshScheduleViewModel) state[4],  (JoinPoint) state[5]);
				// The called method has no result, so run returns null.
				return null;
			} 
}
