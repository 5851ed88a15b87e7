package com.elverel.domain.nativeapi;

import java.util.List;

/**
 * What the native library knows about connection classes: their display names and authentication modes.
 */
public interface IDataConnectionInformationService
{
    /** @return the display name of the connection class in the language */
    String getFriendlyDatasourceName(String dbClass, String languageCode);

    /** @return the authentication modes a connection of the class may be changed to (may be empty) */
    List<String> getAllowedAuthenticationChanges(String dbClass);

    /** @return the display name of an authentication mode of the connection class */
    String getFriendlyAuthenticationName(String dbClass, String authenticationMode);
}
