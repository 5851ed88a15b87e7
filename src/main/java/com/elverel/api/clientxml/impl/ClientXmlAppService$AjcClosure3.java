/*
 * Holds a getDefaultProject call so around advice can proceed with it. run restores the service
 * and user, unboxes the access-filter flag from slot 2, and passes the language code and join
 * point through.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure3 extends AroundClosure {

  /**
   * The array given here becomes super.state and must hold five entries in the order run reads
   * them.
   */
  public ClientXmlAppService$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    boolean filterByAccess = Conversions.booleanValue(state[2]);
    return ClientXmlAppService.getDefaultProject_aroundBody2(appService, authenticatedUser, filterByAccess, (LanguageCode) state[3], (JoinPoint) state[4]);
  }
}
