/*
 * Parses a provider chain XML stream once, in the constructor, and keeps the aggregator and source
 * class names that Support.buildEngine later creates by reflection. Every failure, from a null
 * stream to a missing class attribute, surfaces as IOException.
 */
package com.pelvaro.wing.facadesupport;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the provider chain: the class of the aggregator, and the class of the source made for
 * each farm, as in
 * &lt;ProviderChain&gt;&lt;Aggregator class="..."/&gt;&lt;Source class="..."/&gt;&lt;/ProviderChain&gt;.
 */
public class ProviderChainBuilder {

    private String aggregatorClassName;
    private String sourceClassName;

    public ProviderChainBuilder(InputStream in) throws IOException {
        if (in == null) throw new IOException("No provider chain configuration");
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (SAXException e) {
            // SAX errors and parser setup errors are both rethrown as IOException carrying only
            // the message.
            throw new IOException(e.getMessage());
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage());
        } finally {
            // Closes the stream whether or not parsing succeeded, so the caller must not reuse it.
            in.close();
        }
        // Aggregator is checked first, so a chain missing both names reports the Aggregator.
        aggregatorClassName = className(root, "Aggregator");
        sourceClassName = className(root, "Source");
    }

    private static String className(Element root, String tag) throws IOException {
        // getElementsByTagName searches all descendants, so the first matching element anywhere
        // under the root is used and later ones are ignored.
        Element e = (Element) root.getElementsByTagName(tag).item(0);
        if (e == null || e.getAttribute("class").length() == 0) {
            throw new IOException("Provider chain names no " + tag + " class");
        }
        return e.getAttribute("class");
    }

    public String getAggregatorClassName() { return aggregatorClassName; }
    public String getSourceClassName() { return sourceClassName; }
}
