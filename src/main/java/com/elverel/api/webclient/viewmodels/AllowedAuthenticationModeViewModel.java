/*
 * Pairs an authentication mode value with its display name as mutable public fields.
 */
package com.elverel.api.webclient.viewmodels;

public class AllowedAuthenticationModeViewModel
{
    public String mode;
    public String modeFriendlyName;

    public AllowedAuthenticationModeViewModel()
    {
    }
}
