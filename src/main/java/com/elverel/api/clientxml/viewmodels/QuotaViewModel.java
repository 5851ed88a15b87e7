package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QuotaViewModel complex type
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="QuotaViewModel"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="row_limit" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="storage_limit" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="storage_used" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="storage_available" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="extracts_required" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="allowed_connections" type="{}AllowedConnectionsList"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QuotaViewModel", propOrder = {
    "rowLimit",
    "storageLimit",
    "storageUsed",
    "storageAvailable",
    "extractsRequired",
    "allowedConnections"
})
public class QuotaViewModel {

    // row_limit is a string, unlike the storage fields, which are longs.
    @XmlElement(name = "row_limit", required = true)
    protected String rowLimit;
    // The storage values are primitive longs and read as 0 when missing. Nothing here checks that
    // used plus available equals the limit.
    @XmlElement(name = "storage_limit")
    protected long storageLimit;
    @XmlElement(name = "storage_used")
    protected long storageUsed;
    @XmlElement(name = "storage_available")
    protected long storageAvailable;
    // A primitive int; it reads as 0 when absent.
    @XmlElement(name = "extracts_required")
    protected int extractsRequired;
    @XmlElement(name = "allowed_connections", required = true)
    protected AllowedConnectionsList allowedConnections;

    /**
     * Gets the value of the rowLimit property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRowLimit() {
        return rowLimit;
    }

    /**
     * Sets the value of the rowLimit property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRowLimit(String value) {
        this.rowLimit = value;
    }

    /**
     * Gets the value of the storageLimit property.
     * 
     */
    public long getStorageLimit() {
        return storageLimit;
    }

    /**
     * Sets the value of the storageLimit property.
     * 
     */
    public void setStorageLimit(long value) {
        this.storageLimit = value;
    }

    /**
     * Gets the value of the storageUsed property.
     * 
     */
    public long getStorageUsed() {
        return storageUsed;
    }

    /**
     * Sets the value of the storageUsed property.
     * 
     */
    public void setStorageUsed(long value) {
        this.storageUsed = value;
    }

    /**
     * Gets the value of the storageAvailable property.
     * 
     */
    public long getStorageAvailable() {
        return storageAvailable;
    }

    /**
     * Sets the value of the storageAvailable property.
     * 
     */
    public void setStorageAvailable(long value) {
        this.storageAvailable = value;
    }

    /**
     * Gets the value of the extractsRequired property.
     * 
     */
    public int getExtractsRequired() {
        return extractsRequired;
    }

    /**
     * Sets the value of the extractsRequired property.
     * 
     */
    public void setExtractsRequired(int value) {
        this.extractsRequired = value;
    }

    /**
     * Gets the value of the allowedConnections property.
     * 
     * @return
     *     possible object is
     *     {@link AllowedConnectionsList }
     *     
     */
    public AllowedConnectionsList getAllowedConnections() {
        return allowedConnections;
    }

    /**
     * Sets the value of the allowedConnections property.
     * 
     * @param value
     *     allowed object is
     *     {@link AllowedConnectionsList }
     *     
     */
    public void setAllowedConnections(AllowedConnectionsList value) {
        this.allowedConnections = value;
    }

}
