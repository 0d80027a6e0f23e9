/*
 * Every field, including the folder-redirection flag, is a child element; null ones are left out.
 */
package com.pelvaro.xml.PNAgentProtocol;

public class ICA_Options
{
    public String DisplaySize;
    public String Audio;
    public String ColorDepth;
    public String ICA_TemplateFile;
    public String TransparentKeyPassthrough;
    public SpecialFolderRedirection SpecialFolderRedirection;
}
