package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ThumbnailUserViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThumbnailUserViewModel", propOrder = {
    "user",
    "group"
})
public class ThumbnailUserViewModel {

    // user and group share one type and differ only in element name. They are written as "user"
    // then "group". Neither is required, and a null one is left out on marshal.
    protected ThumbnailUserContentViewModel user;
    protected ThumbnailUserContentViewModel group;

    /**
     * Gets the value of the user property.
     * 
     * @return
     *     possible object is
     *     {@link ThumbnailUserContentViewModel }
     *     
     */
    public ThumbnailUserContentViewModel getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     * @param value
     *     allowed object is
     *     {@link ThumbnailUserContentViewModel }
     *     
     */
    public void setUser(ThumbnailUserContentViewModel value) {
        this.user = value;
    }

    /**
     * Gets the value of the group property.
     * 
     * @return
     *     possible object is
     *     {@link ThumbnailUserContentViewModel }
     *     
     */
    public ThumbnailUserContentViewModel getGroup() {
        return group;
    }

    /**
     * Sets the value of the group property.
     * 
     * @param value
     *     allowed object is
     *     {@link ThumbnailUserContentViewModel }
     *     
     */
    public void setGroup(ThumbnailUserContentViewModel value) {
        // Stores the given reference. Nothing stops the same instance from being set as both user
        // and group.
        this.group = value;
    }

}
