/*
 * Exists only to carry annotations: it registers one DataserverUrl API method, with an empty url,
 * under the dataserver.urlprefix prefix for desktop clients from V030, and the method does
 * nothing.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.ApiVersion;
import com.elverel.api.clientxml.ClientType;
import com.elverel.api.clientxml.ClientXmlApiMethod;
import com.elverel.api.clientxml.ClientXmlApiMethodCollection;

/**
 * A fake method collection for API methods under the dataserver.urlprefix.
 */
@ClientXmlApiMethodCollection(prefix = "dataserver.urlprefix")
public class DataserverMethodCollection {
    @ClientXmlApiMethod(value = "DataserverUrl", url = "", addedIn = ApiVersion.V030, clients = ClientType.DESKTOP )
    public void fakeMethod() { }
}
