/*
 * Lists the REST API versions, each with a name, an ordering sequence, an XML namespace and a
 * schema location. A static map keyed by name backs fromString. The isBefore and isAfter checks
 * and their variants compare by sequence, not by declaration order. Because undefined has a null
 * name, it is stored under the HashMap's null key.
 */
package com.elverel.api.rest.util;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;

import java.util.Map;

public enum RestApiVersion {
    // undefined is special since it is agnostic to the version of the API
    undefined(null, 0, "", ""),
    V1_0("1.0", 1, "http://legacy-vendor.example/api",
            "http://legacy-vendor.example/api/ts-api-1.0.xsd"),
    V2_0("2.0", 2, "http://legacy-vendor.example/api",
            "http://legacy-vendor.example/api/ts-api-2.0.1.xsd"),
    V2_1("2.1", 3, "http://vendor.example/api",
            "http://vendor.example/api/ts-api-2.1.xsd"),
    V2_2("2.2", 4, "http://vendor.example/api",
            "http://vendor.example/api/ts-api-2.2.xsd");

    // the sequence of this version ascendingly, the larger means newer.
    @VisibleForTesting
    final int m_sequence;
    private final String m_name;
    private final String m_namespace;
    private final String m_schemaLocation;

    private static final Map<String, RestApiVersion> STRING_TO_ENUM = Maps
            .newHashMap();

    static {
        for (RestApiVersion apiVersion : values()) {
            STRING_TO_ENUM.put(apiVersion.getName(), apiVersion);
        }
    }

    /**
     * Constructor
     * 
     * @param name
     * @param sequence
     * @param namespace
     * @param schemaLocationSource
     */
    RestApiVersion(String name, int sequence, String namespace,
            String schemaLocationSource) {
        m_name = name;
        m_sequence = sequence;
        m_namespace = namespace;
        // Namespace and schema source are joined by a space, so the result is a
        // namespace-then-location pair.
        m_schemaLocation = namespace + " " + schemaLocationSource;
    }

    public String getName() {
        return m_name;
    }

    public String getNamespace() {
        return m_namespace;
    }

    public String getSchemaLocation() {
        return m_schemaLocation;
    }

    public boolean isBefore(RestApiVersion restApiVersion) {
        // Sequences run from 0 to 4, so the difference cannot overflow. For example,
        // V1_0.isBefore(V2_1) computes 1 - 3 < 0, which is true.
        return m_sequence - restApiVersion.m_sequence < 0;
    }

    public boolean isAfter(RestApiVersion restApiVersion) {
        return m_sequence - restApiVersion.m_sequence > 0;
    }

    public boolean isEqualTo(RestApiVersion restApiVersion) {
        return m_sequence == restApiVersion.m_sequence;
    }

    public boolean isEqualToOrAfter(RestApiVersion restApiVersion) {
        return isEqualTo(restApiVersion) || isAfter(restApiVersion);
    }

    public static RestApiVersion fromString(String name) {
        // The match is exact and case-sensitive. An unknown name yields null, while a null name
        // yields undefined.
        return STRING_TO_ENUM.get(name);
    }

    public static RestApiVersion getDefault() {
        // The resolver returns this for requests to unannotated methods that have no known path
        // version.
        return V2_1;
    }
}
