/*
 * Holds a pending getMetadata call as an AroundClosure. The constructor keeps the argument array
 * as state, and run casts slots 0 to 4 back to the service, user, resource type, id and join point
 * when the advice proceeds.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure13 extends AroundClosure {

  public ClientXmlAppService$AjcClosure13(Object[] args) {
    // super(args) keeps this array as state, and its slot order must match the casts in run.
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    IResource.Type resourceType = (IResource.Type) state[2];
    String resourceId = (String) state[3];
    return ClientXmlAppService.getMetadata_aroundBody12(appService, authenticatedUser, resourceType, resourceId, (JoinPoint) state[4]);
  }
}
