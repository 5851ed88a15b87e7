package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CredentialsGroupViewModel complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="CredentialsGroupViewModel">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="username" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="dbclass" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CredentialsGroupViewModel", propOrder = {
    "username"
})
public class CredentialsGroupViewModel {

    // Each username is written as a repeated element, in list order.
    protected List<String> username;
    // dbclass is written as an XML attribute, not as a child element. A null value leaves the
    // attribute out, even though it is marked required.
    @XmlAttribute(name = "dbclass", required = true)
    protected String dbclass;

    /**
     * Gets the value of the username property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the username property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUsername().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getUsername() {
        // The list is created lazily, so getUsername never returns null.
        if (username == null) {
            username = new ArrayList<String>();
        }
        return this.username;
    }

    /**
     * Gets the value of the dbclass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDbclass() {
        return dbclass;
    }

    /**
     * Sets the value of the dbclass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDbclass(String value) {
        this.dbclass = value;
    }

}
