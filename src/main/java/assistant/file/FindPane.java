/*
 * Runs a text search over the open XML document and shows each hit as a row in a table, with a
 * toolbar to step through hits, rerun the search and change its options. find reads the option
 * check boxes and runs FindTool from the document root. It then fills the observable result list
 * that backs the table. Selecting a row selects the hit's parent element in the file tree and
 * refreshes the "index/total" label. getContent creates the check boxes and labels that find
 * reads, so it has to run before any search. The last needle is kept so that repeated searches and
 * the cell renderer can reuse it.
 */
package assistant.file;

import assistant.file.find.FindResult;
import assistant.file.find.FindSettings;
import assistant.file.find.FindTool;
import assistant.img.AssistantImg;
import assistant.window.AssistantWindow;

import cp.util.FxBase;
import cp.util.FxTableUtils;

import java.util.List;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.TableView.TableViewSelectionModel;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.util.Callback;

import xmltool.Operator;
import xmltool.lang.L;

public class FindPane {

    private GridPane content = new GridPane();
    private Operator o;
    /**
     * Backing list of the table; every search clears and refills it, and getContent adds a
     * listener to it that keeps the navigation buttons in step.
     */
    private ObservableList<FindResult> resultsList = FXCollections.observableArrayList();
    private TableView<FindResult> resultsView = new TableView<>();
    /**
     * This field and the labels and check boxes below stay null until getContent builds them.
     */
    private Label labelInfo;
    private Label labelInfoNeedle;
    private CheckBox checkRepeat;
    private CheckBox checkFindNames;
    private CheckBox checkFindValues;
    private CheckBox checkPartialMatches;
    private CheckBox checkRegexMatch;

    /**
     * Null until the first search; repeatFind searches it again, and the finding cell uses its
     * length when a result gives no end offset.
     */
    private String needleLastSearch = null;

    public FindPane(Operator o) {
        this.o = o;
        // The pane is stored on o before the table is set up.
        o.findPane = this;
        initTable();
        applyColumns();
    }

