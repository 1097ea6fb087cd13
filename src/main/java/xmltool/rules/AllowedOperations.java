/*
 * Holds five permission flags, either all set to one value or read from a DisplayRule's allow
 * keys. Because isTrue treats a missing key as true, absent settings mean allowed.
 * removePermissionsIfDisallowed only ever turns flags from true to false, so folding it over
 * several rules gives the operations that every rule permits.
 */
package xmltool.rules;

public class AllowedOperations {
    
    public boolean addOrRemoveAttribute;
    public boolean addOrRemoveElement;
    public boolean edit;
    public boolean createNewTemplate;
    public boolean changeNodeType;
    
    public AllowedOperations(boolean initial) {
        addOrRemoveAttribute = initial;
        addOrRemoveElement = initial;
        edit = initial;
        createNewTemplate = initial;
        changeNodeType = initial;
    }
    
    public AllowedOperations(DisplayRule rule) {
        addOrRemoveAttribute = rule.isTrue("allowAddOrRemoveAttribute");
    	addOrRemoveElement = rule.isTrue("allowAddOrRemoveElement");
        edit = rule.isTrue("allowEdit");
        createNewTemplate = rule.isTrue("allowCreateNewTemplate");
        changeNodeType = rule.isTrue("allowChangeNodeType");
    }
    
    /**
     * Changes base in place and leaves other untouched. For example, base edit=true with other
     * edit=false gives base edit=false, while other edit=true leaves base unchanged.
     */
    public static void removePermissionsIfDisallowed(AllowedOperations base, AllowedOperations other) {
        if (other.addOrRemoveAttribute == false) base.addOrRemoveAttribute = false;
        if (other.addOrRemoveElement == false) base.addOrRemoveElement = false;
        if (other.changeNodeType == false) base.changeNodeType = false;
        if (other.createNewTemplate == false) base.createNewTemplate = false;
        if (other.edit == false) base.edit = false;
    }
}
