package xmltool.misc;

import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.dialog.FileDialogCommon;
import cp.system.AppCommon;
import cp.window.AppWindowCommon;

import java.io.File;

import org.jdom2.Element;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.message.MessageDialog;

/**
 * Stuff which is not handled in Operators is handled here.
 * 
 */
public class RcpStuff {

  /**
   * Shows a save-as dialog with xml filename filtering and stores under App-Option
   * SAVE_PATH the new directory of the file.
   * 
   * @return The selected file (if null, the abort case occured).
   */
  public static File showSaveAsDialog() {
    // we add a xml ending if not there
    File currentPath = null;
    File currentFile = null;
    if (App.fileSelectedInMainWindow!=null) {
      currentPath = App.fileSelectedInMainWindow.o.getUserPath();
      currentFile = App.fileSelectedInMainWindow.o.getUserFile();  
    }
    
    if (currentPath==null) {
      currentPath = AppOptions.getFile(AppOptionsConstants.SAVE_PATH);
    }
    
    File file = FileDialogCommon.saveDialog(
        AppWindowCommon.getMessagesStage(),
        L.get("SAVE_XML"),
        FileDialogCommon.FILE_ENDINGS_TEXT,
        FileDialogCommon.XML_FILE_EXTENSIONS,
        currentPath,
        currentFile);
    
    if (file != null) {
      File newFile = addEndingXmlIfNoEnding(file);
      AppOptions.setValue(AppOptionsConstants.SAVE_PATH, file.getParentFile().getAbsolutePath());
      return newFile;
    }
    return null;
  }
  
  

  private static File addEndingXmlIfNoEnding(File file) {
    if (AppCommon.isMac) {
      return file;
    }
    // add .xml if no ending
    String filename = file.getName();

    if (filename.indexOf(".") == -1) {
      filename += ".xml";
    }

    return new File(file.getParentFile(), filename);
  }

  public static void showGenericError(Operator o, Exception e) {
    e.printStackTrace();
    MessageDialog.openError(L.get("ERROR"),
        L.get("ERROR_OCCURED", com.obtavio.misc.Utils.getExceptionShortText(e)));
  }

  public static void showGenericError(Exception e) {
    e.printStackTrace();
    MessageDialog.openError(L.get("ERROR"),
        L.get("ERROR_OCCURED", com.obtavio.misc.Utils.getExceptionShortText(e)));
  }

  public static void showWarningWithTexts(Operator o, Element element) {

    String errorMessage = XmlUtilsCommon.getChildValue(element, "errorMessage");
    String errorMessageTitle = XmlUtilsCommon.getChildValue(element, "errorMessageTitle");
    MessageDialog.openWarning(errorMessageTitle, errorMessage);

  }

  public static void showInformationWithTexts(Operator o, String title, String message) {
    MessageDialog.openInformation(title, message);
  }

}
