/*
 * Lets around advice resume listSites by passing the stored service, user, language and join point
 * to the static body method, returning its result unchanged.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure71 extends AroundClosure {
    public ClientXmlAppService$AjcClosure71(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Four slots, in the body method's parameter order.
        return ClientXmlAppService.listSites_aroundBody70((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (LanguageCode) state[2], (JoinPoint) state[3]);
    }
}
