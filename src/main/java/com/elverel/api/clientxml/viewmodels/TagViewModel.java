/*
 * A single name element, bound through the field and left out of the output while the name is
 * null.
 */
package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One tag, by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TagViewModel", propOrder = {
    "name"
})
public class TagViewModel {

    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
