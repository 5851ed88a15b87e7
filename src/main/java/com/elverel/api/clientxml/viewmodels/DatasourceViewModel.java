package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Fields inherited from AbstractResourceViewModel are bound before these. This propOrder covers
 * only the fields declared in this class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatasourceViewModel", propOrder = {
    "offset",
    "revision",
    "description",
    "size",
    "path",
    "connectable",
    "downloadable",
    "owner",
    "project",
    "tasks",
    "tags",
    "extractUpdatedAt"
})
public class DatasourceViewModel
    extends AbstractResourceViewModel
{

    // Primitive fields: offset and size default to 0 when absent. Size is a long so that values
    // above the int range are not truncated.
    protected int offset;
    @XmlElement(required = true)
    protected String revision;
    @XmlElement(required = true)
    protected String description;
    protected long size;
    @XmlElement(required = true)
    protected String path;
    // connectable and downloadable are tri-state: true, false, or null when nil or absent. The isX
    // accessors return a Boolean, not a boolean.
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean connectable;
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean downloadable;
    // A nil owner or project unmarshals as null, not as an empty object. Check for null before
    // dereferencing either one.
    @XmlElement(required = true, nillable = true)
    protected SimpleUserViewModel owner;
    @XmlElement(required = true, nillable = true)
    protected ProjectViewModel project;
    // Holds the list wrapper itself, which may be null. Check for null before calling its list
    // getter.
    @XmlElement(required = true, nillable = true)
    protected TaskViewModelList tasks;
    @XmlElement(required = true, nillable = true)
    protected TagViewModelList tags;
    // Mapped as xsd:dateTime. A nil element gives null, and the timezone is kept only if the text
    // included one.
    @XmlElement(name = "extract-updated-at", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar extractUpdatedAt;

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
     * Gets the value of the connectable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isConnectable() {
        return connectable;
    }

    /**
     * Sets the value of the connectable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setConnectable(Boolean value) {
        this.connectable = value;
    }

    /**
     * Gets the value of the downloadable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDownloadable() {
        return downloadable;
    }

    /**
     * Sets the value of the downloadable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDownloadable(Boolean value) {
        this.downloadable = value;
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
     * Gets the value of the tags property.
     * 
     * @return
     *     possible object is
     *     {@link TagViewModelList }
     *     
     */
    public TagViewModelList getTags() {
        return tags;
    }

    /**
     * Sets the value of the tags property.
     * 
     * @param value
     *     allowed object is
     *     {@link TagViewModelList }
     *     
     */
    public void setTags(TagViewModelList value) {
        this.tags = value;
    }

    /**
     * Gets the value of the extractUpdatedAt property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getExtractUpdatedAt() {
        return extractUpdatedAt;
    }

    /**
     * Sets the value of the extractUpdatedAt property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setExtractUpdatedAt(XMLGregorianCalendar value) {
        this.extractUpdatedAt = value;
    }

}
