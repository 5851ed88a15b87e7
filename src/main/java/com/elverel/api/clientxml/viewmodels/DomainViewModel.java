/*
 * A domain with its id, name and short name, written as three elements in that order using field
 * access.
 */
package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A user domain: its id, full name and short name (nickname).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DomainViewModel", propOrder = {
    "id",
    "name",
    "shortname"
})
public class DomainViewModel {

    // A primitive int, so an id is always written, as 0 when it was never set.
    protected int id;
    protected String name;
    protected String shortname;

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

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String value) {
        this.shortname = value;
    }
}
