package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for updateSite. There are twenty state slots: service, user, sixteen wrapped
 * or String arguments, the language and the join point.
 */
public class ClientXmlAppService$AjcClosure79 extends AroundClosure {
    public ClientXmlAppService$AjcClosure79(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The wrapper types (Integer, Boolean, Long) are cast rather than unboxed, so null slots
        // pass through as null.
        return ClientXmlAppService.updateSite_aroundBody78((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3], (String) state[4], (Integer) state[5], (Boolean) state[6], (Long) state[7], (Boolean) state[8], (String) state[9], (String) state[10], (Boolean) state[11], (Boolean) state[12], (Boolean) state[13], (String) state[14], (Boolean) state[15], (Boolean) state[16], (Boolean) state[17], (LanguageCode) state[18], (JoinPoint) state[19]);
    }
}
