/*
 * Checks that LangWriter turns two translation files into one properties file per language, and
 * that L then reads texts back from whichever file is loaded into the properties of LangHelper.
 * Before each test the shared properties are copied, and after it they are put back, because the
 * test overwrites them with its own files. The test writes two XML files into the temporary
 * directory and generates the German, English and Spanish files from them. It then loads them one
 * at a time and looks up texts, placeholders, fallbacks and an unknown key.
 */
package xmltool.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtavio.application.lang.LangHelper;

import cp.lang.LangWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The job of L.main (translation files to language files) and the texts read back through L.
 */
class LTest {

    @TempDir
    Path dir;

    /** the texts of the program, which other tests in the same run read */
    private Properties textsOfProgram;

    @BeforeEach
    void keepTexts() {
        textsOfProgram = (Properties) LangHelper.getProperties().clone();
    }

    @AfterEach
    void restoreTexts() {
        // The saved texts are put back into the object that getProperties returns, since L reads
        // its texts from there.
        LangHelper.getProperties().clear();
        LangHelper.getProperties().putAll(textsOfProgram);
    }

    @Test
    void translationsBecomeLanguageFilesReadThroughL() throws Exception {
        File application = write("app.apl", "<translations>"
                + "<entry key='GREETING'><de>Hallo {0}</de><en>Hello {0}</en><es>Hola {0}</es></entry>"
                + "<entry key='COUNT'><de>{0} von {1}</de><en>{0} of {1}</en></entry></translations>");
        File common = write("common.apl", "<translations>"
                + "<entry key='GREETING'><de>alt</de><en>old</en><es>viejo</es></entry>"
                + "<entry key='OK'><de>OK</de><en>OK</en><es>Aceptar</es></entry></translations>");
        File de = dir.resolve("de.dat").toFile();
        File en = dir.resolve("en.dat").toFile();
        File es = dir.resolve("es.dat").toFile();

        LangWriter.resetValues();
        LangWriter.generatePropertiesFileFromXml(LangHelper.Language.ENGLISH, application, common, de, en, es);

        load(de);
        // GREETING is in both translation files; the expected German text is the one from app.apl,
        // not "alt" from common.apl.
        assertEquals("Hallo Ana", L.get("GREETING", "Ana"));
        // Integer arguments fill {0} and {1} in order, so 3 and 5 give "3 von 5".
        assertEquals("3 von 5", L.get("COUNT", 3, 5));
        load(es);
        assertEquals("Aceptar", L.get("OK"));
        // a text missing in Spanish comes from the fallback language
        assertEquals("a of b", L.get("COUNT", "a", "b"));
        // An unknown key comes back as the key itself.
        assertEquals("MISSING_KEY", L.get("MISSING_KEY"));
    }

    private File write(String name, String xml) throws Exception {
        Path path = dir.resolve(name);
        Files.writeString(path, xml);
        return path.toFile();
    }

    private void load(File file) throws Exception {
        // Properties.load only adds and overwrites keys, so without the clear a key from the file
        // loaded before could answer for the next one.
        LangHelper.getProperties().clear();
        try (InputStream in = new FileInputStream(file)) {
            LangHelper.getProperties().load(in);
        }
    }
}
