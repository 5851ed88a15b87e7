package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WorkbookViewModel complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkbookViewModel", propOrder = {"offset", "revision", "description", "workbookUrl", "size", "path", "owner", "project", "tasks", "tabsAllowed", "views"})
public class WorkbookViewModel extends AbstractResourceViewModel {

    // offset, size and tabsAllowed are primitives. They are always written, and an absent element
    // reads back as 0 or false, indistinguishable from a real 0 or false.
    protected int offset;
    @XmlElement(required=true)
    protected String revision;
    @XmlElement(required=true)
    protected String description;
    @XmlElement(name="workbook-url", required=true)
    protected String workbookUrl;
    // A long holds sizes past the int range, for example 3,000,000,000, which would not fit in an
    // int.
    protected long size;
    @XmlElement(required=true)
    protected String path;
    // This owner is a SimpleUserViewModel, while ViewViewModel's owner is an
    // OwnerReferenceViewModel. Copying one to the other needs a conversion.
    protected SimpleUserViewModel owner;
    protected ProjectViewModel project;
    protected TaskViewModelList tasks;
    // tabs_allowed uses an underscore, while workbook-url uses a hyphen, matching ViewViewModel's
    // element of the same name.
    @XmlElement(name="tabs_allowed")
    protected boolean tabsAllowed;
    // A ViewViewModel can hold a workbook whose views hold that same view object again. JAXB
    // rejects such a cycle when marshalling.
    protected ViewViewModelList views;

    /**
     * Gets the value of the offset property.
     * 
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * 
     */
    public void setOffset(int value) {
        this.offset = value;
    }

    /**
     * Gets the value of the revision property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRevision() {
        return revision;
    }

    /**
     * Sets the value of the revision property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRevision(String value) {
        this.revision = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the workbookUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWorkbookUrl() {
        return workbookUrl;
    }

    /**
     * Sets the value of the workbookUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWorkbookUrl(String value) {
        this.workbookUrl = value;
    }

    /**
     * Gets the value of the size property.
     * 
     */
    public long getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     */
    public void setSize(long value) {
        this.size = value;
    }

    /**
     * Gets the value of the path property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the owner property.
     * 
     * @return
     *     possible object is
     *     {@link SimpleUserViewModel }
     *     
     */
    public SimpleUserViewModel getOwner() {
        return owner;
    }

    /**
     * Sets the value of the owner property.
     * 
     * @param value
     *     allowed object is
     *     {@link SimpleUserViewModel }
     *     
     */
    public void setOwner(SimpleUserViewModel value) {
        this.owner = value;
    }

    /**
     * Gets the value of the project property.
     * 
     * @return
     *     possible object is
     *     {@link ProjectViewModel }
     *     
     */
    public ProjectViewModel getProject() {
        return project;
    }

    /**
     * Sets the value of the project property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProjectViewModel }
     *     
     */
    public void setProject(ProjectViewModel value) {
        this.project = value;
    }

    /**
     * Gets the value of the tasks property.
     * 
     * @return
     *     possible object is
     *     {@link TaskViewModelList }
     *     
     */
    public TaskViewModelList getTasks() {
        return tasks;
    }

    /**
     * Sets the value of the tasks property.
     * 
     * @param value
     *     allowed object is
     *     {@link TaskViewModelList }
     *     
     */
    public void setTasks(TaskViewModelList value) {
        this.tasks = value;
    }

    /**
     * Gets the value of the tabsAllowed property.
     * 
     */
    public boolean isTabsAllowed() {
        return tabsAllowed;
    }

    /**
     * Sets the value of the tabsAllowed property.
     * 
     */
    public void setTabsAllowed(boolean value) {
        this.tabsAllowed = value;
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
        // There is no lazy creation here, so this returns null when views was never set or read.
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

}
