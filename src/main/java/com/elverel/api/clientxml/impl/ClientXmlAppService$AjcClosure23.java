/*
 * Resumes a getWorkbooks call that carries sixteen state entries. In order, they are the service,
 * user and filter, a boolean at slot 3, three strings, an int at slot 7, six more strings, the
 * language code and the join point.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure23 extends AroundClosure {

  public ClientXmlAppService$AjcClosure23(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String filter = (String) state[2];
    boolean includeWorkbookViews = Conversions.booleanValue(state[3]);
    // Slots 4 to 6 and 8 to 13 are plain String casts and slot 7 is unboxed to int. Each index
    // must line up with the body's parameter list.
    return ClientXmlAppService.getWorkbooks_aroundBody22(appService, authenticatedUser, filter, includeWorkbookViews, (String) state[4],
      (String) state[5], (String) state[6], Conversions.intValue(state[7]), (String) state[8], (String) state[9],
      (String) state[10], (String) state[11], (String) state[12], (String) state[13], (LanguageCode) state[14],
      (JoinPoint) state[15]);
  }
}
