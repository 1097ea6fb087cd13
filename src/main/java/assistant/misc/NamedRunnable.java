package assistant.misc;

import javafx.scene.control.CheckMenuItem;

/**
 * Object that stores a runnable and a name for it.
 */
public abstract class NamedRunnable implements Runnable
{
	private String			name;
	private String			imageFile;
	/**
	 * Enabled by default, unchecked by default; not a checkbox or radio item unless set.
	 */
	private boolean			enabled = true;
	private boolean			selected = false;
	private boolean			isCheckbox = false;
	private boolean			isRadio = false;
	/**
	 * Kept so the selection state here can be matched with the menu item; null when the runnable
	 * is not in a menu.
	 */
	private CheckMenuItem	checkMenuItem = null;			// Menu item if part of a menu
	
	
	/**
	 * Constructor.
	 * @param name name for runnable
	 */
	public NamedRunnable( String name )
	{
		this.name = name;
	}
	
	
	/**
	 * Constructor.
	 * @param name name for runnable
	 * @param imageFile name of the corresponding image file
	 */
	public NamedRunnable( String name, String imageFile )
	{
		this.name 	  = name;
		this.imageFile = imageFile;
	}

	
	/**
	 * Runs the runnable with certain condition attribute.
	 * @param trueAttributeOnly true to run if this runnable has a "true" attribute specified
	 */
	public void runConditioned( Boolean trueAttributeOnly )
	{
		// Dummy here to overwrite where used
	}
	
	
	/**
	 * Returns the name of this runnable.
	 * @return the name of this runnable
	 */
	public String getName()
	{
		return name;
	}
	
	
	/**
	 * Returns the name of the corresponding image file.
	 * @return the name of the corresponding image file
	 */
	public String getImageFile()
	{
		return imageFile;
	}


	/**
	 * Enables or disables
	 * @param enabled true to enable
	 */
	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}


	public boolean isEnabled()
	{
		return enabled;
	}
	
	
	/**
	 * Only stores the flag; it does not update checkMenuItem, so callers keep the two in step.
	 */
	public void setSelected( boolean selected )
	{
		this.selected = selected;
	}


	public boolean isSelected()
	{
		return selected;
	}


	/**
	 * Checkbox and radio flags are independent; nothing here stops both being set.
	 */
	public void setIsCheckbox( boolean isCheckbox )
	{
		this.isCheckbox = isCheckbox;
	}


	public boolean isCheckbox()
	{
		return isCheckbox;
	}

	
	public void setIsRadio( boolean isRadio )
	{
		this.isRadio = isRadio;
	}


	public boolean isRadio()
	{
		return isRadio;
	}


	/**
	 * Sets a reference for the corresponding check menu item in case this element is part of a menu.<br>
	 * This helps synchronizing internal selection status (and actions attached to it) with the
	 * corresponding menu item status.<br>
	 * @param checkMenuItem menu item if part of a menu
	 */
	public void setCheckMenuItem( CheckMenuItem checkMenuItem )
	{
		this.checkMenuItem = checkMenuItem;
	}

	
	/**
	 * Returns the corresponding check menu item reference in case this element is part of
	 * a menu.<br>
	 * This helps synchronizing internal selection status (and actions attached to it) with the
	 * corresponding menu item status.
	 * @return checkMenuItem menu item if part of a menu
	 */
	public CheckMenuItem getCheckMenuItem()
	{
		return checkMenuItem;
	}
	
}
