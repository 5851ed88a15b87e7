package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WorkbookPermissionsViewModel complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkbookPermissionsViewModel", propOrder = {"projectControlledPermissions", "views"})
public class WorkbookPermissionsViewModel {

    // Being nillable as well as required, a null value is written as an element marked xsi:nil
    // instead of being left out. Readers therefore always see the element, even with no value.
    @XmlElement(name="project-controlled-permissions", required=true, type=Boolean.class, nillable=true)
    protected Boolean projectControlledPermissions;
    // Views is a nested anonymous type written as the views element. Its content is count followed
    // by the repeated view entries.
    @XmlElement(required=true)
    protected WorkbookPermissionsViewModel.Views views;

    /**
     * Gets the value of the projectControlledPermissions property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isProjectControlledPermissions() {
        // This returns a boxed Boolean that can be null. Unboxing it in an if test or into a
        // boolean throws NullPointerException.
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
     * Gets the value of the views property.
     * 
     * @return
     *     possible object is
     *     {@link WorkbookPermissionsViewModel.Views }
     *     
     */
    public WorkbookPermissionsViewModel.Views getViews() {
        return views;
    }

    /**
     * Sets the value of the views property.
     * 
     * @param value
     *     allowed object is
     *     {@link WorkbookPermissionsViewModel.Views }
     *     
     */
    public void setViews(WorkbookPermissionsViewModel.Views value) {
        this.views = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"count", "view"})
    public static class Views {

        // count is stored apart from the list. getView().add does not update it, so the two can
        // disagree unless the caller sets both.
        protected int count;
        protected List<WorkbookPermissionsViewModel.Views.View> view;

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
         * Gets the value of the view property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the view property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getView().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link WorkbookPermissionsViewModel.Views.View }
         * 
         * 
         */
        public List<WorkbookPermissionsViewModel.Views.View> getView() {
            // The list is created on first call, so callers never get null and can add to it
            // directly.
            if (view == null) {
                view = new ArrayList<WorkbookPermissionsViewModel.Views.View>();
            }
            return this.view;
        }


        /**
         * <p>Java class for anonymous complex type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"name", "repositoryUrl", "grantees"})
        public static class View {

            // name and repository-url are nillable, so a null is written as xsi:nil rather than
            // dropped. This keeps both elements present, in order, for every view.
            @XmlElement(required=true, nillable=true)
            protected String name;
            @XmlElement(name="repository-url", required=true, nillable=true)
            protected String repositoryUrl;
            // grantees is required but not nillable, so a null here is simply not written.
            @XmlElement(required=true)
            protected GranteesViewModel grantees;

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

        }

    }

}
