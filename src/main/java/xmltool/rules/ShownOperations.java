/*
 * Holds one Boolean per context-menu operation or separator, saying whether it is shown. An
 * instance is built either from a single boolean or from a DisplayRule, which is asked for each
 * field under a key spelled as the field's own name. The two static methods combine instances.
 * updatePermissions lays a second set over a first and copies only non-null values.
 * removePermissionsIfDisallowed turns off in the first set whatever the second set turns off.
 */
package xmltool.rules;

public class ShownOperations {
	/**
	 * Fields are boxed, so they can be null. updatePermissions passes over a null source field,
	 * while removePermissionsIfDisallowed needs this field, and every other one, to be non-null in
	 * its source.
	 */
	public Boolean showAddAttribute;

	public Boolean showAddElement;

	public Boolean showAddNode;

	public Boolean showAddDuplicate;

	public Boolean showInsertDuplicate;

	public Boolean showAddNamespace;

	public Boolean showAddTemplateInMenu;

	public Boolean showAddTemplateAboveMenu;

	public Boolean showAddTemplateBelowMenu;

	public Boolean showRename;

	public Boolean showCopy;

	public Boolean showPaste;

	public Boolean showDelete;

	public Boolean showMoveUp;

	public Boolean showMoveDown;

	public Boolean showCreateOrOpenRule;

	public Boolean showAsNewTemplate;

	/**
	 * The five separator flags are handled exactly like the operation flags in every method.
	 */
	public Boolean showSeparator1;

	public Boolean showSeparator2;

	public Boolean showSeparator3;

	public Boolean showSeparator4;

	public Boolean showSeparator5;

	/**
	 * Sets every field to initval except the two template above/below flags. For example, new
	 * ShownOperations(true) leaves exactly those two false.
	 */
	public ShownOperations(boolean initval) {
		showAddAttribute = initval;
		showAddElement = initval;
		showAddNode = initval;
		showAddDuplicate = initval;
		showInsertDuplicate = initval;
		showAddNamespace = initval;
		showInsertDuplicate = initval;
		showAddTemplateInMenu = initval;
		// These two stay false whatever initval is, unlike the other template flag.
		showAddTemplateAboveMenu = false;
		showAddTemplateBelowMenu = false;
		showRename = initval;
		showCopy = initval;
		showPaste = initval;
		showDelete = initval;
		showMoveUp = initval;
		showMoveDown = initval;
		showCreateOrOpenRule = initval;
		showAsNewTemplate = initval;
		showSeparator1 = initval;
		showSeparator2 = initval;
		showSeparator3 = initval;
		showSeparator4 = initval;
		showSeparator5 = initval;
	}


	/**
	 * Each key string matches its field name, so a renamed field needs its key changed to keep
	 * reading the same rule value.
	 */
	public ShownOperations(DisplayRule displayRule) {
		showAddAttribute = displayRule.getBooleanValueOperationsShown("showAddAttribute");
		showAddElement = displayRule.getBooleanValueOperationsShown("showAddElement");
		showAddNode = displayRule.getBooleanValueOperationsShown("showAddNode");
		showAddDuplicate = displayRule.getBooleanValueOperationsShown("showAddDuplicate");
		showInsertDuplicate = displayRule.getBooleanValueOperationsShown("showInsertDuplicate");
		showAddNamespace = displayRule.getBooleanValueOperationsShown("showAddNamespace");
		showInsertDuplicate = displayRule.getBooleanValueOperationsShown("showInsertDuplicate");
		showAddTemplateInMenu = displayRule.getBooleanValueOperationsShown("showAddTemplateInMenu");
		showAddTemplateAboveMenu = displayRule.getBooleanValueOperationsShown("showAddTemplateAboveMenu");
		showAddTemplateBelowMenu = displayRule.getBooleanValueOperationsShown("showAddTemplateBelowMenu");
		showRename = displayRule.getBooleanValueOperationsShown("showRename");
		showCopy = displayRule.getBooleanValueOperationsShown("showCopy");
		showPaste = displayRule.getBooleanValueOperationsShown("showPaste");
		showDelete = displayRule.getBooleanValueOperationsShown("showDelete");
		showMoveUp = displayRule.getBooleanValueOperationsShown("showMoveUp");
		showMoveDown = displayRule.getBooleanValueOperationsShown("showMoveDown");
		showCreateOrOpenRule = displayRule.getBooleanValueOperationsShown("showCreateOrOpenRule");
		showAsNewTemplate = displayRule.getBooleanValueOperationsShown("showAsNewTemplate");
		showSeparator1 = displayRule.getBooleanValueOperationsShown("showSeparator1");
		showSeparator2 = displayRule.getBooleanValueOperationsShown("showSeparator2");
		showSeparator3 = displayRule.getBooleanValueOperationsShown("showSeparator3");
		showSeparator4 = displayRule.getBooleanValueOperationsShown("showSeparator4");
		showSeparator5 = displayRule.getBooleanValueOperationsShown("showSeparator5");
	}

