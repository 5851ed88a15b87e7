/*
 * Lets AspectJ around advice resume getUserDetails: the constructor stores the packed call state,
 * and run unpacks it to call the static body method.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure59 extends AroundClosure {
    public ClientXmlAppService$AjcClosure59(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot order is fixed: service, user, String argument, join point.
        return ClientXmlAppService.getUserDetails_aroundBody58((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
