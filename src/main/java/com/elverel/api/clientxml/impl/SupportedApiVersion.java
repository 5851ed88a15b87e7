/*
 * Lists the client API versions the server accepts, from oldest to newest, and chooses which one
 * to use for a requested version.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.ApiVersion;
import com.elverel.api.clientxml.MobileApiVersion;

/**
 * Client API versions supported by the server.
 **/
final class SupportedApiVersion {

  /**
   * Order matters: the first entry is the minimum version and the last is the current one.
   */
  private static final ApiVersion[] SUPPORTED_VERSIONS = new ApiVersion[] { ApiVersion.V030,
      ApiVersion.V031, ApiVersion.V032 };

  static ApiVersion getMinimumVersion() {
    return SUPPORTED_VERSIONS[0];
  }

  static ApiVersion getCurrentVersion() {
    return SUPPORTED_VERSIONS[SUPPORTED_VERSIONS.length - 1];
  }

  static ApiVersion[] getSupportedVersions() {
    return SUPPORTED_VERSIONS;
  }

  static MobileApiVersion getCurrentMobileApiVersion() {
    return MobileApiVersion.V2_0;
  }

  static MobileApiVersion getMinMobileApiVersion() {
    return MobileApiVersion.V1_0;
  }

  /**
   * Returns the first supported version whose key is at least the requested value. If the request
   * is null or higher than every key, it returns the current version.
   */
  static ApiVersion pickClientApiVersion(Double requestedApi) {
    if (requestedApi != null) {
      for (ApiVersion apiVersion : getSupportedVersions()) {
        if (apiVersion.getKey() >= requestedApi) {
          return apiVersion;
        }
      }
    }

    return getCurrentVersion();
  }
}
