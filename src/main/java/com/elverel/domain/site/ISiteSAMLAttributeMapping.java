package com.elverel.domain.site;

/** The names of the identity provider's attributes that carry a user's email and names. */
public interface ISiteSAMLAttributeMapping
{
    /**
     * Each getter returns the name of an identity provider attribute, not its value.
     */
    String getEmailMapping();

    String getFirstNameMapping();

    String getLastNameMapping();

    String getFullNameMapping();

    /** @return true when the full-name attribute is used instead of the first and last names */
    boolean getUseFullName();
}
