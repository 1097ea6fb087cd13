/*
 * Holds the selected assistant language in the mutable static ln, which defaults to English. From
 * ln it derives the language key, the resource path of the language file and the Locale.
 * getLnStringKey and getLocale map anything other than DE or ES to English.
 */
package xmltool.lang;

import java.util.Locale;

public class LangAssistant
{
    public static AssistantLn ln = AssistantLn.EN;
    public static enum AssistantLn
    {
        EN,
        DE,
        ES
    }

    public static final String LANG_KEY_DE = "de";
    public static final String LANG_KEY_ES = "es";
    public static final String LANG_KEY_EN = "en";

    public static boolean isSpanish()
    {
        return ln == AssistantLn.ES;
    }

    /**
     * Example: with ln set to DE this returns lang/de_assistant.dat, which matches a file name
     * that L.main writes.
     */
    public static String getLnFilepath()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("lang/");
        sb.append(getLnStringKey());
        sb.append("_assistant.dat");
        return sb.toString();
    }

    public static String getLnStringKey()
    {
        if (ln == AssistantLn.DE)
        {
            return LANG_KEY_DE;
        }
        else if (ln == AssistantLn.ES)
        {
            return LANG_KEY_ES;
        }

        return LANG_KEY_EN;
    }

    private static Locale LOCALE_ES = new Locale(LANG_KEY_ES, "ES");
    public static Locale getLocale()
    {
        if (ln == AssistantLn.DE)
        {
            return Locale.GERMAN;
        }
        else if (ln == AssistantLn.ES)
        {
            return LOCALE_ES;
        }

        return Locale.ENGLISH;
    }
}
