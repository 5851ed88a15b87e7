package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for SimpleUserViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleUserViewModel", propOrder = {
    "offset",
    "friendlyName",
    "name",
    "email",
    "loginAt"
})
@XmlSeeAlso({
    // Lets a JAXBContext that knows this class also handle UserViewModel through xsi:type.
    UserViewModel.class
})
public class SimpleUserViewModel
    extends OwnerReferenceViewModel
{

    // The superclass elements are written before these five, which follow propOrder. offset is a
    // primitive, so an absent element reads as 0.
    protected int offset;
    // With nillable, a null value is written as an element carrying xsi:nil="true" instead of
    // being left out, so the element is always present. The same holds for name, email and
    // login_at.
    @XmlElement(name = "friendly_name", required = true, nillable = true)
    protected String friendlyName;
    @XmlElement(required = true, nillable = true)
    protected String name;
    @XmlElement(required = true, nillable = true)
    protected String email;
    // Written in xsd:dateTime lexical form. A null value becomes xsi:nil rather than a missing
    // element.
    @XmlElement(name = "login_at", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar loginAt;

    /**
     * Gets the value of the offset property.
     * 
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * 
     */
    public void setOffset(int value) {
        this.offset = value;
    }

    /**
     * Gets the value of the friendlyName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Sets the value of the friendlyName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFriendlyName(String value) {
        this.friendlyName = value;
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
     * Gets the value of the email property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the loginAt property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLoginAt() {
        return loginAt;
    }

    /**
     * Sets the value of the loginAt property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLoginAt(XMLGregorianCalendar value) {
        this.loginAt = value;
    }

}
