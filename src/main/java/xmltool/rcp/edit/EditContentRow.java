/*
 * Builds one edit-pane row for an XML content node, which is either a named element or an unnamed
 * text, comment or CDATA node. addContentRow creates the left control: an editable name field, a
 * rule-labelled name, or a caption label. addSecondField then picks the value widget in order of
 * precedence: checkbox, combobox, combobox with text field, checkbox list, image list, date
 * picker, else a text field whose multiline mode and height come from display options, line breaks
 * and multiline rules. Edits flow back through the Operator. Once the row is in the EditArea and
 * the EditPane, nodes with subelements get drill-down listeners and a style class, and other nodes
 * get mouse-over listeners.
 */
package xmltool.rcp.edit;

import assistant.customicons.AssistantCustomIcons;
import assistant.file.EditPane;
import com.obtavio.misc.EqualsUtil;

import com.obtavio.misc.Pair;
import com.obtavio.misc.StringUtils;

import cp.util.XmlBasics;

import java.io.File;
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

import org.jdom2.Content;
import org.jdom2.Element;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.misc.App;
import xmltool.misc.AppOptions;
import xmltool.misc.Containers;
import xmltool.misc.RuleUtils;
import xmltool.misc.XmlUtils;
import xmltool.rcp.CheckboxList;
import xmltool.rcp.EditPaneHelper;
import xmltool.rcp.ImageList;
import xmltool.rcp.misc.DatePickerHandler;
import xmltool.rcp.misc.MultilineConfig;
import xmltool.rules.DisplayRule;
import xmltool.rules.FontDef;
import xmltool.util.rcp.RcpMiscUtils;

@SuppressWarnings("restriction")
public class EditContentRow extends EditRow {

    public EditContentRow(Operator o, EditPane editPane, ArrayList<DisplayRule> matchingRules,
            List<MultilineConfig> multilineFields, List<String> disabledFields, List<String> colorPickerFields,
            List<FontDef> fontDefs) {
        super(o, editPane, matchingRules, multilineFields, disabledFields, colorPickerFields, fontDefs);
    }

