package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The names of the data connections that have credentials embedded, as repeated name elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmbeddedCredentialsViewModelList", propOrder = {
    "name"
})
public class EmbeddedCredentialsViewModelList {

    protected List<String> name;

    // Created on first call. Callers add to the returned list, and an untouched list writes no
    // name elements.
    public List<String> getName() {
        if (name == null) {
            name = new ArrayList<String>();
        }
        return this.name;
    }
}
