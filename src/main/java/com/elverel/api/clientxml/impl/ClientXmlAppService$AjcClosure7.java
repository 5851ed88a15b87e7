/*
 * Carries a getProject call through around advice: run unpacks service, user, String argument,
 * language and join point and calls the static body method.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure7 extends AroundClosure {
    public ClientXmlAppService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Five slots, with the join point last.
        return ClientXmlAppService.getProject_aroundBody6((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (LanguageCode) state[3], (JoinPoint) state[4]);
    }
}