    /** Add node to edit pane which contains the data for one xml element 
     * @param editArea                  The edit area where to add the row
     * @param showOrgNameAsTooltip      If true, then for the (maybe renamed) label, the original name will be shown as tooltip
     * @param useDynamicMultiline       If true, then contents with linefeed will be shown as multiline textedit
     * */
    @SuppressWarnings("deprecation")
    public void addContentRow(EditArea editArea, final Content content, boolean hasName, boolean showOrgNameAsTooltip,
            boolean useDynamicMultiline) {

        final ControlsRow row = new ControlsRow();

        // The local name drives the rule, disabled-field and multiline lookups; the namespaced
        // name is the one shown to the user and the key for font definitions.
        String orgName = XmlUtils.getNameWithoutNamespace(content);
        final String orgNameWithNamespace = XmlUtils.getNameWithNamespace(content);

        // Computed once; it chooses drill-down or mouse-over listeners, adds a style class to the
        // value control and is passed on to createTextField for plain text values.
        boolean hasSubelements = XmlBasics.hasSubelements(content);

        // name as label or textfield?
        if (hasName) {

            // Names are editable unless the matching rules condense this option to false; with no
            // such rule the default true applies.
            boolean nameEditable = RuleUtils.getCondensedOption(matchingRules, "elementNamesEditable", true);
            if (nameEditable) {
                // textfield
                final TextField name = RcpMiscUtils.createText();
                name.setText(orgNameWithNamespace);
                name.getStyleClass().add("edit-pane-textfield");

                // Every change is passed to the Operator; unlike attribute names, there is no
                // check for an "xmlns" prefix.
                name.textProperty().addListener((ov, oldValue, newValue) -> {
                    this.o.setContentNameAndNamespace(content, name.getText());
                });
                editPane.registerContextMenuContentName(name);
                row.setFirst(name);
            } else {

                // label
                String tooltip = null;
                String nameShown = orgNameWithNamespace;
                // check custom label
                String otherLabel = getOtherLabel(matchingRules, orgNameWithNamespace);
                // A rule label replaces the shown name and keeps the namespaced name as tooltip,
                // which the option below may drop.
                if (otherLabel != null) {
                    tooltip = orgNameWithNamespace;
                    nameShown = otherLabel;
                }
                // option to set tooltip
                if (showOrgNameAsTooltip == false) {
                    tooltip = null;
                }
                final Label label = RcpMiscUtils.createLabelBlue(nameShown + ":", tooltip);

                label.setOnMousePressed((e) -> { // select element in text editor
                            o.fileView.selectContentInTextedit(content, false, true, true);
                        });

                RcpMiscUtils.setLabelMinWidth(label, editArea.getNode());
                editPane.registerContextMenuContentLabel(label);
                row.setFirst(label);
            }

        } else {
            // Unnamed nodes get a caption instead of a name. Text uses only a rule label for
            // "(text)" and may stay without caption, while comments and CDATA fall back to
            // localized defaults.
            String caption = null;

            if (XmlUtils.isText(content)) {
                // get custom caption if any
                String otherLabel = getOtherLabel(matchingRules, "(text)");
                caption = otherLabel;
            } else if (XmlUtils.isComment(content)) {
                // get custom caption if any
                String otherLabel = getOtherLabel(matchingRules, "(comment)");
                caption = ((otherLabel != null) ? otherLabel : L.get("COMMENT"));
            } else if (XmlUtils.isCDATA(content)) {
                // get custom caption if any
                String otherLabel = getOtherLabel(matchingRules, "(cdata)");
                caption = ((otherLabel != null) ? otherLabel : L.get("CDATA"));
            }

            // The colon is added only to a real caption: a comment with no rule shows the
            // localized COMMENT text plus ":", and a text node without a rule label gets a null
            // label text.
            if (caption != null) {
                caption = caption + ":";
            }

            Label label = RcpMiscUtils.createLabelBlue(caption, null);
            RcpMiscUtils.setLabelMinWidth(label, editArea.getNode());

            editPane.registerContextMenuContentLabel(label);
            row.setFirst(label);
        }
        // Only the left control exists yet; the value control is mapped to the same content at the
        // end of addSecondField.
        editPane.addControlContentMapping(row.getFirst(), content);

        // value as textfield, checkbox or combobox
        addSecondField(editArea, row, content, orgName, orgNameWithNamespace, useDynamicMultiline);

        // disable editing of second field?
        disableSecond(row, orgName);

        // Must follow addSecondField and disableSecond, because EditArea.add reads getContent,
        // which returns the value alone or caches an HBox with the error label.
        editArea.add(row);
        editPane.addContentRow(row);

        // add help?
        String helpText = RuleUtils.getCondensedHelpText(matchingRules, orgName);
        if (StringUtils.isValue(helpText)) {
            addHelpText(editArea, helpText);
        }

        // drilldown?
        // listen for mouse over on label
        if (hasSubelements) {
            // The same listener kind goes on both controls; addDrilldownListeners casts the
            // content to Element.
            addDrilldownListeners(row.getFirst(), content);
            addDrilldownListeners(row.getSecond(), content);
        } else {
            addMouseoverListeners(row.getFirst(), content);
            addMouseoverListeners(row.getSecond(), content);
        }

        if (hasSubelements) {
            // The style class marks the value control of a node that has subelements.
            row.getSecond().getStyleClass().add("row_with_subitems");
        }

        Control first = row.getFirst();
        Control second = row.getSecond();

        applyAlignment(row);

        addListeners(first);

        addListeners(second);
    }

    /** Add drill down listener for control */
    private void addDrilldownListeners(Control control, Content content) {
        if (control == null) {
            return;
        }

        // listen for mouse over on label (or textfield)
        EditPaneHelper.addDrillDownListeners(o, control, (Element) content);

    }

    /** Add mouseover listeners tooltips etc */
    private void addMouseoverListeners(Control control, Content content) {
        if (control == null) {
            return;
        }

        EditPaneHelper.addMouseoverListeners(o, control);

    }

