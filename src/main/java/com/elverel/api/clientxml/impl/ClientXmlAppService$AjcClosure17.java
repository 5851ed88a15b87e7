/*
 * Resumes a getViewThumbnail call. run rebuilds the four call arguments and the join point from
 * state slots 0 to 4 and returns the body's result unchanged.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure17 extends AroundClosure {

  public ClientXmlAppService$AjcClosure17(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String workbookId = (String) state[2];
    String viewId = (String) state[3];
    // Slot 4, the last entry, holds the JoinPoint, which is handed on so the body sees the same
    // join point as the advice.
    return ClientXmlAppService.getViewThumbnail_aroundBody16(appService, authenticatedUser, workbookId, viewId, (JoinPoint) state[4]);
  }
}
