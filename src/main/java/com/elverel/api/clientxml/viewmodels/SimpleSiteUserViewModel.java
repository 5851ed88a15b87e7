package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SimpleSiteUserViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleSiteUserViewModel", propOrder = {
    "id",
    "sitePrefix",
    "siteNamespace",
    "siteDisplayname",
    "siteQuotaEnabled"
})
@XmlSeeAlso({
    // XmlSeeAlso registers the subclass with any JAXBContext built from this class, so an xsi:type
    // of SiteUserViewModel reads back as that type.
    SiteUserViewModel.class
})
public class SimpleSiteUserViewModel {

    // This is a primitive. An absent "id" element unmarshals as 0, and an unset id is still
    // written as 0, so 0 cannot be told apart from missing.
    protected int id;
    @XmlElement(name = "site_prefix", required = true)
    protected String sitePrefix;
    @XmlElement(name = "site_namespace", required = true)
    protected String siteNamespace;
    @XmlElement(name = "site_displayname", required = true)
    protected String siteDisplayname;
    // The same holds for this boolean: an absent element reads as false, and false is always
    // written. The underscore names in @XmlElement are the wire names.
    @XmlElement(name = "site_quota_enabled")
    protected boolean siteQuotaEnabled;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the sitePrefix property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSitePrefix() {
        return sitePrefix;
    }

    /**
     * Sets the value of the sitePrefix property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSitePrefix(String value) {
        this.sitePrefix = value;
    }

    /**
     * Gets the value of the siteNamespace property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSiteNamespace() {
        return siteNamespace;
    }

    /**
     * Sets the value of the siteNamespace property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSiteNamespace(String value) {
        this.siteNamespace = value;
    }

    /**
     * Gets the value of the siteDisplayname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSiteDisplayname() {
        return siteDisplayname;
    }

    /**
     * Sets the value of the siteDisplayname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSiteDisplayname(String value) {
        this.siteDisplayname = value;
    }

    /**
     * Gets the value of the siteQuotaEnabled property.
     * 
     */
    public boolean isSiteQuotaEnabled() {
        return siteQuotaEnabled;
    }

    /**
     * Sets the value of the siteQuotaEnabled property.
     * 
     */
    public void setSiteQuotaEnabled(boolean value) {
        this.siteQuotaEnabled = value;
    }

}
