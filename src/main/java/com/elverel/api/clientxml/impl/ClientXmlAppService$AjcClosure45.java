/*
 * Resumes a getDatasourceLexiconViewModel call. run casts the service, user, session id and an
 * Integer datasource id from state, then passes them with the language code and join point to the
 * body method.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure45 extends AroundClosure {

  public ClientXmlAppService$AjcClosure45(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String sessionId = (String) state[2];
    // A plain cast keeps a null id as null.
    Integer datasourceId = (Integer) state[3];
    return ClientXmlAppService.getDatasourceLexiconViewModel_aroundBody44(appService, authenticatedUser, sessionId, datasourceId, (LanguageCode) state[4], (JoinPoint) state[5]);
  }
}
