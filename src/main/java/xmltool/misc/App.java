/*
 * Central static state and helpers for the editor: licensing reminders, opening files into
 * editors, inserting template documents, file selection and configuration paths. Opening a file
 * builds a new Operator with its XmlManager and stores it in nextOperator, along with
 * nextFileTypeToOpen, canShowTextedit and, if one is given, nextRulessetToOpen; it then hands the
 * operator to AssistantWindow.inst. Rules and preferences types reuse documents held by AppOptions
 * and AppPreferences instead of reading the file. Configuration files live in a hidden folder
 * under the user's home, while applicationDir comes from a stored path file or from the working
 * directory.
 */
package xmltool.misc;

import assistant.dialogs.AboutDialog;
import assistant.file.FileView;
import assistant.files.FileInst;
import assistant.files.FileType;
import assistant.window.AssistantWindow;

import com.anchorage.docks.containers.StageFloatable;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.exception.EncodingNotSupportedException;

import components.recent.FileListEntry;

import cp.mac.MacFilesOpened;
import cp.window.AppWindowCommon;

import cpdialog.LicensingDialog;
import cpdialog.adapt.ILicensingDialogAdapt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javafx.scene.paint.Color;

import org.jdom2.Document;
import org.jdom2.Element;

import xml.LogHandler;

import xmltool.Operator;
import xmltool.XmlManager;
import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.rcp.ImageList;
import xmltool.util.rcp.RcpMiscUtils;

public class App
{
    /**
     * Upper bound, in characters, for the stack trace text that errorWithMessageBox shows when an
     * exception has no message.
     */
    private static final int EXCEPTION_MAX_LENGTH = 1000;

    /**
     * Where addTemplate places template content relative to the target element: In appends into
     * it, Above inserts at it, and Below inserts at ref or appends to the parent.
     */
    public static enum TEMPLATES_ADD_MODE
    {
        Above, Below, In
    }

    private static String LICENSE_INFORMATION_FILENAME = "xmlassistant.dat"; // Not in lang file
    private static String APPLICATION_PATH_ENCODING = "UTF-8"; // Not in lang file

    /**
     * Set by openFile only when a ruleset name is given, so an open without one leaves the
     * previous value in place.
     */
    public static Element nextRulessetToOpen = null;
    /**
     * Set to false for rules and preferences documents and to true for every other type, as
     * decided in openFile.
     */
    public static boolean canShowTextedit = true;
    public static FileType nextFileTypeToOpen = FileType.FILE_TYPE_NORMAL;
    public static Operator nextOperator = null;

    public static FileView fileSelectedInMainWindow = null;

    public static List<ImageList.ImageEntry> allIcons = new ArrayList<>();

    public static List<ImageList.ImageEntry> allCustomIcons = new ArrayList<>();

    /** The current directory the XML Assistant was started from. Deprecated use {@link #applicationDir} */
    @Deprecated
    public static File currentDir = null;

    /** The current directory the XML Assistant was starte from, normally the current directory, sometimes the .app directory (MAC) */
    public static File applicationDir = null;

    /**
     * Licensing state read by showLicencingDialogIfNecessary; when unregistered is false, no
     * reminder is ever shown.
     */
    public static boolean unregistered = true;
    public static boolean expired = false;
    public static boolean fullExpired = false;
    public static int daysLeftGracePeriod = -1;
    /**
     * Collects incValue amounts while expired, and goes back to zero each time it triggers the
     * dialog.
     */
    private static int expiredCount = 0;

    public static String licensingText = null;
    public static String licensingName = null;
    public static String licensingDate = null;
    public static String licensingCount = null;
    public static String licensePath = null;
    public static boolean canDeleteLicense = false;

    public static List<IAppListener> appListeners = new ArrayList<>();

