/*
 * Decides whether startup may go on and which directory becomes App.currentDir. If the expected
 * executable sits in the system runtime directory, that directory is used and the JVM working
 * directory is written to the path store file. Otherwise a path recorded earlier is read from the
 * store file and accepted only if the executable exists there. If neither case succeeds, an error
 * dialog is shown and false is returned.
 */
package xmltool.rcp.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import xmltool.message.MessageDialog;
import xmltool.misc.App;

public class Main  {
	
    private final static String FILENAME_EXPECTED = "XML_Assistant.exe";
    
    @Deprecated
    public static boolean initCurrentDir() {
      String systemPath = App.getSystemRuntimeDirPath();
      String userPath = App.getUserDirPath();
      File pathStoreFileOld = new File(userPath, ".xmltool_path.cfg");
      File pathStoreFile = new File(userPath, ".xmlassistant/.xmlassistant_path.cfg");
      File assistantUserConfigDir = App.getConfigDir();
      // The user config directory is created up front, whichever branch follows.
      if (assistantUserConfigDir.exists() == false) {
    	assistantUserConfigDir.mkdirs();
      }
      File currentPathStoreFile = null; 
      
      // The newer store file wins when present; the older file is only ever read, never written,
      // since the write below always targets pathStoreFile.
      if (pathStoreFile.exists()) {
        currentPathStoreFile = pathStoreFile;
      } else {
        currentPathStoreFile = pathStoreFileOld;
      }
      
      File exeFile = new File(systemPath, FILENAME_EXPECTED);
      boolean valid = false;
      // Set before any check, so currentDir keeps the system path even when validation fails,
      // unless a stored path replaces it below.
      App.currentDir = new File(systemPath);
      if (exeFile.exists()) {
        valid = true;
        try {
          try (FileWriter fw = new FileWriter(pathStoreFile)) {
            fw.write(System.getProperty("user.dir"));
          }
        } catch (IOException e) {
          App.errorWithMessageBox(e);
        }
      } else{
        if (currentPathStoreFile.exists()) {
          String line = null;
          BufferedReader br = null;
          try {
            br = new BufferedReader(new FileReader(currentPathStoreFile));
            // An empty store file leaves line null, which counts the same as having no stored
            // path.
            if(br.ready()) {
              line = br.readLine();
            }
          } catch (FileNotFoundException e) {
            App.errorWithMessageBox(e);
          } catch (IOException e) {
            App.errorWithMessageBox(e);
          }
          finally {
            if (br != null) {
              try {
                br.close();
              } catch (IOException e) {
                // A failure to close is ignored; by then any line has already been read.
                ;
              }
            }
          }
          // A stored path is trusted only if the executable is actually present in it; a stale
          // path leaves valid false.
          if (line != null) {
        	  File pathRead = new File(line);
        	  exeFile = new File(pathRead, FILENAME_EXPECTED);
              if (exeFile.exists()) {
            	  App.currentDir = new File(line);
                  valid = true;
              }
          }
        }
      }
      
      if (!valid) {
        MessageDialog.openError("XML Assistant: Cannot Start", "Please start the software using the shortcut or the .EXE file in the installation directory.\n\nThis should only be necessary one time, after this also directly opening XML files should be possible as expected.");
        return false;
      } else {
        return true;
      }
    }

}
