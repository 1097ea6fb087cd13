/*
 * Builds the toolbar for a file view: a save button, a ruleset chooser, a button that toggles the
 * text editor, and the find controls. The constructor creates a RulesSelection whose listener
 * forwards each chosen ruleset name to fileView, fills and enables its list, and then builds the
 * toolbar, which also sets up find. Only the save button is added for every file type; the other
 * controls are added only when fileType.isNormalOrNew() holds. The find button is enabled when the
 * field is non-empty. The close-find button is refreshed from fileView.findVisible() after each
 * find or close. The public methods delegate to the ruleset selection or to the save button.
 */
package assistant.file.component;

import assistant.file.FileView;
import assistant.img.AssistantImg;
import assistant.rules.IRulesListener;
import assistant.rules.RulesSelection;

import cp.util.FxBase;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.control.Button;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

import xmltool.Operator;
import xmltool.lang.L;

public class FileViewToolbar
{
	private Operator o;
	
	private Button               buttonSave = new Button();
	
	/**
	 * Created in init, so the delegating public methods rely on the constructor having finished.
	 */
	private RulesSelection     rulesSelection;
	private IRulesListener     rulesListener;

	private TextField            fieldFind       = new TextField();
	private Button               buttonFind      = new Button();
	private Button               buttonCloseFind = new Button();
	
	// ============ File Toolbar ============
	
	private ToolBar fileToolbar = new ToolBar();
	
	
	public FileViewToolbar( Operator o)
	{
		this.o = o;
		
		init();
	}
	
	public void selectRulesFirst()
	{
		rulesSelection.selectFirst();
 	}
	
	public ToolBar getFileToolbar()
	{
		return fileToolbar;
	}
	
	/**
	 * Returns whatever RulesSelection reports for the given name.
	 */
	public boolean selectRuleset( String name)
	{
		return rulesSelection.selectRuleset( name);
	}
	
	public void setSaveEnabled( boolean enabled)
	{
		buttonSave.setDisable( !enabled);
	}
	
	public void updateRulesetList()
	{
		rulesSelection.updateRulesetList();
	}
	
	
	private void init()
	{
		// Forwards each ruleset selection by name to fileView.handleRulesetSelectedChanged.
		rulesListener = new IRulesListener()
		{
			@Override
			public void rulesetSelected( String name)
			{
				o.fileView.handleRulesetSelectedChanged( name);
			}
		};
		
		rulesSelection = new RulesSelection( rulesListener);
		// The list is filled before the toolbar is built, so the chooser already has entries when
		// it is added.
		rulesSelection.updateRulesetList();
		
		// Enable/Disable ruleset selection
		rulesSelection.setListEnabled( o.fileType.isNormalOrNew());
		
		initToolbar();
	}
	
	private void initFind()
	{
		AssistantImg.setIcon( buttonFind, "search.png");
		AssistantImg.setIcon( buttonCloseFind, "cross.png");
		
		FxBase.setTooltip( fieldFind, L.get( "FIND_FIND"));
		FxBase.setTooltip( buttonFind, L.get( "FIND_FIND"));
		
		// Starts disabled because the field starts empty; the text listener below enables it once
		// text is typed.
		buttonFind.setDisable( true);
		buttonCloseFind.setDisable( true);  // enabled once a find is visible
		
		// Event handlers
		
		buttonFind.setOnAction( e -> performFind());
		// Closes the find and then re-reads visibility, so the button reflects the state after the
		// close.
		buttonCloseFind.setOnAction( e -> 
		{
			o.fileView.closeFind();
			updateButtonCloseFind();
		});
		
		fieldFind.setOnKeyPressed( (KeyEvent event) -> 
		{
			KeyCode keyCode = event.getCode();
			// Alt, Meta or Shift cancels the shortcut; Ctrl is not checked, so Ctrl+Enter still
			// runs a find.
			boolean hasModifier = event.isAltDown() || event.isMetaDown() || event.isShiftDown();
			
			if ( hasModifier) return;
			
			if ( keyCode != KeyCode.ENTER) return;
			
			performFind();	
		});
		
		// Runs on every text change, so the find button tracks the field's emptiness as it is
		// edited.
		fieldFind.textProperty().addListener( new InvalidationListener() 
	    {
	        @Override
	        public void invalidated( Observable observable)
	        {
	        	updateButtonFind();
	        }
	    });
	}
	
	/**
	 * Shared by the find button and by Enter in the field.
	 */
	private void performFind()
	{
		String needle = fieldFind.getText();
		o.fileView.showFind( needle);
		// Called after showFind, so it sees whether that call made a find visible.
		updateButtonCloseFind();
	}
	
	private void updateButtonFind()
	{
		// Empty text disables the button; for example, clearing "abc" disables it again.
		buttonFind.setDisable( fieldFind.getText().isEmpty());
	}
	
	/**
	 * Build the Tool Bar for the file view.
	 */
	private void initToolbar()
	{
		initFind();
		
		// Toggles the editor: if fileView reports one open it is turned off, otherwise it is
		// opened internally.
		Button buttonTextedit = new Button();
		AssistantImg.setIcon( buttonTextedit, "document.png");
		FxBase.setTooltip( buttonTextedit, L.get( "TOGGLE_OPEN_XML_CODE"));
		buttonTextedit.setOnAction( e ->
		{
			FileView fileView = o.fileView; 
			
			boolean hasTextedit = fileView.hasTextedit();
			
			if ( hasTextedit)
			{
				fileView.showTexteditOff();
			}
			else
			{
				fileView.showTexteditInternal();	
			}
		});
		
		FxBase.setTooltip( buttonSave, L.get( "SAVE"));
		// The save handler calls saveToFile with false.
		buttonSave.setOnAction( event -> o.saveToFile( false));
		AssistantImg.setIcon( buttonSave, "save.png");
		
		fileToolbar.getItems().add( buttonSave);

		// For other file types the toolbar holds only the save button.
		boolean isNormalOrNew = o.fileType.isNormalOrNew();
		
		if ( isNormalOrNew)
		{
			fileToolbar.getItems().add( new Separator());
			fileToolbar.getItems().add( rulesSelection.getChoiceRulesets());
			fileToolbar.getItems().add( new Separator());
			fileToolbar.getItems().add( buttonTextedit);
			
			// Spacer pushes the find controls to the right
	        
	        Pane spacer = new Pane();
	        HBox.setHgrow( spacer, Priority.SOMETIMES);
	        fileToolbar.getItems().add( spacer);
	        
			fileToolbar.getItems().add( fieldFind);
			fileToolbar.getItems().add( buttonFind);
			fileToolbar.getItems().add( buttonCloseFind);
		}
	}
	
	private void updateButtonCloseFind()
	{
		// Enabled exactly while fileView reports a visible find.
		buttonCloseFind.setDisable( !o.fileView.findVisible()); 
	}	
	
}
