/*
 * Lets around advice continue a deleteWorkbook call from its captured service, user, two Strings
 * and join point.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure93 extends AroundClosure {
    public ClientXmlAppService$AjcClosure93(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ClientXmlAppService.deleteWorkbook_aroundBody92((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
        // Null is returned because the body method produces no value.
        return null;
    }
}
