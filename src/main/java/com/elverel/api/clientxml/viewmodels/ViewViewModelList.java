package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ViewViewModelList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewViewModelList", propOrder = {"view"})
public class ViewViewModelList {

    // Each entry is written as a repeated view element with no wrapper element. An empty or null
    // list writes none.
    protected List<ViewViewModel> view;
    // The paging attributes are kept as strings. Nothing here checks that they are numbers or that
    // they agree with the list size.
    @XmlAttribute(name="total_count")
    protected String totalCount;
    @XmlAttribute(name="page_size")
    protected String pageSize;
    @XmlAttribute
    protected String page;

    /**
     * Gets the value of the view property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the view property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getView().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ViewViewModel }
     * 
     * 
     */
    public List<ViewViewModel> getView() {
        // The list is created on first call, so getView never returns null. Callers can add to it
        // even on an object built with new.
        if (view == null) {
            view = new ArrayList<ViewViewModel>();
        }
        return this.view;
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

    /**
     * Gets the value of the pageSize property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPageSize() {
        return pageSize;
    }

    /**
     * Sets the value of the pageSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPageSize(String value) {
        this.pageSize = value;
    }

    /**
     * Gets the value of the page property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPage() {
        return page;
    }

    /**
     * Sets the value of the page property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPage(String value) {
        this.page = value;
    }

}
