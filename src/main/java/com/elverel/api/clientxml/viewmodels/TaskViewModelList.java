package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskViewModelList complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskViewModelList", propOrder = {
    "task"
})
public class TaskViewModelList {

    // Each entry is written as a repeated "task" element in list order. An empty list writes none.
    protected List<TaskViewModel> task;

    /**
     * Gets the value of the task property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the task property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTask().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaskViewModel }
     * 
     * 
     */
    public List<TaskViewModel> getTask() {
        // Created on first access so callers never get null. With no setter, change the contents
        // through the returned list.
        if (task == null) {
            task = new ArrayList<TaskViewModel>();
        }
        return this.task;
    }

}
