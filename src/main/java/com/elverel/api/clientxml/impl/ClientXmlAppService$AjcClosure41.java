/*
 * Holds a datasourcePrecheck call for around advice. run casts the service, user, session id and
 * language code from the state array and calls the body with the join point in slot 4.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure41 extends AroundClosure {

  public ClientXmlAppService$AjcClosure41(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    // The session id is passed through as given, with no conversion.
    String sessionId = (String) state[2];
    return ClientXmlAppService.datasourcePrecheck_aroundBody40(appService, authenticatedUser, sessionId, (LanguageCode) state[3], (JoinPoint) state[4]);
  }
}
