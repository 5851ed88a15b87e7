package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SiteViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SiteViewModel", propOrder = {
    "id",
    "name",
    "urlNamespace",
    "userQuota",
    "contentAdminMode",
    "storageQuota",
    "sheetImageEnabled"
})
public class SiteViewModel {

    // id and content_admin_mode are primitives: an absent element reads as 0, and 0 is always
    // written.
    protected int id;
    @XmlElement(required = true)
    protected String name;
    // required only marks the element in a generated schema. Unmarshalling does not check it, so a
    // missing element leaves null.
    @XmlElement(name = "url_namespace", required = true)
    protected String urlNamespace;
    // Boxed and nillable, so null is written as an element with xsi:nil="true" rather than
    // omitted. This lets an unset quota be told apart from 0.
    @XmlElement(name = "user_quota", required = true, type = Integer.class, nillable = true)
    protected Integer userQuota;
    // Kept as a raw int. Nothing here restricts its range.
    @XmlElement(name = "content_admin_mode")
    protected int contentAdminMode;
    // A Long rather than an Integer, so values above 2147483647 fit. Null is written as xsi:nil,
    // as with user_quota.
    @XmlElement(name = "storage_quota", required = true, type = Long.class, nillable = true)
    protected Long storageQuota;
    // An absent element reads as false, and false is always written.
    @XmlElement(name = "sheet_image_enabled")
    protected boolean sheetImageEnabled;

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
     * Gets the value of the urlNamespace property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUrlNamespace() {
        return urlNamespace;
    }

    /**
     * Sets the value of the urlNamespace property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUrlNamespace(String value) {
        this.urlNamespace = value;
    }

    /**
     * Gets the value of the userQuota property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getUserQuota() {
        return userQuota;
    }

    /**
     * Sets the value of the userQuota property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setUserQuota(Integer value) {
        this.userQuota = value;
    }

    /**
     * Gets the value of the contentAdminMode property.
     * 
     */
    public int getContentAdminMode() {
        return contentAdminMode;
    }

    /**
     * Sets the value of the contentAdminMode property.
     * 
     */
    public void setContentAdminMode(int value) {
        this.contentAdminMode = value;
    }

    /**
     * Gets the value of the storageQuota property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getStorageQuota() {
        return storageQuota;
    }

    /**
     * Sets the value of the storageQuota property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setStorageQuota(Long value) {
        this.storageQuota = value;
    }

    /**
     * Gets the value of the sheetImageEnabled property.
     * 
     */
    public boolean isSheetImageEnabled() {
        return sheetImageEnabled;
    }

    /**
     * Sets the value of the sheetImageEnabled property.
     * 
     */
    public void setSheetImageEnabled(boolean value) {
        this.sheetImageEnabled = value;
    }

}
