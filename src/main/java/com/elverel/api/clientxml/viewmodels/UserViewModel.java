package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UserViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserViewModel", propOrder = {
    "workbooks",
    "views",
    "datasources"
})
public class UserViewModel
    extends SimpleUserViewModel
{

    // These follow the inherited SimpleUserViewModel elements, and those of its superclasses, in
    // the output. Unlike in SearchResultViewModel, none is required, and a null list object is
    // left out.
    protected WorkbookViewModelList workbooks;
    protected ViewViewModelList views;
    protected DatasourceViewModelList datasources;

    /**
     * Gets the value of the workbooks property.
     * 
     * @return
     *     possible object is
     *     {@link WorkbookViewModelList }
     *     
     */
    public WorkbookViewModelList getWorkbooks() {
        // Returns null when the element was absent. Unlike the list-wrapper getters, nothing is
        // created lazily here.
        return workbooks;
    }

    /**
     * Sets the value of the workbooks property.
     * 
     * @param value
     *     allowed object is
     *     {@link WorkbookViewModelList }
     *     
     */
    public void setWorkbooks(WorkbookViewModelList value) {
        // Stores the reference given, without copying.
        this.workbooks = value;
    }

    /**
     * Gets the value of the views property.
     * 
     * @return
     *     possible object is
     *     {@link ViewViewModelList }
     *     
     */
    public ViewViewModelList getViews() {
        return views;
    }

    /**
     * Sets the value of the views property.
     * 
     * @param value
     *     allowed object is
     *     {@link ViewViewModelList }
     *     
     */
    public void setViews(ViewViewModelList value) {
        this.views = value;
    }

    /**
     * Gets the value of the datasources property.
     * 
     * @return
     *     possible object is
     *     {@link DatasourceViewModelList }
     *     
     */
    public DatasourceViewModelList getDatasources() {
        return datasources;
    }

    /**
     * Sets the value of the datasources property.
     * 
     * @param value
     *     allowed object is
     *     {@link DatasourceViewModelList }
     *     
     */
    public void setDatasources(DatasourceViewModelList value) {
        this.datasources = value;
    }

}
