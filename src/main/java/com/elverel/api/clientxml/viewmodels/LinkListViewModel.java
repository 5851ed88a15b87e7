package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Links an error points the user to: repeated link elements whose text is the label and whose url
 * attribute is the target.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkListViewModel", propOrder = {
    "link"
})
public class LinkListViewModel {

    // Each entry becomes one link element, in list order. The getter creates the list, and there
    // is no setter.
    protected List<LinkListViewModel.Link> link;

    public List<LinkListViewModel.Link> getLink() {
        if (link == null) {
            link = new ArrayList<LinkListViewModel.Link>();
        }
        return this.link;
    }

    /**
     * One link: the label as element text, the target as the url attribute.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Link {

        // With @XmlValue the element has text content only, and url is its one attribute. That is
        // why propOrder lists only value.
        @XmlValue
        protected String value;
        @XmlAttribute(name = "url")
        protected String url;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String value) {
            this.url = value;
        }
    }
}
