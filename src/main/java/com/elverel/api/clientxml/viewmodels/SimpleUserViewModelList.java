package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SimpleUserViewModelList complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleUserViewModelList", propOrder = {
    "user"
})
@XmlSeeAlso({
    // IdentityViewModel.Users is named here so that a context built from this class also binds
    // that type.
    IdentityViewModel.Users.class
})
public class SimpleUserViewModelList {

    // Each entry is written as a repeated "user" element. An empty list writes none.
    protected List<SimpleUserViewModel> user;
    // Bound as an attribute and held as text, unlike the Integer total_count in UserViewModelList.
    // No number parsing or range check happens here, and null leaves the attribute out.
    @XmlAttribute(name = "total_count")
    protected String totalCount;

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
     * {@link SimpleUserViewModel }
     * 
     * 
     */
    public List<SimpleUserViewModel> getUser() {
        // Created on first access so callers never see null.
        if (user == null) {
            user = new ArrayList<SimpleUserViewModel>();
        }
        return this.user;
    }

    /**
     * Gets the value of the totalCount property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTotalCount() {
        return totalCount;
    }

    /**
     * Sets the value of the totalCount property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTotalCount(String value) {
        this.totalCount = value;
    }

}
