/*
 * Mutable public fields describing what a connection needs for authentication: the default user,
 * connection and database details, navigation paths, allowed modes and the state of credential
 * association.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class AuthenticationInformationViewModel
{
    public String defaultUsername;
    public String connectionType;
    public String connectionTypeDisplayName;
    public String authenticationMode;
    // database
    public String databaseServer;
    public String databaseName;
    // static file
    public String databaseFilename;
    public String databaseSchema;
    public String connection;

    // navigation parameters
    public String actionPath;
    public String originalPath;

    public boolean isAuthoringSession;
    public boolean rememberPasswordsForever;
    public List<AllowedAuthenticationModeViewModel> allowedAuthenticationModes;

    public String resourceType;
    public String resourceId;
    public String modulus;
    public String exponent;

    /**
     * These boxed fields can stay null to mean unset, whereas the boolean primitives above default
     * to false.
     */
    public Boolean automaticallyAssociated;
    public Integer oauthCredentialCount;
    public String associatedCredentialId;

    public AuthenticationInformationViewModel()
    {
    }
}
