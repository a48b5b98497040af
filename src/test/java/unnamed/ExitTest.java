/*
 * Checks the exit option: with a name in the top slot, choosing option 3 and firing must request
 * shutdown, stop the game loop, release the MIDlet context and save that name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.DisplayUtil;

/** Exit saves the score list and ends the MIDlet. */
public class ExitTest extends MidletTestBase {

    @Test
    public void exitSavesAndEndsTheMidlet() throws Exception {
        MainCanvas.names[0] = "ZED";
        menuOption(3);
        press(Canvas.FIRE);
        assertTrue(DisplayUtil.shutdownRequested);
        assertFalse(MainCanvas.running);
        assertNull(MIDletBridge.getMIDletContext(MainCanvas.startup));
        RecordFile saved = new RecordFile("Toddlers");
        assertTrue(saved.hasRecords());
        // The saved record starts with an int, which is skipped to reach the first name.
        saved.input.readInt();
        assertEquals("ZED", saved.input.readUTF());
    }
}
