/*
 * Stand-in for the phone's own SAX parser factory (Android's, over Expat), which Robolectric
 * cannot run: it needs Android's native Expat. The host's parser is used instead, set to what
 * Android's parser does by default: process namespaces, so handlers get each element's local
 * name (WeatherUpdateTask's handler matches on it). Chosen with
 * -Djavax.xml.parsers.SAXParserFactory=com.landarix.stubs.PhoneSAXParserFactory.
 */
package com.landarix.stubs;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class PhoneSAXParserFactory extends SAXParserFactory {
    private final SAXParserFactory host = SAXParserFactory.newDefaultInstance();

    public PhoneSAXParserFactory() {
        setNamespaceAware(true);
    }

    @Override
    public void setNamespaceAware(boolean awareness) {
        host.setNamespaceAware(awareness);
    }

    @Override
    public boolean isNamespaceAware() {
        return host.isNamespaceAware();
    }

    /**
     * Only namespace awareness and features reach host; setValidating and setXIncludeAware leave
     * the parser unchanged.
     */
    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return host.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        host.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return host.getFeature(name);
    }
}
