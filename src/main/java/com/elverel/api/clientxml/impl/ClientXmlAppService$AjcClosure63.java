/*
 * Lets around advice continue a publishWorkbook call by replaying the captured state into the
 * static body method.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure63 extends AroundClosure {
    public ClientXmlAppService$AjcClosure63(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // There are eight slots, and both Map arguments are cast raw, so their key and value types
        // are not checked here.
        return ClientXmlAppService.publishWorkbook_aroundBody62((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (Map) state[2], (Map) state[3], (String) state[4], (String) state[5], (LanguageCode) state[6], (JoinPoint) state[7]);
    }
}
