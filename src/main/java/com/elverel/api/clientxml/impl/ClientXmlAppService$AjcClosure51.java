/*
 * Holds a getViewableWorkbookPublishers call. run casts the service, user and paging parameters
 * from state, then calls the body with the language code in slot 3 and the join point in slot 4.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure51 extends AroundClosure {

  public ClientXmlAppService$AjcClosure51(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    // The paging object is handed on as the same reference that was stored.
    ClientXmlPagingParams pagingParams = (ClientXmlPagingParams) state[2];
    return ClientXmlAppService.getViewableWorkbookPublishers_aroundBody50
      (appService, authenticatedUser, pagingParams, (LanguageCode) state[3], (JoinPoint) state[4]);
  }
}
