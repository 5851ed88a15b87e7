package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Server settings a client reads at sign-in, one element per setting named after its key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SettingsViewModel", propOrder = {
    "any"
})
public class SettingsViewModel {

    // Element names come from the elements themselves, so adding a setting needs no change to this
    // class.
    @XmlAnyElement
    protected List<Object> any;

    /** @return the live list of DOM elements written as the children of this element */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }
}
