package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * count is a separate primitive and is not kept in step with the size of the grantee list. Set
 * both when building output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GranteesViewModel", propOrder = {
    "count",
    "grantee"
})
public class GranteesViewModel {

    // Defaults to 0 when the count element is absent.
    protected int count;
    protected List<GranteeViewModel> grantee;

    /**
     * Gets the value of the count property.
     * 
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the value of the count property.
     * 
     */
    public void setCount(int value) {
        this.count = value;
    }

    /**
     * Gets the value of the grantee property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the grantee property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGrantee().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GranteeViewModel }
     * 
     * 
     */
    public List<GranteeViewModel> getGrantee() {
        // Lazily created, so the getter never returns null and changes to the returned list are
        // stored in this object.
        if (grantee == null) {
            grantee = new ArrayList<GranteeViewModel>();
        }
        return this.grantee;
    }

}
