/*
 * Replays a getDatasource call. run casts the service, user, datasource id and language code, adds
 * the join point from slot 4, and returns what the body method returns.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure31 extends AroundClosure {

  public ClientXmlAppService$AjcClosure31(Object[] args) {
    super(args);
  }

  /**
   * No primitives are involved, so every slot is a plain cast.
   */
  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String datasourceId = (String) state[2];
    return ClientXmlAppService.getDatasource_aroundBody30(appService, authenticatedUser, datasourceId, (LanguageCode) state[3], (JoinPoint) state[4]);
  }
}
