package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * groups is written before users, as propOrder fixes. Each is a list subtype that adds a more
 * attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentityViewModel", propOrder = {
    "groups",
    "users"
})
public class IdentityViewModel {

    // Required in the schema but not enforced, so this can be null after reading. Check before
    // use.
    @XmlElement(required = true)
    protected IdentityViewModel.Groups groups;
    @XmlElement(required = true)
    protected IdentityViewModel.Users users;

    /**
     * Gets the value of the groups property.
     * 
     * @return
     *     possible object is
     *     {@link IdentityViewModel.Groups }
     *     
     */
    public IdentityViewModel.Groups getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     * @param value
     *     allowed object is
     *     {@link IdentityViewModel.Groups }
     *     
     */
    public void setGroups(IdentityViewModel.Groups value) {
        this.groups = value;
    }

    /**
     * Gets the value of the users property.
     * 
     * @return
     *     possible object is
     *     {@link IdentityViewModel.Users }
     *     
     */
    public IdentityViewModel.Users getUsers() {
        return users;
    }

    /**
     * Sets the value of the users property.
     * 
     * @param value
     *     allowed object is
     *     {@link IdentityViewModel.Users }
     *     
     */
    public void setUsers(IdentityViewModel.Users value) {
        this.users = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Groups
        extends GroupViewModelList
    {

        /**
         * A null more means the attribute was absent, which is distinct from false. Use
         * Boolean.TRUE.equals when testing it.
         */
        @XmlAttribute(name = "more")
        protected Boolean more;

        /**
         * Gets the value of the more property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean isMore() {
            return more;
        }

        /**
         * Sets the value of the more property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setMore(Boolean value) {
            this.more = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Users
        extends SimpleUserViewModelList
    {

        /**
         * Same tri-state handling as Groups.more. Users inherits its list contents from
         * SimpleUserViewModelList.
         */
        @XmlAttribute(name = "more")
        protected Boolean more;

        /**
         * Gets the value of the more property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean isMore() {
            return more;
        }

        /**
         * Sets the value of the more property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setMore(Boolean value) {
            this.more = value;
        }

    }

}
