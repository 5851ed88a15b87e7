package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The totalCount attribute is a String, not a number. Parse it before doing arithmetic, and expect
 * null when the attribute is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatasourceViewModelList", propOrder = {
    "datasource"
})
public class DatasourceViewModelList {

    // Left null until first accessed, so an empty list and a missing one both appear empty through
    // the getter.
    protected List<DatasourceViewModel> datasource;
    @XmlAttribute(name = "total_count")
    protected String totalCount;

    /**
     * Gets the value of the datasource property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the datasource property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDatasource().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DatasourceViewModel }
     * 
     * 
     */
    public List<DatasourceViewModel> getDatasource() {
        // Lazy creation means the getter never returns null, and additions made to the returned
        // list are stored in this object.
        if (datasource == null) {
            datasource = new ArrayList<DatasourceViewModel>();
        }
        return this.datasource;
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
