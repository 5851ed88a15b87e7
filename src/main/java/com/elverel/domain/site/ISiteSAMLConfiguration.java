package com.elverel.domain.site;

/**
 * A site's SAML set-up: the site as service provider (entity id, assertion consumer URL), the
 * identity provider it trusts, and how the identity provider's attributes map to user fields.
 */
public interface ISiteSAMLConfiguration
{
    boolean isEnabled();

    /**
     * The site's own entity id as service provider. The identity provider's entity id is
     * getIdentityProviderEntityId.
     */
    String getServiceProviderEntityId();

    /** @return where the identity provider posts its assertions */
    String getAcsUrl();

    /** @return where the site's signing certificate can be downloaded */
    String getCertificateUrl();

    /** @return where an admin tries the set-up out */
    String getTestLoginUrl();

    /** @return the identity provider's entity id, or null when none is set */
    String getIdentityProviderEntityId();

    /** @return the identity provider's single sign-on URL, or null when none is set */
    String getSsoServiceURL();

    /** @return whether the identity provider supports single logout, or null when none is set */
    Boolean isSingleLogoutSupported();

    ISiteSAMLAttributeMapping getAttributeMapping();
}
