/*
 * Looks up translated strings at runtime and, when run as a program, builds the German, English
 * and Spanish language files. main resets LangWriter and then generates the three .dat files from
 * the assistant and common translation sources into the resources language folder. At runtime,
 * readFromResource loads one such file into the properties object returned by
 * LangHelper.getProperties. Every get overload delegates to LangHelper, and dots and colon only
 * append a suffix to the text found.
 */
package xmltool.lang;

import com.obtavio.application.lang.LangHelper;
import com.obtavio.consumer.Global;

import cp.lang.LangWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Language class for providing language strings during runtime.
 *
 * Running main generates the language files (de_assistant.dat, en_assistant.dat, es_assistant.dat)
 * from the translation files.
 */
public class L
{

    private static String DIRECTORY_TRANSLATIONS = "O:/xml_docs/Uebersetzungen";
    private static File fileAssistant = new File(DIRECTORY_TRANSLATIONS + "/XmlAssistant_Uebersetzung.apl");
    private static File fileLangCommon = new File(DIRECTORY_TRANSLATIONS + "/Common_Uebersetzung.apl");
    /**
     * Relative path, resolved against the working directory, so main writes into the project
     * resources only when it is started from the project root.
     */
    private static File filePathOut = new File("src/main/resources/assistant/defaults/lang");

    public static void main(String[] args) throws Exception
    {
        LangWriter.resetValues();

        File fileDe = new File(filePathOut, "de_assistant.dat");
        File fileEn = new File(filePathOut, "en_assistant.dat");
        File fileEs = new File(filePathOut, "es_assistant.dat");
        LangWriter.generatePropertiesFileFromXml(LangHelper.language, fileAssistant, fileLangCommon, fileDe, fileEn, fileEs);
    }



    /**
     * Loads a properties-format file from the classpath, relative to clazz, into LangHelper's
     * properties. A read failure shows an error and ends the JVM with status 1, because the
     * application cannot start without its texts.
     */
    public static void readFromResource(Class<?> clazz, String filename)
    {
        try (InputStream is = clazz.getResourceAsStream(filename))
        {
            LangHelper.getProperties().load(is);
        }
        catch (IOException e)
        {
            Global.appSpecific.showErrorMessagePretty("Language file not readable", "Cannot start application: " + e.getMessage());
            System.exit(1);
        }
    }

    public static String get(String key)
    {
        return LangHelper.get(key);
    }

    /**
     * Example: a key whose text is "Open" yields "Open...".
     */
    public static String dots(String key)
    {
        return get(key) + "...";
    }

    /**
     * Example: a key whose text is "Name" yields "Name:".
     */
    public static String colon(String key)
    {
        return get(key) + ":";
    }

    /**
     * These overloads pass one or two substitution values, as text or int, on to LangHelper
     * together with the key.
     */
    public static String get(String key, String text1)
    {
        return LangHelper.get(key, text1);
    }

    public static String get(String key, String text1, String text2)
    {
        return LangHelper.get(key, text1, text2);
    }

    public static String get(String key, int value1)
    {
        return LangHelper.get(key, value1);
    }

    public static String get(String key, int value1, int value2)
    {
        return LangHelper.get(key, value1, value2);
    }
}
