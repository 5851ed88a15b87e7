/*
 * Carries one getUserInfo call through AspectJ around advice, with run calling the static body
 * method from the state array given to the constructor.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure61 extends AroundClosure {
    public ClientXmlAppService$AjcClosure61(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Seven slots are cast in order: service, user, two Strings, paging parameters, language
        // and join point.
        return ClientXmlAppService.getUserInfo_aroundBody60((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3], (ClientXmlPagingParams) state[4], (LanguageCode) state[5], (JoinPoint) state[6]);
    }
}
