/*
 * Immutable name and domain pair that Jackson builds through the annotated constructor from JSON
 * properties "name" and "domainName".
 */
package com.elverel.api.webclient;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * NameAndDomain pairs a name with a domain name.
 */
public class NameAndDomain {

    public final String m_name;
    public final String m_domainName;

    @JsonCreator
    public NameAndDomain(@JsonProperty("name") final String name, @JsonProperty("domainName") final String domainName) {
        this.m_name = name;
        this.m_domainName = domainName;
    }

}
