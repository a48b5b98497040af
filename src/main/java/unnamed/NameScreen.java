package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The screen on which the player types the name for a new top-5 score.
 */
public final class NameScreen extends Form {

	public static final Command okCommand = new Command("OK", Command.OK, 1);
	public static TextField nameField;

	public NameScreen(String name) {
		super("NAME");
		nameField = new TextField("NAME", name, 12, TextField.ANY);
		append(nameField);
		addCommand(okCommand);
	}
}
