/*
 * Holds a getDownloadableWorkbookByProjectIdAndName call. run rebuilds the service, user, project
 * id, workbook name, view model type, filter, language code and join point from slots 0 to 7 and
 * returns the body's result.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.WorkbookViewModelType;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class ClientXmlAppService$AjcClosure35 extends AroundClosure {

  public ClientXmlAppService$AjcClosure35(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    ClientXmlAppService appService = (ClientXmlAppService) state[0];
    IAuthenticatedUser authenticatedUser = (IAuthenticatedUser) state[1];
    // The project id is cast to Integer rather than unboxed, so a null here reaches the body as
    // null.
    Integer projectId = (Integer) state[2];
    String workbookName = (String) state[3];
    WorkbookViewModelType viewModelType = (WorkbookViewModelType) state[4];
    String filter = (String) state[5];
    return ClientXmlAppService.getDownloadableWorkbookByProjectIdAndName_aroundBody34(appService, authenticatedUser, projectId, workbookName, viewModelType, filter, (LanguageCode) state[6], (JoinPoint) state[7]);
  }
}
