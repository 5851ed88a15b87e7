/*
 * Declares client XML API methods through annotations only. Each empty method carries a
 * client-facing method name, its URL path, the API version it was added in and the client types it
 * is offered to. The method bodies do nothing; only their annotations carry information.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.ApiVersion;
import com.elverel.api.clientxml.ClientType;
import com.elverel.api.clientxml.ClientXmlApiMethod;
import com.elverel.api.clientxml.ClientXmlApiMethodCollection;

/**
 * Client API method definitions for WG server controllers.
 *
 */
@ClientXmlApiMethodCollection
public class WGServerMethodsCollection {

  /**
   * Every entry in this class is offered to the DESKTOP client type only.
   */
  @ClientXmlApiMethod(value = "CreateProjectsUrl", url = "/create/projects",
      addedIn = ApiVersion.V026, clients = { ClientType.DESKTOP })
  public void createProjectsMethodDef() { }

  @ClientXmlApiMethod(value = "GetDeletedWorkbookUrl", url = "/deleted/workbooks?format=xml",
      addedIn = ApiVersion.V029, clients = { ClientType.DESKTOP })
  public void getDeletedWorkbookMethoDef() { }

  @ClientXmlApiMethod(value = "GetUserFavMruListUrl", url = "/cur_user/favorites?format=xml",
      addedIn = ApiVersion.V029, clients = { ClientType.DESKTOP })
  public void getUserFavMruListUrlMethoDef() { }

  /**
   * This is the only entry here that sets useSsl = true.
   */
  @ClientXmlApiMethod(value = "GetRedirectWithTrustedTicketUrl", url = "/trusted/getRedirectWithTrustedTicket",
      addedIn = ApiVersion.V031, useSsl = true, clients = { ClientType.DESKTOP })
  public void getRedirectWithTrustedTicketMethodDef() { }

  @ClientXmlApiMethod(value = "LookupIdentitiesUrl", url = "/lookupgroupsandusers.xml",
      addedIn = ApiVersion.V028, clients = { ClientType.DESKTOP })
  public void lookupIdentitiesMethodDef() { }

  @ClientXmlApiMethod(value = "TagUrl", url = "/tags", addedIn = ApiVersion.V026,
      clients = { ClientType.DESKTOP })
  public void tagsMethodDef() { }

  @ClientXmlApiMethod(value = "WhoAmIUrl", url = "/auth/whoami", addedIn = ApiVersion.V026,
      clients = { ClientType.DESKTOP })
  public void whoAmIMethodFed() { }

  @ClientXmlApiMethod(value = "WorkbooksExternalUseUrl", url = "/workbooks",
      addedIn = ApiVersion.V026, clients = { ClientType.DESKTOP })
  public void workbooksExternalUseMethodDef() { }

}
