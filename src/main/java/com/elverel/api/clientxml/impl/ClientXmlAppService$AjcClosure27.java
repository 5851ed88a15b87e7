/*
 * Holds a getOAuthCredentials call for around advice. run casts the service and user, unboxes the
 * datasource id in slot 2 to an int, and invokes the body with the join point from slot 3.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure27 extends AroundClosure {

  public ClientXmlAppService$AjcClosure27(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    // The id is a primitive int here, so it is stored boxed.
    int datasourceId = Conversions.intValue(state[2]);
    return ClientXmlAppService.getOAuthCredentials_aroundBody26(appService, authenticatedUser, datasourceId, (JoinPoint) state[3]);
  }
}
