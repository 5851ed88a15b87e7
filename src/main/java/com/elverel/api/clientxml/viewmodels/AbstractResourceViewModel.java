/*
 * Base type for the content view models. Fields are bound directly (field access) and written in
 * propOrder, and in JAXB a base class's elements come before those of its subclasses. A Integer id
 * that stays null writes no id element.
 */
package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The elements every content resource (project, workbook, view, data source) starts with: its id,
 * name, repository url and the times it was created and last updated.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractResourceViewModel", propOrder = {
    "id",
    "name",
    "repositoryUrl",
    "createdAt",
    "updatedAt"
})
@XmlSeeAlso({
    // Listing the subclasses means a JAXB context built for this class also knows how to bind
    // them.
    ProjectViewModel.class,
    WorkbookViewModel.class,
    ViewViewModel.class,
    DatasourceViewModel.class
})
public abstract class AbstractResourceViewModel {

    protected Integer id;
    protected String name;
    // Element names are hyphenated, so they differ from the field names.
    @XmlElement(name = "repository-url")
    protected String repositoryUrl;
    // Written as an xs:dateTime value.
    @XmlElement(name = "created-at")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar createdAt;
    @XmlElement(name = "updated-at")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar updatedAt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getRepositoryUrl() {
        return repositoryUrl;
    }

    public void setRepositoryUrl(String value) {
        this.repositoryUrl = value;
    }

    public XMLGregorianCalendar getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(XMLGregorianCalendar value) {
        this.createdAt = value;
    }

    public XMLGregorianCalendar getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(XMLGregorianCalendar value) {
        this.updatedAt = value;
    }
}
