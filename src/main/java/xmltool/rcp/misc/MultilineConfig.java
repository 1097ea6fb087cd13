/*
 * Parses a "name:height" spec such as "p:200" into a name and a height, which defaults to 300.
 */
package xmltool.rcp.misc;

public class MultilineConfig {
  
  public String nameWithNamespace;
  public int height;
	
  public MultilineConfig(String fullText) {
    if (fullText.contains(":")) {
      String[] splitted = fullText.split(":");
      this.nameWithNamespace = splitted[0];
      
      int intValue = 300;
      // Only the second part is tried, so "a:b:120" keeps 300; "abc:" has no second part, throws
      // here, and also keeps 300.
      try {
        intValue = Integer.parseInt(splitted[1]);
      } catch (Exception e) {
    	;
      }
      this.height = intValue;
      
    } else {
      this.nameWithNamespace = fullText;
      this.height = 300;        
    }
  }

}
