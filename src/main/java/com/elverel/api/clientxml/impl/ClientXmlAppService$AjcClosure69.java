/*
 * Lets around advice proceed into searchIdentities using the state array captured at construction.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure69 extends AroundClosure {
    public ClientXmlAppService$AjcClosure69(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot three holds the boolean flag boxed as an object; Conversions.booleanValue unwraps
        // it so the body method receives a primitive.
        return ClientXmlAppService.searchIdentities_aroundBody68((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], Conversions.booleanValue(state[3]), (LanguageCode) state[4], (JoinPoint) state[5]);
    }
}
