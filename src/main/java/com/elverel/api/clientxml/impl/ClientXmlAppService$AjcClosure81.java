/*
 * Lets around advice proceed into deleteSite and hand its result back as an object.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure81 extends AroundClosure {
    public ClientXmlAppService$AjcClosure81(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The body method returns a primitive int, so Conversions.intObject boxes it to fit run's
        // Object return type.
        return Conversions.intObject(ClientXmlAppService.deleteSite_aroundBody80((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (JoinPoint) state[3]));
    }
}
