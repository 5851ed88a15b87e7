package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements appear in the order name, id, is_allowed. A missing id element reads back as 0.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GrantedCapabilityViewModel", propOrder = {
    "name",
    "id",
    "isAllowed"
})
public class GrantedCapabilityViewModel {

    @XmlElement(required = true)
    protected String name;
    protected int id;
    // Tri-state: null means the element was nil, which is different from an explicit false. The
    // getter is named isIsAllowed because of the field name.
    @XmlElement(name = "is_allowed", required = true, type = Boolean.class, nillable = true)
    protected Boolean isAllowed;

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
     * Gets the value of the isAllowed property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsAllowed() {
        return isAllowed;
    }

    /**
     * Sets the value of the isAllowed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsAllowed(Boolean value) {
        this.isAllowed = value;
    }

}
