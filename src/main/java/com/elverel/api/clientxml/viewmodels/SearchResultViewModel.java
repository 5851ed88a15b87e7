package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SearchResultViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchResultViewModel", propOrder = {
    "workbooks",
    "views",
    "datasources",
    "projects"
})
public class SearchResultViewModel {

    // The four groups are written in propOrder order: workbooks, views, datasources, projects. A
    // new mapped field must also be listed in propOrder, or building the JAXB context fails.
    @XmlElement(required = true)
    protected WorkbookViewModelList workbooks;
    // required only marks the element as mandatory in a generated schema. Unmarshalling does not
    // check it, so a response without views leaves this field null.
    @XmlElement(required = true)
    protected ViewViewModelList views;
    @XmlElement(required = true)
    protected DatasourceViewModelList datasources;
    @XmlElement(required = true)
    protected ProjectViewModelList projects;

    /**
     * Gets the value of the workbooks property.
     * 
     * @return
     *     possible object is
     *     {@link WorkbookViewModelList }
     *     
     */
    public WorkbookViewModelList getWorkbooks() {
        // May return null after unmarshalling a document that omits the element.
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
        // Stores the given reference without copying it, so later changes to that object show up
        // here.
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

    /**
     * Gets the value of the projects property.
     * 
     * @return
     *     possible object is
     *     {@link ProjectViewModelList }
     *     
     */
    public ProjectViewModelList getProjects() {
        return projects;
    }

    /**
     * Sets the value of the projects property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProjectViewModelList }
     *     
     */
    public void setProjects(ProjectViewModelList value) {
        this.projects = value;
    }

}
