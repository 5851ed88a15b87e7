package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for AllowedConnectionsList complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="AllowedConnectionsList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://tableau.com}allowance" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AllowedConnectionsList", propOrder = {
    "allowance"
})
public class AllowedConnectionsList {
	// An Allowance is written as element text for value plus a required context attribute.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"value"})
	public static class Allowance
	{
		// @XmlValue makes value the element's text content, so this class may hold no child
		// elements.
		@XmlValue
		protected String value;
		// required only affects the schema and JAXB validation; a null context is still written
		// without an error here.
		@XmlAttribute(name = "context", required = true)
		protected String context;
		
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public String getContext() {
			return context;
		}
		public void setContext(String value) {
			this.context = value;
		}
	}
	
    // This field has no @XmlElement, so JAXB uses the field name "allowance" as the element name.
    protected List<AllowedConnectionsList.Allowance> allowance;

    /**
     * Gets the value of the allowance property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the allowance property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAllowance().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AllowedConnectionsList.Allowance }
     * 
     * 
     */
    public List<AllowedConnectionsList.Allowance> getAllowance() {
        // The list is created lazily, so this getter never returns null and an empty list writes
        // no elements.
        if (allowance == null) {
            allowance = new ArrayList<AllowedConnectionsList.Allowance>();
        }
        return this.allowance;
    }

}
