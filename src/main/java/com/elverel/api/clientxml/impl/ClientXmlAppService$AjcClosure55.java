/*
 * Resumes a publishDatasource call for around advice. run casts the service, user, an options map,
 * a map of embedded passwords, a single embedded password and an original token. It then forwards
 * them with the language code and join point.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure55 extends AroundClosure {

  public ClientXmlAppService$AjcClosure55(Object[] args) {
    super(args);
  }

  /**
   * This run declares throws Throwable, unlike the other closures here, so exceptions from the
   * body pass straight up to the advice.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    Map options = (Map) state[2];
    Map embeddedPasswords = (Map) state[3];
    String embeddedPassword = (String) state[4];
    String originalToken = (String) state[5];
    return ClientXmlAppService.publishDatasource_aroundBody54
      (appService, authenticatedUser, options, embeddedPasswords, embeddedPassword, originalToken, (LanguageCode) state[6],
        (JoinPoint) state[7]);
  }
}
