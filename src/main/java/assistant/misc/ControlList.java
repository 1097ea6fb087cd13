package assistant.misc;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Control;

/**
 * List of arbitrary JavaFX controls. 
 */
public class ControlList
{
	private List<Control>	list			= new ArrayList<>();
	private Control			lastAdded		= null;


	public int size()
	{
		return list.size();
	}
	
	
	public void add( Control control )
	{
		// Removing first keeps each control at most once and moves a re-added control to the end.
		removeAll( control );

		list.add( control );
		// lastAdded is not cleared by remove or clear, so it may refer to a control no longer in
		// the list.
		lastAdded = control;
	}
	
	
	/**
	 * Sets the control to be managed (and only this one).
	 * @param control the only control to manage
	 */
	public void set( Control control )
	{
		list.clear();
		
		add( control );
	}
	
	
	public void remove( Control control )
	{
		removeAll( control );
	}


	public void clear()
	{
		list.clear();
	}
	
	
	private void removeAll( Control control )
	{
		while( list.remove( control ) );	// Removing possible duplicates as well
	}
	
	
	public boolean contains( Control control )
	{
		return list.contains( control );
	}


	public boolean isEmpty()
	{
		return list.isEmpty();
	}


	public Control getLastAdded()
	{
		return lastAdded;
	}
	
	
	public List<Control> getItems()
	{
		// Returns the live list; changes made by the caller skip the duplicate handling in add.
		return list;
	}
}
