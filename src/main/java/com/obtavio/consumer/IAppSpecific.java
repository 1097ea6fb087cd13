package com.obtavio.consumer;

import com.obtavio.xml.misc.XmlUtilsCommon;

import org.jdom2.output.Format;

/**
 * What the shared XML code asks of the application: encoding, output format, node type names,
 * texts and error messages.
 */
public interface IAppSpecific {

    String getDefaultEncoding();

    /**
     * These two methods convert between a node type and its name, in opposite directions.
     */
    String getNodeTypeString(XmlUtilsCommon.NODE_TYPE type);

    XmlUtilsCommon.NODE_TYPE getNodeTypeFromString(String string);

    XmlUtilsCommon.NODE_TYPE getNodeTypeFromStringAll(String string);

    String getTextForNodeType(XmlUtilsCommon.NODE_TYPE type);

    /**
     * Output format the shared code uses for pretty XML in the given encoding.
     */
    Format getPrettyFormat(String encoding);

    String getLineSeparator();

    void errorWithMessageBox(Throwable e);

    void showErrorMessagePretty(String title, String text);

    String getLangString(String key);

    String getLangString(String key, String text);
}
