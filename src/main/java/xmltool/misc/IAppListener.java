/*
 * Defines one callback, currentFile, through which implementers are handed a File.
 */
package xmltool.misc;

import java.io.File;

public interface IAppListener {

  void currentFile(File file);
  
}
