/*
 * Drives MainCanvas through key calls, each followed by painted frames. It checks the menu, a
 * round of three launches, leaving and resuming, and the help pages. It also checks four rules
 * play rests on: backward particle removal, the shared palette, score digit carry and hits only
 * while falling.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.DeviceFactory;

/** Start, menu, new game, a round, back to the menu and continue, help. */
public class GameTest extends MidletTestBase {

    /**
     * Each test starts at the menu with no game kept, so earlier tests leave no round to continue.
     */
    @Before
    public void backToMenu() {
        MainCanvas.gameInProgress = false;
        MainCanvas.showMenu();
    }

    @Test
    public void startShowsTheMenuFullScreen() {
        assertSame(canvas, Display.getDisplay(MainCanvas.startup).getCurrent());
        assertTrue(DeviceFactory.getDevice().getDeviceDisplay().isFullScreenMode());
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.gameState);
        assertEquals("NEW GAME", MainCanvas.strings[1].toString());
        assertEquals("CONTINUE", MainCanvas.strings[8].toString());
        assertArrayEquals(new int[] {1000, 1000, 1000, 1000, 1000}, MainCanvas.scores);
        assertArrayEquals(new String[] {"pix", "pix", "pix", "pix", "pix"}, MainCanvas.names);
    }

    @Test
    public void menuMovesBetweenStartOptionAndExit() {
        assertEquals(1, MainCanvas.selectedOption);
        // From option 1, three RIGHT presses end on 3, so the selection stops at the last option;
        // three UP presses stop at 1, the lowest option reached with no game kept.
        for (int i = 0; i < 3; i++) {
            press(Canvas.RIGHT);
        }
        assertEquals(3, MainCanvas.selectedOption);
        for (int i = 0; i < 3; i++) {
            press(Canvas.UP);
        }
        assertEquals(1, MainCanvas.selectedOption);
    }

    @Test
    public void newGameSetsUpTheRound() {
        press(Canvas.FIRE);
        assertEquals(MainCanvas.STATE_RUNNING, MainCanvas.gameState);
        assertEquals(25, MainCanvas.enemies.size);
        assertEquals(3, MainCanvas.lives);
        assertEquals(1948, MainCanvas.planeY);
        // barPos changes on each painted frame, so one frame shows the bar moving.
        int bar = MainCanvas.barPos;
        frames(1);
        assertNotEquals(bar, MainCanvas.barPos);
    }

    @Test
    public void roundLaunchesAtTheBarTopAndEndsAfterTheLastLanding() {
        press(Canvas.FIRE);
        // The launch is timed at the bar value 96, reached within ten frames; fire is then held
        // across exactly one frame.
        framesUntil(() -> MainCanvas.barPos == 96, 10);
        int fire = canvas.getKeyCode(Canvas.FIRE);
        canvas.keyPressed(fire);
        frames(1);
        canvas.keyReleased(fire);
        // A launch costs a life, taking lives from 3 to 2, while the score is still at its
        // starting 1000.
        assertEquals(2, MainCanvas.lives);
        assertTrue(MainCanvas.flying);
        MainCanvas.updateScoreText();
        assertEquals(1000, MainCanvas.score);
        framesUntil(() -> !MainCanvas.flying, 5000);
        MainCanvas.updateScoreText();
        assertTrue(MainCanvas.score > 1000);
        // The two remaining launches use up the lives; roundOver is set at once, but the state
        // becomes STATE_ROUND_OVER only after more frames, at most 200.
        for (int launch = 0; launch < 2; launch++) {
            press(Canvas.FIRE);
            framesUntil(() -> !MainCanvas.flying, 5000);
        }
        assertEquals(0, MainCanvas.lives);
        assertTrue(MainCanvas.roundOver);
        assertEquals(MainCanvas.STATE_RUNNING, MainCanvas.gameState);
        framesUntil(() -> MainCanvas.gameState == MainCanvas.STATE_ROUND_OVER, 200);
    }

    @Test
    public void starSoftKeyAndPauseReturnToTheMenuAndContinueResumes() {
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        int lives = MainCanvas.lives;
        ObjectList enemies = MainCanvas.enemies;
        // The star key leaves the round for the menu with option 0 selected, and fire there
        // resumes the same round, with the same enemy list object and lives.
        canvas.keyPressed(Canvas.KEY_STAR);
        canvas.keyReleased(Canvas.KEY_STAR);
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.gameState);
        assertEquals(0, MainCanvas.selectedOption);
        press(Canvas.FIRE);
        assertEquals(MainCanvas.STATE_RUNNING, MainCanvas.gameState);
        assertEquals(lives, MainCanvas.lives);
        assertSame(enemies, MainCanvas.enemies);

        // The second soft key does the same, and pauseApp on a running game also shows the menu.
        canvas.keyPressed(MainCanvas.softKey2Code);
        canvas.keyReleased(MainCanvas.softKey2Code);
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.gameState);
        press(Canvas.FIRE);
        MainCanvas.startup.pauseApp();
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.gameState);
    }

    @Test
    public void helpTurnsThreePagesThenReturnsToTheMenu() {
        menuOption(2);
        press(Canvas.FIRE);
        assertEquals(MainCanvas.STATE_HELP, MainCanvas.gameState);
        // selectedOption doubles as the help page: fire turns to pages 1 and 2, and a third fire
        // leaves help.
        for (int page = 1; page < 3; page++) {
            press(Canvas.FIRE);
            assertEquals(page, MainCanvas.selectedOption);
            assertEquals(MainCanvas.STATE_HELP, MainCanvas.gameState);
        }
        press(Canvas.FIRE);
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.gameState);
    }

    // the rules the game rests on

    @Test
    public void walkingBackwardsRemovesFinishedParticlesWithoutSkipping() {
        // Two finished particles sit between two live ones; removeAt shifts later items down, so a
        // backward walk has already visited everything that moves and drops both, where a forward
        // walk would skip the second.
        ObjectList particles = MainCanvas.particles;
        particles.clear();
        Particle first = new Particle(0, 0, (byte) 1), last = new Particle(0, 0, (byte) 1);
        particles.add(first);
        for (int i = 0; i < 2; i++) {
            Particle ending = new Particle(0, 0, (byte) 2);
            ending.ticksLeft = 1;
            particles.add(ending);
        }
        particles.add(last);
        MainCanvas.drawParticles();
        assertEquals(2, particles.size);
        assertSame(first, particles.get(0));
        assertSame(last, particles.get(1));
    }

    @Test
    public void imagesTakeTheirColourFromTheSharedPalette() {
        // Only the low 24 bits are compared, dropping the alpha byte of getRGB; the colours show
        // the palette resource was put into each image.
        int[] pixel = new int[1];
        MainCanvas.resources.load("/bombie").getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0xC82828, pixel[0] & 0xFFFFFF);
        MainCanvas.resources.load("/a4").getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0x28C8DC, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void scoreCarriesIntoTheHigherDigits() {
        // Digits run most significant first: adding 1 at index 4 turns 9,9,9 into 0,0,0 and
        // carries into index 1, giving 0,1,0,0,0,5, that is 10005; the text shows the first five
        // digits as 0.10.00.
        MainCanvas.scoreDigits = new int[] {0, 0, 9, 9, 9, 5};
        MainCanvas.addScore(0, 0, 0, 0, 1, 0);
        MainCanvas.updateScoreText();
        assertEquals(10005, MainCanvas.score);
        assertEquals("0.10.00", MainCanvas.scoreString);
    }

    @Test
    public void fireHitsACreatureOnlyOnTheWayDown() {
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        Enemy bonusCreature = (Enemy) MainCanvas.enemies.get(MainCanvas.enemies.size - 1);
        assertEquals(3, bonusCreature.type);
        MainCanvas.updateScoreText();
        int score = MainCanvas.score;

        // On the creature but moving up, with negative planeSpeed, the plane does not hit it.
        MainCanvas.planeX = bonusCreature.positionX;
        MainCanvas.planeY = bonusCreature.positionY;
        MainCanvas.planeSpeed = -5;
        press(Canvas.FIRE);
        assertEquals(0, bonusCreature.hitState);

        MainCanvas.planeX = bonusCreature.positionX;
        MainCanvas.planeY = bonusCreature.positionY;
        // With positive speed the same contact hits, turns the plane upward and adds at least
        // 7000.
        MainCanvas.planeSpeed = 5;
        press(Canvas.FIRE);
        assertEquals(1, bonusCreature.hitState);
        assertTrue(MainCanvas.planeSpeed < 0);
        MainCanvas.updateScoreText();
        assertTrue(MainCanvas.score >= score + 7000);
    }
}
