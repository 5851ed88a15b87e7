package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErrorViewModel", propOrder = {
    "code",
    "message",
    "details",
    "links",
    "requestid",
    "sites"
})
public class ErrorViewModel {

    // An Integer, so an error with no code element reads back as null rather than 0.
    protected Integer code;
    protected String message;
    protected String details;
    protected LinkListViewModel links;
    protected String requestid;
    // Present only for some errors. It is null when the sites element is absent.
    protected Sites sites;

    /**
     * Gets the value of the code property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCode(Integer value) {
        this.code = value;
    }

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

    /**
     * Gets the value of the links property.
     * 
     * @return
     *     possible object is
     *     {@link LinkListViewModel }
     *     
     */
    public LinkListViewModel getLinks() {
        return links;
    }

    /**
     * Sets the value of the links property.
     * 
     * @param value
     *     allowed object is
     *     {@link LinkListViewModel }
     *     
     */
    public void setLinks(LinkListViewModel value) {
        this.links = value;
    }

    /**
     * Gets the value of the requestid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestid() {
        return requestid;
    }

    /**
     * Sets the value of the requestid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestid(String value) {
        this.requestid = value;
    }

    /**
     * Gets the value of the sites property.
     * 
     * @return
     *     possible object is
     *     {@link Sites }
     *     
     */
    public Sites getSites() {
        return sites;
    }

    /**
     * Sets the value of the sites property.
     * 
     * @param value
     *     allowed object is
     *     {@link Sites }
     *     
     */
    public void setSites(Sites value) {
        this.sites = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "site"
    })
    public static class Sites {

        // A list of Site entries. Each entry's text is its value, and each has a required id
        // attribute.
        protected List<ErrorViewModel.Sites.Site> site;
        // An attribute on the sites element. It stays null when the attribute is absent, so test
        // it with Boolean.TRUE.equals rather than by unboxing.
        @XmlAttribute(name = "forceLogin")
        protected Boolean forceLogin;

        /**
         * Gets the value of the site property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the site property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getSite().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ErrorViewModel.Sites.Site }
         * 
         * 
         */
        public List<ErrorViewModel.Sites.Site> getSite() {
            // Lazy initialisation means getSite never returns null, even for a sites element with
            // no children.
            if (site == null) {
                site = new ArrayList<ErrorViewModel.Sites.Site>();
            }
            return this.site;
        }

        /**
         * Gets the value of the forceLogin property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean isForceLogin() {
            return forceLogin;
        }

        /**
         * Sets the value of the forceLogin property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setForceLogin(Boolean value) {
            this.forceLogin = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class Site {

            // Maps the element's text content, which is why Site has no child elements. The id
            // comes from the attribute instead.
            @XmlValue
            protected String value;
            // Required is declared, but JAXB does not enforce it, so the id can be null after
            // unmarshalling.
            @XmlAttribute(name = "id", required = true)
            protected String id;

            /**
             * Gets the value of the value property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getValue() {
                return value;
            }

            /**
             * Sets the value of the value property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Gets the value of the id property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getId() {
                return id;
            }

            /**
             * Sets the value of the id property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setId(String value) {
                this.id = value;
            }

        }

    }

}
