/*
 * Replays a getPublishedDatasource call for around advice. run casts the service, user, datasource
 * id, paging parameters and a list of fields to include. It then passes them with the language
 * code and join point to the body.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure37 extends AroundClosure {

  public ClientXmlAppService$AjcClosure37(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String datasourceId = (String) state[2];
    ClientXmlPagingParams pagingParams = (ClientXmlPagingParams) state[3];
    // The list is raw, so its element types are not checked when it is handed on.
    List includeFields = (List) state[4];
    return ClientXmlAppService.getPublishedDatasource_aroundBody36(appService, authenticatedUser, datasourceId, pagingParams, includeFields, (LanguageCode) state[5], (JoinPoint) state[6]);
  }
}
