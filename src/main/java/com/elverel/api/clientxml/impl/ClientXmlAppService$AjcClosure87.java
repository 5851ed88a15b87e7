/*
 * Lets around advice proceed into deleteGroup using the state captured at construction.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure87 extends AroundClosure {
    public ClientXmlAppService$AjcClosure87(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ClientXmlAppService.deleteGroup_aroundBody86((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (JoinPoint) state[3]);
        // The body method returns nothing, so run answers null to fill its Object return type.
        return null;
    }
}