    /** Add listeners for controls in row */
    private void addListeners(Control control) {
        if (control == null) {
            return;
        }

        // add mouse listener for marking and jumping
        EditPaneHelper.addMouseClickListener(o, control, editPane.getContentRowsSelected(), editPane);

        // add listeners
        applyFieldListeners(control);

        // The false flag marks the control as part of a content row; attribute rows pass true.
        editPane.addShortcutListener(control, false);
    }

    /** Add second field in row, either checkbox, combobox or textfield 
     * @param row                       Controls in a row
     * @param content                   The current xml contents
     * @param orgName                   Name of element, e.g. "section", without namespace
     * @param orgNameWithNamespace      Name of element, with optional namespace, e.g. "myns:section"
     * @param useDynamicMultiline       If true, then contents with linefeed will be shown as multiline textedit
     * */
    private void addSecondField(EditArea editArea, final ControlsRow row, final Content content, String orgName,
            final String orgNameWithNamespace, boolean useDynamicMultiline) {

        // This value seeds the checkbox list and the date picker; the checkbox and text-field
        // branches read the value again themselves.
        String orgValue = XmlUtils.getValueOrFirstChild(content);

        // All configs are looked up by local name and the if-chain below fixes the precedence.
        // Image lists exist only for content rows.
        Element checkboxConfig = RuleUtils.getLastCheckboxConfig(matchingRules, orgName);
        Element comboboxConfig = RuleUtils.getLastComboboxConfig(matchingRules, orgName);
        Element comboboxAndTextboxConfig = RuleUtils.getLastComboboxAndTextboxConfig(matchingRules, orgName);
        Element checkboxListConfig = RuleUtils.getLastCheckboxListConfig(matchingRules, orgName);
        Element imageListConfig = RuleUtils.getLastImageListConfig(matchingRules, orgName);
        Element dateConfig = RuleUtils.getLastDateConfig(matchingRules, orgName);

        if (checkboxConfig != null) {

            // The pair's first value is written when checked and its second when unchecked; the
            // cast below relies on addCheckBox having stored a CheckBox as the row's second
            // control.
            final Pair<String, String> yesNoValue = addCheckBox(row, checkboxConfig);
            // Only the exact trimmed yes value counts as checked.
            boolean selected = XmlUtils.getValueOrFirstChild(content).trim().equals(yesNoValue.first);

            final CheckBox check = (CheckBox) row.getSecond();
            check.setSelected(selected);

            // listen for check/uncheck
            check.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (check.isSelected()) {
                        o.setContentValue(content, yesNoValue.first);
                    } else {
                        o.setContentValue(content, yesNoValue.second);
                    }
                }
            });

        } else if (comboboxConfig != null) {

            FontDef fontDef = getFontDef(orgNameWithNamespace);

            Containers.ComboboxContainer comboboxContainer = addComboBox(comboboxConfig, row, content,
                    content.getParentElement(), fontDef);
            row.setSecond(comboboxContainer.combobox);

        } else if (comboboxAndTextboxConfig != null) {

            FontDef fontDef = getFontDef(orgNameWithNamespace);

            Containers.ComboboxContainer comboboxContainer = addComboBoxAndTextfield(comboboxAndTextboxConfig, row,
                    content, content.getParentElement(), fontDef);
            row.setSecond(comboboxContainer.combobox);

        } else if (checkboxListConfig != null) {
            CheckboxList checkboxList = createCheckboxList(checkboxListConfig, orgValue);
            checkboxList.setContent(o, content);
            row.setSecond(checkboxList.getControl());

        } else if (imageListConfig != null) {

            // Custom icons are used only when the config's customIcons text is exactly "true" and,
            // after readCustomIcons, hasCustomIcons reports that some exist.
            String customIcons = imageListConfig.getChildText("customIcons");
            boolean activateCustomIcons = EqualsUtil.equal(customIcons, "true");
            AssistantCustomIcons.readCustomIcons();
            if (AssistantCustomIcons.hasCustomIcons() == false) {
                activateCustomIcons = false;
            }

            final ImageList imageList = new ImageList(content, o, activateCustomIcons);
            String subdir = imageListConfig.getChildText("subdir");
            // Only the subdirectory named "icons" is treated as the application's own icon set.
            boolean isApplicationIcons = "icons".equals(subdir);

            // Entries are loaded from the configured subdirectory directly under the application
            // directory.
            String applicationPath = App.getApplicationDir().getAbsolutePath();
            String iconPath = applicationPath + "/" + subdir;
            File directory = new File(iconPath);
            imageList.reloadEntries(directory, isApplicationIcons);
            row.setSecond(imageList.getControl());

        } else if (dateConfig != null) {
            // With a null handler no listener is attached, so picker changes are not written back.
            DatePickerHandler handler = addDatePicker(row, orgValue, dateConfig.getChildText("dateFormat"));
            if (handler != null) {
                DatePicker datePicker = handler.getDateCombo();
                datePicker.getEditor().textProperty().addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> value, String oldValue, String newValue) {
                        // Every change of the editor text, including partial typing, is written
                        // straight to the content.
                        o.setContentValue(content, newValue, -1);
                    }
                });
            }

        } else { // simple text field

            boolean hasSubelements = XmlBasics.hasSubelements(content);
            final int MULTILINE_HEIGHT_DEFAULT = 150;
            boolean forceMultiliner = false;
            String text = XmlUtils.getValueOrFirstChild(content);
            int multilineHeight = MULTILINE_HEIGHT_DEFAULT;
            boolean multiline = false;

            // Height starts at the 150 default, and multiline mode may first be forced by the
            // isMultiline display option for this file and node.
            forceMultiliner = AppOptions.getDisplayOptionBoolean(o.file, content, "isMultiline", false);

            // dynamic multiline is used for very special xml tags which have lf inside. In most cases
            // the regular magic multiliner is enough
            if (useDynamicMultiline && text.contains("\n")) {
                forceMultiliner = true;

                // calculate height from lf's
                String[] splitted = text.split("\n");
                // Height is 20 per line with a floor of 150: 12 lines give 240, while 3 lines give
                // 60 and are raised to 150. split drops trailing empty parts, so "a\nb\n" counts
                // as 2 lines.
                multilineHeight = ((splitted.length + 0) * 20);
                if (multilineHeight < MULTILINE_HEIGHT_DEFAULT) {
                    multilineHeight = MULTILINE_HEIGHT_DEFAULT;
                }
            }

            // A forced height can still be overridden by the valueHeight display option. The
            // multilineFields rules are consulted only when nothing forced multiline, and a match
            // there sets both the mode and the height.
            if (forceMultiliner) {
                multilineHeight = AppOptions.getDisplayOptionInt(o.file, content, "valueHeight", multilineHeight);
            } else {

                // try to find multiline setting in multilineFields
                MultilineConfig multilineConfig = getMultilineConfig(orgName);
                if (multilineConfig != null) {
                    forceMultiliner = true;
                    multilineHeight = multilineConfig.height;
                }
            }
            // A node that XmlUtils.isMultiline accepts also gets a multiline field, using the
            // height chosen so far or the 150 default.
            multiline = (forceMultiliner || XmlUtils.isMultiline(content));

            // Wrapping defaults to on here, while attribute fields are created without wrapping.
            boolean wrapLines = AppOptions.getDisplayOptionBoolean(o.file, content, "wrap", true);

            // Disabled fields are matched by the local name, not the namespaced one.
            boolean disabled = disabledFields.contains(orgName);

            FontDef fontDef = getFontDef(orgNameWithNamespace);

            // The content is passed and the attribute argument is null, the reverse of attribute
            // rows.
            TextInputControl value = createTextField(orgNameWithNamespace, text, multiline, wrapLines, disabled,
                    hasSubelements, multilineHeight, null, content, fontDef);
            // A validation message becomes a red error label, which makes getContent show the
            // value and the label side by side in an HBox.
            String error = o.validation.validate(content);
            if (error != null) {
                Label label = RcpMiscUtils.createLabelRed(error, null);
                row.setError(label);
            }

            editPane.registerContextMenuContentValue(value);

            row.setSecond(value);

        }
        // Maps whichever control ended up as second; in the combobox branches that is the
        // combobox.
        editPane.addControlContentMapping(row.getSecond(), content);
    }

}
