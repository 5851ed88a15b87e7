package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root list of machines, each described by a WorkerViewModel.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkerViewModelList", propOrder = {"machine"})
public class WorkerViewModelList
{

    // Marked required, so the schema expects at least the element to be present, yet the field is
    // still null until populated or read through getMachine.
    @XmlElement(required = true)
    protected List<WorkerViewModel> machine;

    /**
     * Gets the value of the machine property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the machine property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getMachine().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link WorkerViewModel }
     *
     *
     */
    public List<WorkerViewModel> getMachine()
    {
        // Created on first access so an empty result is returned as an empty list, never null.
        if (machine == null)
        {
            machine = new ArrayList<WorkerViewModel>();
        }
        return this.machine;
    }

}
