package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WorkbookViewModelList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkbookViewModelList", propOrder = {"ids", "workbook"})
public class WorkbookViewModelList {

    // ids is optional and comes before the repeated workbook elements, as propOrder fixes. It is
    // left out when null.
    protected IdViewModelList ids;
    protected List<WorkbookViewModel> workbook;
    // The paging attributes are strings. Nothing here ties totalCount or pageSize to the number of
    // entries in the workbook list.
    @XmlAttribute(name="total_count")
    protected String totalCount;
    @XmlAttribute(name="page_size")
    protected String pageSize;
    @XmlAttribute
    protected String page;

    /**
     * Gets the value of the ids property.
     * 
     * @return
     *     possible object is
     *     {@link IdViewModelList }
     *     
     */
    public IdViewModelList getIds() {
        return ids;
    }

    /**
     * Sets the value of the ids property.
     * 
     * @param value
     *     allowed object is
     *     {@link IdViewModelList }
     *     
     */
    public void setIds(IdViewModelList value) {
        this.ids = value;
    }

    /**
     * Gets the value of the workbook property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the workbook property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWorkbook().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WorkbookViewModel }
     * 
     * 
     */
    public List<WorkbookViewModel> getWorkbook() {
        // getWorkbook never returns null. The list is created on first use, so an unmarshalled
        // object with no workbook elements still gives an empty list.
        if (workbook == null) {
            workbook = new ArrayList<WorkbookViewModel>();
        }
        return this.workbook;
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
