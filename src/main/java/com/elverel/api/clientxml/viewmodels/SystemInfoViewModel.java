package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SystemInfoViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemInfoViewModel", propOrder = {
    "machines",
    "service"
})
public class SystemInfoViewModel {

    // machines is written before service, per propOrder. required is not checked on unmarshal, so
    // either may be null.
    @XmlElement(required = true)
    protected WorkerViewModelList machines;
    // Service has no schema type name of its own; it is bound only through this element.
    @XmlElement(required = true)
    protected SystemInfoViewModel.Service service;

    /**
     * Gets the value of the machines property.
     * 
     * @return
     *     possible object is
     *     {@link WorkerViewModelList }
     *     
     */
    public WorkerViewModelList getMachines() {
        return machines;
    }

    /**
     * Sets the value of the machines property.
     * 
     * @param value
     *     allowed object is
     *     {@link WorkerViewModelList }
     *     
     */
    public void setMachines(WorkerViewModelList value) {
        this.machines = value;
    }

    /**
     * Gets the value of the service property.
     * 
     * @return
     *     possible object is
     *     {@link SystemInfoViewModel.Service }
     *     
     */
    public SystemInfoViewModel.Service getService() {
        return service;
    }

    /**
     * Sets the value of the service property.
     * 
     * @param value
     *     allowed object is
     *     {@link SystemInfoViewModel.Service }
     *     
     */
    public void setService(SystemInfoViewModel.Service value) {
        // Stores the given Service instance, not a copy.
        this.service = value;
    }


    /**
     * <p>Java class for anonymous complex type.</p>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Service {

        /**
         * This attribute is the only content of "service". A null status leaves the attribute out,
         * and an absent one reads back as null. It is held as free text.
         */
        @XmlAttribute(name = "status")
        protected String status;

        /**
         * Gets the value of the status property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getStatus() {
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
        public void setStatus(String value) {
            this.status = value;
        }

    }

}
