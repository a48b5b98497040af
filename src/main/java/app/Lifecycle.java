package app;

/**
 * Start and end of the MIDlet, reached through DisplayUtil.initResources, initSound and shutdown.
 */
public class Lifecycle {

	/**
	 * The game canvas loads its own images once it shows, so the resources are ready when the
	 * game is shown.
	 */
	public static void initResources() {
		DisplayUtil.instance.startGame();
	}

	/**
	 * The game plays no sound.
	 */
	public static void initSound() {
	}

	public static void shutdown() {
		DisplayUtil.midlet.notifyDestroyed();
	}
}
