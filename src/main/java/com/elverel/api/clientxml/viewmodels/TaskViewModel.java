package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskViewModel complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskViewModel", propOrder = {
    "name",
    "schedule"
})
public class TaskViewModel {

    // name is written before schedule, per propOrder. required marks both as mandatory only in a
    // generated schema; unmarshalling does not enforce it, so either may be null.
    @XmlElement(required = true)
    protected String name;
    // Holds a single schedule, unlike the list held by ScheduleViewModelList.
    @XmlElement(required = true)
    protected ScheduleViewModel schedule;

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
     * Gets the value of the schedule property.
     * 
     * @return
     *     possible object is
     *     {@link ScheduleViewModel }
     *     
     */
    public ScheduleViewModel getSchedule() {
        return schedule;
    }

    /**
     * Sets the value of the schedule property.
     * 
     * @param value
     *     allowed object is
     *     {@link ScheduleViewModel }
     *     
     */
    public void setSchedule(ScheduleViewModel value) {
        this.schedule = value;
    }

}
