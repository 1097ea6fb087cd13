package com.obtavio.misc;

import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.misc.XmlUtilsCommon;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Path steps built from an element or read from text, and resolved back to an element of a
 * document.
 */
public class PathStepsXml extends PathSteps {

    /**
     * The steps are copied, so a later change of the document leaves this path as it is.
     */
    public PathStepsXml(Element element) {
        super(PathStepsFactory.getPathSteps(element, null));
    }

    public PathStepsXml(String path) {
        super(path);
    }

    /** Name of the last step, or null for an empty path. */
    public String getLastStepName() {
        return size() == 0 ? null : get(size() - 1).getFirst();
    }

    /** The element of the document at this path, or null if there is none. */
    public Element getElementForDocument(Document document) {
        // Resolution starts at the document's root element.
        return XmlUtilsCommon.getElement(document.getRootElement(), this, false);
    }
}
