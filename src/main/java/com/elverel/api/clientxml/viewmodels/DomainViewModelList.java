package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps repeated domain elements. The list is created lazily by the getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DomainViewModelList", propOrder = {
    "domain"
})
public class DomainViewModelList {

    protected List<DomainViewModel> domain;

    /**
     * Gets the value of the domain property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the domain property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDomain().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DomainViewModel }
     * 
     * 
     */
    public List<DomainViewModel> getDomain() {
        // Creating the list on demand keeps the getter free of null returns. The field itself
        // stays null until the getter is called.
        if (domain == null) {
            domain = new ArrayList<DomainViewModel>();
        }
        return this.domain;
    }

}
