package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VersionViewModel complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersionViewModel", propOrder = {"apiVersion", "serverApiVersion", "documentVersion",
                                                "productVersion", "externalVersion", "build", "maxAllowedDocumentVersion",
                                                "publishingMethod", "mobileApiVersion", "minMobileApiVersion"})
public class VersionViewModel {

    // With FIELD access, JAXB reads and writes these fields directly, not the getters. propOrder
    // fixes the order the elements are written in. A new bound field must also be listed in
    // propOrder, or building the JAXB context fails. Every element is a String, so no version
    // value is parsed or compared when it is read or written.
    @XmlElement(name="api_version", required=true)
    protected String apiVersion;
    // required=true only reaches a generated schema. Unmarshalling without a schema leaves a
    // missing element as null, so every getter here can still return null.
    @XmlElement(name="server_api_version", required=true)
    protected String serverApiVersion;
    @XmlElement(name="document_version", required=true)
    protected String documentVersion;
    @XmlElement(name="product_version", required=true)
    protected String productVersion;
    @XmlElement(name="external_version", required=true)
    protected String externalVersion;
    // No name is given, so the element takes the field name. Renaming this field renames the XML
    // element. The other fields keep their underscore names whatever the Java name becomes.
    @XmlElement(required=true)
    protected String build;
    @XmlElement(name="max_allowed_document_version", required=true)
    protected String maxAllowedDocumentVersion;
    @XmlElement(name="publishing_method", required=true)
    protected String publishingMethod;
    @XmlElement(name="mobile_api_version", required=true)
    protected String mobileApiVersion;
    @XmlElement(name="min_mobile_api_version", required=true)
    protected String minMobileApiVersion;
    // version is an attribute of the enclosing element rather than a child element, which is why
    // propOrder leaves it out. A null value is simply not written.
    @XmlAttribute
    protected String version;

    /**
     * Gets the value of the apiVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * Sets the value of the apiVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApiVersion(String value) {
        this.apiVersion = value;
    }

    /**
     * Gets the value of the serverApiVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServerApiVersion() {
        return serverApiVersion;
    }

    /**
     * Sets the value of the serverApiVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServerApiVersion(String value) {
        this.serverApiVersion = value;
    }

    /**
     * Gets the value of the documentVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentVersion() {
        return documentVersion;
    }

    /**
     * Sets the value of the documentVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentVersion(String value) {
        this.documentVersion = value;
    }

    /**
     * Gets the value of the productVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductVersion() {
        return productVersion;
    }

    /**
     * Sets the value of the productVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductVersion(String value) {
        this.productVersion = value;
    }

    /**
     * Gets the value of the externalVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExternalVersion() {
        return externalVersion;
    }

    /**
     * Sets the value of the externalVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExternalVersion(String value) {
        this.externalVersion = value;
    }

    /**
     * Gets the value of the build property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBuild() {
        return build;
    }

    /**
     * Sets the value of the build property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBuild(String value) {
        this.build = value;
    }

    /**
     * Gets the value of the maxAllowedDocumentVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMaxAllowedDocumentVersion() {
        return maxAllowedDocumentVersion;
    }

    /**
     * Sets the value of the maxAllowedDocumentVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMaxAllowedDocumentVersion(String value) {
        this.maxAllowedDocumentVersion = value;
    }

    /**
     * Gets the value of the publishingMethod property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPublishingMethod() {
        return publishingMethod;
    }

    /**
     * Sets the value of the publishingMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPublishingMethod(String value) {
        this.publishingMethod = value;
    }

    /**
     * Gets the value of the mobileApiVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMobileApiVersion() {
        return mobileApiVersion;
    }

    /**
     * Sets the value of the mobileApiVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMobileApiVersion(String value) {
        this.mobileApiVersion = value;
    }

    /**
     * Gets the value of the minMobileApiVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMinMobileApiVersion() {
        return minMobileApiVersion;
    }

    /**
     * Sets the value of the minMobileApiVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMinMobileApiVersion(String value) {
        this.minMobileApiVersion = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
