/*
 * Resumes a getWorkbookThumbnail call for around advice. run reads the service, user, workbook id
 * and join point from the stored state array and passes them to the body method.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure15 extends AroundClosure {

  public ClientXmlAppService$AjcClosure15(Object[] args) {
    super(args);
  }

  /**
   * The args parameter is not read; every value comes from super.state.
   */
  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String workbookId = (String) state[2];
    return ClientXmlAppService.getWorkbookThumbnail_aroundBody14(appService, authenticatedUser, workbookId, (JoinPoint) state[3]);
  }
}
