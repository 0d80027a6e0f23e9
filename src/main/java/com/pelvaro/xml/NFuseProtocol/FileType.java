/*
 * name, isdefault and overwrite are attributes; FileExtension and MimeType repeat as child
 * elements.
 */
package com.pelvaro.xml.NFuseProtocol;

public class FileType
{
    public String name;
    public String isdefault;
    public String overwrite;
    public String Description;
    public String[] FileExtension;
    public String[] MimeType;
    public String Parameters;
}
