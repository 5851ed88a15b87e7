/*
 * Replays a getWorkbookFileDownload call for around advice. run reads eight state slots and
 * converts slots 3 and 5 from boxed objects to booleans. It then forwards them with the join point
 * to the body method.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure19 extends AroundClosure {

  public ClientXmlAppService$AjcClosure19(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String workbookId = (String) state[2];
    // Conversions.booleanValue unboxes the stored Object, because primitive arguments sit in the
    // state array as wrappers.
    boolean includePackage = Conversions.booleanValue(state[3]);
    return ClientXmlAppService.getWorkbookFileDownload_aroundBody18
      (appService, authenticatedUser, workbookId, includePackage, (String) state[4], Conversions.booleanValue
        (state[5]), (LanguageCode) state[6], (JoinPoint) state[7]);
  }
}
