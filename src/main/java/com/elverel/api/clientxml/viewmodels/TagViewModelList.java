package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TagViewModelList complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TagViewModelList", propOrder = {
    "tag"
})
public class TagViewModelList {

    // Each entry becomes a repeated "tag" element in list order. An empty list writes none.
    protected List<TagViewModel> tag;

    /**
     * Gets the value of the tag property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tag property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTag().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TagViewModel }
     * 
     * 
     */
    public List<TagViewModel> getTag() {
        // Created on first access, so this getter never returns null. With no setter, callers edit
        // the returned list.
        if (tag == null) {
            tag = new ArrayList<TagViewModel>();
        }
        return this.tag;
    }

}
