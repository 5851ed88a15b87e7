/*
 * Holds one createSite call, with its site parameters and site admin parameters, so around advice
 * can continue into the static body method.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.site.SiteAdminSiteParams;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure77 extends AroundClosure {
    public ClientXmlAppService$AjcClosure77(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Six slots: service, user, SiteParams, SiteAdminSiteParams, language, join point; run
        // returns the body's result as is.
        return ClientXmlAppService.createSite_aroundBody76((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (SiteParams) state[2], (SiteAdminSiteParams) state[3], (LanguageCode) state[4], (JoinPoint) state[5]);
    }
}
