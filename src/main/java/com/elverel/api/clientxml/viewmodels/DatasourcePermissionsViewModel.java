package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Bound to XML by field access, so JAXB reads and writes the fields directly and the getters and
 * setters are never called during binding. The propOrder list fixes the element order on output,
 * and every field that is mapped must appear in it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatasourcePermissionsViewModel", propOrder = {
    "projectControlledPermissions",
    "datasources"
})
public class DatasourcePermissionsViewModel {

    // Uses a Boolean rather than a boolean, so an element marked xsi:nil stays distinguishable
    // from false. A null here is written out as a nil element, not dropped.
    @XmlElement(name = "project-controlled-permissions", type = Boolean.class, required = true, nillable = true)
    protected Boolean projectControlledPermissions;
    // Required only in the schema. JAXB does not enforce it when unmarshalling, so this can still
    // be null after reading a document that lacks the element.
    @XmlElement(required = true)
    protected Datasources datasources;

    /**
     * Gets the value of the projectControlledPermissions property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isProjectControlledPermissions() {
        // May return null when the element was nil or missing. Unboxing the result into a boolean
        // would then throw a NullPointerException.
        return projectControlledPermissions;
    }

    /**
     * Sets the value of the projectControlledPermissions property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setProjectControlledPermissions(Boolean value) {
        this.projectControlledPermissions = value;
    }

    /**
     * Gets the value of the datasources property.
     * 
     * @return
     *     possible object is
     *     {@link Datasources }
     *     
     */
    public Datasources getDatasources() {
        return datasources;
    }

    /**
     * Sets the value of the datasources property.
     * 
     * @param value
     *     allowed object is
     *     {@link Datasources }
     *     
     */
    public void setDatasources(Datasources value) {
        this.datasources = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "count",
        "datasource"
    })
    public static class Datasources {

        // A primitive int, so a missing count element reads back as 0. Nothing ties this to how
        // many datasource entries there are; here only one Datasource object can be held.
        protected int count;
        // A single object, not a list. Repeated datasource elements in the input cannot all be
        // kept here.
        @XmlElement(required = true)
        protected DatasourcePermissionsViewModel.Datasources.Datasource datasource;

        /**
         * Gets the value of the count property.
         * 
         */
        public int getCount() {
            return count;
        }

        /**
         * Sets the value of the count property.
         * 
         */
        public void setCount(int value) {
            this.count = value;
        }

        /**
         * Gets the value of the datasource property.
         * 
         * @return
         *     possible object is
         *     {@link DatasourcePermissionsViewModel.Datasources.Datasource }
         *     
         */
        public DatasourcePermissionsViewModel.Datasources.Datasource getDatasource() {
            return datasource;
        }

        /**
         * Sets the value of the datasource property.
         * 
         * @param value
         *     allowed object is
         *     {@link DatasourcePermissionsViewModel.Datasources.Datasource }
         *     
         */
        public void setDatasource(DatasourcePermissionsViewModel.Datasources.Datasource value) {
            this.datasource = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "name",
            "repositoryUrl",
            "grantees",
            "permissionsScent"
        })
        public static class Datasource {

            // The name and repository-url elements may be nil, so callers must handle a null value
            // for either.
            @XmlElement(required = true, nillable = true)
            protected String name;
            @XmlElement(name = "repository-url", required = true, nillable = true)
            protected String repositoryUrl;
            @XmlElement(required = true)
            protected GranteesViewModel grantees;
            // The element name differs from the field name. Renaming the field is safe, but
            // changing the name attribute changes the XML contract.
            @XmlElement(name = "permissions-scent", required = true)
            protected DatasourcePermissionsScentViewModel permissionsScent;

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
             * Gets the value of the repositoryUrl property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getRepositoryUrl() {
                return repositoryUrl;
            }

            /**
             * Sets the value of the repositoryUrl property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setRepositoryUrl(String value) {
                this.repositoryUrl = value;
            }

            /**
             * Gets the value of the grantees property.
             * 
             * @return
             *     possible object is
             *     {@link GranteesViewModel }
             *     
             */
            public GranteesViewModel getGrantees() {
                return grantees;
            }

            /**
             * Sets the value of the grantees property.
             * 
             * @param value
             *     allowed object is
             *     {@link GranteesViewModel }
             *     
             */
            public void setGrantees(GranteesViewModel value) {
                this.grantees = value;
            }

            /**
             * Gets the value of the permissionsScent property.
             * 
             * @return
             *     possible object is
             *     {@link DatasourcePermissionsScentViewModel }
             *     
             */
            public DatasourcePermissionsScentViewModel getPermissionsScent() {
                return permissionsScent;
            }

            /**
             * Sets the value of the permissionsScent property.
             * 
             * @param value
             *     allowed object is
             *     {@link DatasourcePermissionsScentViewModel }
             *     
             */
            public void setPermissionsScent(DatasourcePermissionsScentViewModel value) {
                this.permissionsScent = value;
            }

        }

    }

}
