/*
 * Converts message objects to and from protocol XML by reflection over their public fields.
 * MarshallMessageUTF8 puts the message element inside a root named by the subclass, with a
 * major.minor version attribute. The read methods parse bytes, optionally step into that root,
 * then build the class named by the element tag in the subclass's package. write and fill apply
 * the same field rules recursively, with simple, value and escape handling plain text. The only
 * state is the wrapper name and version, set once.
 */
package com.pelvaro.xml.rt;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Maps public fields to XML in declaration order: a lower-case-initial name is an attribute, a
 * field named like its class is the element text, any other is a child element (arrays repeat).
 */
public abstract class XmlMarshall
{
    private String wrapper;
    private Integer major;
    private Integer minor;

    protected XmlMarshall(String wrapper, Integer major, Integer minor)
    {
        this.wrapper = wrapper;
        this.major = major;
        this.minor = minor;
    }

    public String MarshallMessageUTF8(XmlMessage message)
    {
        // The result is a String; the declared UTF-8 holds only once the caller encodes it that
        // way.
        StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><");
        sb.append(wrapper).append(" version=\"").append(major).append('.').append(minor).append("\">");
        try
        {
            // The message element is named by the class's simple name, so RequestAppData gives
            // <RequestAppData>.
            write(sb, message.getClass().getSimpleName(), message);
        }
        catch (IllegalAccessException e)
        {
            // Reflection failures are rethrown unchecked, keeping only the exception's toString as
            // the message.
            throw new RuntimeException(e.toString());
        }
        return sb.append("</").append(wrapper).append('>').toString();
    }

    public XmlMessage MessageDataReceived(byte[] data)
    {
        // Expects the message as the first element child of the protocol root.
        return read(data, true);
    }

    public XmlMessage MessageDataReceivedNoProtocolWrapper(byte[] data)
    {
        return read(data, false);
    }

    private XmlMessage read(byte[] data, boolean wrapped)
    {
        try
        {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // skips the DTD and any external entity; also keeps parse errors off stderr
            DefaultHandler h = new DefaultHandler()
            {
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    return new InputSource(new StringReader(""));
                }
            };
            db.setEntityResolver(h);
            db.setErrorHandler(h);
            Element e = db.parse(new ByteArrayInputStream(data)).getDocumentElement();
            if (wrapped)
            {
                Node n = e.getFirstChild();
                // Skips whitespace and other non-element nodes; a root with no element child runs
                // off the end, and the resulting exception makes read return null.
                while (!(n instanceof Element))
                {
                    n = n.getNextSibling();
                }
                e = (Element) n;
            }
            String name = getClass().getName();
            // The tag picks a class in the subclass's own package: NFuseProtocolMarshaller with
            // <ResponseAppData> loads com.pelvaro.xml.NFuseProtocol.ResponseAppData; an unknown
            // tag throws and gives null.
            Class c = Class.forName(name.substring(0, name.lastIndexOf('.') + 1) + e.getTagName());
            // A tag that names a non-message class such as Credentials gives null instead of a
            // filled object.
            if (!XmlMessage.class.isAssignableFrom(c))
            {
                return null;
            }
            return (XmlMessage) fill(c, e);
        }
        catch (Exception x)
        {
            // Every failure, whether malformed XML, an unknown class or a bad number, comes back
            // as null with no cause.
            return null;
        }
    }

    /**
     * These types are written as element or attribute text; any other type is walked field by
     * field.
     */
    private static boolean simple(Class t)
    {
        return t == String.class || t == int.class || t == Integer.class || t == boolean.class || t == Boolean.class;
    }

    private static void write(StringBuffer sb, String tag, Object o) throws IllegalAccessException
    {
        sb.append('<').append(tag);
        if (simple(o.getClass()))
        {
            escape(sb.append('>'), o.toString());
        }
        else
        {
            // Text and children are gathered in a separate buffer because attribute fields can
            // come after them in field order yet must land inside the still-open start tag.
            StringBuffer body = new StringBuffer();
            Field[] f = o.getClass().getFields();
            for (int i = 0; i < f.length; i++)
            {
                String n = f[i].getName();
                Object v = f[i].get(o);
                // A null field gives neither attribute nor element; primitive int and boolean
                // fields are never null, so they are always written.
                if (v == null)
                {
                    continue;
                }
                if (Character.isLowerCase(n.charAt(0)))
                {
                    escape(sb.append(' ').append(n).append("=\""), v.toString()).append('"');
                }
                else if (n.equals(o.getClass().getSimpleName()))
                {
                    escape(body, v.toString());
                }
                else if (v.getClass().isArray())
                {
                    // Each non-null entry becomes its own element named after the field; an empty
                    // array writes nothing.
                    for (int j = 0; j < Array.getLength(v); j++)
                    {
                        if (Array.get(v, j) != null)
                        {
                            write(body, n, Array.get(v, j));
                        }
                    }
                }
                else
                {
                    write(body, n, v);
                }
            }
            sb.append('>').append(body);
        }
        sb.append("</").append(tag).append('>');
    }

    /**
     * Escapes &, <, > and " so text and double-quoted attribute values stay well formed; a<b
     * becomes a&lt;b.
     */
    private static StringBuffer escape(StringBuffer sb, String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            sb.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;" : String.valueOf(c));
        }
        return sb;
    }

    /**
     * The inverse of write: builds an instance through the public no-argument constructor, then
     * sets fields from attributes, text and direct child elements.
     */
    private static Object fill(Class c, Element e) throws Exception
    {
        if (simple(c))
        {
            return value(c, e.getTextContent());
        }
        Object o = c.newInstance();
        Field[] f = c.getFields();
        for (int i = 0; i < f.length; i++)
        {
            String n = f[i].getName();
            Class t = f[i].getType();
            if (Character.isLowerCase(n.charAt(0)))
            {
                // A missing attribute leaves the field at its default of null, false or 0.
                if (e.hasAttribute(n))
                {
                    f[i].set(o, value(t, e.getAttribute(n)));
                }
            }
            else if (n.equals(c.getSimpleName()))
            {
                // getTextContent also includes the text of nested elements, not just the element's
                // own text.
                f[i].set(o, value(t, e.getTextContent()));
            }
            else
            {
                ArrayList l = new ArrayList();
                // Only direct children named exactly like the field are collected, each filled as
                // the field's element type.
                for (Node k = e.getFirstChild(); k != null; k = k.getNextSibling())
                {
                    if (k instanceof Element && k.getNodeName().equals(n))
                    {
                        l.add(fill(t.isArray() ? t.getComponentType() : t, (Element) k));
                    }
                }
                // With no matching children the field stays null; a non-array field with several
                // matches takes only the first.
                if (t.isArray() && l.size() > 0)
                {
                    f[i].set(o, l.toArray((Object[]) Array.newInstance(t.getComponentType(), l.size())));
                }
                else if (l.size() > 0)
                {
                    f[i].set(o, l.get(0));
                }
            }
        }
        return o;
    }

    private static Object value(Class t, String s)
    {
        if (t == int.class || t == Integer.class)
        {
            // parseInt throws on non-numeric text, which fails the whole read.
            return Integer.valueOf(Integer.parseInt(s));
        }
        if (t == boolean.class || t == Boolean.class)
        {
            // Boolean.valueOf gives true only for "true" in any case; "yes" or "1" give false.
            return Boolean.valueOf(s);
        }
        return s;
    }
}
