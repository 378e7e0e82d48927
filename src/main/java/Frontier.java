import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point: shows the game canvas and swaps to a help form and back through three commands.
 */
public class Frontier
    extends MIDlet
    implements CommandListener
{

    /*
     * @Override
     */
    public void pauseApp() {
    }

    /*
     * @Override
     */
    public void destroyApp(boolean unconditional) {
    }

    public void resumeApp()  {
    }

    private static Command quitCommand;
    private static Command helpCommand;
    private static Command backCommand;
    private static CommandListener commandListener;

    /**
     * The platform may call this again after pauseApp. The first call builds the commands, canvas
     * and form; a later call keeps them, so the game goes on where it was.
     */
    public void startApp()
    {
        // Display.getDisplay gives each MIDlet its own Display, so this holds once it has started.
        if (display == Display.getDisplay(this)) {
            return;
        }
        // Set up commands
        quitCommand = new Command("Quit",Command.EXIT, 1);
        helpCommand = new Command("Help",Command.HELP, 2);
        backCommand = new Command("Back",Command.SCREEN, 1);

        // Create the display and canvas and add the quit and help commands
        display = Display.getDisplay(this);
        gameCanvas = new FrontierCanvas(display);

        gameCanvas.addCommand(quitCommand);
        gameCanvas.addCommand(helpCommand);
        // Canvas and help form share this listener, so commandAction tells them apart by command
        // alone.
        gameCanvas.setCommandListener(this);

        helpForm = new Form("Help");
        helpForm.append("Frontier - Space Exploration Sim. \n");
        helpForm.append("-------------- \n");
        helpForm.append("Explore the universe using 2 & 8 to move up and down," +
                        " 4 & 6 to move left and right and 5 to halt. \n");
        helpForm.append("Center a planet in the screen to bring up it's details. \n");
        helpForm.append("Pressing 5 when stationary opens the map," +
                        " press any key to leave the map again. \n");
        helpForm.append("Look out for the sun, meteors and black holes! \n");
        helpForm.append("\t Enjoy. \n");
        helpForm.append(" \n");
        helpForm.append("spacegames.example");
        helpForm.addCommand(backCommand);
        helpForm.setCommandListener(this);

        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    private static Display display;
    private static Form helpForm;

    public void commandAction(Command command, Displayable displayable) {
        if (command.equals(quitCommand)) {
            // The platform skips destroyApp when the MIDlet calls notifyDestroyed itself, so
            // cleanup must run here first.
            destroyApp(false);
            notifyDestroyed();
        }
        else if (command.equals(helpCommand)) {
            Display.getDisplay(this).setCurrent(helpForm);
        }
        else if (command.equals(backCommand)) {
            // Back is added only to the help form, so this always returns from help.
            Display.getDisplay(this).setCurrent(gameCanvas);
         }
    }

    private static FrontierCanvas gameCanvas;

}