    /**
     * Shows the licensing dialog only in evaluation mode: at once when force is true, otherwise
     * only when expired and the collected count is above 6. Example: with incValue 2 on each call,
     * the count goes 2, 4, 6, 8, so the fourth call shows the dialog and resets the count to 0. An
     * incValue of zero or less never advances the count.
     */
    public static void showLicencingDialogIfNecessary(boolean force, boolean onClosing, int incValue)
    {
        if (!unregistered) // we are not in evaluation
        {
            return;
        }

        boolean show = force;
        if (!show)
        {
            if (expired)
            {
                if (incValue > 0)
                {
                    expiredCount += incValue;
                }

                if (expiredCount > 6)
                {
                    expiredCount = 0;
                    show = true;
                }
                else
                {
                    show = false;
                }
            }
            else
            {
                show = false;
            }
        }

        if (show)
        {
            LicensingDialog.BuyNowText text1 = LicensingDialog.BuyNowText.get(L.get("LIC_TEXT2a"), L.get("LIC_TEXT2b"), Color.rgb(150, 50, 50));
            LicensingDialog.BuyNowText text2 = LicensingDialog.BuyNowText.get(L.get("LIC_TEXT3a"), L.get("LIC_TEXT3b"), Color.rgb(50, 200, 50));

            ILicensingDialogAdapt adapt = new ILicensingDialogAdapt() {

                @Override
                public void openEnterLicenseDialog()
                {
                    // open the about dialog to enter the license
                    AboutDialog dialog = new AboutDialog(AppWindowCommon.getMessagesStage());
                    dialog.open();
                }

                @Override
                public void openURL(String url)
                {
                    // use our own implementation
                    RcpMiscUtils.openUrl(url);
                }

            };

            LicensingDialog dialog = new LicensingDialog(AppWindowCommon.getMessagesStage(), text1, text2, L.get("LIC_TEXT1"), L.get("URL_ORDER"), licensingText, onClosing, adapt);
            dialog.open();
        }
    }

    /**
     * Both public open methods go through requestOpenFile; here a null rulesetName leaves
     * nextRulessetToOpen unchanged.
     */
    public static void openFile(File file, FileType type)
    {
        requestOpenFile(file, type, null);
    }

    public static void openFileWithRuleset(File file, FileType type, String rulesetName)
    {
        requestOpenFile(file, type, rulesetName);
    }

    /**
     * MacFilesOpened.hasFileRights is called only when openFile reports success.
     */
    private static void requestOpenFile(File file, FileType type, String rulesetName)
    {
        boolean opened = openFile(file, type, rulesetName);
        if (opened)
        {
            MacFilesOpened.hasFileRights(file);
        }
    }

