/*
 * Replays a getAllNonHiddenSchedules call. run needs only the service, user, language code and
 * join point from slots 0 to 3, and it returns the body's result unchanged.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure49 extends AroundClosure {

  public ClientXmlAppService$AjcClosure49(Object[] args) {
    super(args);
  }

  /**
   * run reads only four entries, so anything stored past slot 3 is ignored.
   */
  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    return ClientXmlAppService.getAllNonHiddenSchedules_aroundBody48
      (appService, authenticatedUser, (LanguageCode) state[2], (JoinPoint) state[3]);
  }
}
