package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="modulus" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="exponent" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="authenticity_token" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="version" type="{http://elverel.com/domain}VersionViewModel"/>
 *         &lt;element name="api" type="{http://elverel.com/domain}MethodListViewModel"/>
 *         &lt;element name="default_quotas" type="{http://elverel.com/domain}QuotaViewModel"/>
 *         &lt;element name="system_status" type="{http://elverel.com/domain}SystemStatusViewModel"/>
 *         &lt;element name="user" type="{http://elverel.com/domain}SimpleSiteUserViewModel"/>
 *         &lt;element name="settings" type="{http://elverel.com/domain}SettingsViewModel"/>
 *         &lt;element name="http_port" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ssl" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="ssl_port" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="multi_site_enabled" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="needs_credentials" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="authentication" type="{http://elverel.com/domain}AuthenticationListViewModel"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "modulus",
    "exponent",
    "authenticityToken",
    "version",
    "api",
    "defaultQuotas",
    "systemStatus",
    "user",
    "settings",
    "httpPort",
    "ssl",
    "sslPort",
    "multiSiteEnabled",
    "needsCredentials",
    "authentication"
})
@XmlRootElement(name = "authinfo")
public class Authinfo {

    // The propOrder on this class fixes the element order in the XML. A field added or renamed
    // here must also be changed in propOrder, or JAXB rejects the class.
    @XmlElement(required = true)
    protected String modulus;
    @XmlElement(required = true)
    protected String exponent;
    // The XML element name uses underscores, while the Java field uses camelCase.
    @XmlElement(name = "authenticity_token", required = true)
    protected String authenticityToken;
    @XmlElement(required = true)
    protected VersionViewModel version;
    @XmlElement(required = true)
    protected MethodListViewModel api;
    @XmlElement(name = "default_quotas", required = true)
    protected QuotaViewModel defaultQuotas;
    @XmlElement(name = "system_status", required = true)
    protected SystemStatusViewModel systemStatus;
    @XmlElement(required = true)
    protected SimpleSiteUserViewModel user;
    @XmlElement(required = true)
    protected SettingsViewModel settings;
    // Primitive int fields are always written, as 0 when they are not set, so a missing port
    // cannot be told apart from port 0.
    @XmlElement(name = "http_port")
    protected int httpPort;
    // With no annotation, the element name defaults to the field name, "ssl".
    protected boolean ssl;
    // sslPort is written even when ssl is false.
    @XmlElement(name = "ssl_port")
    protected int sslPort;
    // Primitive booleans default to false and are always written.
    @XmlElement(name = "multi_site_enabled")
    protected boolean multiSiteEnabled;
    @XmlElement(name = "needs_credentials")
    protected boolean needsCredentials;
    // A null reference field is simply left out of the output, even though the schema marks it
    // required.
    @XmlElement(required = true)
    protected AuthenticationListViewModel authentication;

