/*
 * Resumes an updateDSPublish call. run reads nine slots from state: the service, user and
 * datasource id, a body string, a key, an embedded password, an original token, the language code
 * and the join point.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure39 extends AroundClosure {

  public ClientXmlAppService$AjcClosure39(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String datasourceId = (String) state[2];
    String body = (String) state[3];
    // Slots 3 to 6 are all Strings, so swapping their order would still cast without error but
    // would send the wrong values.
    String key = (String) state[4];
    String embeddedPassword = (String) state[5];
    String originalToken = (String) state[6];
    return ClientXmlAppService.updateDSPublish_aroundBody38
      (appService, authenticatedUser, datasourceId, body, key, embeddedPassword, originalToken, (LanguageCode) state[7],
        (JoinPoint) state[8]);
  }
}
