package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProjectPermissionsViewModel complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="ProjectPermissionsViewModel"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="project-controlled-permissions" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/&gt;
 *         &lt;element name="projects"&gt;
 *           &lt;complexType&gt;
 *             &lt;sequence&gt;
 *               &lt;element name="count" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *               &lt;element name="project"&gt;
 *                 &lt;complexType&gt;
 *                   &lt;sequence&gt;
 *                     &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/&gt;
 *                     &lt;element name="repository-url" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/&gt;
 *                     &lt;element name="grantees" type="{}GranteesViewModel"/&gt;
 *                     &lt;element name="datasource-permissions-scent" type="{}DatasourcePermissionsScentViewModel"/&gt;
 *                   &lt;/sequence&gt;
 *                 &lt;/complexType&gt;
 *               &lt;/element&gt;
 *             &lt;/sequence&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectPermissionsViewModel", propOrder = {
    "projectControlledPermissions",
    "projects"
})
public class ProjectPermissionsViewModel {

    // A hyphenated element name. Because the field is required and nillable, a null value is
    // written as xsi:nil="true". Boolean is used so that the nil state stays distinct from false.
    @XmlElement(name = "project-controlled-permissions",
                required = true, type = Boolean.class, nillable = true)
    protected Boolean projectControlledPermissions;

    // A wrapper element holding a count and a single project, not a list.
    @XmlElement(required = true)
    protected Projects projects;

    /**
     * Gets the value of the projectControlledPermissions property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isProjectControlledPermissions() {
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
     * Gets the value of the projects property.
     *
     * @return
     *     possible object is
     *     {@link ProjectPermissionsViewModel.Projects }
     *
     */
    public Projects getProjects() {
        return projects;
    }

    /**
     * Sets the value of the projects property.
     *
     * @param value
     *     allowed object is
     *     {@link ProjectPermissionsViewModel.Projects }
     *
     */
    public void setProjects(Projects value) {
        this.projects = value;
    }

    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element name="count" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
     *         &lt;element name="project"&gt;
     *           &lt;complexType&gt;
     *             &lt;sequence&gt;
     *               &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/&gt;
     *               &lt;element name="repository-url" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/&gt;
     *               &lt;element name="grantees" type="{}GranteesViewModel"/&gt;
     *               &lt;element name="datasource-permissions-scent" type="{}DatasourcePermissionsScentViewModel"/&gt;
     *             &lt;/sequence&gt;
     *           &lt;/complexType&gt;
     *         &lt;/element&gt;
     *       &lt;/sequence&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "count",
        "project"
    })
    public static class Projects {

        // A primitive count, read as 0 when absent. Nothing here ties it to the number of project
        // elements, since only one project is held.
        protected int count;
        // Only one project element is mapped. Because project is not a List, if several project
        // elements appear, JAXB keeps only the last one read.
        @XmlElement(required = true)
        protected Project project;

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
         * Gets the value of the project property.
         *
         * @return
         *     possible object is
         *     {@link Projects.Project }
         *
         */
        public Project getProject() {
            return project;
        }

        /**
         * Sets the value of the project property.
         *
         * @param value
         *     allowed object is
         *     {@link Projects.Project }
         *
         */
        public void setProject(Project value) {
            this.project = value;
        }

        /**
         * <p>Java class for anonymous complex type.
         *
         * <p>The following schema fragment specifies the expected content contained within this class.
         * <pre>
         * &lt;complexType&gt;
         *   &lt;complexContent&gt;
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
         *       &lt;sequence&gt;
         *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/&gt;
         *         &lt;element name="repository-url" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/&gt;
         *         &lt;element name="grantees" type="{}GranteesViewModel"/&gt;
         *         &lt;element name="datasource-permissions-scent" type="{}DatasourcePermissionsScentViewModel"/&gt;
         *       &lt;/sequence&gt;
         *     &lt;/restriction&gt;
         *   &lt;/complexContent&gt;
         * &lt;/complexType&gt;
         * </pre>
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "name",
            "repositoryUrl",
            "grantees",
            "datasourcePermissionsScent"
        })
        public static class Project {

            // Required and nillable: a null name is written as xsi:nil rather than omitted.
            @XmlElement(required = true, nillable = true)
            protected String name;
            // A hyphenated element name with the same nil rule as name.
            @XmlElement(name = "repository-url", required = true, nillable = true)
            protected String repositoryUrl;
            @XmlElement(required = true)
            protected GranteesViewModel grantees;
            // A hyphenated element name; it is required and not nillable, so a null value is
            // simply omitted on marshal.
            @XmlElement(name = "datasource-permissions-scent", required = true)
            protected DatasourcePermissionsScentViewModel datasourcePermissionsScent;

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
             * Gets the value of the datasourcePermissionsScent property.
             *
             * @return
             *     possible object is
             *     {@link DatasourcePermissionsScentViewModel }
             *
             */
            public DatasourcePermissionsScentViewModel getDatasourcePermissionsScent() {
                return datasourcePermissionsScent;
            }

            /**
             * Sets the value of the datasourcePermissionsScent property.
             *
             * @param value
             *     allowed object is
             *     {@link DatasourcePermissionsScentViewModel }
             *
             */
            public void setDatasourcePermissionsScent(DatasourcePermissionsScentViewModel value) {
                this.datasourcePermissionsScent = value;
            }

        }

    }

}
