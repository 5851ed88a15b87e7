/*
 * Replays a removeUsersFromGroup call from stored state when around advice proceeds, returning the
 * body method's result.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure99 extends AroundClosure {
    public ClientXmlAppService$AjcClosure99(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot three is unwrapped from its boxed form into a primitive boolean; slot four is the
        // File, and the join point comes last.
        return ClientXmlAppService.removeUsersFromGroup_aroundBody98((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], Conversions.booleanValue(state[3]), (File) state[4], (JoinPoint) state[5]);
    }
}
