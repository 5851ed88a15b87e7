/*
 * Immutable value that Jackson serializes as a name, a type and a nested attributes object holding
 * the database name and class, the last two under the JSON keys dbname and class.
 */
package com.elverel.api.clientxml.impl;

import org.codehaus.jackson.annotate.JsonProperty;

class DatasourceOAuthAttribute {
    private final String m_name;
    private final String m_type;
    private final Attributes m_attributes;

    DatasourceOAuthAttribute(String name, String type, String dbName, String dbClass) {
        m_name = name;
        m_type = type;
        m_attributes = new Attributes(dbName, dbClass);
    }
    
    public String getName() {
        return m_name;
    }

    public String getType() {
        return m_type;
    }

    public Attributes getAttributes() {
        return m_attributes;
    }
    
    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing attribute
     * object.
     */
    class Attributes {
        private final String m_dbName;
        private final String m_dbClass;
        
        Attributes(String dbName, String dbClass) {
            m_dbName = dbName;
            m_dbClass = dbClass;
        }

        @JsonProperty("dbname")
        public String getDbName() {
            return m_dbName;
        }

        @JsonProperty("class")
        public String getDbClass() {
            return m_dbClass;
        }
    }
}
