package cp.adapt;

import java.io.File;

import org.jdom2.Element;

/**
 * The program's options store as library code sees it.
 */
public interface IAppOptions {

    /** The top element of the options section with this name. */
    Element getMainElement(String name);

    /**
     * parent is an element as returned by getMainElement.
     */
    boolean getBooleanValue(Element parent, String key, boolean defaultValue);

    void setOption(Element parent, String key, boolean value);

    /** Removes the file from the list of the options section, e.g. "recentFiles". */
    void removeEntry(String mainType, File file);
}
