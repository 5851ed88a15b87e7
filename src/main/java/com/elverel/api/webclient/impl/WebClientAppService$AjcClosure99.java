/*
 * Keeps a five-element state array; run casts its entries to the service, the user, two strings
 * and the join point, passes them to WebClientAppService.setDatasourceRefreshMode_aroundBody98 and
 * returns null since that call yields no value.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure99 extends AroundClosure {

    public WebClientAppService$AjcClosure99(Object arguments[]) {
        super(arguments);
    }

    public Object run(Object[] args) {
        Object closureState[] = ( (Object []) this.state);
        WebClientAppService.setDatasourceRefreshMode_aroundBody98((WebClientAppService)closureState[0], (IAuthenticatedUser)closureState[1], (String)closureState[2], (String)closureState[3], (JoinPoint)closureState[4]);
        return null;
    }
}