    private void initTable() {
        resultsView.setItems(resultsList);
        // A null selection occurs when the list is cleared for a new search, and it is ignored so
        // no tree node gets selected.
        resultsView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FindResult>() {
            @Override
            public void changed(ObservableValue<? extends FindResult> observable,
                    FindResult oldValue, FindResult newValue) {
                if (newValue == null) {
                    return;
                }
                applySelection();
            }
        });
        // Also applied on mouse press: clicking the row that is already selected does not change
        // the selected item, so the listener above would not fire and the tree would not jump back
        // to it.
        resultsView.setOnMousePressed(event -> applySelection());
        FxTableUtils.applyTableMouseDrag(resultsView);
    }

    /**
     * Moves the file tree to the element that holds the selected finding, then refreshes the count
     * label.
     */
    private void applySelection() {
        FindResult finding = resultsView.getSelectionModel().getSelectedItem();
        if (finding == null) {
            return;
        }
        o.fileTree.selectNode(finding.getParentElement(), false);
        updateFindInfo();
    }

    private void updateFindInfo() {
        TableViewSelectionModel<FindResult> selectionModel = resultsView.getSelectionModel();
        int selected = selectionModel.getSelectedIndex();
        String foundText;
        // With no selection, only the total is shown, e.g. "12". With a selection whose number
        // string is "3", the label reads "3/12".
        if (selected == -1) {
            foundText = "" + resultsList.size();
        } else {
            FindResult result = selectionModel.getSelectedItem();
            foundText = result.getNumberString() + "/" + resultsList.size();
        }
        labelInfo.setText(foundText);
        FxBase.setTooltip(labelInfo, foundText);
    }

    private void applyColumns() {
        // Clear - just in case.
        resultsView.getColumns().clear();

        // Create the columns.
        TableColumn<FindResult, Integer> tableColumnNr = new TableColumn<>(
                L.get("FIND_TABLE_NUMBER"));
        TableColumn<FindResult, String> tableColumnType = new TableColumn<>(
                L.get("FIND_TABLE_TYPE"));
        // This column carries the whole FindResult, not a string, so FindingTableCell can reach
        // the offsets and split the text around the hit.
        TableColumn<FindResult, FindResult> tableColumnFinding = new TableColumn<>(
                L.get("FIND_TABLE_FINDING"));
        TableColumn<FindResult, String> tableColumnParentPath = new TableColumn<>(
                L.get("FIND_TABLE_PARENT_PATH"));
        TableColumn<FindResult, String> tableColumnElement = new TableColumn<>(
                L.get("FIND_TABLE_ELEMENT"));
        TableColumn<FindResult, String> tableColumnTree = new TableColumn<>(
                L.get("FIND_TABLE_IS_TREE"));

        // Create the cell data factories.
        tableColumnFinding.setCellFactory(
                new Callback<TableColumn<FindResult, FindResult>, TableCell<FindResult, FindResult>>() {
                    @Override
                    public TableCell<FindResult, FindResult> call(TableColumn<FindResult, FindResult> column) {
                        return new FindingTableCell();
                    }
                });
        tableColumnFinding.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<FindResult, FindResult>, ObservableValue<FindResult>>() {
                    @Override
                    public ObservableValue<FindResult> call(
                            CellDataFeatures<FindResult, FindResult> data) {
                        return new ReadOnlyObjectWrapper<>(data.getValue());
                    }
                });
        tableColumnTree.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<FindResult, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(CellDataFeatures<FindResult, String> data) {
                        return new ReadOnlyObjectWrapper<>(data.getValue().isTreeElementString());
                    }
                });
        tableColumnType.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<FindResult, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(CellDataFeatures<FindResult, String> data) {
                        return new ReadOnlyObjectWrapper<>(data.getValue().getTypeString());
                    }
                });
        tableColumnElement.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<FindResult, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(CellDataFeatures<FindResult, String> data) {
                        return new ReadOnlyObjectWrapper<>(data.getValue().getElementString());
                    }
                });
        tableColumnParentPath.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<FindResult, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(CellDataFeatures<FindResult, String> data) {
                        return new ReadOnlyObjectWrapper<>(data.getValue().getPathString());
                    }
                });
        // Typed as Integer so that sorting by this column orders numerically instead of as text.
        tableColumnNr.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<FindResult, Integer>, ObservableValue<Integer>>() {
                    @Override
                    public ObservableValue<Integer> call(CellDataFeatures<FindResult, Integer> data) {
                        return new ReadOnlyObjectWrapper<>(data.getValue().getNumber());
                    }
                });

        // Add the columns to the table.
        resultsView.getColumns().add(tableColumnNr);
        resultsView.getColumns().add(tableColumnType);
        resultsView.getColumns().add(tableColumnFinding);
        resultsView.getColumns().add(tableColumnElement);
        resultsView.getColumns().add(tableColumnParentPath);
        resultsView.getColumns().add(tableColumnTree);
    }

    public void find(String needle, boolean selectFirst) {
        // Stored before the list is refilled, because cells rendered while the results are added
        // read this needle's length.
        needleLastSearch = needle;

        // Get selection model of the table.
        TableViewSelectionModel<FindResult> selectionModel = resultsView.getSelectionModel();

        // Clear current results.
        resultsList.clear();

        // Collect search types.
        FindSettings settings = new FindSettings();
        // The options come from the current check box states, so toggling a box and rerunning
        // changes what gets matched.
        settings.findNames = checkFindNames.isSelected();
        settings.findValues = checkFindValues.isSelected();
        settings.partialMatches = checkPartialMatches.isSelected();
        settings.regexSearch = checkRegexMatch.isSelected();

        // Update label with info text.
        labelInfoNeedle.setText(L.get("FIND_SEARCHED", needle));

        // Find all results.
        FindTool findTool = new FindTool();
        // The search always starts at the document root, so each run covers the whole document.
        List<FindResult> results = findTool.performSearch(
                settings, o.xmlManager.getDocument().getRootElement(), needle);
        String errorText = findTool.getErrorText();
        // An error message replaces the "searched" text in the same label, and whatever results
        // the tool returned are still added below.
        if (errorText != null) {
            labelInfoNeedle.setText(errorText);
        }
        // Adding the results fires the list listener from getContent, which recomputes the enabled
        // state of the back and forward buttons.
        resultsList.addAll(results);

        // Select first row of the table, if necessary.
        if (selectFirst) {
            // With an empty list there is no row 0 and nothing gets selected. Otherwise the
            // selection listener moves the tree to the first hit.
            selectionModel.select(0);
        }

        // Update info text describing the findings.
        updateFindInfo();
    }

    /**
     * Reruns the stored needle with the current check box options.
     */
    public void repeatFind(boolean selectFirst) {
        find(needleLastSearch, selectFirst);
    }

    public void repeatFindIfNecessary() {
        // Returns until getContent has created the check box.
        if (checkRepeat == null) {
            // Repeat check box is not set up.
            return;
        }
        if (checkRepeat.isSelected()) {
            repeatFind(false);
        }
    }

    public Node getContent() {
        // The button handlers and listeners below share this selection model.
        TableViewSelectionModel<FindResult> selectionModel = resultsView.getSelectionModel();

        // Create a parameter view.
        HBox parameters = new HBox();
        parameters.setSpacing(10);
        parameters.setPadding(new Insets(3, 3, 3, 3));
        ObservableList<Node> paramChildren = parameters.getChildren();

        // Create all required controls.
        Label labelFind = FxBase.createLabel(L.colon("FIND_NEEDLE"));
        labelInfo = FxBase.createLabel(null);
        labelInfoNeedle = FxBase.createLabel(null);
        checkFindNames = FxBase.createCheckBox(L.get("FIND_NAMES"));
        checkFindValues = FxBase.createCheckBox(L.get("FIND_VALUES"));
        checkPartialMatches = FxBase.createCheckBox(
                L.get("FIND_PARTIAL_MATCHES"), L.get("FIND_PARTIAL_MATCHES_TT"));
        checkRegexMatch = FxBase.createCheckBox(
                L.get("FIND_REGEX_MATCHES"), L.get("FIND_REGEX_MATCHES_TT"));
        // Defaults: names, values and partial matches are searched, and regex matching is off.
        checkFindNames.setSelected(true);
        checkFindValues.setSelected(true);
        checkPartialMatches.setSelected(true);
        checkRegexMatch.setSelected(false);
        labelInfo.setMinWidth(35);
        labelInfo.setAlignment(Pos.CENTER);
        checkRepeat = FxBase.createCheckBox(L.get("FIND_REPEAT"));
        Button buttonClose = FxBase.createButton(null);
        Button buttonBack = FxBase.createButton(null);
        Button buttonForward = FxBase.createButton(null);
        Button buttonRepeat = FxBase.createButton(null);
        Pane spacer = new Pane();
        // The spacer takes the spare width so the close button sits at the right edge.
        HBox.setHgrow(spacer, Priority.SOMETIMES);

        // Add icons.
        AssistantImg.setIcon(buttonClose, "cross.png");
        AssistantImg.setIcon(buttonBack, "left.png");
        AssistantImg.setIcon(buttonForward, "right.png");
        AssistantImg.setIcon(buttonRepeat, "search.png");
        FxBase.setTooltip(buttonRepeat, L.get("FIND_FIND"));
        FxBase.setTooltip(buttonClose, L.get("FIND_CLOSE"));
        FxBase.setTooltip(checkRepeat, L.get("FIND_REPEAT_TT"));

        // Define actions.
        buttonBack.setOnAction(event -> {
            // The index is clamped at 0. From no selection (-1) it would give -2, which becomes 0.
            int newIndex = selectionModel.getSelectedIndex() - 1;
            if (newIndex < 0) {
                newIndex = 0;
            }
            selectionModel.select(newIndex);
        });
        buttonForward.setOnAction(event -> {
            // From no selection this selects row 0. Past the last row, the selection model ignores
            // the out-of-range index.
            int newIndex = selectionModel.getSelectedIndex() + 1;
            selectionModel.select(newIndex);
        });
        buttonRepeat.setOnAction(event -> repeatFind(true));
        buttonClose.setOnAction(event -> {
            // The view is closed first, then the window's close-find button state is updated to
            // match.
            o.fileView.closeFind();
            AssistantWindow.inst.updateButtonCloseFind();
        });
        // Changing any search option reruns the last needle and selects the first result.
        checkFindNames.setOnAction(event -> repeatFind(true));
        checkFindValues.setOnAction(event -> repeatFind(true));
        checkPartialMatches.setOnAction(event -> repeatFind(true));
        checkRegexMatch.setOnAction(event -> repeatFind(true));

        // Add selection change listener.
        selectionModel.selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable,
                    Number oldValue, Number newValue) {
                updateButtons(buttonBack, buttonForward);
            }
        });
        // A search fills the list again without always selecting, so the buttons follow the list too.
        resultsList.addListener((ListChangeListener<FindResult>) change -> updateButtons(buttonBack, buttonForward));
        updateButtons(buttonBack, buttonForward);

        // Set insets / padding for alignment.
        checkRepeat.setPadding(new Insets(3, 0, 0, 0));
        checkFindNames.setPadding(new Insets(3, 0, 0, 0));
        checkFindValues.setPadding(new Insets(3, 0, 0, 0));
        checkPartialMatches.setPadding(new Insets(3, 0, 0, 0));
        checkRegexMatch.setPadding(new Insets(3, 0, 0, 0));
        labelFind.setPadding(new Insets(3, 0, 0, 6));
        labelInfoNeedle.setPadding(new Insets(3, 0, 0, 0));

        // Add all controls to layout.
        paramChildren.add(buttonBack);
        paramChildren.add(labelInfo);
        paramChildren.add(buttonForward);
        paramChildren.add(buttonRepeat);
        paramChildren.add(checkRepeat);
        paramChildren.add(labelFind);
        paramChildren.add(checkFindNames);
        paramChildren.add(checkFindValues);
        paramChildren.add(labelInfoNeedle);
        paramChildren.add(checkPartialMatches);
        paramChildren.add(checkRegexMatch);
        paramChildren.add(spacer);
        paramChildren.add(buttonClose);

        // The table fills row 0 and grows in both directions; the toolbar sits underneath in row
        // 1.
        content.add(resultsView, 0, 0);
        content.add(parameters, 0, 1);
        GridPane.setHgrow(resultsView, Priority.ALWAYS);
        GridPane.setVgrow(resultsView, Priority.ALWAYS);
        return content;
    }

    /**
     * Enables or disables navigation from the selected index and the row count. For example, with
     * 5 rows: index 0 disables back, and index 4 disables forward. With -1, back is disabled and
     * forward is enabled. With an empty table, count - 1 is -1 and equals the index, so both are
     * disabled.
     */
    private void updateButtons(Button buttonBack, Button buttonForward) {
        TableViewSelectionModel<FindResult> selectionModel = resultsView.getSelectionModel();
        int count = selectionModel.getTableView().getItems().size();
        int index = selectionModel.getSelectedIndex();
        buttonBack.setDisable(index == 0 || index == -1);
        buttonForward.setDisable(index == count - 1);
    }

    /**
     * A single data cell of the table for displaying the finding.
     */
    protected class FindingTableCell extends TableCell<FindResult, FindResult> {

        /**
         * The labels and box are created once per cell and reused on each updateItem, with only
         * their text changing.
         */
        private Label beforeLabel = new Label();
        private Label foundLabel = new Label();
        private Label afterLabel = new Label();
        private HBox content = new HBox();

        public FindingTableCell() {
            foundLabel.setStyle("-fx-font-weight: bold;");
            content.getChildren().add(beforeLabel);
            content.getChildren().add(foundLabel);
            content.getChildren().add(afterLabel);
        }

        @Override
        protected void updateItem(FindResult item, boolean empty) {
            super.updateItem(item, empty);
            // Empty rows get a null item, and the graphic is removed so a reused cell shows no
            // stale text.
            if (item == null) {
                setGraphic(null);
            } else {
                // Get the definitions for rendering the finding text.
                String found = item.getFindingString();
                int findingStart = item.getFindingStart();
                int findingEnd = item.getFindingEnd();
                int length = needleLastSearch.length();
                // An end of -1 means the result gave no end offset, so the hit is taken to be as
                // long as the needle. For example, text "hello world", start 6 and needle "world"
                // give end 6 + 5 = 11.
                if (findingEnd == -1) {
                    findingEnd = findingStart + length;
                }

                // Split the text around the finding, which is shown in bold.
                beforeLabel.setText(found.substring(0, findingStart));
                foundLabel.setText(found.substring(findingStart, findingEnd));
                afterLabel.setText(found.substring(findingEnd));
                setGraphic(content);
            }
        }
    }
}