	/**
	 * Overlays fromThis onto updateThis field by field, changing only updateThis. A non-null
	 * source value replaces the target's, and a null leaves it as it was. For example, target
	 * showCopy=true with source null stays true, while source false makes it false.
	 */
	public static void updatePermissions(ShownOperations updateThis, ShownOperations fromThis) {
		if (fromThis.showAddAttribute != null)
			updateThis.showAddAttribute = fromThis.showAddAttribute;
		if (fromThis.showAddElement != null)
			updateThis.showAddElement = fromThis.showAddElement;
		if (fromThis.showAddNode != null)
			updateThis.showAddNode = fromThis.showAddNode;
		if (fromThis.showAddDuplicate != null)
			updateThis.showAddDuplicate = fromThis.showAddDuplicate;
		if (fromThis.showInsertDuplicate != null)
			updateThis.showInsertDuplicate = fromThis.showInsertDuplicate;
		if (fromThis.showAddNamespace != null)
			updateThis.showAddNamespace = fromThis.showAddNamespace;


		if (fromThis.showAddTemplateInMenu != null)
			updateThis.showAddTemplateInMenu = fromThis.showAddTemplateInMenu;
		if (fromThis.showAddTemplateAboveMenu != null)
			updateThis.showAddTemplateAboveMenu = fromThis.showAddTemplateAboveMenu;
		if (fromThis.showAddTemplateBelowMenu != null)
			updateThis.showAddTemplateBelowMenu = fromThis.showAddTemplateBelowMenu;

		if (fromThis.showRename != null)
			updateThis.showRename = fromThis.showRename;
		if (fromThis.showCopy != null)
			updateThis.showCopy = fromThis.showCopy;
		if (fromThis.showPaste != null)
			updateThis.showPaste = fromThis.showPaste;
		if (fromThis.showDelete != null)
			updateThis.showDelete = fromThis.showDelete;
		if (fromThis.showMoveUp != null)
			updateThis.showMoveUp = fromThis.showMoveUp;
		if (fromThis.showMoveDown != null)
			updateThis.showMoveDown = fromThis.showMoveDown;

		if (fromThis.showCreateOrOpenRule != null)
			updateThis.showCreateOrOpenRule = fromThis.showCreateOrOpenRule;

		if (fromThis.showAsNewTemplate != null)
			updateThis.showAsNewTemplate = fromThis.showAsNewTemplate;

		if (fromThis.showSeparator1 != null)
			updateThis.showSeparator1 = fromThis.showSeparator1;
		if (fromThis.showSeparator2 != null)
			updateThis.showSeparator2 = fromThis.showSeparator2;
		if (fromThis.showSeparator3 != null)
			updateThis.showSeparator3 = fromThis.showSeparator3;
		if (fromThis.showSeparator4 != null)
			updateThis.showSeparator4 = fromThis.showSeparator4;
		if (fromThis.showSeparator5 != null)
			updateThis.showSeparator5 = fromThis.showSeparator5;
	}

	/**
	 * Can only hide operations, never show them: a target field becomes false when the same source
	 * field is false, and is otherwise kept. For example, target showDelete=true with source false
	 * becomes false, but target false with source true stays false. Each comparison unboxes the
	 * source value, so a null field in fromThis throws a NullPointerException.
	 */
	public static void removePermissionsIfDisallowed(ShownOperations updateThis, ShownOperations fromThis) {
		if (fromThis.showAddAttribute == false)
			updateThis.showAddAttribute = false;
		if (fromThis.showAddElement == false)
			updateThis.showAddElement = false;
		if (fromThis.showAddNode == false)
			updateThis.showAddNode = false;
		if (fromThis.showAddDuplicate == false)
			updateThis.showAddDuplicate = false;
		if (fromThis.showInsertDuplicate == false)
			updateThis.showInsertDuplicate = false;
		if (fromThis.showAddNamespace == false)
			updateThis.showAddNamespace = false;
		if (fromThis.showInsertDuplicate == false)
			updateThis.showInsertDuplicate = false;


		if (fromThis.showAddTemplateInMenu == false)
			updateThis.showAddTemplateInMenu = false;
		if (fromThis.showAddTemplateAboveMenu == false)
			updateThis.showAddTemplateAboveMenu = false;
		if (fromThis.showAddTemplateBelowMenu == false)
			updateThis.showAddTemplateBelowMenu = false;

		if (fromThis.showRename == false)
			updateThis.showRename = false;
		if (fromThis.showCopy == false)
			updateThis.showCopy = false;
		if (fromThis.showPaste == false)
			updateThis.showPaste = false;
		if (fromThis.showDelete == false)
			updateThis.showDelete = false;
		if (fromThis.showMoveUp == false)
			updateThis.showMoveUp = false;
		if (fromThis.showMoveDown == false)
			updateThis.showMoveDown = false;

		if (fromThis.showCreateOrOpenRule == false)
			updateThis.showCreateOrOpenRule = false;

		if (fromThis.showAsNewTemplate == false)
			updateThis.showAsNewTemplate = false;

		// Separators follow the same rule, so a separator hidden in fromThis ends up hidden in
		// updateThis.
		if (fromThis.showSeparator1 == false)
			updateThis.showSeparator1 = false;
		if (fromThis.showSeparator2 == false)
			updateThis.showSeparator2 = false;
		if (fromThis.showSeparator3 == false)
			updateThis.showSeparator3 = false;
		if (fromThis.showSeparator4 == false)
			updateThis.showSeparator4 = false;
		if (fromThis.showSeparator5 == false)
			updateThis.showSeparator5 = false;
	}

}
