/*
 * Loads a key-to-value table from an external XML file named by a config element and applies it to
 * text. The constructor reads the mapping children, resolves the source path and then fills the
 * table once. replace substitutes each key, wrapped in prefix and suffix, with its value.
 */
package xmltool.rules.extended;

import com.obtavio.misc.PathStepsXml;
import com.obtavio.xml.document.DocumentComplete;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;

import xmltool.Operator;
import xmltool.misc.RcpStuff;
import xmltool.misc.Utils;
import xmltool.misc.XmlUtils;

public class ReplacementsConfig {
	Operator o;

	/**
	 * Each mapping field holds the text of the config child with the same name.
	 */
	String mappingSource;
	String mappingPath;
	String mappingKey;
	String mappingValue;
	String mappingPrefix;
	String mappingSuffix;

	Map<String, String> replacements = new HashMap<String, String>();

	public ReplacementsConfig(Operator o, Element element) {
		this.o = o;
		this.mappingSource = XmlUtilsCommon.getChildValue(element, "mappingSource");

		// A relative mappingSource resolves against the directory of the currently open file; with
		// no open file, or an absolute one, it stays as given.
		if (o.file != null && !new File(mappingSource).isAbsolute()) {
			// Taking the absolute path first gives getParentFile a directory even when o.file is a
			// bare relative name.
			File fileDir = new File(o.file.getAbsolutePath());
			fileDir = fileDir.getParentFile();
			fileDir = new File(fileDir, mappingSource);

			mappingSource = fileDir.getAbsolutePath();
		}

		this.mappingPath = XmlUtilsCommon.getChildValue(element, "mappingPath");
		this.mappingKey = XmlUtilsCommon.getChildValue(element, "mappingKey");
		this.mappingValue = XmlUtilsCommon.getChildValue(element, "mappingValue");
		this.mappingPrefix = XmlUtilsCommon.getChildValue(element, "mappingPrefix");
		this.mappingSuffix = XmlUtilsCommon.getChildValue(element, "mappingSuffix");

		fillReplacements();
	}

	private void fillReplacements() {
		File file = new File(mappingSource);
		DocumentComplete read = null;
		try {
			read = XmlUtils.readFile(file);
		}
		catch (Exception e) {
			// A read failure is shown to the user and leaves the table empty; the constructor
			// still completes.
			RcpStuff.showGenericError(o, e);
		}
		if (read == null) {
			return;
		}
		Document document = read.getDocument();
		if (document == null) {
			return;
		}

		// The last path step names the repeated entry elements and is popped off, so the remaining
		// steps locate their parent.
		PathStepsXml steps = new PathStepsXml(mappingPath);
		String lastStep = steps.getLastStepName();
		steps.pop();

		Element element = steps.getElementForDocument(document);
		List<Element> children = XmlUtils.getChildrenUseNamespace(element, lastStep);

		for (Element curr : children) {
			String key = XmlUtils.getAttributeValue(curr, mappingKey);
			String value = XmlUtils.getAttributeValue(curr, mappingValue);

			// Entries without a key attribute are skipped; a missing value attribute stores null,
			// and a repeated key keeps the last entry read.
			if (key != null) {
				replacements.put(key, value);
			}
		}
	}

	/**
	 * Replacement is literal, not regex: with prefix "${", suffix "}" and a→1, "x${a}" becomes
	 * "x1". Keys are visited in HashMap order, which is unspecified, so the result can vary when
	 * one value contains another token.
	 */
	public String replace(String text) {
		for (Map.Entry<String, String> entry : replacements.entrySet()) {
			text = Utils.replaceAllNoRegex(text, mappingPrefix + entry.getKey() + mappingSuffix, entry.getValue());
		}

		return text;
	}
}
