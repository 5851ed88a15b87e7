package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProjectViewModelList complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="ProjectViewModelList"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="project" type="{}ProjectViewModel" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="total_count" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectViewModelList", propOrder = {
    "project"
})
public class ProjectViewModelList {

    // A repeated element with zero or more entries. There is no setter; callers change the list
    // through getProject().
    protected List<ProjectViewModel> project;
    // total_count is kept as a string attribute and is not parsed as a number. It is null when
    // absent and is not checked against the list size.
    @XmlAttribute(name = "total_count")
    protected String totalCount;

    /**
     * Gets the value of the project property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the project property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProject().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProjectViewModel }
     *
     *
     */
    public List<ProjectViewModel> getProject() {
        // The list is created on first access, so getProject() never returns null, even when the
        // XML had no project elements.
        if (project == null) {
            project = new ArrayList<ProjectViewModel>();
        }
        return this.project;
    }

    /**
     * Gets the value of the totalCount property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTotalCount() {
        return totalCount;
    }

    /**
     * Sets the value of the totalCount property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTotalCount(String value) {
        this.totalCount = value;
    }

}
