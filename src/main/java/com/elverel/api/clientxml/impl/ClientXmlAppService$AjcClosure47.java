/*
 * Holds a checkSiteQuota call for around advice. run reads nine state slots, unboxing the resource
 * id in slot 3 to an int and the byte delta in slot 5 to a long. It forwards these with the type,
 * URL, file path, language code and join point.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure47 extends AroundClosure {

  public ClientXmlAppService$AjcClosure47(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    IResource.Type resourceType = (IResource.Type) state[2];
    int resourceId = Conversions.intValue(state[3]);
    String resourceUrl = (String) state[4];
    // Conversions.longValue is needed because the delta is a primitive long and the array only
    // holds objects.
    long deltaBytes = Conversions.longValue(state[5]);
    String pathToFile = (String) state[6];
    return ClientXmlAppService.checkSiteQuota_aroundBody46(appService, authenticatedUser, resourceType, resourceId, resourceUrl, deltaBytes, pathToFile, (LanguageCode) state[7], (JoinPoint) state[8]);
  }
}