    /**
     *
     * @param file - the file to open
     * @param type - the type of file to open
     * @param rulesetName - the ruleset to open, may be null
     * @return true if the file was opened
     */
    private static boolean openFile(File file, FileType type, String rulesetName)
    {
        // Recorded before any check, so it changes even when the open fails.
        nextFileTypeToOpen = type;

        // A null file skips the existence check.
        if ((file != null) && !file.exists())
        {
            MessageDialog.openError(L.get("OPEN_FAILED_TITLE"), L.get("OPEN_FAILED_MISSING2", file.getAbsolutePath()));
            return false;
        }
        // A fresh Operator is made for each open. The XmlManager is constructed with it but not
        // stored here, and the lines below reach it through nextOperator.xmlManager.
        nextOperator = new Operator();
        nextOperator.file = file;
        nextOperator.updateFileLastModified(); // set the date
        new XmlManager(nextOperator);
        nextOperator.updateUndoRedo();

        if (rulesetName != null)
        {
            nextRulessetToOpen = RuleUtils.getRuleset(rulesetName);
        }
        // Rules and preferences load the in-memory documents held by AppOptions and AppPreferences
        // instead of reading from disk, and they clear canShowTextedit.
        if (type.isRules())
        {
            canShowTextedit = false;
            nextOperator.xmlManager.setDocument(AppOptions.rulesDocument);
        }
        else if (type.isPreferences())
        {
            canShowTextedit = false;
            nextOperator.xmlManager.setDocument(AppPreferences.preferencesDocument);
        }
        else // it is a normal file .. lets read it
        {
            canShowTextedit = true;
            if (type.isNormal())
            {
                // Remembers the parent directory for the next open dialog; a relative path is
                // resolved against the working directory first.
                AppOptions.setValue(AppOptionsConstants.OPEN_PATH, file.getAbsoluteFile().getParentFile().getAbsolutePath());
            }
            // On any read failure the operator is shut down and false is returned, so no editor is
            // opened.
            try
            {
                nextOperator.xmlManager.readFile(file);
            }
            catch (EncodingNotSupportedException e)
            {
                MessageDialog.openError(L.get("ENCODING_NOT_SUPPORTED_TITLE"), L.get("ENCODING_NOT_SUPPORTED", e.encodingString));
                nextOperator.shutdown();
                return false;
            }
            catch (Throwable t)
            {
                String message = t.getMessage();

                // The XML parser reports a processing instruction named xml when content comes
                // before the prolog, so an explanatory hint is appended to the message.
                if (message != null)
                {
                    if (t.getMessage().contains("The processing instruction target matching \"[xX][mM][lL]\" is not allowed"))
                    {
                        message = message + "\n\n" + L.get("TEXT_BEFORE_PROLOG");
                    }
                }

                MessageDialog.openError(L.get("OPEN_FAILED_TITLE"), L.get("OPEN_FILE_FAILED", nextOperator.file.getAbsolutePath(), message));
                nextOperator.shutdown();

                return false;
            }
        }

        AssistantWindow.inst.openFile(nextOperator); // open an editor for this file
        return true;
    }

    /**
     * Builds an id from the absolute path with each colon replaced by '#', so C:\a.xml becomes
     * C#\a.xml. For new files the path is discarded and a random int, possibly negative, is used
     * instead. file must be non-null even when isNew is true, because the path is computed first.
     */
    public static String getSecondaryId(File file, boolean isNew)
    {
        String fileSecondardId = file.getAbsolutePath().replaceAll(":", "#");

        if (isNew)
        {
            fileSecondardId = "" + new Random().nextInt();
        }

        return fileSecondardId;
    }

    /**
     * Resolves name inside the templates folder of the config directory, then delegates.
     */
    public static void addTemplate(Operator o, Element element, String name, TEMPLATES_ADD_MODE mode, Element ref)
    {
        File file = getTemplatesDir();
        file = new File(file, name);

        addTemplate(o, element, file, mode, ref);
    }

    /**
     * We add application templates in a special directory and allow only adding them in
     */
    public static void addApplicationTemplate(Operator o, Element element, String name)
    {
        // Application templates come from application/templates in the config directory and are
        // always appended into element. A missing file is reported here as an error, before the
        // private addTemplate could report it as information.
        File file = new File(getConfigDir(), "application");
        file = new File(file, "templates");
        file = new File(file, name);

        if (!file.exists())
        {
            MessageDialog.openError(L.get("FILE_DOES_NOT_EXIST_TITLE"), L.get("FILE_DOES_NOT_EXIST", file.getAbsolutePath()));
            return;
        }

        addTemplate(o, element, file, TEMPLATES_ADD_MODE.In, null);
    }

    /**
     * Only informs the user when the file is missing; otherwise it loads the document and places
     * its contents according to mode. For Below without ref, the content is appended to element's
     * parent; with ref, it is inserted at ref.
     */
    private static void addTemplate(Operator o, Element element, File file, TEMPLATES_ADD_MODE mode, Element ref)
    {
        if (!file.exists())
        {
            MessageDialog.openInformation(L.get("NOT_POSSIBLE"), L.get("TEMPLATE_DOES_NOT_EXIST"), file.getAbsolutePath());
            return;
        }

        Document doc = XmlUtils.getDocumentMustExist(file);

        if (mode == TEMPLATES_ADD_MODE.In)
        {
            XmlUtils.addDocumentContentsToElement(o, doc, element);
        }
        else if (mode == TEMPLATES_ADD_MODE.Above)
        {
            XmlUtils.insertDocumentContentsToElement(o, doc, element);
        }
        else if (mode == TEMPLATES_ADD_MODE.Below)
        {
            if (ref == null)
            {
                XmlUtils.addDocumentContentsToElement(o, doc, element.getParentElement());
            }
            else
            {
                XmlUtils.insertDocumentContentsToElement(o, doc, ref);
            }
        }
    }

