/*
 * Mutable holder for a database connection's server, port, database name, class, username and
 * encrypted password, bound to JSON through Jackson's codehaus annotations. The JsonProperty names
 * on the fields give the JSON keys.
 */
package com.elverel.api.webclient.viewmodels;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so payloads may carry extra
 * fields.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class KeychainViewModel
{
    @JsonProperty("server")
    private String m_server;
    
    @JsonProperty("port")
    private String m_port;
    
    @JsonProperty("dbname")
    private String m_dbname;
    
    /**
     * Java can't name a field class, so the JSON key "class" is bound to this field by annotation.
     */
    @JsonProperty("class")
    private String m_dbClass;
    
    @JsonProperty("username")
    private String m_username;
    
    /**
     * The password is held only in the encrypted form it arrives in, and nothing here decrypts it.
     */
    @JsonProperty("encryptedPassword")
    private String m_encryptedPassword;
    
    public String getEncryptedPassword() {
        return m_encryptedPassword;
    }
    public void setEncryptedPassword(String encryptedPassword) {
        m_encryptedPassword = encryptedPassword;
    }
    public String getServer() {
        return m_server;
    }
    public void setServer(String server) {
        m_server = server;
    }
    public String getPort() {
        return m_port;
    }
    public void setPort(String port) {
        m_port = port;
    }
    public String getDbname() {
        return m_dbname;
    }
    public void setDbname(String dbname) {
        m_dbname = dbname;
    }
    public String getDbclass() {
        return m_dbClass;
    }
    public void setDbClass(String dbClass) {
        m_dbClass = dbClass;
    }
    public String getUsername() {
        return m_username;
    }
    public void setUsername(String username) {
        m_username = username;
    }
}
