/*
 * Replays a getViews call. run pulls the service, user, filter, view filter and fields from state
 * and unboxes the subTypes int from slot 5. It then passes them with the language code and join
 * point to the body.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure25 extends AroundClosure {

  public ClientXmlAppService$AjcClosure25(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String filter = (String) state[2];
    String viewFilter = (String) state[3];
    String fields = (String) state[4];
    // Conversions.intValue turns the boxed slot back into the primitive int the body expects.
    int subTypes = Conversions.intValue(state[5]);
    return ClientXmlAppService.getViews_aroundBody24(appService, authenticatedUser, filter, viewFilter, fields, subTypes, (LanguageCode) state[6], (JoinPoint) state[7]);
  }
}
