/*
 * Lets around advice proceed into addUsersToGroup using the state given to the constructor.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure97 extends AroundClosure {
    public ClientXmlAppService$AjcClosure97(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Six slots: service, user, String argument, a boxed boolean unwrapped by
        // Conversions.booleanValue, the File and the join point.
        return ClientXmlAppService.addUsersToGroup_aroundBody96((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], Conversions.booleanValue(state[3]), (File) state[4], (JoinPoint) state[5]);
    }
}
