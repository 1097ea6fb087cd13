package com.obtavio.xml.factory;

import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.ContentUtils;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Parent;

/**
 * Builds the path steps of content.
 */
public class PathStepsFactory {

    /**
     * The steps from the root down to the content. Each step holds the name (see
     * {@link XmlUtilsCommon#getNameWithNamespace(Content)}) and the index among the preceding
     * siblings of that name; white space text is not counted.
     *
     * @param top the steps start below this ancestor; null to start at the root
     */
    public static PathSteps getPathSteps(Content content, Element top) {
        // Steps are gathered from the content upward, then copied in reverse below so that the
        // first step is the outermost.
        PathSteps reversed = new PathSteps();
        Content current = content;
        // The top element itself never becomes a step. If top is not an ancestor, the walk runs on
        // to the root.
        while (current != null && current != top) {
            String name = XmlUtilsCommon.getNameWithNamespace(current);
            // For the root element the parent is the document, where it is the only element, so
            // its index is 0.
            reversed.addStep(name, getIndex(current.getParent(), current, name));
            // This is null above the root element, which ends the loop.
            current = current.getParentElement();
        }
        PathSteps steps = new PathSteps();
        for (int i = reversed.size() - 1; i >= 0; i--) {
            steps.addStep(reversed.get(i).getFirst(), reversed.get(i).getSecond());
        }
        return steps;
    }

    private static int getIndex(Parent parent, Content content, String name) {
        int index = 0;
        // Content without a parent gets index 0.
        if (parent == null) {
            return index;
        }
        for (Content sibling : parent.getContent()) {
            if (sibling == content) {
                break;
            }
            // Only shown siblings with the same name count. For example, the second b in a, b,
            // text, b gets index 1.
            if (ContentUtils.isValidChild(sibling) && name.equals(XmlUtilsCommon.getNameWithNamespace(sibling))) {
                index++;
            }
        }
        return index;
    }
}
