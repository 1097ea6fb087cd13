package com.obtavio.xml.raw;

import com.obtavio.consumer.Global;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

/**
 * The node type of content.
 */
public class TypeUtils {

    /** The type of the content, or null for kinds without a type (doctype, entity reference). */
    public static NODE_TYPE getNodeType(Content content) {
        if (content instanceof Element) {
            return NODE_TYPE.ELEMENT;
        } else if (content instanceof CDATA) {
            return NODE_TYPE.CDATA;
        } else if (content instanceof Text) {
            return NODE_TYPE.TEXT;
        } else if (content instanceof Comment) {
            return NODE_TYPE.COMMENT;
        } else if (content instanceof ProcessingInstruction) {
            return NODE_TYPE.PI;
        }
        return null;
    }

    /**
     * The pseudo-name of a node type that has no name of its own, such as "#TEXT", as the
     * application defines it.
     */
    public static String getNodeTypeString(NODE_TYPE type) {
        // Without application settings the enum name is used, e.g. TEXT gives "#TEXT".
        if (Global.appSpecific == null) {
            return "#" + type.name();
        }
        return Global.appSpecific.getNodeTypeString(type);
    }
}
