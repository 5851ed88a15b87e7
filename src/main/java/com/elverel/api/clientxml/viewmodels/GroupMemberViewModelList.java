package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * size is an attribute and is not derived from the user list. It may be null, or may differ from
 * getUser().size().
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupMemberViewModelList", propOrder = {
    "user"
})
public class GroupMemberViewModelList {

    protected List<GroupMemberViewModel> user;
    @XmlAttribute(name = "size")
    protected Integer size;

    /**
     * Gets the value of the user property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the user property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUser().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GroupMemberViewModel }
     * 
     * 
     */
    public List<GroupMemberViewModel> getUser() {
        // Lazy creation: the field stays null until this getter first runs.
        if (user == null) {
            user = new ArrayList<GroupMemberViewModel>();
        }
        return this.user;
    }

    /**
     * Gets the value of the size property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSize(Integer value) {
        this.size = value;
    }

}
