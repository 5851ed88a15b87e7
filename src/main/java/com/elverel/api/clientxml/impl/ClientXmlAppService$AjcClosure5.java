/*
 * Resumes a getProjectWithIntent call for around advice. run casts the service, user, filter and
 * intent, and unboxes the access-filter flag from slot 4. It hands these with the language code
 * and join point to the body.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.Intent;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure5 extends AroundClosure {

  public ClientXmlAppService$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String filter = (String) state[2];
    Intent intent = (Intent) state[3];
    // The flag is stored boxed in the array and unboxed here to match the body's primitive
    // parameter.
    boolean filterByAccess = Conversions.booleanValue(state[4]);
    return ClientXmlAppService.getProjectWithIntent_aroundBody4(appService, authenticatedUser, filter, intent, filterByAccess, (LanguageCode) state[5], (JoinPoint) state[6]);
  }
}
