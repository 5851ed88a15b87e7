/*
 * Resumes a getDatasourceFileDownload call and returns the body's result. run reads the service,
 * user and datasource id, a boolean unboxed from slot 3, a string from slot 4 and the join point
 * from slot 5.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure29 extends AroundClosure {

  public ClientXmlAppService$AjcClosure29(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    String datasourceId = (String) state[2];
    // The flag is unboxed before the call because the body takes a primitive boolean.
    boolean includePackage = Conversions.booleanValue(state[3]);
    return ClientXmlAppService.getDatasourceFileDownload_aroundBody28(appService, authenticatedUser, datasourceId, includePackage, (String) state[4], (JoinPoint) state[5]);
  }
}
