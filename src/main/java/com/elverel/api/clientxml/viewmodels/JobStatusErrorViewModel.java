package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both elements are required but not nillable, so a nil element is not expected. Absent elements
 * still read back as null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobStatusErrorViewModel", propOrder = {
    "message",
    "details"
})
public class JobStatusErrorViewModel {

    // message and details map to elements of the same names, because no name attribute is given.
    @XmlElement(required = true)
    protected String message;
    @XmlElement(required = true)
    protected String details;

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Gets the value of the details property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDetails() {
        return details;
    }

    /**
     * Sets the value of the details property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDetails(String value) {
        this.details = value;
    }

}
