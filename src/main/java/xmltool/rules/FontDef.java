/*
 * Reads a font name, a size and a list of target names from a configuration element; the size
 * stays 12 when missing or not an integer.
 */
package xmltool.rules;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Element;

public class FontDef {
	
	String fontName;
	int size = 12;
	List<String> forNames = new ArrayList<>();

    public FontDef(Element element) {
    	fontName = XmlUtilsCommon.getChildValue(element, "name");
    	try {
        	size = Integer.parseInt(XmlUtilsCommon.getChildValue(element, "size"));
    	} catch (Exception e) {
    	}
    	String forString = XmlUtilsCommon.getChildValue(element, "for");        
	    if (forString != null) {
	      // Lines are split on "\n" without trimming, so isFor matches names exactly: for
	      // "title\nbody", isFor("body") is true, but an indented or "\r"-ended line will not
	      // match.
	      String[] lines = forString.split("\n");
	      forNames.addAll(Arrays.asList(lines));
	    }
    }
    
    public boolean isFor(String name) {
    	return forNames.contains(name);
    }

	public String getFontName() {
		return fontName;
	}

	public int getFontSize() {
		return size;
	}
    
    
}
