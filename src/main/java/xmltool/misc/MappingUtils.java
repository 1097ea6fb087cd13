/*
 * Collects the name attribute of each direct ruleset child of an element, in document order; a
 * child without that attribute adds null.
 */
package xmltool.misc;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class MappingUtils {

  public static ArrayList<String> getRulesetNames(Element root) {
    ArrayList<String> ret = new ArrayList<String>();
    List<Element> children = root.getChildren("ruleset");
    for (Element child : children) {
      ret.add(child.getAttributeValue("name"));
    }
    return ret;
  }

 
}
