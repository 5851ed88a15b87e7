// Stand-in for the outside identity providers (OAuth providers, the OpenID Connect provider, sites'
// SAML identity providers, Kerberos/SSPI and the Active Directory directory server), none of which can
// be reached from this machine. It builds the redirect URLs from the settings as the real client does;
// every check of a token, code or password that only a provider could make is refused.
package com.elverel.domain.user.auth.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.core.util.EncodingUtils;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.auth.IIdentityProviderService;
import com.elverel.domain.user.auth.OAuthProvider;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;

@Service
public class IdentityProviderService implements IIdentityProviderService
{
    private final IApp m_app;

    @Autowired
    public IdentityProviderService(IApp app)
    {
        m_app = app;
    }

    @Override
    public String getOAuthAuthorizationUrl(OAuthProvider provider, String destination,
                                           MultiValueMap<String, String> extraRedirectUriParams)
    {
        StringBuilder redirect = new StringBuilder(destination == null ? "/" : destination);
        char separator = redirect.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, List<String>> entry : extraRedirectUriParams.entrySet())
        {
            for (String value : entry.getValue())
            {
                if (value != null)
                {
                    redirect.append(separator).append(EncodingUtils.urlEncode(entry.getKey())).append('=')
                            .append(EncodingUtils.urlEncode(value));
                    separator = '&';
                }
            }
        }
        String key = "oauth." + provider.name().toLowerCase();
        return m_app.getString(key + ".authorize_url") + "?response_type=token&client_id="
            + EncodingUtils.urlEncode(String.valueOf(m_app.getString(key + ".client_id")))
            + "&redirect_uri=" + EncodingUtils.urlEncode(redirect.toString());
    }

    @Override
    public String getOAuthUserName(OAuthProvider provider, String accessToken)
    {
        throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED,
                                       "The OAuth provider " + provider + " can't be reached to check the token.");
    }

    @Override
    public String getOpenIDConnectAuthorizationUrl(String queryString)
    {
        return m_app.getString("vizportal.openid.authorize_url") + "?response_type=code&scope=openid&client_id="
            + EncodingUtils.urlEncode(String.valueOf(m_app.getString("vizportal.openid.client_id")))
            + "&state=" + EncodingUtils.urlEncode(queryString == null ? "" : queryString);
    }

    @Override
    public String getOpenIDConnectUserName(String queryString)
    {
        throw new LoginFailedException(CommonErrorCode.OPEN_ID_FAILURE,
                                       "The OpenID Connect provider can't be reached to redeem the code.");
    }

    @Override
    public String getSAMLLogoutUrl()
    {
        return m_app.getString("wgserver.saml.logout.redirect_url");
    }

    @Override
    public UserIdentity getActiveDirectoryIdentity(String userName, String password)
    {
        throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED,
                                       "The directory server can't be reached to check the password.");
    }
}
