package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LoginResponseViewModel complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="LoginResponseViewModel"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="user" type="{}SiteUserViewModel" minOccurs="0"/&gt;
 *         &lt;element name="settings" type="{}SettingsViewModel" minOccurs="0"/&gt;
 *         &lt;element name="error" type="{}ErrorViewModel" minOccurs="0"/&gt;
 *         &lt;element name="authenticity_token" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="workgroup_session_id" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoginResponseViewModel", propOrder = {
    "user",
    "settings",
    "error",
    "authenticityToken",
    "workgroupSessionId"
})
public class LoginResponseViewModel {

    // These first three elements are optional, and each is null when missing. An error response
    // may carry only error, with the token fields still required after it.
    protected SiteUserViewModel user;
    protected SettingsViewModel settings;
    protected ErrorViewModel error;
    // This element is required in the schema but is not checked on unmarshal, so callers should
    // handle null before using it.
    @XmlElement(name = "authenticity_token", required = true)
    protected String authenticityToken;
    @XmlElement(name = "workgroup_session_id", required = true)
    protected String workgroupSessionId;

    /**
     * Gets the value of the user property.
     *
     * @return
     *     possible object is
     *     {@link SiteUserViewModel }
     *
     */
    public SiteUserViewModel getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     *
     * @param value
     *     allowed object is
     *     {@link SiteUserViewModel }
     *
     */
    public void setUser(SiteUserViewModel value) {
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
     * Gets the value of the error property.
     *
     * @return
     *     possible object is
     *     {@link ErrorViewModel }
     *
     */
    public ErrorViewModel getError() {
        return error;
    }

    /**
     * Sets the value of the error property.
     *
     * @param value
     *     allowed object is
     *     {@link ErrorViewModel }
     *
     */
    public void setError(ErrorViewModel value) {
        this.error = value;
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
     * Gets the value of the workgroupSessionId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getWorkgroupSessionId() {
        return workgroupSessionId;
    }

    /**
     * Sets the value of the workgroupSessionId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setWorkgroupSessionId(String value) {
        this.workgroupSessionId = value;
    }

}
