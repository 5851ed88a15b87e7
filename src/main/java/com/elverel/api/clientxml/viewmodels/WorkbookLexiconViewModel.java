package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WorkbookLexiconViewModel complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkbookLexiconViewModel", propOrder = {"id", "name", "repositoryUrl", "views", "permissions", "lexicon", "alreadyEmbedded", "thumbnailUser"})
public class WorkbookLexiconViewModel {

    // id is a primitive with no @XmlElement. It is always written, and an absent id element leaves
    // 0.
    protected int id;
    @XmlElement(required=true)
    protected String name;
    // repository-url uses a hyphen, while already_embedded and thumbnail_user use underscores. The
    // XML names must match exactly, so keep them as given when renaming fields.
    @XmlElement(name="repository-url", required=true)
    protected String repositoryUrl;
    // views, permissions, lexicon and alreadyEmbedded are marked required, but that only reaches a
    // generated schema. Without schema validation, a missing element still leaves null here.
    @XmlElement(required=true)
    protected ViewViewModelList views;
    @XmlElement(required=true)
    protected WorkbookPermissionsViewModel permissions;
    @XmlElement(required=true)
    protected LexiconViewModel lexicon;
    @XmlElement(name="already_embedded", required=true)
    protected EmbeddedCredentialsViewModelList alreadyEmbedded;
    // thumbnail_user is the only optional element of this type. When it is null, it is left out on
    // writing.
    @XmlElement(name="thumbnail_user")
    protected ThumbnailUserViewModel thumbnailUser;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the repositoryUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRepositoryUrl() {
        return repositoryUrl;
    }

    /**
     * Sets the value of the repositoryUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRepositoryUrl(String value) {
        this.repositoryUrl = value;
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
        // Unlike ViewViewModelList.getView, this getter creates nothing on demand, so it can
        // return null.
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
     * Gets the value of the permissions property.
     * 
     * @return
     *     possible object is
     *     {@link WorkbookPermissionsViewModel }
     *     
     */
    public WorkbookPermissionsViewModel getPermissions() {
        return permissions;
    }

    /**
     * Sets the value of the permissions property.
     * 
     * @param value
     *     allowed object is
     *     {@link WorkbookPermissionsViewModel }
     *     
     */
    public void setPermissions(WorkbookPermissionsViewModel value) {
        this.permissions = value;
    }

    /**
     * Gets the value of the lexicon property.
     * 
     * @return
     *     possible object is
     *     {@link LexiconViewModel }
     *     
     */
    public LexiconViewModel getLexicon() {
        return lexicon;
    }

    /**
     * Sets the value of the lexicon property.
     * 
     * @param value
     *     allowed object is
     *     {@link LexiconViewModel }
     *     
     */
    public void setLexicon(LexiconViewModel value) {
        this.lexicon = value;
    }

    /**
     * Gets the value of the alreadyEmbedded property.
     * 
     * @return
     *     possible object is
     *     {@link EmbeddedCredentialsViewModelList }
     *     
     */
    public EmbeddedCredentialsViewModelList getAlreadyEmbedded() {
        return alreadyEmbedded;
    }

    /**
     * Sets the value of the alreadyEmbedded property.
     * 
     * @param value
     *     allowed object is
     *     {@link EmbeddedCredentialsViewModelList }
     *     
     */
    public void setAlreadyEmbedded(EmbeddedCredentialsViewModelList value) {
        this.alreadyEmbedded = value;
    }

    /**
     * Gets the value of the thumbnailUser property.
     * 
     * @return
     *     possible object is
     *     {@link ThumbnailUserViewModel }
     *     
     */
    public ThumbnailUserViewModel getThumbnailUser() {
        return thumbnailUser;
    }

    /**
     * Sets the value of the thumbnailUser property.
     * 
     * @param value
     *     allowed object is
     *     {@link ThumbnailUserViewModel }
     *     
     */
    public void setThumbnailUser(ThumbnailUserViewModel value) {
        this.thumbnailUser = value;
    }

}
