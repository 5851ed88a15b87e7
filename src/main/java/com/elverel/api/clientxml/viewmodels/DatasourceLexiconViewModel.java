package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DatasourceLexiconViewModel complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="DatasourceLexiconViewModel">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="repository-url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="permissions" type="{http://elverel.com/domain}DatasourcePermissionsViewModel"/>
 *         &lt;element name="lexicon" type="{http://elverel.com/domain}LexiconViewModel"/>
 *         &lt;element name="datasource" type="{http://elverel.com/domain}DatasourceViewModel"/>
 *         &lt;element name="already_embedded" type="{http://elverel.com/domain}EmbeddedCredentialsViewModelList"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatasourceLexiconViewModel", propOrder = {
    "id",
    "name",
    "repositoryUrl",
    "permissions",
    "lexicon",
    "datasource",
    "alreadyEmbedded"
})
public class DatasourceLexiconViewModel {

    // id is a primitive int, so an object that was never given an id writes 0.
    protected int id;
    @XmlElement(required = true)
    protected String name;
    // The element name has a hyphen, unlike the underscore names used elsewhere. It must be kept
    // as it is for readers that expect "repository-url".
    @XmlElement(name = "repository-url", required = true)
    protected String repositoryUrl;
    // The reference fields are marked required only in the schema. If they are null, the element
    // is left out and nothing is checked here.
    @XmlElement(required = true)
    protected DatasourcePermissionsViewModel permissions;
    @XmlElement(required = true)
    protected LexiconViewModel lexicon;
    @XmlElement(required = true)
    protected DatasourceViewModel datasource;
    // The XML element is named already_embedded, while the Java field is alreadyEmbedded.
    @XmlElement(name = "already_embedded", required = true)
    protected EmbeddedCredentialsViewModelList alreadyEmbedded;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        // Returns 0 when no id was set.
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
     * Gets the value of the permissions property.
     * 
     * @return
     *     possible object is
     *     {@link DatasourcePermissionsViewModel }
     *     
     */
    public DatasourcePermissionsViewModel getPermissions() {
        return permissions;
    }

    /**
     * Sets the value of the permissions property.
     * 
     * @param value
     *     allowed object is
     *     {@link DatasourcePermissionsViewModel }
     *     
     */
    public void setPermissions(DatasourcePermissionsViewModel value) {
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
     * Gets the value of the datasource property.
     * 
     * @return
     *     possible object is
     *     {@link DatasourceViewModel }
     *     
     */
    public DatasourceViewModel getDatasource() {
        return datasource;
    }

    /**
     * Sets the value of the datasource property.
     * 
     * @param value
     *     allowed object is
     *     {@link DatasourceViewModel }
     *     
     */
    public void setDatasource(DatasourceViewModel value) {
        this.datasource = value;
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

}
