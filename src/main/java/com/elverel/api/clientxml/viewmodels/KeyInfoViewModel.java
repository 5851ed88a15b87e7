package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for KeyInfoViewModel complex type
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="KeyInfoViewModel"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="keyname" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="modulus" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="exponent" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyInfoViewModel", propOrder = {
    "keyname",
    "modulus",
    "exponent"
})
public class KeyInfoViewModel {

    // The three elements must come in the order keyname, modulus, exponent, as fixed by propOrder.
    // Each value is kept as a string and is not converted here.
    @XmlElement(required = true)
    protected String keyname;
    @XmlElement(required = true)
    protected String modulus;
    @XmlElement(required = true)
    protected String exponent;

    /**
     * Gets the value of the keyname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKeyname() {
        return keyname;
    }

    /**
     * Sets the value of the keyname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKeyname(String value) {
        this.keyname = value;
    }

    /**
     * Gets the value of the modulus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModulus() {
        return modulus;
    }

    /**
     * Sets the value of the modulus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModulus(String value) {
        this.modulus = value;
    }

    /**
     * Gets the value of the exponent property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExponent() {
        return exponent;
    }

    /**
     * Sets the value of the exponent property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExponent(String value) {
        this.exponent = value;
    }

}
