/*
 * Lets around advice proceed into getLexicon by unpacking the stored state into the static body
 * method.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure9 extends AroundClosure {
    public ClientXmlAppService$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot two is cast as a boxed Integer, not unwrapped, so a null there reaches the body
        // method as null.
        return ClientXmlAppService.getLexicon_aroundBody8((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (Integer) state[2], (LanguageCode) state[3], (JoinPoint) state[4]);
    }
}
