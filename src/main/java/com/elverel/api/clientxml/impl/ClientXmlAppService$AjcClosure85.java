/*
 * Lets around advice resume createGroup: run unpacks service, user, String argument, language and
 * join point and calls the static body method.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure85 extends AroundClosure {
    public ClientXmlAppService$AjcClosure85(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Returns whatever the body method returns, unchanged.
        return ClientXmlAppService.createGroup_aroundBody84((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (LanguageCode) state[3], (JoinPoint) state[4]);
    }
}
