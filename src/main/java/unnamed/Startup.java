/*
 * MIDlet entry point: the constructor registers the MIDlet in DisplayUtil.midlet, and startApp
 * triggers DisplayUtil's one-time start. showGame builds MainCanvas only on its first call but
 * shows it and calls its initGame every time. quit and destroyApp both reach DisplayUtil.shutdown,
 * whose work runs at most once.
 */
package unnamed;

import app.DisplayUtil;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Startup extends MIDlet {

	private boolean initialized;
	public Display display;
	public MainCanvas gameScene;

	public void initGame() {
		try {
			// An IOException from the MainCanvas constructor is ignored, leaving gameScene null.
			gameScene = new MainCanvas();
			MainCanvas.startup = this;
		} catch (IOException e) {
		}
	}

	public void showGame() {
		if (!initialized) {
			initialized = true;
			initGame();
		}
		display = Display.getDisplay(this);
		DisplayUtil.showScreen(display, gameScene);
		gameScene.initGame();
	}

	public final void destroyApp(boolean unconditional) {
		gameScene.stopGame();
		DisplayUtil.shutdown();
	}

	public final void pauseApp() {
		gameScene.pauseGame();
	}

	public final void quit() {
		destroyApp(true);
		DisplayUtil.shutdown();
	}

	public void startApp() {
		DisplayUtil.instance.start();
	}

	public Startup() {
		DisplayUtil.midlet = this;
	}
}
