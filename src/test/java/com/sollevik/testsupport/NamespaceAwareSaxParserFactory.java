package com.sollevik.testsupport;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXException;

/**
 * Android's default SAX parser reports namespaces and androidsvg relies on it; the JDK's does not, so on the host
 * every SVG icon would parse empty. Registered in META-INF/services for the tests.
 */
public class NamespaceAwareSaxParserFactory extends SAXParserFactory {
	/**
	 * newDefaultInstance skips the service lookup; newInstance() would find this class again
	 * through META-INF/services and recurse.
	 */
	private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

	public NamespaceAwareSaxParserFactory() {
		// Only features reach the delegate; setNamespaceAware(false) or setValidating on this
		// factory is not forwarded, so every parser stays namespace-aware.
		factory.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return factory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		factory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return factory.getFeature(name);
	}
}
