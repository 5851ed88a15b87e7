/*
 * Replays a getWorkbookLexiconViewModel call. run restores the service, user and session id, an
 * Integer workbook id, a question id, and a boolean visibility flag unboxed from slot 5, followed
 * by the language code and join point.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure43 extends AroundClosure {

  public ClientXmlAppService$AjcClosure43(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String sessionId = (String) state[2];
    // The workbook id is cast to Integer rather than unboxed, so the body can receive null for it.
    Integer workbookId = (Integer) state[3];
    String questionId = (String) state[4];
    boolean makeVisible = Conversions.booleanValue(state[5]);
    return ClientXmlAppService.getWorkbookLexiconViewModel_aroundBody42(appService, authenticatedUser, sessionId, workbookId, questionId, makeVisible, (LanguageCode) state[6], (JoinPoint) state[7]);
  }
}
