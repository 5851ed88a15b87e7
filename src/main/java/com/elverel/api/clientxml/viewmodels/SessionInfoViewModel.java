package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SessionInfoViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SessionInfoViewModel", propOrder = {
    "user",
    "settings"
})
public class SessionInfoViewModel {

    // Written as "user" then "settings", following propOrder. Neither element is required. A null
    // field is left out when marshalling, and an absent element stays null after unmarshalling.
    protected SiteUserViewModel user;
    protected SettingsViewModel settings;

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
        // Stores the reference as given, not a copy.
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

}
