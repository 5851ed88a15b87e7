/*
 * Holds a getRecentTags call. run reads the service, user, language code and join point from slots
 * 0 to 3 and returns the body's result.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure57 extends AroundClosure {

  public ClientXmlAppService$AjcClosure57(Object[] args) {
    super(args);
  }

  /**
   * Only the state array is read; the args argument is ignored.
   */
  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser user = (IAuthenticatedUser) state[1];
    return ClientXmlAppService.getRecentTags_aroundBody56(appService, user, (LanguageCode) state[2], (JoinPoint) state[3]);
  }
}
