package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProjectLexiconViewModel complex type
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProjectLexiconViewModel"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="permissions" type="{}ProjectPermissionsViewModel"/&gt;
 *         &lt;element name="lexicon" type="{}LexiconViewModel"/&gt;
 *         &lt;element name="project" type="{}ProjectViewModel"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectLexiconViewModel", propOrder = {
    "id",
    "name",
    "permissions",
    "lexicon",
    "project"
})
public class ProjectLexiconViewModel {

    // A primitive int; it reads as 0 when the element is missing.
    protected int id;
    @XmlElement(required = true)
    protected String name;
    // The nested models are required in the schema. JAXB leaves a field null if its element is
    // absent, so callers should check before use.
    @XmlElement(required = true)
    protected ProjectPermissionsViewModel permissions;
    @XmlElement(required = true)
    protected LexiconViewModel lexicon;
    @XmlElement(required = true)
    protected ProjectViewModel project;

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
     * Gets the value of the permissions property.
     * 
     * @return
     *     possible object is
     *     {@link ProjectPermissionsViewModel }
     *     
     */
    public ProjectPermissionsViewModel getPermissions() {
        return permissions;
    }

    /**
     * Sets the value of the permissions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProjectPermissionsViewModel }
     *     
     */
    public void setPermissions(ProjectPermissionsViewModel value) {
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

}
