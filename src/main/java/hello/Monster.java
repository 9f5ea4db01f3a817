package hello;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 *
 * This class is the main program running starting it up ending it and doing any commands
 * 
 *
 */

public class Monster extends MIDlet implements CommandListener {

	
	/**
	 * Obtained once when the MIDlet is constructed; startApp reuses it for every fresh View.
	 */
	private Display display = Display.getDisplay(this); //Used to init the Display on startup
	private View view; //Init the view for the game
	
	// The 4 major commands
	private Command exitCommand = new Command("Exit", Command.EXIT, 0);
    private Command playCommand = new Command("Play", Command.SCREEN, 0);
    private Command continueCommand = new Command("Continue", Command.SCREEN, 0);
    private Command newGameCommand = new Command("New Game", Command.SCREEN, 0);
	
	public Monster()
	{

	}
	
	 public void startApp() 
	 {
		// A resume after pauseApp shows the current View again, so the game goes on
		if(view != null)
		{
			display.setCurrent(view);
			return;
		}
		// init the View
	 	view = new View(this);
		//Adds commands to the screen
	    view.setCommandListener(this);
		view.addCommand(playCommand);
	    view.addCommand(exitCommand);
	    //Sets the current view to view
	    display.setCurrent(view);
	 }
	 
	    public void removePlayCommand()
	    {
	    	// Any exception is ignored. View.paint calls these helpers on every redraw, so they
	    	// often run when the command is already present or already absent.
	    	try {
				view.removeCommand(playCommand);
			} catch (Exception e) {}
	    }
	    
	    public void addPlayCommand()
	    {
	    	try {
				view.addCommand(playCommand);
			} catch (Exception e) {}
	    }
	    
	    public void addContinueCommand()
	    {
	    	try {
	    		view.addCommand(continueCommand);
			} catch (Exception e) {}
	    }
	    
	    
	    public void removeNewGameCommand()
	    {
	    	try {
				view.removeCommand(newGameCommand);
			} catch (Exception e) {}
	    }
	    
	    public void addNewGameCommand()
	    {
	    	try {
				view.addCommand(newGameCommand);
			} catch (Exception e) {}
	    }
	    
	    	    
	    public void removeContinueCommand()
	    {

	    	try {
	    	view.removeCommand(continueCommand);
			} catch (Exception e) {}
	    }
	    

		  public void pauseApp() {}
		  
		//Frees up all RAM used for the display
		 public void destroyApp(boolean unconditional) {
				// Drops the references so the view and display can be collected.
				view = null;
				display = null;
		 }

		//Does all the command reactions
		public void commandAction(Command c, Displayable d) 
		 {
		    
		    // Matches commands by their label text, so renaming a label means changing the
		    // matching test here.
		    if(c.getLabel() == "Exit") //If the command named Exit is fired this will quit the app
		    	notifyDestroyed();
		   
		    if(c.getLabel() == "Play") // If the command named Play is fired this starts the game
		    {
		    	view.play();
		    	
		    }
		    
		    if(c.getLabel() == "Continue") // If the command named Continue is fired this starts the next round
		    {
		    	view.nextLevel();
		    	
		    }
		    
		    if(c.getLabel() == "New Game") // If the command named New Game is fired this restarts with a fresh view
		    {
		    	view = null;
		    	// Builds a new View at level 1 with a new board and re-registers Play and Exit.
		    	startApp();
		    	
		    }
		   
		  
		 }

		 

	
	
	
}
