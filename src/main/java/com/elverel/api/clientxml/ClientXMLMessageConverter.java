/*
 * Converts HTTP bodies to and from JAXB-bound objects as UTF-8 XML for application/xml and
 * text/xml. Spring asks supports() and canRead() first: any JAXBElement may be written, but only
 * annotated classes of the view model package may be read or written directly. readInternal and
 * writeInternal both get their JAXBContext from a cache shared across requests, keyed by class and
 * filled on first use. JAXB and XML stream errors are rethrown as Spring's not-readable and
 * not-writable exceptions.
 */
package com.elverel.api.clientxml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Reads and writes the client XML view models (package com.elverel.api.clientxml.viewmodels) with
 * JAXB: the JAXBElements the controllers return, and the view model classes themselves, as UTF-8
 * XML. A JAXB context is made for each view model class on first use.
 */
public class ClientXMLMessageConverter extends AbstractHttpMessageConverter<Object>
{
    /**
     * Compared for exact equality with the class's package name, so classes in subpackages are not
     * supported.
     */
    static final String VIEWMODELS_PACKAGE = "com.elverel.api.clientxml.viewmodels";

    /**
     * A JAXBContext is costly to build, so one is kept per class for the converter's lifetime; a
     * ConcurrentHashMap because requests run on many threads.
     */
    private final Map<Class<?>, JAXBContext> m_contexts = new ConcurrentHashMap<Class<?>, JAXBContext>();

    public ClientXMLMessageConverter()
    {
        // UTF-8 is the default charset, and the two media types are the only ones this converter
        // matches.
        super(StandardCharsets.UTF_8, MediaType.APPLICATION_XML, MediaType.TEXT_XML);
    }

    @Override
    protected boolean supports(Class<?> clazz)
    {
        // Any wrapper is accepted whatever it wraps; writeInternal finds the real class from the
        // declared type.
        if (JAXBElement.class.isAssignableFrom(clazz))
        {
            return true;
        }
        // The null check covers classes without a package. A class needs one of the two JAXB
        // annotations, so unannotated helpers in the package are not matched.
        return clazz.getPackage() != null && VIEWMODELS_PACKAGE.equals(clazz.getPackage().getName())
            && (clazz.isAnnotationPresent(XmlRootElement.class) || clazz.isAnnotationPresent(XmlType.class));
    }

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType)
    {
        // A JAXBElement's declared type is not known when reading, so only view model classes are read.
        return !JAXBElement.class.isAssignableFrom(clazz) && super.canRead(clazz, mediaType);
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage)
        throws IOException, HttpMessageNotReadableException
    {
        try
        {
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // Unmarshalling against clazz means the document's root element name need not match;
            // getValue() unwraps the JAXBElement that this overload returns.
            return context(clazz).createUnmarshaller()
                .unmarshal(inputFactory.createXMLStreamReader(inputMessage.getBody()), clazz).getValue();
        }
        catch (XMLStreamException | JAXBException e)
        {
            throw new HttpMessageNotReadableException("Could not read client XML: " + e.getMessage(), e, inputMessage);
        }
    }

    @Override
    protected void writeInternal(Object value, HttpOutputMessage outputMessage)
        throws IOException, HttpMessageNotWritableException
    {
        // A JAXBElement is not itself a bound class, so the context is built from its declared
        // type. For example, the JAXBElement<SystemStatusViewModel> from getSystemStatus gets the
        // SystemStatusViewModel context.
        Class<?> type = value instanceof JAXBElement ? ((JAXBElement<?>) value).getDeclaredType() : value.getClass();
        try
        {
            Marshaller marshaller = context(type).createMarshaller();
            // Matches the converter's default UTF-8 charset, so the XML declaration agrees with
            // the bytes written.
            marshaller.setProperty(Marshaller.JAXB_ENCODING, StandardCharsets.UTF_8.name());
            marshaller.marshal(value, outputMessage.getBody());
        }
        catch (JAXBException e)
        {
            throw new HttpMessageNotWritableException("Could not write client XML: " + e.getMessage(), e);
        }
    }

    private JAXBContext context(Class<?> type) throws JAXBException
    {
        // Looked up before creating, so each class's context is normally built only once and then
        // reused.
        JAXBContext context = m_contexts.get(type);
        if (context == null)
        {
            context = JAXBContext.newInstance(type);
            m_contexts.put(type, context);
        }
        return context;
    }
}