    /**
     * Lists every entry of the templates folder and pairs each with the ruleset last selected for
     * that file in the lastRulesetsSelected option, or with null. A missing or unreadable folder
     * gives an empty list. Matching uses File.equals, so both paths must be spelled the same way.
     */
    public static List<FileListEntry> getTemplates()
    {
        List<FileListEntry> returnList = new ArrayList<>();

        List<FileListEntry> fileEntry = AppOptions.getFileRulesetPairs("lastRulesetsSelected");

        File dir = getTemplatesDir();

        File[] files = dir.listFiles();

        if (files == null)
        {
            files = new File[0];
        }

        for (File f : files)
        {
            String rulesetFound = null;

            for (FileListEntry pair : fileEntry)
            {
                if (pair.getFile().equals(f))
                {
                    rulesetFound = pair.getRulesetName();
                    break;
                }
            }

            returnList.add(FileListEntry.get(f, rulesetFound, false));
        }

        return returnList;
    }

    public static ArrayList<String> getTemplateStrings()
    {
        ArrayList<String> ret = new ArrayList<>();

        List<FileListEntry> entries = getTemplates();

        for (FileListEntry entry : entries)
        {
            // Removes a trailing lower-case .xml, so invoice.xml becomes invoice; other names,
            // including ones ending in .XML, are kept whole.
            String filename = entry.getFilenameOnly();

            if (filename.endsWith(".xml"))
            {
                filename = filename.substring(0, filename.length() - 4);
            }

            ret.add(filename);
        }

        return ret;
    }

    /**
     * Splits the translated text on semicolons into trimmed items, so " A ; B" gives [A, B]; an
     * empty text gives one empty item.
     */
    public static ArrayList<String> getDialogs()
    {
        ArrayList<String> ret = new ArrayList<>();

        String langText = L.get("DIALOGS_CHECKBOX_ITEMS");

        String[] rows = langText.split(";");

        for (String row : rows)
        {
            ret.add(row.trim());
        }

        return ret;
    }

    public static void updateEditPanes()
    {
    }

    /**
     * Shows the exception message or, when there is none, the exception's toString plus its stack
     * trace cut to EXCEPTION_MAX_LENGTH characters. The exception is logged in either case.
     */
    public static void errorWithMessageBox(Throwable e)
    {
        String message = e.getMessage();
        if (message == null)
        {
            String stacktrace = com.obtavio.misc.Utils.getStacktraceString(e);
            String stacktraceLimited = StringUtils.limitText(stacktrace, EXCEPTION_MAX_LENGTH);
            message = "\n" + e.toString() + " | " + stacktraceLimited;
        }
        MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", message));
        LogHandler.error("Generic error", e);
    }

    /**
     * Only a view whose dock node has no floatable stage, meaning it is docked, becomes the
     * selection. A view without a FileInst, or one in a floating window, is ignored.
     */
    public static void setSelectedInMainWindow(final FileView viewSelected)
    {
        FileInst fileInst = AssistantWindow.inst.getFileInst(viewSelected);

        if (fileInst == null)
        {
            return;
        }

        StageFloatable floatableStage = fileInst.dockNode.getFloatableStage();

        if (floatableStage == null) // it is docked
        {
            setSelected(viewSelected);
        }
    }

