package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ScheduleViewModelList complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScheduleViewModelList", propOrder = {
    "schedule"
})
public class ScheduleViewModelList {

    // Each entry is written as a repeated "schedule" element in list order. An empty or null list
    // writes no elements.
    protected List<ScheduleViewModel> schedule;

    /**
     * Gets the value of the schedule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the schedule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSchedule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ScheduleViewModel }
     * 
     * 
     */
    public List<ScheduleViewModel> getSchedule() {
        // Created on first access so callers never get null. There is no setter, so change the
        // contents through the returned list.
        if (schedule == null) {
            schedule = new ArrayList<ScheduleViewModel>();
        }
        return this.schedule;
    }

}
