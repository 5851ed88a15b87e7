package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Defines the description of a service running on a node within the cluster.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkerViewModel", propOrder = {"repository", "dataengine", "applicationserver", "apiserver",
                                                "vizqlserver", "dataserver", "backgrounder", "gateway", "searchandbrowse",
                                                "cacheserver", "filestore", "clustercontroller", "coordination"})
public class WorkerViewModel
{

    // Each list holds one entry per worker node running that service, and the lists are marshalled
    // as child elements in the propOrder sequence above; reordering the fields does not change the
    // XML order, but editing propOrder does.
    protected List<WorkerViewModel.Repository> repository;
    protected List<WorkerViewModel.Dataengine> dataengine;
    protected List<WorkerViewModel.Applicationserver> applicationserver;
    protected List<WorkerViewModel.Apiserver> apiserver;
    protected List<WorkerViewModel.Vizqlserver> vizqlserver;
    protected List<WorkerViewModel.Dataserver> dataserver;
    protected List<WorkerViewModel.Backgrounder> backgrounder;
    protected List<WorkerViewModel.Gateway> gateway;
    protected List<WorkerViewModel.Searchandbrowse> searchandbrowse;
    protected List<WorkerViewModel.Cacheserver> cacheserver;
    protected List<WorkerViewModel.Filestore> filestore;
    protected List<WorkerViewModel.Clustercontroller> clustercontroller;
    protected List<WorkerViewModel.Coordination> coordination;
    // The node name is carried as an XML attribute rather than a child element, so it has no place
    // in propOrder.
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Gets the value of the repository property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the repository property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getRepository().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Repository }
     *
     *
     */
    public List<WorkerViewModel.Repository> getRepository()
    {
        // JAXB leaves an absent element's list null, so the getter creates an empty list on first
        // access; callers never see null and can add to the returned list directly.
        if (repository == null)
        {
            repository = new ArrayList<WorkerViewModel.Repository>();
        }
        return this.repository;
    }

    /**
     * Gets the value of the dataengine property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the dataengine property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getDataengine().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Dataengine }
     *
     *
     */
    public List<WorkerViewModel.Dataengine> getDataengine()
    {
        // Created lazily, like every list getter here, so a machine with no dataengine entries
        // still yields an empty, writable list.
        if (dataengine == null)
        {
            dataengine = new ArrayList<WorkerViewModel.Dataengine>();
        }
        return this.dataengine;
    }

    /**
     * Gets the value of the applicationserver property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the applicationserver property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getApplicationserver().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Applicationserver }
     *
     *
     */
    public List<WorkerViewModel.Applicationserver> getApplicationserver()
    {
        // Lazy creation means an empty list is only allocated once something asks for it; until
        // then the field stays null and nothing is marshalled for it.
        if (applicationserver == null)
        {
            applicationserver = new ArrayList<WorkerViewModel.Applicationserver>();
        }
        return this.applicationserver;
    }

    /**
     * Gets the value of the apiserver property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the apiserver property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getApiserver().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Apiserver }
     *
     *
     */
    public List<WorkerViewModel.Apiserver> getApiserver()
    {
        // Same lazy pattern: the returned list is the field itself, so additions change what is
        // marshalled.
        if (apiserver == null)
        {
            apiserver = new ArrayList<WorkerViewModel.Apiserver>();
        }
        return this.apiserver;
    }

    /**
     * Gets the value of the vizqlserver property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the vizqlserver property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getVizqlserver().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Vizqlserver }
     *
     *
     */
    public List<WorkerViewModel.Vizqlserver> getVizqlserver()
    {
        // Returns the live list; clearing it removes every vizqlserver entry from the output.
        if (vizqlserver == null)
        {
            vizqlserver = new ArrayList<WorkerViewModel.Vizqlserver>();
        }
        return this.vizqlserver;
    }

    /**
     * Gets the value of the dataserver property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the dataserver property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getDataserver().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Dataserver }
     *
     *
     */
    public List<WorkerViewModel.Dataserver> getDataserver()
    {
        // Creates the list on first call so callers need no null check.
        if (dataserver == null)
        {
            dataserver = new ArrayList<WorkerViewModel.Dataserver>();
        }
        return this.dataserver;
    }

    /**
     * Gets the value of the backgrounder property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the backgrounder property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getBackgrounder().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Backgrounder }
     *
     *
     */
    public List<WorkerViewModel.Backgrounder> getBackgrounder()
    {
        // Lazy creation as for the other service lists.
        if (backgrounder == null)
        {
            backgrounder = new ArrayList<WorkerViewModel.Backgrounder>();
        }
        return this.backgrounder;
    }

    /**
     * Gets the value of the gateway property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the gateway property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getGateway().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Gateway }
     *
     *
     */
    public List<WorkerViewModel.Gateway> getGateway()
    {
        // Lazy creation as for the other service lists.
        if (gateway == null)
        {
            gateway = new ArrayList<WorkerViewModel.Gateway>();
        }
        return this.gateway;
    }

    /**
     * Gets the value of the searchandbrowse property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the searchandbrowse property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getSearchandbrowse().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Searchandbrowse }
     *
     *
     */
    public List<WorkerViewModel.Searchandbrowse> getSearchandbrowse()
    {
        // Lazy creation as for the other service lists.
        if (searchandbrowse == null)
        {
            searchandbrowse = new ArrayList<WorkerViewModel.Searchandbrowse>();
        }
        return this.searchandbrowse;
    }

    /**
     * Gets the value of the cacheserver property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the cacheserver property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getCacheserver().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Cacheserver }
     *
     *
     */
    public List<WorkerViewModel.Cacheserver> getCacheserver()
    {
        // Lazy creation as for the other service lists.
        if (cacheserver == null)
        {
            cacheserver = new ArrayList<WorkerViewModel.Cacheserver>();
        }
        return this.cacheserver;
    }

    /**
     * Gets the value of the filestore property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the filestore property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getFilestore().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Filestore }
     *
     *
     */
    public List<WorkerViewModel.Filestore> getFilestore()
    {
        // Lazy creation as for the other service lists; entries here carry the extra transfer
        // fields of Filestore.
        if (filestore == null)
        {
            filestore = new ArrayList<WorkerViewModel.Filestore>();
        }
        return this.filestore;
    }

    /**
     * Gets the value of the clustercontroller property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the clustercontroller property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getClustercontroller().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Clustercontroller }
     *
     *
     */
    public List<WorkerViewModel.Clustercontroller> getClustercontroller()
    {
        // Lazy creation as for the other service lists.
        if (clustercontroller == null)
        {
            clustercontroller = new ArrayList<WorkerViewModel.Clustercontroller>();
        }
        return this.clustercontroller;
    }

    /**
     * Gets the value of the coordination property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the coordination property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getCoordination().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Coordination }
     *
     *
     */
    public List<WorkerViewModel.Coordination> getCoordination()
    {
        // Lazy creation as for the other service lists.
        if (coordination == null)
        {
            coordination = new ArrayList<WorkerViewModel.Coordination>();
        }
        return this.coordination;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName()
    {
        // May be null when the source XML had no name attribute.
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
    public void setName(String value)
    {
        this.name = value;
    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Apiserver
    {

        /**
         * Every service entry type shares this worker and status pair of attributes; both stay
         * null when absent from the XML.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Applicationserver
    {

        /**
         * Same worker and status attribute pair as the other service entries.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Backgrounder
    {

        /**
         * Same worker and status attribute pair as the other service entries.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Cacheserver
    {

        /**
         * Same worker and status attribute pair as the other service entries.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Clustercontroller
    {

        /**
         * Same worker and status attribute pair as the other service entries.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Coordination
    {

        /**
         * Same worker and status attribute pair as the other service entries.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Dataengine
    {

        /**
         * Same worker and status attribute pair as the other service entries.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Dataserver
    {

        /**
         * Same worker and status attribute pair as the other service entries.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Filestore
    {

        /**
         * Filestore is the only entry type with transfer counters and a sync time in addition to
         * worker and status.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;
        /**
         * Boxed Integer so an absent attribute reads as null rather than zero; callers must check
         * for null before unboxing.
         */
        @XmlAttribute(name = "pendingTransfers")
        protected Integer pendingTransfers;
        /**
         * Null when the attribute is absent, which is distinct from a count of zero.
         */
        @XmlAttribute(name = "failedTransfers")
        protected Integer failedTransfers;
        /**
         * Mapped to the XML Schema dateTime type, so the value is written in that lexical form,
         * with any timezone it holds.
         */
        @XmlAttribute(name = "syncTimestamp")
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar syncTimestamp;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

        /**
         * Gets the value of the pendingTransfers property.
         *
         * @return
         *     possible object is
         *     {@link Integer }
         *
         */
        public Integer getPendingTransfers()
        {
            return pendingTransfers;
        }

        /**
         * Sets the value of the pendingTransfers property.
         *
         * @param value
         *     allowed object is
         *     {@link Integer }
         *
         */
        public void setPendingTransfers(Integer value)
        {
            this.pendingTransfers = value;
        }

        /**
         * Gets the value of the failedTransfers property.
         *
         * @return
         *     possible object is
         *     {@link Integer }
         *
         */
        public Integer getFailedTransfers()
        {
            return failedTransfers;
        }

        /**
         * Sets the value of the failedTransfers property.
         *
         * @param value
         *     allowed object is
         *     {@link Integer }
         *
         */
        public void setFailedTransfers(Integer value)
        {
            this.failedTransfers = value;
        }

        /**
         * Gets the value of the syncTimestamp property.
         *
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *
         */
        public XMLGregorianCalendar getSyncTimestamp()
        {
            return syncTimestamp;
        }

        /**
         * Sets the value of the syncTimestamp property.
         *
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *
         */
        public void setSyncTimestamp(XMLGregorianCalendar value)
        {
            this.syncTimestamp = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Gateway
    {

        /**
         * Same worker and status attribute pair as the other service entries.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Repository
    {

        /**
         * Repository adds a preferred flag to the usual worker and status attributes.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;
        /**
         * Boxed Boolean: null means the attribute was absent, so unboxing isPreferred() without a
         * check can throw.
         */
        @XmlAttribute(name = "preferred")
        protected Boolean preferred;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

        /**
         * Gets the value of the preferred property.
         *
         * @return
         *     possible object is
         *     {@link Boolean }
         *
         */
        public Boolean isPreferred()
        {
            return preferred;
        }

        /**
         * Sets the value of the preferred property.
         *
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *
         */
        public void setPreferred(Boolean value)
        {
            this.preferred = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Searchandbrowse
    {

        /**
         * Same worker and status attribute pair as the other service entries.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

    }


    /**
     * <p>
     * Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Vizqlserver
    {

        /**
         * Same worker and status attribute pair as the other service entries.
         */
        @XmlAttribute(name = "worker")
        protected String worker;
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the worker property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWorker()
        {
            return worker;
        }

        /**
         * Sets the value of the worker property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWorker(String value)
        {
            this.worker = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus()
        {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value)
        {
            this.status = value;
        }

    }

}
