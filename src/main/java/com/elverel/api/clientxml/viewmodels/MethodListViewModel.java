package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The API methods a client may call, one element per method named after it (built by ApiMethodViewModelFactory).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MethodListViewModel", propOrder = {
    "any"
})
public class MethodListViewModel {

    // The children have no fixed names, so the schema can't list them. Each element is written
    // under the name it was built with.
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
