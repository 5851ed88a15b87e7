/*
 * Rebuilds a getWorkbook call from the closure state and returns the body's result. The state
 * holds the service, user, workbook id and filter, then a boolean view flag unboxed from slot 4,
 * then the language code and join point, in that order.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure21 extends AroundClosure {

  public ClientXmlAppService$AjcClosure21(Object[] args) {
    super(args);
  }

  /**
   * run must keep the slot order of the array the constructor received, since shifting any index
   * casts the wrong value.
   */
  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService  = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String workbookId = (String) state[2];
    String filter = (String) state[3];
    boolean includeWorkbookViews = Conversions.booleanValue(state[4]);
    return ClientXmlAppService.getWorkbook_aroundBody20(appService, authenticatedUser, workbookId, filter, includeWorkbookViews, (LanguageCode) state[5], (JoinPoint) state[6]);
  }
}
