/*
 * Replays an updateBooleanServerSetting call when around advice proceeds, then returns null since
 * the body method has no result.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure95 extends AroundClosure {
    public ClientXmlAppService$AjcClosure95(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot three is the setting value boxed; Conversions.booleanValue unwraps it to the
        // primitive the body method takes.
        ClientXmlAppService.updateBooleanServerSetting_aroundBody94((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
