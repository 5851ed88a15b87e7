/*
 * Converts REST API XML bodies to and from JAXB view models for Spring MVC. Reading accepts only
 * TsRequest. The body is URL-decoded first when it is sent as a form, then parsed by a SAX reader
 * with external entities and DTD loading turned off. The events pass through NamespaceFilter,
 * which drops namespaces and prefixes, into a JAXB unmarshaller handler. Writing accepts
 * IRestApiResponse wrappers: the wrapped TsResponse is marshalled through
 * NamespaceAwareXMLStreamWriter, which places the root element in the API version's namespace. One
 * JAXBContext is shared, while marshallers and unmarshallers are made per call.
 */
package com.elverel.api.rest.util;

import com.elverel.api.rest.IRestApiResponse;
import com.elverel.api.rest.viewmodels.TsRequest;
import com.elverel.api.rest.viewmodels.TsResponse;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.UnmarshallerHandler;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConversionException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.stereotype.Component;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLFilter;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Provides JAXB-based marshalling of XML data
 */
@Component
public class RestApiMessageConverter extends
		AbstractHttpMessageConverter<Object> {
	/**
	 * A delegating stream writer that forwards every call to m_writer except two.
	 * writeDefaultNamespace writes m_defaultNamespace instead of its argument. The three-argument
	 * writeStartElement rebinds the TsResponse root element. The one- and two-argument
	 * writeStartElement overloads pass through untouched.
	 */
	private class NamespaceAwareXMLStreamWriter implements XMLStreamWriter {
		private final XMLStreamWriter m_writer;

		/**
		 * The namespace URI of the response's API version, taken from RestApiVersion.getNamespace
		 * in writeInternal.
		 */
		private final String m_defaultNamespace;

		public NamespaceAwareXMLStreamWriter(XMLStreamWriter writer,
				String defaultNamespace) {
			this.m_writer = writer;
			this.m_defaultNamespace = defaultNamespace;
		}

		@Override
		public void close() throws XMLStreamException {
			m_writer.close();
		}

		@Override
		public void flush() throws XMLStreamException {
			m_writer.flush();
		}

		@Override
		public NamespaceContext getNamespaceContext() {
			return m_writer.getNamespaceContext();
		}

		@Override
		public String getPrefix(String uri) throws XMLStreamException {
			return m_writer.getPrefix(uri);
		}

		@Override
		public Object getProperty(String name) throws IllegalArgumentException {
			return m_writer.getProperty(name);
		}

		@Override
		public void setDefaultNamespace(String uri) throws XMLStreamException {
			m_writer.setDefaultNamespace(uri);
		}

		@Override
		public void setNamespaceContext(NamespaceContext context)
				throws XMLStreamException {
			m_writer.setNamespaceContext(context);
		}

		@Override
		public void setPrefix(String prefix, String uri)
				throws XMLStreamException {
			m_writer.setPrefix(prefix, uri);
		}

		@Override
		public void writeAttribute(String localName, String value)
				throws XMLStreamException {
			m_writer.writeAttribute(localName, value);
		}

		@Override
		public void writeAttribute(String namespaceURI, String localName,
				String value) throws XMLStreamException {
			m_writer.writeAttribute(namespaceURI, localName, value);
		}

		@Override
		public void writeAttribute(String prefix, String namespaceURI,
				String localName, String value) throws XMLStreamException {
			m_writer.writeAttribute(prefix, namespaceURI, localName, value);
		}

		@Override
		public void writeCData(String data) throws XMLStreamException {
			m_writer.writeCData(data);
		}

		@Override
		public void writeCharacters(char[] text, int start, int len)
				throws XMLStreamException {
			m_writer.writeCharacters(text, start, len);
		}

		@Override
		public void writeCharacters(String text) throws XMLStreamException {
			m_writer.writeCharacters(text);
		}

		@Override
		public void writeComment(String data) throws XMLStreamException {
			m_writer.writeComment(data);
		}

		@Override
		public void writeDefaultNamespace(String namespaceURI)
				throws XMLStreamException {
			// The namespaceURI argument is ignored, so any default namespace the marshaller
			// declares becomes the API version's namespace.
			m_writer.writeDefaultNamespace(m_defaultNamespace);
		}

		@Override
		public void writeDTD(String dtd) throws XMLStreamException {
			m_writer.writeDTD(dtd);
		}

		@Override
		public void writeEmptyElement(String localName)
				throws XMLStreamException {
			m_writer.writeEmptyElement(localName);
		}

		@Override
		public void writeEmptyElement(String namespaceURI, String localName)
				throws XMLStreamException {
			m_writer.writeEmptyElement(namespaceURI, localName);
		}

		@Override
		public void writeEmptyElement(String prefix, String localName,
				String namespaceURI) throws XMLStreamException {
			m_writer.writeEmptyElement(prefix, localName, namespaceURI);
		}

		@Override
		public void writeEndDocument() throws XMLStreamException {
			m_writer.writeEndDocument();
		}

		@Override
		public void writeEndElement() throws XMLStreamException {
			m_writer.writeEndElement();
		}

		@Override
		public void writeEntityRef(String name) throws XMLStreamException {
			m_writer.writeEntityRef(name);
		}

		@Override
		public void writeNamespace(String prefix, String namespaceURI)
				throws XMLStreamException {
			m_writer.writeNamespace(prefix, namespaceURI);
		}

		@Override
		public void writeProcessingInstruction(String target)
				throws XMLStreamException {
			m_writer.writeProcessingInstruction(target);
		}

		@Override
		public void writeProcessingInstruction(String target, String data)
				throws XMLStreamException {
			m_writer.writeProcessingInstruction(target, data);
		}

		@Override
		public void writeStartDocument() throws XMLStreamException {
			m_writer.writeStartDocument();
		}

		@Override
		public void writeStartDocument(String version)
				throws XMLStreamException {
			m_writer.writeStartDocument(version);
		}

		@Override
		public void writeStartDocument(String encoding, String version)
				throws XMLStreamException {
			m_writer.writeStartDocument(encoding, version);
		}

		@Override
		public void writeStartElement(String localName)
				throws XMLStreamException {
			m_writer.writeStartElement(localName);
		}

		@Override
		public void writeStartElement(String namespaceURI, String localName)
				throws XMLStreamException {
			m_writer.writeStartElement(namespaceURI, localName);
		}

		@Override
		public void writeStartElement(String prefix, String localName,
				String namespaceURI) throws XMLStreamException {
			// The root name comes from the @XmlRootElement annotation on TsResponse. When
			// localName matches it, the element is written in m_defaultNamespace whatever
			// namespaceURI was passed; every other element keeps its own namespace, and the prefix
			// is passed as given.
			m_writer.writeStartElement(prefix, localName, localName.equals(TsResponse.class.getAnnotation(
					XmlRootElement.class).name()) ? m_defaultNamespace : namespaceURI);
			// After the root start tag, an xmlns declaration with the empty prefix binds
			// m_defaultNamespace as the default namespace for the document. It must come after
			// writeStartElement, because a StAX writer only accepts a namespace on an open start
			// tag.
			if (localName.equals(TsResponse.class.getAnnotation(
					XmlRootElement.class).name())) {
				m_writer.writeNamespace("", m_defaultNamespace);
			}
		}
	}

	/**
	 * A SAX filter placed between the XML reader and the unmarshaller handler. Start and end
	 * element events reach the handler with an empty namespace URI and a prefix-free qualified
	 * name. Attributes and all other events pass through as XMLFilterImpl forwards them.
	 */
	private class NamespaceFilter extends XMLFilterImpl {
		// by always filtering into 'no namespace', we get tags
		// without colons
		private static final String NAMESPACE = "";

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			qName = stripPrefix(qName);
			super.endElement(NAMESPACE, localName, qName);
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			qName = stripPrefix(qName);
			super.startElement(NAMESPACE, localName, qName, atts);
		}

		/**
		 * Returns the text after the first colon, or the name unchanged if it has none: "ns:item"
		 * has its colon at index 2 and becomes "item", and "a:b:c" becomes "b:c".
		 */
		String stripPrefix(String qName) {
			final int index = qName.indexOf(':');
			if (index >= 0) {
				qName = qName.substring(index + 1);
			}
			return qName;
		}
	}

	/**
	 * Built once from the viewmodels package when the converter is created, so a JAXBException
	 * here escapes through the constructor's throws Exception. A JAXBContext can be shared across
	 * threads; Marshaller and Unmarshaller instances cannot, so they are created per call.
	 */
	private final JAXBContext m_jaxbContext = JAXBContext
			.newInstance("com.elverel.api.rest.viewmodels");

	public RestApiMessageConverter() throws Exception {
		// Registers XML and the all-types wildcard as the supported media types. canRead and
		// canWrite below are overridden without media type checks, so whether this converter is
		// chosen depends only on the class.
		super(MediaType.APPLICATION_XML, MediaType.ALL);
	}

	@Override
	public boolean canRead(Class<?> clazz, MediaType mediaType) {
		// Only the exact TsRequest class is readable; subclasses are rejected and the media type
		// is ignored.
		if (clazz == TsRequest.class) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canWrite(Class<?> clazz, MediaType mediaType) {
		return IRestApiResponse.class.isAssignableFrom(clazz);
	}

	/**
	 * Chains the pipeline in the order parse needs. The filter's parent is a fresh SAX reader that
	 * produces events, and its content handler is the JAXB handler that consumes them after
	 * namespace stripping.
	 */
	private XMLFilter createXMLFilter(UnmarshallerHandler handler)
			throws SAXException, ParserConfigurationException {
		XMLFilter filter = new NamespaceFilter();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// request bodies must not pull in external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = factory.newSAXParser();
		XMLReader xmlReader = parser.getXMLReader();

		filter.setParent(xmlReader);
		filter.setContentHandler(handler);
		return filter;
	}

	private InputSource getInputSource(HttpInputMessage inputMessage)
			throws IOException {
		MediaType contentType = inputMessage.getHeaders().getContentType();
		if (contentType != null
				&& contentType.includes(MediaType.APPLICATION_FORM_URLENCODED)) {
			String originalInput = IOUtils.toString(inputMessage.getBody());
			String decodedInput = URLDecoder.decode(originalInput, "UTF-8");
			return new InputSource(new StringReader(decodedInput));
		} else {
			return new InputSource(inputMessage.getBody());
		}
	}

	@Override
	protected boolean supports(Class<?> clazz) {
		// This admits exactly the union of what canRead and canWrite accept.
		if (clazz == TsRequest.class
				|| IRestApiResponse.class.isAssignableFrom(clazz)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void writeInternal(Object t, HttpOutputMessage outputMessage)
			throws IOException, HttpMessageNotWritableException {
		try {
			// The JAXBException thrown here is caught by the block below, so a wrong type reaches
			// the caller as an HttpMessageConversionException.
			if (!IRestApiResponse.class.isAssignableFrom(t.getClass()))
				throw new JAXBException(
						"The REST API message converter can only marshal an IRestApiResponse");

			IRestApiResponse wrappedResponse = (IRestApiResponse) t;
			TsResponse response = wrappedResponse.getResponse();
			RestApiVersion apiVersion = wrappedResponse.getApiVersion();

			// The stream writer writes straight to the response body, and wrapping it routes every
			// marshaller call through the namespace rewriting above.
			final XMLStreamWriter writer = XMLOutputFactory.newInstance()
					.createXMLStreamWriter(outputMessage.getBody());
			NamespaceAwareXMLStreamWriter wrappedWriter = new NamespaceAwareXMLStreamWriter(
					writer, apiVersion.getNamespace());

			Marshaller marshaller = m_jaxbContext.createMarshaller();
			marshaller.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.setProperty(Marshaller.JAXB_SCHEMA_LOCATION,
					apiVersion.getSchemaLocation());
			// Only the inner TsResponse is marshalled; the wrapper only supplies it and the
			// version that sets its namespace and schema location.
			marshaller.marshal(response, wrappedWriter);
		} catch (JAXBException | XMLStreamException | FactoryConfigurationError ex) {
			throw new HttpMessageConversionException("Serialization problem: "
					+ ex.getMessage(), ex);
		}
	}

	@Override
	protected Object readInternal(Class<? extends Object> clazz,
			HttpInputMessage inputMessage) {
		try {
			Unmarshaller unmarshaller = m_jaxbContext.createUnmarshaller();
			UnmarshallerHandler handler = unmarshaller.getUnmarshallerHandler();
			XMLFilter filter = createXMLFilter(handler);
			InputSource inputSource = getInputSource(inputMessage);
			// Parsing drives the whole chain, from reader events through NamespaceFilter into the
			// handler, so the result exists only after parse returns.
			filter.parse(inputSource);
			// clazz.cast throws ClassCastException, which the catch below does not wrap, if the
			// document's root bound to a type other than clazz.
			return clazz.cast(handler.getResult());
		} catch (JAXBException | IOException | SAXException | ParserConfigurationException ex) {
			throw new HttpMessageConversionException("Deserialization problem: "
					+ ex.getMessage(), ex);
		}
	}
}
