package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OwnerReferenceViewModel complex type
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OwnerReferenceViewModel"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int" nillable="true"/&gt;
 *         &lt;element name="luid" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OwnerReferenceViewModel", propOrder = {
    "id",
    "luid"
})
@XmlSeeAlso({
    // @XmlSeeAlso registers the subclass with the JAXBContext, so instances of SimpleUserViewModel
    // can marshal through this type.
    SimpleUserViewModel.class
})
public class OwnerReferenceViewModel {

    // Required and nillable: the element is always written, as xsi:nil="true" when id is null,
    // rather than being left out. The type is Integer so that nil can be represented.
    @XmlElement(required = true, type = Integer.class, nillable = true)
    protected Integer id;
    // The same nil rule as id: a null luid is written as an xsi:nil element.
    @XmlElement(required = true, nillable = true)
    protected String luid;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setId(Integer value) {
        this.id = value;
    }

    /**
     * Gets the value of the luid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLuid() {
        return luid;
    }

    /**
     * Sets the value of the luid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLuid(String value) {
        this.luid = value;
    }

}
