/*
 * Replays a searchWorkbooks call from its stored state when around advice proceeds.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure67 extends AroundClosure {
    public ClientXmlAppService$AjcClosure67(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The List at index four is cast without an element type, and the join point sits last at
        // index six, matching the body method's parameter order.
        return ClientXmlAppService.searchWorkbooks_aroundBody66((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (ClientXmlPagingParams) state[3], (List) state[4], (LanguageCode) state[5], (JoinPoint) state[6]);
    }
}
