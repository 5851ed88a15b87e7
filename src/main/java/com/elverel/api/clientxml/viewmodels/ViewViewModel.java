package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ViewViewModel complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewViewModel", propOrder = {"title", "index", "previewUrl", "owner", "workbookUrl", "tags", "workbook"})
public class ViewViewModel extends AbstractResourceViewModel {

    // Properties inherited from AbstractResourceViewModel are written first. These follow
    // propOrder after them: title, index, preview-url, owner, workbook-url, tags, workbook.
    @XmlElement(required=true)
    protected String title;
    // A primitive int is always written. A missing index element reads back as 0, so a real 0
    // cannot be told apart from an absent one.
    protected int index;
    // anyURI only types the element in a generated schema. The value is stored and written as the
    // raw string, with no URL checks.
    @XmlElement(name="preview-url", required=true)
    @XmlSchemaType(name="anyURI")
    protected String previewUrl;
    // owner, tags and workbook have no @XmlElement. They are optional, take the field name as the
    // element name, and are left out when null.
    protected OwnerReferenceViewModel owner;
    @XmlElement(name="workbook-url", required=true)
    protected String workbookUrl;
    protected TagViewModelList tags;
    protected WorkbookViewModel workbook;

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the index property.
     * 
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets the value of the index property.
     * 
     */
    public void setIndex(int value) {
        this.index = value;
    }

    /**
     * Gets the value of the previewUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * Sets the value of the previewUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPreviewUrl(String value) {
        this.previewUrl = value;
    }

    /**
     * Gets the value of the owner property.
     * 
     * @return
     *     possible object is
     *     {@link OwnerReferenceViewModel }
     *     
     */
    public OwnerReferenceViewModel getOwner() {
        return owner;
    }

    /**
     * Sets the value of the owner property.
     * 
     * @param value
     *     allowed object is
     *     {@link OwnerReferenceViewModel }
     *     
     */
    public void setOwner(OwnerReferenceViewModel value) {
        this.owner = value;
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
     * Gets the value of the workbook property.
     * 
     * @return
     *     possible object is
     *     {@link WorkbookViewModel }
     *     
     */
    public WorkbookViewModel getWorkbook() {
        return workbook;
    }

    /**
     * Sets the value of the workbook property.
     * 
     * @param value
     *     allowed object is
     *     {@link WorkbookViewModel }
     *     
     */
    public void setWorkbook(WorkbookViewModel value) {
        this.workbook = value;
    }

}
