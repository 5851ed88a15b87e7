/*
 * Exposes a TsResponse together with the RestApiVersion that accompanies it.
 */
package com.elverel.api.rest;

import com.elverel.api.rest.util.RestApiVersion;
import com.elverel.api.rest.viewmodels.TsResponse;

public interface IRestApiResponse {

    TsResponse getResponse();

    RestApiVersion getApiVersion();
}
