package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for JobStatusViewModel complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="JobStatusViewModel"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="job_id" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="job_type" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="status" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="percent_complete" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="refresh_count" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="success" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *         &lt;element name="error" type="{}JobStatusErrorViewModel"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobStatusViewModel", propOrder = {
    "jobId",
    "jobType",
    "status",
    "title",
    "percentComplete",
    "refreshCount",
    "success",
    "error"
})
public class JobStatusViewModel {

    // JAXB reads and writes these fields directly, because the class uses field access; the
    // getters and setters are not involved, so renaming a field keeps the XML name only where
    // @XmlElement gives one.
    @XmlElement(name = "job_id")
    protected int jobId;
    // The XML element name comes from the annotation, not from the Java field; renaming the field
    // also requires changing propOrder above, or JAXB rejects the class.
    @XmlElement(name = "job_type", required = true)
    protected String jobType;
    @XmlElement(required = true)
    protected String status;
    @XmlElement(required = true)
    protected String title;
    // This is a primitive int, so when the element is absent on unmarshal the value stays 0; a
    // zero cannot be told apart from a missing element.
    @XmlElement(name = "percent_complete")
    protected int percentComplete;
    @XmlElement(name = "refresh_count")
    protected int refreshCount;
    // With no annotation, the element name is the field name, "success". A primitive boolean
    // defaults to false when the element is absent.
    protected boolean success;
    // This is marked required for the schema, but JAXB does not enforce that on unmarshal; the
    // field is null when the element is missing.
    @XmlElement(required = true)
    protected JobStatusErrorViewModel error;

    /**
     * Gets the value of the jobId property.
     * 
     */
    public int getJobId() {
        return jobId;
    }

    /**
     * Sets the value of the jobId property.
     * 
     */
    public void setJobId(int value) {
        this.jobId = value;
    }

    /**
     * Gets the value of the jobType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJobType() {
        return jobType;
    }

    /**
     * Sets the value of the jobType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJobType(String value) {
        this.jobType = value;
    }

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

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the percentComplete property.
     * 
     */
    public int getPercentComplete() {
        return percentComplete;
    }

    /**
     * Sets the value of the percentComplete property.
     * 
     */
    public void setPercentComplete(int value) {
        this.percentComplete = value;
    }

    /**
     * Gets the value of the refreshCount property.
     * 
     */
    public int getRefreshCount() {
        return refreshCount;
    }

    /**
     * Sets the value of the refreshCount property.
     * 
     */
    public void setRefreshCount(int value) {
        this.refreshCount = value;
    }

    /**
     * Gets the value of the success property.
     * 
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Sets the value of the success property.
     * 
     */
    public void setSuccess(boolean value) {
        this.success = value;
    }

    /**
     * Gets the value of the error property.
     * 
     * @return
     *     possible object is
     *     {@link JobStatusErrorViewModel }
     *     
     */
    public JobStatusErrorViewModel getError() {
        return error;
    }

    /**
     * Sets the value of the error property.
     * 
     * @param value
     *     allowed object is
     *     {@link JobStatusErrorViewModel }
     *     
     */
    public void setError(JobStatusErrorViewModel value) {
        this.error = value;
    }

}
