/*
 * Lets around advice proceed into editDomain from the state captured at construction.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure75 extends AroundClosure {
    public ClientXmlAppService$AjcClosure75(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot two holds the int argument boxed; Conversions.intValue unwraps it, while the two
        // Strings and the join point are plain casts.
        return ClientXmlAppService.editDomain_aroundBody74((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (String) state[3], (String) state[4], (JoinPoint) state[5]);
    }
}
