package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for SiteUserViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SiteUserViewModel", propOrder = {
    "name",
    "friendlyName",
    "loginAt",
    "email",
    "licensingLevel",
    "administrator",
    "adminType",
    "publisher",
    "rawDataSuppressor",
    "quotas"
})
public class SiteUserViewModel
    extends SimpleSiteUserViewModel
{

    // Written after the inherited id, site_prefix, site_namespace, site_displayname and
    // site_quota_enabled elements, then in this class's propOrder.
    @XmlElement(required = true)
    protected String name;
    // Unlike SimpleUserViewModel, these string elements are not nillable. A null value is left out
    // when marshalling rather than written as xsi:nil.
    @XmlElement(name = "friendly_name", required = true)
    protected String friendlyName;
    // Written in xsd:dateTime lexical form. required is not checked when unmarshalling, so a
    // missing login_at stays null.
    @XmlElement(name = "login_at", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar loginAt;
    @XmlElement(required = true)
    protected String email;
    // Held as free text. Nothing here limits it to a fixed set of values.
    @XmlElement(name = "licensing_level", required = true)
    protected String licensingLevel;
    // These are primitive booleans: an absent element reads as false and false is always written,
    // so false cannot be told apart from missing. This also applies to publisher and
    // raw_data_suppressor.
    protected boolean administrator;
    // Kept as text next to the administrator flag. The two are set independently, and nothing here
    // keeps them consistent.
    @XmlElement(name = "admin_type", required = true)
    protected String adminType;
    protected boolean publisher;
    @XmlElement(name = "raw_data_suppressor")
    protected boolean rawDataSuppressor;
    // Unannotated and not required, so it maps to a "quotas" element that is left out when null.
    protected QuotaViewModel quotas;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the friendlyName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Sets the value of the friendlyName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFriendlyName(String value) {
        this.friendlyName = value;
    }

    /**
     * Gets the value of the loginAt property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLoginAt() {
        return loginAt;
    }

    /**
     * Sets the value of the loginAt property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLoginAt(XMLGregorianCalendar value) {
        this.loginAt = value;
    }

    /**
     * Gets the value of the email property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the licensingLevel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLicensingLevel() {
        return licensingLevel;
    }

    /**
     * Sets the value of the licensingLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLicensingLevel(String value) {
        this.licensingLevel = value;
    }

    /**
     * Gets the value of the administrator property.
     * 
     */
    public boolean isAdministrator() {
        return administrator;
    }

    /**
     * Sets the value of the administrator property.
     * 
     */
    public void setAdministrator(boolean value) {
        this.administrator = value;
    }

    /**
     * Gets the value of the adminType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAdminType() {
        return adminType;
    }

    /**
     * Sets the value of the adminType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAdminType(String value) {
        this.adminType = value;
    }

    /**
     * Gets the value of the publisher property.
     * 
     */
    public boolean isPublisher() {
        return publisher;
    }

    /**
     * Sets the value of the publisher property.
     * 
     */
    public void setPublisher(boolean value) {
        this.publisher = value;
    }

    /**
     * Gets the value of the rawDataSuppressor property.
     * 
     */
    public boolean isRawDataSuppressor() {
        return rawDataSuppressor;
    }

    /**
     * Sets the value of the rawDataSuppressor property.
     * 
     */
    public void setRawDataSuppressor(boolean value) {
        this.rawDataSuppressor = value;
    }

    /**
     * Gets the value of the quotas property.
     * 
     * @return
     *     possible object is
     *     {@link QuotaViewModel }
     *     
     */
    public QuotaViewModel getQuotas() {
        return quotas;
    }

    /**
     * Sets the value of the quotas property.
     * 
     * @param value
     *     allowed object is
     *     {@link QuotaViewModel }
     *     
     */
    public void setQuotas(QuotaViewModel value) {
        this.quotas = value;
    }

}
