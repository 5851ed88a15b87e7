package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Repeated id elements, for lists that carry only the ids of their items. The list is created by
 * the getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdViewModelList", propOrder = {
    "id"
})
public class IdViewModelList {

    protected List<Integer> id;

    // There is no setter: add ids to the returned live list. An empty list writes no id elements.
    public List<Integer> getId() {
        if (id == null) {
            id = new ArrayList<Integer>();
        }
        return this.id;
    }
}
