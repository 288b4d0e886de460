package com.dorvilin.util.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses a whole XML stream into a DOM, using the JDK's parser.
 * 
 * @see XMLWriter
 */
public class DOMReader {

    private final Document _document;

    /**
     * Parse the stream up to the end of its document.
     * 
     * @param in the XML to read
     * @throws IOException if the stream cannot be read
     * @throws SAXException if the stream does not hold well-formed XML
     * @throws ParserConfigurationException if no parser is available
     */
    public DOMReader(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        _document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    /**
     * @return the parsed document
     */
    public Document getDocument() {
        return _document;
    }
}
