package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SiteViewModelList complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SiteViewModelList", propOrder = {
    "site"
})
public class SiteViewModelList {

    // Each entry is written as a repeated "site" element in list order. An empty list writes none.
    protected List<SiteViewModel> site;

    /**
     * Gets the value of the site property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the site property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSite().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SiteViewModel }
     * 
     * 
     */
    public List<SiteViewModel> getSite() {
        // Created on first access so callers never get null. With no setter, change the contents
        // through the returned list.
        if (site == null) {
            site = new ArrayList<SiteViewModel>();
        }
        return this.site;
    }

}
