package com.elverel.api.clientxml.viewmodels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Tag names as repeated plain tag elements (the "tags" root element). The list is created by the
 * getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TagModelList", propOrder = {
    "tag"
})
public class TagModelList {

    protected List<String> tag;

    // Written in list order, one plain tag element per string. An empty list writes no tag
    // elements.
    public List<String> getTag() {
        if (tag == null) {
            tag = new ArrayList<String>();
        }
        return this.tag;
    }
}
