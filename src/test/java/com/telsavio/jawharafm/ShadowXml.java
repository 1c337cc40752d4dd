package com.telsavio.jawharafm;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * The host's part: Android parses with its native Expat, which Robolectric's runtime lacks, so the
 * JDK's SAX parser does it here.
 */
@Implements(Xml.class)
public class ShadowXml {
    @Implementation
    public static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(contentHandler);
        InputSource source = new InputSource(in);
        source.setEncoding(encoding.name().replace('_', '-'));
        reader.parse(source);
    }
}
