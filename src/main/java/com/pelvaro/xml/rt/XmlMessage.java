/*
 * Marker for top-level messages; read returns null for tags that name other classes.
 */
package com.pelvaro.xml.rt;

public interface XmlMessage
{
}
