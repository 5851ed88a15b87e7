package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Uses snake_case element names, while DatasourcePermissionsViewModel uses hyphens. Each name
 * attribute must match exactly what the peer sends.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatasourcePrecheckViewModel", propOrder = {
    "warningMessage",
    "publishable",
    "extractRequired",
    "credentialsRequired"
})
public class DatasourcePrecheckViewModel {

    // The only reference field in this class. The three flags are primitives and default to false
    // when their elements are absent.
    @XmlElement(name = "warning_message", required = true)
    protected String warningMessage;
    // A missing publishable element reads back as false, which cannot be told apart from an
    // explicit false.
    protected boolean publishable;
    @XmlElement(name = "extract_required")
    protected boolean extractRequired;
    @XmlElement(name = "credentials_required")
    protected boolean credentialsRequired;

    /**
     * Gets the value of the warningMessage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWarningMessage() {
        return warningMessage;
    }

    /**
     * Sets the value of the warningMessage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWarningMessage(String value) {
        this.warningMessage = value;
    }

    /**
     * Gets the value of the publishable property.
     * 
     */
    public boolean isPublishable() {
        return publishable;
    }

    /**
     * Sets the value of the publishable property.
     * 
     */
    public void setPublishable(boolean value) {
        this.publishable = value;
    }

    /**
     * Gets the value of the extractRequired property.
     * 
     */
    public boolean isExtractRequired() {
        return extractRequired;
    }

    /**
     * Sets the value of the extractRequired property.
     * 
     */
    public void setExtractRequired(boolean value) {
        this.extractRequired = value;
    }

    /**
     * Gets the value of the credentialsRequired property.
     * 
     */
    public boolean isCredentialsRequired() {
        return credentialsRequired;
    }

    /**
     * Sets the value of the credentialsRequired property.
     * 
     */
    public void setCredentialsRequired(boolean value) {
        this.credentialsRequired = value;
    }

}
