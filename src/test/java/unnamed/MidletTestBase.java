package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator with no display, waits for the menu, then stops the game
 * thread so that each test paints the frames itself, one game step each.
 */
public abstract class MidletTestBase {

    static MainCanvas canvas;
    static Graphics screen;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.Startup"});
        waitFor(() -> MainCanvas.gameState == MainCanvas.STATE_MENU);
        canvas = MainCanvas.startup.gameScene;
        MainCanvas.running = false;
        Thread.sleep(300);
        screen = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight).getGraphics();
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void frames(int count) {
        while (--count >= 0) {
            canvas.paint(screen);
        }
    }

    /** Paints frames until the condition holds, at most limit frames. */
    static void framesUntil(Condition condition, int limit) {
        while (!condition.holds()) {
            assertTrue("not reached in time", --limit >= 0);
            canvas.paint(screen);
        }
    }

    static void press(int gameAction) {
        int key = canvas.getKeyCode(gameAction);
        canvas.keyPressed(key);
        frames(1);
        canvas.keyReleased(key);
        frames(1);
    }

    /** From the menu: new game, three launches and landings, then the end screen. */
    static void playRound() {
        menuOption(1);
        press(Canvas.FIRE);
        for (int launch = 0; launch < 3; launch++) {
            press(Canvas.FIRE);
            framesUntil(() -> !MainCanvas.flying, 5000);
        }
        framesUntil(() -> MainCanvas.gameState == MainCanvas.STATE_ROUND_OVER, 200);
    }

    static void menuOption(int option) {
        while (MainCanvas.selectedOption < option) {
            press(Canvas.RIGHT);
        }
        while (MainCanvas.selectedOption > option) {
            press(Canvas.LEFT);
        }
    }
}
