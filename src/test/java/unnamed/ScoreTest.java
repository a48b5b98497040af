/*
 * Runs a separate score server process on a free port and points the game at it through a system
 * property. Rounds are then played to check the end-screen keys, the saved top-5 list, name entry
 * and upload. It also checks how ScoreStore takes the server's reply, or keeps the typed name when
 * no server answers.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import app.DisplayUtil;

/** The end of a round, the score list kept, the score upload. */
public class ScoreTest extends MidletTestBase {

    static Process server;
    /**
     * A Vector, since the reader thread adds lines while test code reads them.
     */
    static final List<String> serverOutput = new Vector<String>();

    /** Starts the stand-in before the MIDlet, so that ScoreStore takes its address. */
    @ClassRule
    public static final ExternalResource scoreServer = new ExternalResource() {
        protected void before() throws Throwable {
            // Binding port 0 lets the system pick a free port; the socket is closed so the server
            // can take it.
            ServerSocket socket = new ServerSocket(0);
            String port = Integer.toString(socket.getLocalPort());
            socket.close();
            // The server source file is run directly by the java launcher of the JDK running the
            // tests.
            server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "stubs/ScoreServer.java", port).redirectErrorStream(true).start();
            final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            // Drains the server's merged output so the process never blocks on a full pipe,
            // keeping each line for the checks.
            new Thread() {
                public void run() {
                    try {
                        for (String line; (line = out.readLine()) != null;) {
                            serverOutput.add(line);
                        }
                    } catch (Exception e) {
                    }
                }
            }.start();
            // The server prints its first line only after it starts listening, so that line means
            // it is ready.
            waitFor(() -> !serverOutput.isEmpty());
            System.setProperty("scoreserver.url", "http://localhost:" + port + "/");
        }

        protected void after() {
            server.destroy();
        }
    };

    @Before
    public void backToMenu() {
        MainCanvas.gameInProgress = false;
        MainCanvas.showMenu();
    }

    @Test
    public void savedScoresComeBack() {
        MainCanvas.scores = new int[] {9000, 7000, 5000, 3000, 1000};
        MainCanvas.names = new String[] {"ANNA", "BOB", "CARL", "DORA", "EVE"};
        MainCanvas.playerName = "EVE";
        MainCanvas.saveScores();
        MainCanvas.loadScores();
        assertArrayEquals(new int[] {9000, 7000, 5000, 3000, 1000}, MainCanvas.scores);
        // Names come back lower case, while playerName keeps its case.
        assertArrayEquals(new String[] {"anna", "bob", "carl", "dora", "eve"}, MainCanvas.names);
        assertEquals("EVE", MainCanvas.playerName);
    }

    @Test
    public void topScoreIsNamedUploadedAndTakesTheRepliedName() throws Exception {
        // With every entry at 1000, the round's higher score takes first place.
        MainCanvas.scores = new int[] {1000, 1000, 1000, 1000, 1000};
        MainCanvas.playerName = "LAST";
        // a back with no screen counted in must not keep the name screen from showing
        DisplayUtil.popScreen();
        playRound();
        press(Canvas.UP);
        assertEquals(MainCanvas.STATE_SUBMIT, MainCanvas.gameState);
        waitFor(() -> Display.getDisplay(MainCanvas.startup).getCurrent() instanceof NameScreen);
        NameScreen nameScreen = (NameScreen) Display.getDisplay(MainCanvas.startup).getCurrent();
        assertEquals("LAST", NameScreen.nameField.getString());

        // The full typed name is uploaded and echoed in the reply, but the list keeps only its
        // first six characters, PLAYER.
        NameScreen.nameField.setString("PLAYERONE");
        canvas.commandAction(NameScreen.okCommand, nameScreen);
        // The game thread is stopped, so frames are painted here while waiting for the menu.
        waitFor(() -> {
            frames(1);
            return MainCanvas.gameState == MainCanvas.STATE_MENU;
        });
        assertEquals(0, MainCanvas.newScoreIndex);
        assertEquals("PLAYER", MainCanvas.names[0]);
        int score = MainCanvas.score;
        assertEquals(score, MainCanvas.scores[0]);
        assertTrue(serverOutput.toString(), serverOutput.toString().contains("pid=PLAYERONE, score=" + score));
        MainCanvas.loadScores();
        assertEquals("player", MainCanvas.names[0]);
    }

    @Test
    public void scoreOffTheListIsSavedWithoutNameEntry() {
        // Scores no round reaches leave the list unchanged; newScoreIndex is then 10 and no name
        // screen appears.
        int[] best = {999000, 999000, 999000, 999000, 999000};
        MainCanvas.scores = best.clone();
        playRound();
        press(Canvas.UP);
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.gameState);
        assertEquals(10, MainCanvas.newScoreIndex);
        MainCanvas.loadScores();
        assertArrayEquals(best, MainCanvas.scores);
    }

    @Test
    public void downOnTheEndScreenSavesAndReturnsToTheMenu() {
        MainCanvas.names[4] = "ZED";
        playRound();
        // DOWN skips name entry but still saves, so a name set before the round is read back lower
        // case.
        press(Canvas.DOWN);
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.gameState);
        MainCanvas.loadScores();
        assertEquals("zed", MainCanvas.names[4]);
    }

    @Test
    public void uploadPostsTheFieldsAndReadsTheReply() throws Exception {
        final ScoreStore store = new ScoreStore();
        ScoreStore.submitScore("ANNA", 4321, "0.04.32");
        // lastMessage is cleared so the asserted name can only come from the reply, which carries
        // pid after a code and a separator.
        ScoreStore.lastMessage = "";
        store.restart();
        waitFor(() -> store.finished);
        assertEquals("ANNA", ScoreStore.lastMessage);
        assertTrue(serverOutput.toString().contains("{gid=21, cid=1, cpw=YOUR_PASSWORD, pid=ANNA, score=4321, scp=0.04.32, rxv=11}"));
    }

    @Test
    public void withNoServerTheTypedNameStays() throws Exception {
        // Waiting for the process to exit makes sure nothing answers, so lastMessage keeps the
        // submitted name.
        server.destroy();
        server.waitFor();
        final ScoreStore store = new ScoreStore();
        ScoreStore.submitScore("ZOE", 100, "0.00.10");
        store.restart();
        waitFor(() -> store.finished);
        assertEquals("ZOE", ScoreStore.lastMessage);
    }
}
