package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ValidationViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationViewModel", propOrder = {
    "payload",
    "docname"
})
public class ValidationViewModel {

    // payload is written before docname, per propOrder. Both are plain text elements. required is
    // not enforced when unmarshalling, so either may come back null.
    @XmlElement(required = true)
    protected String payload;
    @XmlElement(required = true)
    protected String docname;

    /**
     * Gets the value of the payload property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPayload() {
        return payload;
    }

    /**
     * Sets the value of the payload property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPayload(String value) {
        // Stored as given. XML-special characters are escaped on marshal and restored on
        // unmarshal.
        this.payload = value;
    }

    /**
     * Gets the value of the docname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocname() {
        return docname;
    }

    /**
     * Sets the value of the docname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocname(String value) {
        this.docname = value;
    }

}
