/*
 * Pairs the REST API version of a request with its response body, so that code taking an
 * IRestApiResponse can read both together.
 */
package com.elverel.api.rest.util;

import com.elverel.api.rest.IRestApiResponse;
import com.elverel.api.rest.viewmodels.TsResponse;

public class ResponseWrapperWithVersion implements IRestApiResponse
{
  private RestApiVersion m_apiVersion;
  private TsResponse m_response;

  public ResponseWrapperWithVersion(RestApiVersion apiVersion, TsResponse response)
  {
    m_apiVersion = apiVersion;
    m_response = response;
  }

  @Override
  public RestApiVersion getApiVersion()
  {
    return m_apiVersion;
  }

  @Override
  public TsResponse getResponse()
  {
    return m_response;
  }
}
