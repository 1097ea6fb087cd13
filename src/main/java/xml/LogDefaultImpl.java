/*
 * Builds one log entry from a timestamp, a level, optional text and an optional stack trace, then
 * appends it to the file as UTF-8, creating missing parent folders first. Writes are synchronized,
 * so entries from one instance do not interleave.
 */
package xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends log entries to a file, each line ended by the given line separator.
 */
public class LogDefaultImpl {

    private final String lineSeparator;
    private final File file;

    public LogDefaultImpl(String lineSeparator, File file) {
        this.lineSeparator = lineSeparator;
        this.file = file;
    }

    public synchronized void write(String level, String text, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append(' ').append(level);
        if (text != null) {
            sb.append(' ').append(text);
        }
        if (e != null) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            sb.append(' ').append(sw.toString().trim());
        }
        // The alternation lists \r\n first, so a CRLF pair becomes one separator and not two. A
        // multi-line stack trace ends up with uniform line endings, and the entry always ends with
        // one separator.
        String entry = sb.toString().replaceAll("\r\n|\r|\n", lineSeparator) + lineSeparator;
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(entry);
        } catch (IOException ex) {
            // When the file cannot be opened or written, the entry goes to standard error instead.
            System.err.print(entry);
        }
    }
}
