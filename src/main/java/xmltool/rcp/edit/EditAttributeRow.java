/*
 * Builds one edit-pane row for a single XML attribute: a name control on the left and a value
 * control on the right, chosen from the display rules that match. addAttributeRow makes the name
 * either an editable text field or a blue label. addSecondField then picks the value widget in a
 * fixed order of precedence (checkbox, combobox, combobox with text field, checkbox list, date
 * picker, else a plain text field) and sends its edits back through the Operator. The finished
 * ControlsRow is placed in the EditArea and registered with the EditPane, and then alignment and
 * the mouse, field and shortcut listeners are applied to both controls.
 */
package xmltool.rcp.edit;

import assistant.file.EditPane;

import com.obtavio.misc.Pair;
import com.obtavio.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

import org.jdom2.Attribute;
import org.jdom2.Element;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.misc.Containers;
import xmltool.misc.RuleUtils;
import xmltool.misc.XmlUtils;
import xmltool.rcp.CheckboxList;
import xmltool.rcp.EditPaneHelper;
import xmltool.rcp.misc.DatePickerHandler;
import xmltool.rcp.misc.MultilineConfig;
import xmltool.rules.DisplayRule;
import xmltool.rules.FontDef;
import xmltool.util.rcp.RcpMiscUtils;

@SuppressWarnings("restriction")
public class EditAttributeRow extends EditRow {

    /** Controller for the editor */
    public EditAttributeRow(Operator o, EditPane editPane, ArrayList<DisplayRule> matchingRules,
            List<MultilineConfig> multilineFields, List<String> disabledFields, List<String> colorPickerFields,
            List<FontDef> fontDefs) {
        // The Operator, edit pane, matching rules and field lists passed to EditRow are the o,
        // editPane, matchingRules and disabledFields that the methods below read.
        super(o, editPane, matchingRules, multilineFields, disabledFields, colorPickerFields, fontDefs);
    }

    /** Add node to edit pane which contains the data for one xml attribute 
     * @param editArea                  The edit area where to add the row
     * @param showOrgNameAsTooltip      If true, then for the (maybe renamed) label, the original name will be shown as tooltip
     * */
    @SuppressWarnings({ "deprecation" })
    public void addAttributeRow(EditArea editArea, final Attribute attribute, boolean showOrgNameAsTooltip) {

        ControlsRow row = new ControlsRow();

        // name as label or textfield
        String nameWithNamespace = XmlUtils.getNameWithNamespace(attribute);

        // Names are editable unless the matching rules condense this option to false; with no such
        // rule the default true applies.
        boolean nameEditable = RuleUtils.getCondensedOption(matchingRules, "attributeNamesEditable", true);
        if (nameEditable) {
            // textfield
            final TextField name = RcpMiscUtils.createText();
            name.setText(nameWithNamespace);
            // Runs on every text change. A name starting with "xmlns" is treated as a namespace
            // declaration: it is answered with a warning and not passed to the Operator, so the
            // attribute keeps its previous name while the field still shows the typed text.
            name.textProperty().addListener((ov, oldValue, newValue) -> {
                String newName = name.getText();
                if (newName.startsWith("xmlns")) {
                    MessageDialog.openWarning(L.get("ATTRIBUTE_AS_NAMESPACE_TITLE"), L.get("ATTRIBUTE_AS_NAMESPACE", newName));
                    return;
                }
                this.o.setAttributeNameAndNamespace(attribute, name.getText());
            });
            editPane.registerContextMenuAttrValue(name);
            row.setFirst(name);
        } else {

            // label
            String tooltip = null;
            String nameShown = nameWithNamespace;
            // check custom label
            String otherLabel = getOtherLabel(matchingRules, nameWithNamespace);
            // A rule label replaces the shown name and keeps the real name as tooltip, e.g.
            // attribute "id" with label "Identifier" shows "Identifier:" with tooltip "id".
            if (otherLabel != null) {
                tooltip = nameWithNamespace;
                nameShown = otherLabel;
            }
            // option to set tooltip
            if (showOrgNameAsTooltip == false) {
                tooltip = null;
            }
            final Label label = RcpMiscUtils.createLabelBlue(nameShown + ":", tooltip);

            label.setOnMousePressed((e) -> { // select attribute in text editor
                        o.fileView.selectAttributeInTextedit(attribute, true, true);
                    });

            RcpMiscUtils.setLabelMinWidth(label, editArea.getNode());
            editPane.registerContextMenuAttrLabel(label);
            row.setFirst(label);
        }
        // Only the name control exists at this point; the value control is mapped to the attribute
        // at the end of addSecondField.
        editPane.addControlAttributeMapping(row.getFirst(), attribute);

        // value as textfield, checkbox or combobox
        addSecondField(row, attribute, nameWithNamespace);

        // disable editing of second field?
        disableSecond(row, nameWithNamespace);

        // Must come after addSecondField and disableSecond. EditArea.add calls getContent, which
        // returns the value control alone when there is no error label and otherwise builds and
        // caches an HBox, so later changes to the row would not reach the grid. The label is
        // top-aligned only when a TextArea is returned directly.
        editArea.add(row);
        editPane.addAttributeRow(row);

        // add help?
        String helpText = RuleUtils.getCondensedHelpText(matchingRules, attribute.getName());
        // Help text is looked up by the attribute's local name, without namespace, and is added
        // only when StringUtils.isValue accepts it.
        if (StringUtils.isValue(helpText)) {
            addHelpText(editArea, helpText);
        }

        Control first = row.getFirst();
        Control second = row.getSecond();

        applyAlignment(row);

        addListeners(first);

        addListeners(second);
    }

