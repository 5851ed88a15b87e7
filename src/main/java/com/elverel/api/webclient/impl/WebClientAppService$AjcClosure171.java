/*
 * Resumes a getWorkerProcessStatus call for AspectJ around advice; run casts the stored instance,
 * user, WorkerProcessInfoViewModel and JoinPoint and returns the body method's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.WorkerProcessInfoViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure171
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure171(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Any array passed to run itself is ignored, and the saved state is used instead.
		return WebClientAppService.getWorkerProcessStatus_aroundBody170(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(WorkerProcessInfoViewModel) state[2], (JoinPoint) state[3]);
	}
}
