/*
 * Wraps a JavaFX choice box of ruleset names that also holds a localized placeholder meaning no
 * ruleset. updateRulesetList syncs the items with the names read from the shared rules document,
 * adding new names and removing vanished ones while keeping the placeholder. User selections go to
 * the listener, with the placeholder reported as null. While applyRulesetSilent changes the
 * selection, nothing is forwarded.
 */
package assistant.rules;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.ChoiceBox;

import xmltool.lang.L;
import xmltool.misc.AppOptions;
import xmltool.misc.MappingUtils;

/**
 * Selection of rules
 */
public class RulesSelection {

  private static String NO_RULESET_STRING = "<" + L.get("NO_RULES") + ">";

  private ChoiceBox<String> choiceRulesets = new ChoiceBox<>();
  private IRulesListener listener = null;

  /**
   * Gate for the action handler. It is false only while applyRulesetSilent changes the selection,
   * so that change never reaches the listener.
   */
  private boolean applyRulesetChange = true;

  public RulesSelection(IRulesListener listener) {
    this.listener = listener;

    choiceRulesets.setOnAction((event) -> {
      if (applyRulesetChange) {
        listener.rulesetSelected(getRulesetSelected());
      }
    });
  }

  public void selectFirst() {
      // A null result covers both no selection and the placeholder, so either case selects the
      // first item.
      if (getRulesetSelected() == null) {
          choiceRulesets.getSelectionModel().selectFirst();
      }
  }

  public void setListEnabled(boolean enabled) {
    choiceRulesets.setDisable(!enabled);
  }

  public boolean selectRuleset(String name) {
    ObservableList<String> items = choiceRulesets.getItems();
    if (items.contains(name)) {
      choiceRulesets.getSelectionModel().select(name);
      return true;
    }
    // An unknown name falls back to index 0, which is the placeholder when it was added first, and
    // the caller gets false.
    choiceRulesets.getSelectionModel().select(0);
    return false;
  }

  public String getRulesetSelected() {
    String item = choiceRulesets.getSelectionModel().getSelectedItem();
    if ((item != null) && (item.equals(NO_RULESET_STRING))) {
      item = null;
    }
    return item;
  }

  public void applyRulesetSilent(String ruleset) {
    applyRulesetChange = false;
    selectRuleset(ruleset);
    applyRulesetChange = true;
  }

  public void updateRulesetList() {

    ArrayList<String> names = MappingUtils.getRulesetNames(AppOptions.rulesDocument.getRootElement());
    ObservableList<String> items = choiceRulesets.getItems();

    // The placeholder is added only to an empty list, so it sits at index 0 and is never removed
    // by later updates.
    if (items.isEmpty()) {
      choiceRulesets.getItems().add(NO_RULESET_STRING);
    }

    // Append new:
    for (String name : names) {
      if (!items.contains(name)) {
        choiceRulesets.getItems().add(name);
      }
    }

    // Remove deleted:
    List<String> rulsetComboItemsCopy = new ArrayList<>();
    // The loop runs over a copy because removing from items while iterating them would break the
    // iteration.
    rulsetComboItemsCopy.addAll(items);

    for (String entry : rulsetComboItemsCopy) {
      if (!names.contains(entry)) {
        if (!entry.equals(NO_RULESET_STRING)) {
          choiceRulesets.getItems().remove(entry);
        }
      }
    }
  }

  public ChoiceBox<String> getChoiceRulesets() {
    return choiceRulesets;
  }
}
