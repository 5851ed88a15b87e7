package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DatasourcePermissionsScentViewModel complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="DatasourcePermissionsScentViewModel">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="connect_summary" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="modify_summary" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatasourcePermissionsScentViewModel", propOrder = {
    "connectSummary",
    "modifySummary"
})
public class DatasourcePermissionsScentViewModel {

    // With nillable, a null summary is written as an element with xsi:nil="true" instead of being
    // left out, so readers always see both elements.
    @XmlElement(name = "connect_summary", required = true, nillable = true)
    protected String connectSummary;
    @XmlElement(name = "modify_summary", required = true, nillable = true)
    protected String modifySummary;

    /**
     * Gets the value of the connectSummary property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConnectSummary() {
        // Returns null both when the element was nil and when it was missing from the input.
        return connectSummary;
    }

    /**
     * Sets the value of the connectSummary property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConnectSummary(String value) {
        this.connectSummary = value;
    }

    /**
     * Gets the value of the modifySummary property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModifySummary() {
        return modifySummary;
    }

    /**
     * Sets the value of the modifySummary property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModifySummary(String value) {
        this.modifySummary = value;
    }

}
