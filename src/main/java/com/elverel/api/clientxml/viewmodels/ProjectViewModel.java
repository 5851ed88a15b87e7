package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProjectViewModel complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="ProjectViewModel"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{}AbstractResourceViewModel"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="offset" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="owner-id" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="owner" type="{}OwnerReferenceViewModel" minOccurs="0"/&gt;
 *         &lt;element name="workbooks" type="{}WorkbookViewModelList" minOccurs="0"/&gt;
 *         &lt;element name="datasources" type="{}DatasourceViewModelList" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectViewModel", propOrder = {
    "offset",
    "description",
    "ownerId",
    "owner",
    "workbooks",
    "datasources"
})
public class ProjectViewModel extends AbstractResourceViewModel {

    // These elements follow the base class's elements in document order; propOrder here lists only
    // the fields declared in this class.
    protected int offset;
    // No annotation, so the element name is "description"; it is optional and null when absent.
    protected String description;
    // Optional, so the type is Integer and null means the element is absent. This value is
    // separate from the owner element below, and the two are not kept in sync here.
    @XmlElement(name = "owner-id")
    protected Integer ownerId;
    // Optional, so the owner reference is null when the element is absent.
    protected OwnerReferenceViewModel owner;
    protected WorkbookViewModelList workbooks;
    protected DatasourceViewModelList datasources;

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
     * Gets the value of the ownerId property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getOwnerId() {
        return ownerId;
    }

    /**
     * Sets the value of the ownerId property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setOwnerId(Integer value) {
        this.ownerId = value;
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
     * Gets the value of the workbooks property.
     *
     * @return
     *     possible object is
     *     {@link WorkbookViewModelList }
     *
     */
    public WorkbookViewModelList getWorkbooks() {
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
        this.workbooks = value;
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
