/*
 * The user or group, written as id, name and friendly name elements in that order using field
 * access.
 */
package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The user or group a workbook's thumbnails are rendered as: id, name and friendly name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThumbnailUserContentViewModel", propOrder = {
    "id",
    "name",
    "friendlyName"
})
public class ThumbnailUserContentViewModel {

    // A primitive int, so the id element is always written, as 0 if unset.
    protected int id;
    protected String name;
    // Written with an underscore, unlike the hyphenated names of the resource elements.
    @XmlElement(name = "friendly_name")
    protected String friendlyName;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String value) {
        this.friendlyName = value;
    }
}
