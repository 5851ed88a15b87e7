package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupViewModelList", propOrder = {
    "group"
})
@XmlSeeAlso({
    // This reference must stay while Groups extends this class, or the subclass may not be known
    // to the context.
    IdentityViewModel.Groups.class
})
public class GroupViewModelList {

    protected List<GroupViewModel> group;

    /**
     * Gets the value of the group property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the group property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GroupViewModel }
     * 
     * 
     */
    public List<GroupViewModel> getGroup() {
        // Lazy creation: the getter never returns null, and additions to the returned list are
        // stored in this object.
        if (group == null) {
            group = new ArrayList<GroupViewModel>();
        }
        return this.group;
    }

}
