/*
 * Replays a createProject call from its stored state when around advice proceeds.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure83 extends AroundClosure {
    public ClientXmlAppService$AjcClosure83(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slots two and three are the String arguments in the body method's order; the language
        // and join point follow.
        return ClientXmlAppService.createProject_aroundBody82((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3], (LanguageCode) state[4], (JoinPoint) state[5]);
    }
}
