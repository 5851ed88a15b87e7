package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds repeated capability elements. The list is created lazily by the getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GrantedCapabilityViewModelList", propOrder = {
    "capability"
})
public class GrantedCapabilityViewModelList {

    protected List<GrantedCapabilityViewModel> capability;

    /**
     * Gets the value of the capability property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the capability property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCapability().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GrantedCapabilityViewModel }
     * 
     * 
     */
    public List<GrantedCapabilityViewModel> getCapability() {
        // Creating the list here means callers can add items directly without a setter. The getter
        // never returns null.
        if (capability == null) {
            capability = new ArrayList<GrantedCapabilityViewModel>();
        }
        return this.capability;
    }

}
