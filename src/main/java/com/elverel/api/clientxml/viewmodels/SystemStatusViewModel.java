package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SystemStatusViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemStatusViewModel", propOrder = {
    "maintenance",
    "publishingAllowed",
    "accountsEnabled",
    "defaultRowLimit",
    "defaultQuota"
})
public class SystemStatusViewModel {

    // The three booleans and default_quota are primitives: an absent element reads as false or 0,
    // and those values are always written, so they cannot be told apart from missing.
    protected boolean maintenance;
    @XmlElement(name = "publishing_allowed")
    protected boolean publishingAllowed;
    @XmlElement(name = "accounts_enabled")
    protected boolean accountsEnabled;
    // Held as text, not a number. Callers parse it themselves, and nothing here checks the format.
    // required is not enforced on unmarshal.
    @XmlElement(name = "default_row_limit", required = true)
    protected String defaultRowLimit;
    // Unlike the nullable quotas in SiteViewModel, this is a primitive int, so 0 is always
    // written.
    @XmlElement(name = "default_quota")
    protected int defaultQuota;

    /**
     * Gets the value of the maintenance property.
     * 
     */
    public boolean isMaintenance() {
        return maintenance;
    }

    /**
     * Sets the value of the maintenance property.
     * 
     */
    public void setMaintenance(boolean value) {
        this.maintenance = value;
    }

    /**
     * Gets the value of the publishingAllowed property.
     * 
     */
    public boolean isPublishingAllowed() {
        return publishingAllowed;
    }

    /**
     * Sets the value of the publishingAllowed property.
     * 
     */
    public void setPublishingAllowed(boolean value) {
        this.publishingAllowed = value;
    }

    /**
     * Gets the value of the accountsEnabled property.
     * 
     */
    public boolean isAccountsEnabled() {
        return accountsEnabled;
    }

    /**
     * Sets the value of the accountsEnabled property.
     * 
     */
    public void setAccountsEnabled(boolean value) {
        this.accountsEnabled = value;
    }

    /**
     * Gets the value of the defaultRowLimit property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultRowLimit() {
        return defaultRowLimit;
    }

    /**
     * Sets the value of the defaultRowLimit property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefaultRowLimit(String value) {
        this.defaultRowLimit = value;
    }

    /**
     * Gets the value of the defaultQuota property.
     * 
     */
    public int getDefaultQuota() {
        return defaultQuota;
    }

    /**
     * Sets the value of the defaultQuota property.
     * 
     */
    public void setDefaultQuota(int value) {
        this.defaultQuota = value;
    }

}
