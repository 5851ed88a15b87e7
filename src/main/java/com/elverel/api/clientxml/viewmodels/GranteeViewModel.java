package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A missing is_group element reads back as false, and a missing id reads back as 0. Both are
 * primitives.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GranteeViewModel", propOrder = {
    "name",
    "friendlyName",
    "id",
    "isGroup",
    "capabilities"
})
public class GranteeViewModel {

    @XmlElement(required = true)
    protected String name;
    // Mapped to friendly_name. It is required but not nillable, so a nil element is not expected
    // here.
    @XmlElement(name = "friendly_name", required = true)
    protected String friendlyName;
    protected int id;
    @XmlElement(name = "is_group")
    protected boolean isGroup;
    // The capabilities wrapper may be null if the element is absent. Check for null before calling
    // getCapability.
    @XmlElement(required = true)
    protected GrantedCapabilityViewModelList capabilities;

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
     * Gets the value of the isGroup property.
     * 
     */
    public boolean isIsGroup() {
        return isGroup;
    }

    /**
     * Sets the value of the isGroup property.
     * 
     */
    public void setIsGroup(boolean value) {
        this.isGroup = value;
    }

    /**
     * Gets the value of the capabilities property.
     * 
     * @return
     *     possible object is
     *     {@link GrantedCapabilityViewModelList }
     *     
     */
    public GrantedCapabilityViewModelList getCapabilities() {
        return capabilities;
    }

    /**
     * Sets the value of the capabilities property.
     * 
     * @param value
     *     allowed object is
     *     {@link GrantedCapabilityViewModelList }
     *     
     */
    public void setCapabilities(GrantedCapabilityViewModelList value) {
        this.capabilities = value;
    }

}
