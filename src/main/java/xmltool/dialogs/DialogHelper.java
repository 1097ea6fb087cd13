package xmltool.dialogs;

import com.obtavio.misc.Pair;

import cp.dialog.MessageBase;
import cp.window.AppWindowCommon;

import cpdialog.TwoValuesInputDialog;
import cpdialog.validate.IDialogValidation;

import java.util.List;

import javafx.stage.Stage;

import org.jdom2.Element;
import org.jdom2.Verifier;

import xmltool.Operator;
import xmltool.dialogs.validate.NameValidation;
import xmltool.lang.L;
import xmltool.misc.XmlUtils;

public class DialogHelper {
	
	/**
	 * Show dialog to add new attribute to elements.
	 * 
	 * @param stage Parent stage for dialog.
	 * @return Attribute details (name, value).
	 */
	public static TwoValuesInputDialog showAddAttributeDialog(Stage stage) {
		TwoValuesInputDialog dialog = new TwoValuesInputDialog(stage, L.get("ADD_ATTRIBUTE"),
				L.get("ATTRIBUTE_NAME"), L.get("ATTRIBUTE_VALUE"), null, null);
		dialog.setValidationField1(NameValidation.INSTANCE);
		boolean ok = dialog.open();
		if (!ok) {
			return null;
		}
		return dialog;
	}

	/**
	 * Show dialog to add new content.
	 * 
	 * @param stage Parent stage for dialog.
	 * 
	 * @return Content details (keys).
	 */
	public static TwoValuesInputDialog showAddContentDialog(Stage stage) {
		TwoValuesInputDialog dialog = new TwoValuesInputDialog(stage, L.get("ADD_ELEMENT2"), L.get("ELEMENT_NAME"),
				L.get("ELEMENT_VALUE"), null, null);
		dialog.setValidationField1(NameValidation.INSTANCE);
		boolean ok = dialog.open();
		if (!ok) {
			return null;
		}
		return dialog;
	}

	public static TwoValuesInputDialog showAddNamespaceDialog(Stage stage) {
		TwoValuesInputDialog dialog = new TwoValuesInputDialog(stage, L.get("CREATE_NS"), L.get("PREFIX"),
				L.get("URI"), null, null);

		IDialogValidation dialogValidation = new IDialogValidation() {
			@Override
			public Pair<String, String> validate(TwoValuesInputDialog dialog) {
				String prefix = dialog.getValue1();
				String uri = dialog.getValue2();
				boolean defaultNamespace = dialog.getCheck1Selected();
				// A prefix is required unless the default-namespace box is ticked; the URI is
				// always required.
				if (!defaultNamespace && prefix.isEmpty()) {
					// Missing prefix.
					return Pair.get(L.get("NAMESPACE_NO_PREFIX_TITLE"), L.get("NAMESPACE_NO_PREFIX"));
				} else if (uri.isEmpty()) {
					return Pair.get(L.get("NAMESPACE_NO_URI_TITLE"), L.get("NAMESPACE_NO_URI"));
				}
				// Check valid prefix.
				String errorPrefix = Verifier.checkNamespacePrefix(prefix);
				String errorUri = Verifier.checkNamespaceURI(uri);
				if (errorPrefix != null) {
					return Pair.get(L.get("INVALID"), errorPrefix);
				} else if (errorUri != null) {
					return Pair.get(L.get("INVALID"), errorUri);
				}
				return null;
			}
		};

		// The name rule is set on the prefix field as well, beside the whole-dialog check.
		dialog.setValidationField1(NameValidation.INSTANCE);
		dialog.setUseValue1Checkbox(true, L.get("DEFAULT_NS"));
		dialog.setDialogValidation(dialogValidation);

		boolean ok = dialog.open();
		if (!ok) {
			return null;
		}
		return dialog;
	}

	/**
	 * Show dialog and ask user to confim possible overwrite of attribute values.
	 * 
	 * @param elements All elements, which currently do not have an attribute for {@code attributeName}, will get
	 *   attribute added, without confirmation dialogs.
	 * @param attributeName Name of attribute.
	 * @param attributeValue Value of attribute.
	 */
	public static void confirmOverwriteAttributes(Operator o, List<Element> elements, String attributeName,
			String attributeValue) {
		for (Element currentElement: elements) {
			// Elements without the attribute get it directly; only existing values need
			// confirmation.
			if (XmlUtils.hasAttribute(currentElement, attributeName)) {
				Boolean confirmed = MessageBase.showConfirmDialogYesNo(AppWindowCommon.getMessagesStage(),
						L.get("ADD_ATTRIBUTE"), null, L.get("ADD_ATTRIBUTE_CONFIRM_OVERWRITE"));
				// A null answer means the dialog was cancelled, which stops all remaining
				// elements, including those not yet changed.
				if (confirmed == null) {
					// Cancel.
					return;
				} else if (!confirmed) {
					// Answering no skips only this element and goes on with the next.
					continue;
				}
			}
			o.setAttribute(currentElement, attributeName, attributeValue, true);
		}
	}

}
