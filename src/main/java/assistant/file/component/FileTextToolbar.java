/*
 * Builds the one-row control strip shown above a text editor. It holds a selection toggle, a
 * button to open the editor in a window, a status label, apply and discard buttons, font-size
 * minus and plus, and a close button. The constructor lays out the controls first and then
 * attaches their handlers, which call textedit or fileView through the held reference.
 * setEditState couples the status text to the apply and discard buttons: any non-null text enables
 * both, and null disables them. Callers place the pane returned by getToolPane.
 */
package assistant.file.component;

import assistant.img.AssistantImg;

import cp.util.FxBase;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;

import xmltool.Operator;
import xmltool.lang.L;

public class FileTextToolbar
{
	/**
	 * Fill colour for the whole pane; it is static, so every instance shares it.
	 */
	private static Color BACKGROUND_COLOR = Color.rgb( 238, 238, 238); // @ToDo Move Colors to Global Setting File
	
	private Operator o;
	private GridPane pane = new GridPane();
	
	/**
	 * Status text for edit mode; whether it is null also decides whether apply and discard are
	 * enabled.
	 */
	private Label     editState       = new Label();
	
	private Button    buttonApply     = new Button( L.get( "APPLY_CHANGES")); 
	private Button    buttonDiscard   = new Button( L.get( "DISCARD_CHANGES"));
	private Button    buttonMinus     = new Button( "-");
	private Button    buttonPlus      = new Button( "+");
	private Button    buttonClose     = new Button();
	
	private Button    buttonTexteditInWindow = new Button();
	
	/**
	 * A toggle rather than a plain button, so its selected state can be forwarded on each click.
	 */
	private ToggleButton  buttonApplySelection   = new ToggleButton();
	
	/**
	 * Tight padding for the minus and plus buttons: 1 above and below, 4 left and right.
	 */
	private static final Insets insetsButtonsSmall = new Insets( 1, 4, 1, 4);
	private static final Insets insetsButtons      = new Insets( 4, 9, 4, 9);

	/**
	 * Handlers only reach textedit and fileView when clicked, so those calls happen at click time,
	 * not during construction.
	 */
	public FileTextToolbar( Operator o)
	{
		this.o = o;
		
		init();
		
		initActions();
	}
	
	/**
	 * Returns the same pane on each call; the caller is responsible for adding it to a scene.
	 */
	public GridPane getToolPane()
	{
		return pane;
	}
	
	/**
	 * Set/Unset status information for the edit mode.
	 *  
	 * @param text can be <code>null</code> for no message.
	 */
	public void setEditState( String text)
	{
		// Null clears the label; an empty string still counts as a change below.
		editState.setText( text);
		
		// Enable/disable apply and discard buttons 
		boolean hasChange = text != null;
		// For example, "modified" enables both buttons, while null disables both, which matches
		// the state set at the end of init.
		buttonApply.setDisable( !hasChange);
		buttonDiscard.setDisable( !hasChange);
	}
	
	private void init()
	{
		// Empty label that takes all spare width, pushing the status label and every later control
		// to the right edge.
		Label labelPush  = new Label();
		
		Label labelSpace  = new Label(); 
		Label labelSpace2 = new Label(); 
		labelSpace.setMinWidth(  1);
		// Minimum width of 1 keeps the spacer from collapsing; together with the 4-pixel hgap it
		// separates the toggle from the window button.
		labelSpace2.setMinWidth( 1);
		
		// Layout
		
		pane.setPadding(new Insets( 2, 4, 2, 0));
		pane.setHgap( 4);
		pane.setBackground( new Background( new BackgroundFill( BACKGROUND_COLOR, null, null)));
		// Column counter: each add uses the current value and then increments it, so the ten
		// controls land in columns 0 to 9 of row 0.
		int x = 0;
		
		// Button Initialization: Text, Icon and Tool Tips
		
		FxBase.setTooltip( buttonMinus,  L.get( "DECREASE_FONT_SIZE_TT"));
		FxBase.setTooltip( buttonPlus,   L.get( "INCREASE_FONT_SIZE_TT"));
		FxBase.setTooltip( buttonApplySelection, L.get( "APPLY_SELECTION"));
		FxBase.setTooltip( buttonTexteditInWindow, L.get( "TEXTEDIT_WINDOW")); 
		FxBase.setTooltip( buttonClose,  L.get( "CLOSE"));
		
		AssistantImg.setIcon( buttonApplySelection, "refresh2.png");
		AssistantImg.setIcon( buttonClose, "cross.png");
		AssistantImg.setIcon( buttonTexteditInWindow, "application-text.png");
		
		// Layout
		
		buttonMinus.setPadding( insetsButtonsSmall);
		buttonPlus.setPadding(  insetsButtonsSmall);
		
		buttonClose.setPadding( insetsButtons);
		buttonApply.setPadding( insetsButtons);
		buttonDiscard.setPadding( insetsButtons);
		buttonTexteditInWindow.setPadding( new Insets( 4, 8, 4, 8));
		
		pane.add( buttonApplySelection,  x++,    0);
		pane.add( labelSpace2, x++, 0);
		pane.add( buttonTexteditInWindow,  x++,    0);
		pane.add( labelPush,   x++,     0); // horizontal push
		pane.add( editState,   x++,   0);
		pane.add( buttonApply,   x++,   0);
		pane.add( buttonDiscard, x++,   0);
		pane.add( buttonMinus, x++, 0);
		pane.add( buttonPlus,  x++, 0);
		pane.add( buttonClose, x++, 0);
		
		// Let the push label take the remaining width
		GridPane.setHgrow( labelPush, Priority.ALWAYS);
		GridPane.setFillWidth( labelPush, true);

		// Initial values
		
		buttonApply.setDisable(   true);
		buttonDiscard.setDisable( true);
	}
	
	private void initActions()
	{
		// Minus and plus share one call and differ only in the flag: false for a smaller step,
		// true for a larger one.
		buttonMinus.setOnAction( e ->
		{
			o.textedit.applyFontSizeStep( false);
		});
		
		buttonPlus.setOnAction( e ->
		{
			o.textedit.applyFontSizeStep( true);
		});
		
		buttonApplySelection.setOnAction( e ->
		{
			// Read inside the handler after the toggle has flipped, so the value passed is the new
			// state.
			boolean selected = buttonApplySelection.isSelected(); 
			o.fileView.setSelectInTextedit( selected);
		});
		
		buttonTexteditInWindow.setOnAction( e ->
		{
			o.fileView.showTexteditInWindow();
		});
		
		// Apply goes to textedit, while discard and close go to fileView.
		buttonApply.setOnAction( e -> o.textedit.applyChangesNow());
		
		buttonDiscard.setOnAction( e -> o.fileView.discardTextedit());
		
		buttonClose.setOnAction( e -> o.fileView.showTexteditOff());
	}

}
