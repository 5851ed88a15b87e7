package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both fields are nillable wrappers, so a member can carry a null id or a null name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupMemberViewModel", propOrder = {
    "id",
    "friendlyName"
})
public class GroupMemberViewModel {

    // Set as type Integer so that a nil element becomes null instead of failing on a primitive
    // int.
    @XmlElement(type = Integer.class, required = true, nillable = true)
    protected Integer id;
    @XmlElement(name = "friendly_name", required = true, nillable = true)
    protected String friendlyName;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setId(Integer value) {
        this.id = value;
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

}