    /**
     * Stores the selection, updates the window and notifies every listener. A listener receives
     * null when nothing is selected or when the view's file type is neither normal nor new.
     */
    public static void setSelected(FileView viewSelected)
    {
        App.fileSelectedInMainWindow = viewSelected;
        AssistantWindow.inst.setFileCurrent(viewSelected);

        // Notify listeners about the new file which is selected
        for (IAppListener appListener : App.appListeners)
        {
            File file = null;
            if ((viewSelected != null) && viewSelected.o.fileType.isNormalOrNew())
            {
                file = viewSelected.o.file;
            }
            appListener.currentFile(file);
        }
    }

    /**
     * Sets the deprecated currentDir to the JVM working directory.
     */
    public static void initCurrentDir()
    {
        String systemPath = getSystemRuntimeDirPath();
        currentDir = new File(systemPath);
    }

    /**
     * Prefers the directory stored in the path config file while it still exists. Otherwise it
     * falls back to the working directory and stores that directory for later starts, but only
     * when the license data file is found there.
     */
    public static void initApplicationDir()
    {
        // get the path where we stored the application path
        File pathConfig = getApplicationPathFile();
        if (pathConfig.exists())
        {
            String pathRead = Utils.getFile(pathConfig, APPLICATION_PATH_ENCODING);
            if (pathRead != null)
            {
                File fileRead = Utils.getFileIfPossible(pathRead.trim()); // it may not exist
                if ((fileRead != null) && fileRead.exists())
                {
                    applicationDir = fileRead;
                    return; // we found the right file
                }
            }
        }

        String runtimePath = getSystemRuntimeDirPath();

        // check if the license dat file exists at the runtime dir
        File fileRuntime = new File(runtimePath, LICENSE_INFORMATION_FILENAME);
        applicationDir = Utils.getFileIfPossible(runtimePath);

        // Lets write the path if necesary
        if (fileRuntime.exists())
        {
            writeApplicationDir();
        }
    }

    /**
     * Writes applicationDir's absolute path into the path config file; a write failure is only
     * printed, so startup continues.
     */
    private static void writeApplicationDir()
    {
        if (applicationDir == null)
        {
            return;
        }

        File pathConfig = getApplicationPathFile();

        try
        {
            Utils.writeToFile(pathConfig, applicationDir.getAbsolutePath(), APPLICATION_PATH_ENCODING);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static File getTemplatesDirOld()
    {
        return new File(currentDir, "templates");
    }

    /**
     * Relies on initApplicationDir having set applicationDir; while it is still null, the file
     * name resolves against the working directory.
     */
    public static File getLicenseDatFile()
    {
        return new File(applicationDir, LICENSE_INFORMATION_FILENAME);
    }

    public static File getApplicationDir()
    {
        return applicationDir;
    }

    public static File getTemplatesDir()
    {
        return new File(getConfigDir(), "templates");
    }

    /**
     * This is the JVM working directory, which need not be where the application is installed.
     */
    public static String getSystemRuntimeDirPath()
    {
        return System.getProperty("user.dir");
    }

    /**
     * Every configuration file below resolves inside this hidden folder, for example
     * /home/u/.xmlassistant when the home directory is /home/u.
     */
    public static File getConfigDir()
    {
        return new File(getUserDirPath(), ".xmlassistant"); // not in lang

    }

    public static File getLogFile()
    {
        return new File(getConfigDir(), "error.log"); // not in lang
    }

    public static File getApplicationPathFile()
    {
        return new File(getConfigDir(), "xmlassistant_path.cfg");
    }

    public static File getRulesFile()
    {
        return new File(getConfigDir(), AppOptions.FILENAME_RULES);
    }

    public static File getPreferencesFile()
    {
        return new File(getConfigDir(), AppOptions.FILENAME_PREFERENCES);
    }

    public static File getOptionsFile()
    {
        return new File(getConfigDir(), AppOptions.FILENAME_OPTIONS);
    }

    public static File getEmptyXmlFile()
    {
        return new File(getConfigDir(), AppOptions.FILENAME_EMPTY);
    }

    public static File getExampleXmlFile(String filename)
    {
        return new File(getConfigDir(), filename);
    }

    public static String getUserDirPath()
    {
        return System.getProperty("user.home");
    }

}
