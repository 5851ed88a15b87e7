package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for LexiconViewModel complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="LexiconViewModel"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="default_domain" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="capabilities" type="{}CapabilityViewModelList"/&gt;
 *         &lt;element name="roles" type="{}RoleViewModelList"/&gt;
 *         &lt;element name="groups" type="{}GroupViewModelList" minOccurs="0"/&gt;
 *         &lt;element name="users" type="{}SimpleUserViewModelList" minOccurs="0"/&gt;
 *         &lt;element name="groups_and_users_domain" minOccurs="0"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *                 &lt;attribute name="size" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LexiconViewModel", propOrder = {
    "defaultDomain",
    "capabilities",
    "roles",
    "groups",
    "users",
    "groupsAndUsersDomain"
})
public class LexiconViewModel {

    // The first four elements are required, while groups, users and groups_and_users_domain may be
    // missing. Those three fields are then null, and callers must check them.
    @XmlElement(name = "default_domain", required = true)
    protected String defaultDomain;
    @XmlElement(required = true)
    protected CapabilityViewModelList capabilities;
    @XmlElement(required = true)
    protected RoleViewModelList roles;
    // No annotation, so the element name is "groups"; it is optional, and the field is null when
    // the element is absent.
    protected GroupViewModelList groups;
    protected SimpleUserViewModelList users;
    // This holds a nested anonymous type that has text content plus a size attribute.
    @XmlElement(name = "groups_and_users_domain")
    protected GroupsAndUsersDomain groupsAndUsersDomain;

    /**
     * Gets the value of the defaultDomain property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDefaultDomain() {
        return defaultDomain;
    }

    /**
     * Sets the value of the defaultDomain property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDefaultDomain(String value) {
        this.defaultDomain = value;
    }

    /**
     * Gets the value of the capabilities property.
     *
     * @return
     *     possible object is
     *     {@link CapabilityViewModelList }
     *
     */
    public CapabilityViewModelList getCapabilities() {
        return capabilities;
    }

    /**
     * Sets the value of the capabilities property.
     *
     * @param value
     *     allowed object is
     *     {@link CapabilityViewModelList }
     *
     */
    public void setCapabilities(CapabilityViewModelList value) {
        this.capabilities = value;
    }

    /**
     * Gets the value of the roles property.
     *
     * @return
     *     possible object is
     *     {@link RoleViewModelList }
     *
     */
    public RoleViewModelList getRoles() {
        return roles;
    }

    /**
     * Sets the value of the roles property.
     *
     * @param value
     *     allowed object is
     *     {@link RoleViewModelList }
     *
     */
    public void setRoles(RoleViewModelList value) {
        this.roles = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * @return
     *     possible object is
     *     {@link GroupViewModelList }
     *
     */
    public GroupViewModelList getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value
     *     allowed object is
     *     {@link GroupViewModelList }
     *
     */
    public void setGroups(GroupViewModelList value) {
        this.groups = value;
    }

    /**
     * Gets the value of the users property.
     *
     * @return
     *     possible object is
     *     {@link SimpleUserViewModelList }
     *
     */
    public SimpleUserViewModelList getUsers() {
        return users;
    }

    /**
     * Sets the value of the users property.
     *
     * @param value
     *     allowed object is
     *     {@link SimpleUserViewModelList }
     *
     */
    public void setUsers(SimpleUserViewModelList value) {
        this.users = value;
    }

    /**
     * Gets the value of the groupsAndUsersDomain property.
     *
     * @return
     *     possible object is
     *     {@link LexiconViewModel.GroupsAndUsersDomain }
     *
     */
    public GroupsAndUsersDomain getGroupsAndUsersDomain() {
        return groupsAndUsersDomain;
    }

    /**
     * Sets the value of the groupsAndUsersDomain property.
     *
     * @param value
     *     allowed object is
     *     {@link LexiconViewModel.GroupsAndUsersDomain }
     *
     */
    public void setGroupsAndUsersDomain(GroupsAndUsersDomain value) {
        this.groupsAndUsersDomain = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
     *       &lt;attribute name="size" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class GroupsAndUsersDomain {

        // The element's text content; it sits together with the size attribute on the same
        // element.
        @XmlValue
        protected String value;
        // An Integer, so null when the size attribute is absent; this is not a zero count.
        @XmlAttribute(name = "size")
        protected Integer size;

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
         * Gets the value of the size property.
         *
         * @return
         *     possible object is
         *     {@link Integer }
         *
         */
        public Integer getSize() {
            return size;
        }

        /**
         * Sets the value of the size property.
         *
         * @param value
         *     allowed object is
         *     {@link Integer }
         *
         */
        public void setSize(Integer value) {
            this.size = value;
        }

    }

}