    /**
     * Gets the value of the modulus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModulus() {
        return modulus;
    }

    /**
     * Sets the value of the modulus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModulus(String value) {
        this.modulus = value;
    }

    /**
     * Gets the value of the exponent property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExponent() {
        return exponent;
    }

    /**
     * Sets the value of the exponent property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExponent(String value) {
        this.exponent = value;
    }

    /**
     * Gets the value of the authenticityToken property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthenticityToken() {
        return authenticityToken;
    }

    /**
     * Sets the value of the authenticityToken property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthenticityToken(String value) {
        this.authenticityToken = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link VersionViewModel }
     *     
     */
    public VersionViewModel getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link VersionViewModel }
     *     
     */
    public void setVersion(VersionViewModel value) {
        this.version = value;
    }

    /**
     * Gets the value of the api property.
     * 
     * @return
     *     possible object is
     *     {@link MethodListViewModel }
     *     
     */
    public MethodListViewModel getApi() {
        return api;
    }

    /**
     * Sets the value of the api property.
     * 
     * @param value
     *     allowed object is
     *     {@link MethodListViewModel }
     *     
     */
    public void setApi(MethodListViewModel value) {
        this.api = value;
    }

    /**
     * Gets the value of the defaultQuotas property.
     * 
     * @return
     *     possible object is
     *     {@link QuotaViewModel }
     *     
     */
    public QuotaViewModel getDefaultQuotas() {
        return defaultQuotas;
    }

    /**
     * Sets the value of the defaultQuotas property.
     * 
     * @param value
     *     allowed object is
     *     {@link QuotaViewModel }
     *     
     */
    public void setDefaultQuotas(QuotaViewModel value) {
        this.defaultQuotas = value;
    }

    /**
     * Gets the value of the systemStatus property.
     * 
     * @return
     *     possible object is
     *     {@link SystemStatusViewModel }
     *     
     */
    public SystemStatusViewModel getSystemStatus() {
        return systemStatus;
    }

    /**
     * Sets the value of the systemStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link SystemStatusViewModel }
     *     
     */
    public void setSystemStatus(SystemStatusViewModel value) {
        this.systemStatus = value;
    }

    /**
     * Gets the value of the user property.
     * 
     * @return
     *     possible object is
     *     {@link SimpleSiteUserViewModel }
     *     
     */
    public SimpleSiteUserViewModel getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     * @param value
     *     allowed object is
     *     {@link SimpleSiteUserViewModel }
     *     
     */
    public void setUser(SimpleSiteUserViewModel value) {
        this.user = value;
    }

    /**
     * Gets the value of the settings property.
     * 
     * @return
     *     possible object is
     *     {@link SettingsViewModel }
     *     
     */
    public SettingsViewModel getSettings() {
        return settings;
    }

    /**
     * Sets the value of the settings property.
     * 
     * @param value
     *     allowed object is
     *     {@link SettingsViewModel }
     *     
     */
    public void setSettings(SettingsViewModel value) {
        this.settings = value;
    }

    /**
     * Gets the value of the httpPort property.
     * 
     */
    public int getHttpPort() {
        return httpPort;
    }

    /**
     * Sets the value of the httpPort property.
     * 
     */
    public void setHttpPort(int value) {
        this.httpPort = value;
    }

    /**
     * Gets the value of the ssl property.
     * 
     */
    public boolean isSsl() {
        return ssl;
    }

    /**
     * Sets the value of the ssl property.
     * 
     */
    public void setSsl(boolean value) {
        this.ssl = value;
    }

    /**
     * Gets the value of the sslPort property.
     * 
     */
    public int getSslPort() {
        return sslPort;
    }

    /**
     * Sets the value of the sslPort property.
     * 
     */
    public void setSslPort(int value) {
        this.sslPort = value;
    }

    /**
     * Gets the value of the multiSiteEnabled property.
     * 
     */
    public boolean isMultiSiteEnabled() {
        return multiSiteEnabled;
    }

    /**
     * Sets the value of the multiSiteEnabled property.
     * 
     */
    public void setMultiSiteEnabled(boolean value) {
        this.multiSiteEnabled = value;
    }

    /**
     * Gets the value of the needsCredentials property.
     * 
     */
    public boolean isNeedsCredentials() {
        return needsCredentials;
    }

    /**
     * Sets the value of the needsCredentials property.
     * 
     */
    public void setNeedsCredentials(boolean value) {
        this.needsCredentials = value;
    }

    /**
     * Gets the value of the authentication property.
     * 
     * @return
     *     possible object is
     *     {@link AuthenticationListViewModel }
     *     
     */
    public AuthenticationListViewModel getAuthentication() {
        return authentication;
    }

    /**
     * Sets the value of the authentication property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthenticationListViewModel }
     *     
     */
    public void setAuthentication(AuthenticationListViewModel value) {
        this.authentication = value;
    }

}
