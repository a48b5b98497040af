/*
 * Static helpers shared by the MIDlet: the MIDlet reference and start/shutdown flags, a stack of
 * waiting screens, a Base64 lookup table built once at class load, and small I/O and platform
 * utilities. start() on the single instance runs resource and sound setup only on its first call.
 * shutdown() calls Lifecycle.shutdown at most once, and only after start. showScreen and popScreen
 * share currentScreen, screenDepth and screenStack, so a screen is either shown at once or parked
 * until popScreen takes it back off the stack.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Startup;

public class DisplayUtil {

	public static DisplayUtil instance = new DisplayUtil();

	public static boolean started = false;
	public static boolean shutdownRequested = false;
	public static MIDlet midlet;
	public static int screenHeight = 166;

	public static GameState state;

	private static Stack screenStack = new Stack();
	private static Displayable currentScreen;
	private static int screenDepth;
	private static boolean screenShown;

	/**
	 * Scratch space for skipBytes; its length caps each read at 32 bytes.
	 */
	private static byte[] buffer = new byte[32];

	public static void initResources() {
		Lifecycle.initResources();
	}

	public static void initSound() {
		Lifecycle.initSound();
	}

	private static boolean isSonyEricsson;

	public static final char[] base64Chars;
	public static final byte[] base64Values;

	static {
		String platform = System.getProperty("microedition.platform");
		if (platform != null && platform.startsWith("SonyEricsson")) {
			isSonyEricsson = true;
		}
		
		int pos = 0;
				
		base64Chars = new char[64];
		for (char c = 'A'; c <= 'Z'; ++c) base64Chars[pos++] = c;
		for (char c = 'a'; c <= 'z'; ++c) base64Chars[pos++] = c;
		for (char c = '0'; c <= '9'; ++c) base64Chars[pos++] = c;
		base64Chars[pos++] = '+';
		base64Chars[pos++] = '/';
		
		// Reverse table indexed by character code: -1 for characters outside the alphabet,
		// otherwise the 6-bit value, so 'A' maps to 0, 'a' to 26, '0' to 52 and '/' to 63.
		base64Values = new byte[128];
		for (pos = 0; pos < base64Values.length; ++pos) base64Values[pos] = -1;
		for (pos = 0; pos < 64; ++pos) base64Values[base64Chars[pos]] = (byte)pos;
	}

	public static synchronized void shutdown() {
		if (started && !shutdownRequested) {
			shutdownRequested = true;
			Lifecycle.shutdown();
		}
	}
	
	/**
	 * Discards n bytes by reading them into the shared buffer in chunks, so n = 70 takes reads of
	 * 32, 32 and 6. readFully throws EOFException if the input ends first, and an n of zero or
	 * less reads nothing.
	 */
	public static final void skipBytes(DataInput in, int n) throws IOException {
		int i;
		
		while (n > 0) {
			in.readFully(buffer, 0, i = Math.min(n, buffer.length));
			n -= i;
		}
	}

	public static void showScreen(Display display, Displayable d) {
		screenShown = true;

		// At depth zero the screen becomes current at once; otherwise it waits on the stack for
		// popScreen.
		if (screenDepth == 0) {
			currentScreen = d;
			Display.getDisplay(midlet).setCurrent(d);
		} else {
			screenStack.push(d);
		}
	}

	public static void resetScreens() {
		screenDepth = 0;
		currentScreen = null;
		screenStack.removeAllElements();
	}

	public static void popScreen() {
		Display display = Display.getDisplay(midlet);
		currentScreen = null;
		if (!screenStack.empty()) {
			currentScreen = (Displayable)screenStack.pop();
			// An Alert on top is shown over the screen pushed before it, and that screen becomes
			// current once the alert closes, so an Alert needs a screen beneath it on the stack.
			if (currentScreen instanceof Alert) {
				Alert alert = (Alert)currentScreen;
				currentScreen = (Displayable)screenStack.pop();
				display.setCurrent(alert, currentScreen);
			} else {
				display.setCurrent(currentScreen);
			}
		}
		if (screenDepth > 0) screenDepth--;
	}

	public static boolean enableFullScreen(Canvas canvas) {
		String platform = System.getProperty("microedition.platform");
		// Nokia6600 devices get false without trying full-screen mode; elsewhere any Throwable
		// from the call, including a missing method, also yields false.
		if (platform != null && platform.indexOf("Nokia6600") != -1) return false;
		try {
			canvas.setFullScreenMode(true);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	public static boolean openLink(String url) {
		try {
			// platformRequest returns true when the MIDlet must exit before the request can be
			// served; on SonyEricsson the MIDlet exits in either case. The result is true whenever
			// no exception is thrown, even after exiting.
			if (midlet.platformRequest(url) || isSonyEricsson) midlet.notifyDestroyed();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void showError(String message, Throwable t) {
		Alert alert = new Alert("error", message, null, AlertType.ERROR);
		// FOREVER keeps the alert up until the user dismisses it; it replaces the display directly
		// and does not go through the screen stack.
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(midlet).setCurrent(alert);
	}

	public static DataInputStream createInputStream(byte[] buf, int pos, int length) {
		return new DataInputStream(new ByteArrayInputStream(buf, pos, length));
	}

	public void start() {
		if (!started) {
			started = true;
			initResources();
			initSound();
		}
	}

	/**
	 * Casts midlet to Startup, which stores itself there in its constructor; any other MIDlet
	 * class would make this throw ClassCastException.
	 */
	public void startGame() {
		((Startup)midlet).showGame();
	}
}
