package cp.util;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

/**
 * Kind checks of JDOM content.
 */
public class XmlBasics {

    /** True for an element that has at least one child element. */
    public static boolean hasSubelements(Content content) {
        // Only child elements count; text, comments and other content do not. isElement is checked
        // first, so the cast cannot fail.
        return isElement(content) && !((Element) content).getChildren().isEmpty();
    }

    public static boolean isElement(Content content) {
        return content instanceof Element;
    }

    /** True for plain text; CDATA, a subclass of Text, is not counted. */
    public static boolean isText(Content content) {
        return content instanceof Text && !(content instanceof CDATA);
    }

    public static boolean isComment(Content content) {
        return content instanceof Comment;
    }

    /**
     * CDATA also passes an instanceof Text check, which is why isText excludes it.
     */
    public static boolean isCDATA(Content content) {
        return content instanceof CDATA;
    }

    /**
     * These checks depend only on the content's class, and a null argument gives false in each
     * one.
     */
    public static boolean isPI(Content content) {
        return content instanceof ProcessingInstruction;
    }
}
