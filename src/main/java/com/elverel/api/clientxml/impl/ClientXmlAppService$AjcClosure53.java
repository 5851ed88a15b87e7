/*
 * Replays a getProjectLexiconViewModel call. run restores the service, user, session id, an
 * Integer project id and a question id. It then passes them with the language code and join point
 * to the body.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure53 extends AroundClosure {

  public ClientXmlAppService$AjcClosure53(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String sessionId = (String) state[2];
    // The project id is cast to Integer rather than unboxed, so a null project id reaches the body
    // unchanged.
    Integer projectId = (Integer) state[3];
    String questionId = (String) state[4];
    return ClientXmlAppService.getProjectLexiconViewModel_aroundBody52(appService, authenticatedUser, sessionId, projectId, questionId, (LanguageCode) state[5], (JoinPoint) state[6]);
  }
}
