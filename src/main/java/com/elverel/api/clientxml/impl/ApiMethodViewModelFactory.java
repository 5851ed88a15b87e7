/*
 * Builds one DOM element per API method, named after the method, with an ssl child reading yes or
 * no and a url child. All elements come from a single document made during construction, which is
 * why the constructor declares Exception; the elements are never appended to that document.
 */
package com.elverel.api.clientxml.impl;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ApiMethodViewModelFactory {

    private final DocumentBuilderFactory m_factory = DocumentBuilderFactory.newInstance();
    private final DocumentBuilder m_builder = m_factory.newDocumentBuilder();
    private final Document m_doc = m_builder.newDocument();

    private static final String YES = "yes";
    private static final String NO = "no";

    public ApiMethodViewModelFactory() throws Exception {
    }

    /**
     * The ssl child follows the sslFlag argument, not the definition's own useSsl value.
     */
    public Element createViewModel(final ApiMethodDefinition methodDefinition, boolean sslFlag) {

        Element element = m_doc.createElement(methodDefinition.getName());

        Element sslElement = m_doc.createElement("ssl");
        sslElement.setTextContent(sslFlag ? YES : NO);
        element.appendChild(sslElement);

        Element urlElement = m_doc.createElement("url");
        urlElement.setTextContent(methodDefinition.getUrl());
        element.appendChild(urlElement);

        return element;
    }
}