    /** Add listeners for controls in row */
    private void addListeners(Control control) {
        if (control == null) {
            return;
        }

        // add mouse listener for marking and jumping
        EditPaneHelper.addMouseClickListener(o, control, editPane.getAttributeRowsSelected(), editPane);

        // add listeners
        applyFieldListeners(control);

        // The true flag marks the control as part of an attribute row; content rows pass false.
        editPane.addShortcutListener(control, true);
    }

    /** Add second field in row, either checkbox, combobox or textfield */
    private void addSecondField(ControlsRow row, final Attribute attribute, String nameWithNamespace) {
        // Every widget config is looked up by local name, and the if-chain below sets the
        // precedence, so an attribute matched by both a checkbox and a combobox rule gets a
        // checkbox.
        Element checkboxConfig = RuleUtils.getLastCheckboxConfig(matchingRules, attribute.getName());
        Element comboboxConfig = RuleUtils.getLastComboboxConfig(matchingRules, attribute.getName());
        Element comboboxAndTextboxConfig = RuleUtils.getLastComboboxAndTextboxConfig(matchingRules, attribute.getName());
        Element checkboxListConfig = RuleUtils.getLastCheckboxListConfig(matchingRules, attribute.getName());
        Element dateConfig = RuleUtils.getLastDateConfig(matchingRules, attribute.getName());

        if (checkboxConfig != null) {

            // The pair's first value is written when the box is checked and its second when
            // unchecked; the cast below relies on addCheckBox having stored a CheckBox as the
            // row's second control.
            final Pair<String, String> yesNoValue = addCheckBox(row, checkboxConfig);
            // The initial state comes from the attribute value, a true value or the configured yes
            // string, and writing back uses the configured yes/no strings.
            boolean selected = XmlUtils.isTrue(attribute) || attribute.getValue().trim().equals(yesNoValue.first);

            final CheckBox check = (CheckBox) row.getSecond();
            check.setSelected(selected);

            check.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (check.isSelected()) {
                        o.setAttributeValue(attribute, yesNoValue.first);
                    } else {
                        o.setAttributeValue(attribute, yesNoValue.second);
                    }
                }
            });

        } else if (comboboxConfig != null) {

            // Font definitions are keyed by the namespaced name, unlike the rule lookups above.
            FontDef fontDef = getFontDef(nameWithNamespace);

            Containers.ComboboxContainer comboboxContainer = addComboBox(comboboxConfig, row, attribute,
                    attribute.getParent(), fontDef);
            // A text field of the container is already the row's text field, beside the combobox.
            row.setSecond(comboboxContainer.combobox);

        } else if (comboboxAndTextboxConfig != null) {

            FontDef fontDef = getFontDef(nameWithNamespace);

            Containers.ComboboxContainer comboboxContainer = addComboBoxAndTextfield(comboboxAndTextboxConfig, row,
                    attribute, attribute.getParent(), fontDef);
            row.setSecond(comboboxContainer.combobox);

        } else if (checkboxListConfig != null) {

            // The list starts from the current attribute value and is then bound to the attribute
            // through the Operator.
            CheckboxList checkboxList = createCheckboxList(checkboxListConfig, attribute.getValue());
            checkboxList.setAttribute(o, attribute);
            row.setSecond(checkboxList.getControl());

        } else if (dateConfig != null) {
            DatePickerHandler handler = addDatePicker(row, attribute.getValue(),
                    dateConfig.getChildText("dateFormat"));
            // With a null handler no change listener is attached, so nothing from the picker is
            // written back.
            if (handler != null) {
                DatePicker datePicker = handler.getDateCombo();
                // Every change of the picker's editor text, including partial typing, is written
                // straight to the attribute.
                datePicker.getEditor().textProperty().addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> value, String oldValue, String newValue) {
                        o.setAttributeValue(attribute, newValue);
                    }
                });
            }

        } else {

            String text = attribute.getValue();
            boolean multiline = false;
            boolean wrapLines = false;
            // Disabled fields are matched by the namespaced name here, while content rows match by
            // local name.
            boolean disabled = disabledFields.contains(nameWithNamespace);

            // Attribute values always get a single-line, unwrapped field with no subelements,
            // height -1 and no font definition; the attribute is passed and the content argument
            // is null.
            TextInputControl value = createTextField(nameWithNamespace, text, multiline, wrapLines, disabled, false,
                    -1, attribute, null, null);
            // A validation message becomes a red error label, which makes getContent place the
            // value and the label side by side in an HBox.
            String error = o.validation.validate(attribute);
            if (error != null) {
                Label label = RcpMiscUtils.createLabelRed(error, null);
                row.setError(label);
            }

            editPane.registerContextMenuAttrValue(value);
            row.setSecond(value);
        }

        // Maps whichever control ended up as second; in the combobox branches that is the
        // combobox, not its text field.
        editPane.addControlAttributeMapping(row.getSecond(), attribute);
    }
}
