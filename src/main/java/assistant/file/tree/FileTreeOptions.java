/*
 * Builds a scrollable options panel whose check boxes and toggle buttons edit the tree display
 * flags kept on the shared Operator, and reloads the file tree after each edit. The constructor
 * builds and lays out every control once. onShow copies the current flags from o back into the
 * controls, and getContent wraps the grid in the scroll pane and border pane. Each check box and
 * limit button handler writes its flag to o and then calls refreshTree, which reloads o.fileTree
 * and recomputes whether Reset is enabled. The text limit is held as one int: TEXT_LEN_NONE while
 * the limit box is off, otherwise the length of the selected toggle button.
 */
package assistant.file.tree;

import assistant.img.AssistantImg;

import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.fx.util.FxScrollUtils;

import cp.util.FxBase;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

import xmltool.Operator;
import xmltool.lang.L;

public class FileTreeOptions {

// ================================= static variables ================================

public static int TEXT_LEN_NONE = -1;
/**
 * These lengths are both the values written to o.treeShowLimitTextLen and the labels of the three
 * toggle buttons; onShow matches the stored value against them to pick a button.
 */
private static int TEXT_LEN1 = 40;
private static int TEXT_LEN2 = 80;
private static int TEXT_LEN3 = 200;

// ================================ GUI elements ================================

private Operator o;
private ScrollPane scrollPane = new ScrollPane();
private BorderPane paneMain = new BorderPane();
/**
 * paneContent is the grid that holds every control; getContent places it inside scrollPane, which
 * sits in the centre of paneMain.
 */
private GridPane paneContent = new GridPane();

private Button buttonClose = new Button();
private Button buttonReset = new Button();
/**
 * The three limit buttons share one toggle group and are visible only while checkLimitTextLen is
 * selected.
 */
private ToggleButton buttonLimit1 = new ToggleButton();
private ToggleButton buttonLimit2 = new ToggleButton();
private ToggleButton buttonLimit3 = new ToggleButton();

private CheckBox checkName = new CheckBox();
private CheckBox checkText = new CheckBox();
private CheckBox checkAttributes = new CheckBox();
private CheckBox checkNamespaces = new CheckBox();
private CheckBox checkElements = new CheckBox();
private CheckBox checkBrackets = new CheckBox();
private CheckBox checkSeparated = new CheckBox();
private CheckBox checkLimitTextLen = new CheckBox();
private CheckBox checkAlsoForRules = new CheckBox();
private Label labelAlsoForRules = new Label();

// ================================ constructor ================================

public FileTreeOptions(Operator o) {
	// o must be assigned before init runs, because init ends with updateButtonReset, which already
	// reads o.fileView.
	this.o = o;
	init();
}

// ================================ init ================================

private void init() {

	// ================================ gui elements ================================

	Label label = FxBase.createLabelBold(L.get("TREE_SHOW_CONTENTS"));
	Label labelShow = new Label(L.get("TREE_SHOW_SETTINGS"));
	Label labelOptions = new Label(L.get("TREE_SHOW_OPTIONS"));
	Label labelPush = new Label();

	checkName.setText(L.get("TREE_SHOW_NAME"));
	checkText.setText(L.get("TREE_SHOW_TEXT"));
	checkAttributes.setText(L.get("TREE_SHOW_ATTRIBUTES"));
	checkNamespaces.setText(L.get("TREE_SHOW_NAMESPACES"));
	checkElements.setText(L.get("TREE_SHOW_ELEMENTS"));
	checkBrackets.setText(L.get("TREE_SHOW_BRACKETS"));
	checkSeparated.setText(L.get("TREE_SHOW_SEPARATED"));
	checkAlsoForRules.setText(L.get("TREE_SHOW_CONTENT_FOR_RULES"));
	checkLimitTextLen.setText(L.get("TREE_SHOW_CONTENT_LIMIT_LENGTH"));
	labelAlsoForRules.setText(L.get("RULESET_IS_SELECTED"));
	FxBase.setTooltip(checkSeparated, L.get("TREE_SHOW_SEPARATED_TT"));
	FxBase.setTooltip(checkLimitTextLen, L.get("TREE_SHOW_CONTENT_LIMIT_LENGTH_TT"));
	FxBase.setTooltip(checkAlsoForRules, L.get("TREE_SHOW_CONTENT_FOR_RULES_TT"));
	buttonReset.setText(L.get("TREE_SHOW_RESET"));
	buttonReset.setGraphicTextGap(6);

	AssistantImg.setIcon(buttonClose, "cross.png");
	AssistantImg.setIcon(buttonReset, "node-tree.png");

	// The group keeps the selection exclusive, but a click can still clear the selected button;
	// the handlers below restore it.
	FxBase.setToggleGroup(buttonLimit1, buttonLimit2, buttonLimit3);

	// A preselected button means updateTextLimitFromGui finds a length the first time the limit
	// box is checked.
	buttonLimit1.setSelected(true);

	FxBase.setTooltip(buttonClose, L.get("CLOSE"));

	buttonLimit1.setText(""+TEXT_LEN1);
	buttonLimit2.setText(""+TEXT_LEN2);
	buttonLimit3.setText(""+TEXT_LEN3);

	label.setPadding(new Insets(9,0,9,0));
	buttonClose.setPadding(new Insets(3,5,3,5));
	buttonReset.setPadding(new Insets(3,5,3,5));

	buttonClose.setOnAction(e -> o.fileView.closeTreeOptions());
	checkName.setOnAction(e -> {o.treeShowName = checkName.isSelected(); refreshTree();});
	checkText.setOnAction(e -> {o.treeShowText = checkText.isSelected(); refreshTree();});
	checkAttributes.setOnAction(e -> {o.treeShowAttributes = checkAttributes.isSelected(); refreshTree();});
	checkNamespaces.setOnAction(e -> {o.treeShowNamespaces = checkNamespaces.isSelected(); refreshTree();});
	checkElements.setOnAction(e -> {o.treeShowElements = checkElements.isSelected(); refreshTree();});
	checkBrackets.setOnAction(e -> {o.treeShowBrackets = checkBrackets.isSelected(); refreshTree();});
	checkSeparated.setOnAction(e -> {o.treeShowSeparated = checkSeparated.isSelected(); refreshTree();});
	checkAlsoForRules.setOnAction(e -> {o.treeShowContentsForDisplayRules = checkAlsoForRules.isSelected(); refreshTree();});
	// Visibility is updated first, then the limit is derived from the box and buttons, and only
	// then is the tree reloaded with the new value.
	checkLimitTextLen.setOnAction(e -> {updateLimitTextButtons(); updateTextLimitFromGui(); refreshTree();});

	// toggle buttons: clicking the selected one again must not leave none selected
	buttonLimit1.setOnAction(e -> { if (!buttonLimit1.isSelected()) { buttonsEnsureSelection(buttonLimit1); } updateTextLimitFromGui(); refreshTree();});
	// If the click cleared the only selected button, none is left selected, so
	// buttonsEnsureSelection reselects the clicked one and the limit stays one of the three
	// lengths.
	buttonLimit2.setOnAction(e -> { if (!buttonLimit2.isSelected()) { buttonsEnsureSelection(buttonLimit2); } updateTextLimitFromGui(); refreshTree();});
	buttonLimit3.setOnAction(e -> { if (!buttonLimit3.isSelected()) { buttonsEnsureSelection(buttonLimit3); } updateTextLimitFromGui(); refreshTree();});

	// Restores the defaults: names shown, separated on, all else off and no text limit. onShow
	// pushes these into the controls without firing their handlers, and refreshTree then disables
	// Reset because every control matches the defaults.
	buttonReset.setOnAction(e -> {
		o.treeShowName = true;
		o.treeShowText = false;
		o.treeShowAttributes = false;
		o.treeShowNamespaces = false;
		o.treeShowElements = false;
		o.treeShowBrackets = false;
		o.treeShowSeparated = true;
		o.treeShowContentsForDisplayRules = false;
		o.treeShowLimitTextLen = TEXT_LEN_NONE;
		onShow();
		refreshTree();
	});

	// At this point every check box is still unselected, so Reset starts enabled and the limit
	// buttons start hidden until onShow copies the stored flags.
	updateButtonReset();
	updateLimitTextButtons();

	// ================================ sizes and paddings ================================

	int labelSpacing = 5;
	int labelSpacingBottom = 1;

	int SPACE_SMALL = 4;
	int SPACE_MEDIUM = 6;

	paneContent.setHgap(8);
	paneContent.setVgap(1);
	// The left inset of 18 indents the whole grid.
	paneContent.setPadding(new Insets(6,6,6,18));
	paneContent.setBackground(new Background(new BackgroundFill[] {new BackgroundFill(Color.WHITE, null, null)}));

	labelOptions.setPadding(new Insets(labelSpacing,0,labelSpacingBottom,0));

	// labelPush is an empty label in the middle column of the title row, between the title and the
	// close button.
	FxLayoutUtils.setFillWidth(labelPush);

	// ================================ gui organisation  ================================

	int x = 0;
	int y = 0;

	FlowPane paneTitle = new FlowPane();
	paneTitle.setHgap(10);
	FlowPane paneElement = new FlowPane();
	paneElement.setHgap(8);
	FlowPane paneName = new FlowPane();
	paneName.setHgap(SPACE_MEDIUM);
	FlowPane paneLimitText = new FlowPane();
	paneLimitText.setHgap(SPACE_SMALL);
	FlowPane paneAlsoForRules = new FlowPane();
	paneAlsoForRules.setHgap(SPACE_MEDIUM);

	paneName.getChildren().add(checkName);
	paneName.getChildren().add(checkBrackets);
	paneTitle.getChildren().add(label);
	paneTitle.getChildren().add(buttonReset);
	paneAlsoForRules.getChildren().add(checkAlsoForRules);
	paneAlsoForRules.getChildren().add(labelAlsoForRules);
	paneLimitText.getChildren().add(checkSeparated);
	paneLimitText.getChildren().add(checkLimitTextLen);
	paneLimitText.getChildren().add(buttonLimit1);
	paneLimitText.getChildren().add(buttonLimit2);
	paneLimitText.getChildren().add(buttonLimit3);

	checkElements.setPadding(new Insets(7,0,0,0));

	// Only the title row uses three columns; every later row puts one control or flow pane in
	// column 0, and y++ before each add gives it its own row.
	paneContent.add(paneTitle, x, y);
	paneContent.add(labelPush, x+1, y);
	paneContent.add(buttonClose, x+2, y);
	y++;
	paneContent.add(labelShow, 0, y);
	y++;
	paneContent.add(paneName, 0, y);
	y++;
	paneContent.add(checkAttributes, 0, y);
	y++;
	paneContent.add(checkNamespaces, 0, y);
	y++;
	paneContent.add(checkText, 0, y);
	y++;
	paneContent.add(checkElements, 0, y);
	y++;
	paneContent.add(labelOptions, 0, y);
	y++;
	paneContent.add(paneAlsoForRules, 0, y);
	y++;
	paneContent.add(paneLimitText, 0, y);
}

// ================================ methods - buttons ================================

private void updateTextLimitFromGui() {

	// At most one button is selected because of the toggle group; if none is, the previous stored
	// value is kept until the check below.
	if (buttonLimit1.isSelected()) { o.treeShowLimitTextLen = TEXT_LEN1; }
	else if (buttonLimit2.isSelected()) { o.treeShowLimitTextLen = TEXT_LEN2; }
	else if (buttonLimit3.isSelected()) { o.treeShowLimitTextLen = TEXT_LEN3; }

	// Runs last so an unchecked box always wins: with the 80 button selected but the box off, the
	// stored value is TEXT_LEN_NONE.
	if (!checkLimitTextLen.isSelected()) { o.treeShowLimitTextLen = TEXT_LEN_NONE; }
}

private void buttonsEnsureSelection(ToggleButton button) {

	// Acts only when all three buttons are off, which happens when a click cleared the selected
	// button.
	if (!buttonLimit1.isSelected() &&
	    !buttonLimit2.isSelected() &&
	    !buttonLimit3.isSelected()) {

		button.setSelected(true);
	}
}

private void updateLimitTextButtons() {

	// Hidden buttons keep their selection, so checking the box again restores the previous length.
	boolean limitText = checkLimitTextLen.isSelected();
	buttonLimit1.setVisible(limitText);
	buttonLimit2.setVisible(limitText);
	buttonLimit3.setVisible(limitText);
}

// ================================ methods - common ================================

public void onShow() {

	checkName.setSelected(o.treeShowName);
	checkText.setSelected(o.treeShowText);
	checkAttributes.setSelected(o.treeShowAttributes);
	checkNamespaces.setSelected(o.treeShowNamespaces);
	checkElements.setSelected(o.treeShowElements);
	checkBrackets.setSelected(o.treeShowBrackets);
	checkSeparated.setSelected(o.treeShowSeparated);
	checkAlsoForRules.setSelected(o.treeShowContentsForDisplayRules);
	// Any positive stored value counts as an active limit; TEXT_LEN_NONE or zero leave the box
	// unchecked.
	checkLimitTextLen.setSelected(o.treeShowLimitTextLen > 0);

	// A stored value of 80 selects buttonLimit2; a value that matches none of the three lengths
	// leaves the button selection unchanged.
	if (o.treeShowLimitTextLen == TEXT_LEN1) { buttonLimit1.setSelected(true); }
	else if (o.treeShowLimitTextLen == TEXT_LEN2) { buttonLimit2.setSelected(true); }
	else if (o.treeShowLimitTextLen == TEXT_LEN3) { buttonLimit3.setSelected(true); }

	updateButtonReset();
	updateLimitTextButtons();
}

public Node getContent() {

	// Each call sets the same content and returns the same paneMain instance rather than building
	// a new one.
	scrollPane.setContent(paneContent);
	FxScrollUtils.setFitTrue(scrollPane);
	FxBase.setBackgroundWhite(scrollPane);
	paneMain.setCenter(scrollPane);

	return paneMain;
}

private void refreshTree() {

	// The tree is reloaded before the Reset state is updated, and Reset is recomputed on every
	// option change.
	o.fileTree.reloadTree();
	updateButtonReset();
}

private void updateButtonReset() {

	boolean canReset = false;

	// Reset is enabled when any control differs from the defaults set by the Reset handler. For
	// example, with only checkBrackets checked and name and separated still on, the second test
	// below enables it.
	if (!checkName.isSelected() || checkText.isSelected() || checkAttributes.isSelected() || checkNamespaces.isSelected() || checkElements.isSelected()) {
		canReset = true;
	}

	if (checkBrackets.isSelected() || !checkSeparated.isSelected() || checkAlsoForRules.isSelected() || checkLimitTextLen.isSelected()) {
		canReset = true;
	}

	buttonReset.setDisable(!canReset);
	// This label is shown only while a ruleset is selected, and it is rechecked on every option
	// change and in onShow.
	labelAlsoForRules.setVisible(o.fileView.hasRulesetSelected());
}

}
