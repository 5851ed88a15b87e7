/*
 * Holds a five-element state array; run casts its entries to the service, the user, two strings
 * and the join point, then calls WebClientAppService.setDatasourceDescription_aroundBody96 with
 * them and returns null because that call gives no value.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure97 extends AroundClosure {

    public WebClientAppService$AjcClosure97(Object arguments[]) {
        super(arguments);
    }

    public Object run(Object[] args) {
        Object closureState[] = ( (Object []) this.state);
        WebClientAppService.setDatasourceDescription_aroundBody96((WebClientAppService)closureState[0], (IAuthenticatedUser)closureState[1], (String)closureState[2], (String)closureState[3], (JoinPoint)closureState[4]);
        return null;
    }
}
