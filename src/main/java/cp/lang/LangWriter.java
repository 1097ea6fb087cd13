package cp.lang;

import com.obtavio.application.lang.LangHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Turns translation files into the three language files.
 *
 * A translation file (.apl) is XML: a root element holding one entry per key,
 * &lt;entry key="KEY"&gt;&lt;de&gt;…&lt;/de&gt;&lt;en&gt;…&lt;/en&gt;&lt;es&gt;…&lt;/es&gt;&lt;/entry&gt;.
 * A text missing in one language is taken from the given fallback language.
 */
public class LangWriter {

    private static final String[] LANGUAGES = { "de", "en", "es" };

    /** key, then language code, then text; collected over all files read */
    private static Map<String, Map<String, String>> values = new TreeMap<>();

    public static void resetValues() {
        values = new TreeMap<>();
    }

    public static void generatePropertiesFileFromXml(LangHelper.Language language, File fileApplication, File fileCommon,
            File fileDe, File fileEn, File fileEs) throws IOException, JDOMException {
        // common texts first, so the application's own texts win for the same key
        readTranslations(fileCommon);
        readTranslations(fileApplication);

        // The fallback fills gaps in all three files. With GERMAN, for example, an entry that has
        // only a de text is written with that text into the en and es files too. Any other
        // language falls back to en.
        String fallback = language == LangHelper.Language.GERMAN ? "de" : language == LangHelper.Language.SPANISH ? "es" : "en";
        File[] targets = { fileDe, fileEn, fileEs };
        // LANGUAGES and targets must stay in the same order.
        for (int i = 0; i < LANGUAGES.length; i++) {
            writeProperties(LANGUAGES[i], fallback, targets[i]);
        }
    }

    private static void readTranslations(File file) throws IOException, JDOMException {
        Document document = new SAXBuilder().build(file);
        for (Element entry : document.getRootElement().getChildren("entry")) {
            // Every entry needs a key attribute: a null key throws a NullPointerException, as a
            // TreeMap takes no null key.
            Map<String, String> texts = values.computeIfAbsent(entry.getAttributeValue("key"), k -> new TreeMap<>());
            for (Element text : entry.getChildren()) {
                // The child element's name is the language code; a later file overwrites the same
                // key and language.
                texts.put(text.getName(), text.getText());
            }
        }
    }

    private static void writeProperties(String languageCode, String fallback, File file) throws IOException {
        // store() writes the entries in the order entrySet() gives, which this override sorts.
        Properties properties = new Properties() {
            @Override
            public Set<Map.Entry<Object, Object>> entrySet() {
                // sorted by key, so the files differ only where the texts do
                TreeMap<Object, Object> sorted = new TreeMap<>();
                super.entrySet().forEach(e -> sorted.put(e.getKey(), e.getValue()));
                return Collections.synchronizedSet(new LinkedHashSet<>(sorted.entrySet()));
            }
        };
        for (Map.Entry<String, Map<String, String>> entry : values.entrySet()) {
            // The language's own text wins, then the fallback's; keys with neither are left out of
            // the file.
            String text = entry.getValue().getOrDefault(languageCode, entry.getValue().get(fallback));
            if (text != null) {
                properties.setProperty(entry.getKey(), text);
            }
        }
        // Creates missing folders; getAbsoluteFile, so a bare file name still has a parent.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // With a null comment, only the date line is written above the entries.
            properties.store(out, null);
        }
    }
}
