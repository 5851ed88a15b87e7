/*
 * Holds the arguments of one getProjectList call so around advice can proceed into the static body
 * method through run.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.Intent;
import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure65 extends AroundClosure {
    public ClientXmlAppService$AjcClosure65(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slots run service, user, intent, paging parameters, language, join point; a value of the
        // wrong type fails here with ClassCastException.
        return ClientXmlAppService.getProjectList_aroundBody64((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (Intent) state[2], (ClientXmlPagingParams) state[3], (LanguageCode) state[4], (JoinPoint) state[5]);
    }
}
