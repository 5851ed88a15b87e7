package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A missing success element reads back as false. failureReason may be nil, so a failure can arrive
 * with no reason.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DesktopTrialViewModel", propOrder = {
    "success",
    "failureReason"
})
public class DesktopTrialViewModel {

    protected boolean success;
    @XmlElement(name = "failure_reason", required = true, nillable = true)
    protected String failureReason;

    /**
     * Gets the value of the success property.
     * 
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Sets the value of the success property.
     * 
     */
    public void setSuccess(boolean value) {
        this.success = value;
    }

    /**
     * Gets the value of the failureReason property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFailureReason() {
        return failureReason;
    }

    /**
     * Sets the value of the failureReason property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFailureReason(String value) {
        this.failureReason = value;
    }

}
