package xmltool.misc.modify;

import org.jdom2.Content;
import org.jdom2.Element;

import xmltool.Operator;

/**
 * PasteInterceptor-Implementations can decide if a paste-operation can be executed or if an other
 * target should be used than the one, the user has chosen.
 */
public interface IPasteInterceptor {

    /**
     * Returns the new target for the given paste operation. The implementation can decide to not
     * intercept the paste and just return the actual target given via the method parameter.
     * @param o  operator
     * @param content should be paste-content
     * @param target is supposed target of the paste operation
     */
    public Element interceptPasteTarget(Operator o, Content content, Element target);

}
