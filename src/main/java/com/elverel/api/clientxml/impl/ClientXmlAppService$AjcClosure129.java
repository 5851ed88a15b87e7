/*
 * Holds a deferred isRefreshTokenEnabled_aroundBody128 call so around advice can resume it; run
 * takes the service and auth type from the captured state array and returns the boolean result.
 */
package com.elverel.api.clientxml.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure129 extends AroundClosure {

  public ClientXmlAppService$AjcClosure129(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    String authType = (String) state[1];
    // Conversions.booleanObject boxes the primitive result because run must return an Object.
    return Conversions.booleanObject(ClientXmlAppService.isRefreshTokenEnabled_aroundBody128(appService, authType, (JoinPoint) state[2]));
  }
}
