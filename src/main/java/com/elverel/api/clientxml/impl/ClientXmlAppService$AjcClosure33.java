/*
 * Resumes getDatasourceByProjectIdAndName for around advice. run unboxes the project id in slot 2
 * to an int and casts the datasource name, language code and join point. It then calls the body
 * with them.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure33 extends AroundClosure {

  public ClientXmlAppService$AjcClosure33(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    // The project id is a primitive int parameter here, unlike the Integer ids that other closures
    // cast directly.
    int projectId = Conversions.intValue(state[2]);
    String datasourceName = (String) state[3];
    return ClientXmlAppService.getDatasourceByProjectIdAndName_aroundBody32(appService, authenticatedUser, projectId, datasourceName, (LanguageCode) state[4], (JoinPoint) state[5]);
  }
}
