/*
 * Runs a full-screen game on a single canvas, where one thread calls repaint and serviceRepaints
 * about every 46 ms and paint does all the game logic as well as the drawing. paint sends the
 * running state to drawGame and every other state to updateState, which draws and handles the
 * logo, menu, help, round-over and upload screens. The key callbacks only set the static held
 * flags, and the next paint reads them. Nearly all state lives in static fields shared by these
 * methods. initGame has to run before the thread starts, and loadImages (called when the logo
 * screen ends) creates the arrays and lists that the menu and game draw with.
 */
package unnamed;

import app.DisplayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single instance is both the Runnable for the frame loop and the command listener for the name
 * entry screen that submitScore shows.
 */
public final class MainCanvas extends Canvas implements Runnable, CommandListener {

    public static final StringBuffer[] strings = new StringBuffer[11];
    /**
     * Set at the start of each paint call, and every static draw helper draws through it, so those
     * helpers can only run inside paint.
     */
    public static Graphics graphics = null;
    private static Thread gameThread;
    /**
     * The loop condition of run; stopGame clears it so the thread leaves after its current frame.
     */
    public static boolean running = false;
    public static ResourceLoader resources;
    public static int screenWidth, screenHeight;
    /**
     * The help and round-over screens redraw their static parts only while this is set, and the
     * help screen clears it after drawing.
     */
    public static boolean redrawNeeded;


    //Keys
    public static boolean leftHeld=false, rightHeld=false, fireHeld=false, downHeld=false, upHeld=false, fireHandled=false;

    /**
     * Highest menu index: 0 continues, 1 starts a new game, 2 opens help, and any other value
     * quits through the default branch.
     */
    static final int MAX_OPTION = 3;
    static final int STATE_LOGO = 0, STATE_MENU = 1, STATE_NEW_GAME = 2, STATE_RUNNING = 3, STATE_SUBMIT = 4, STATE_HELP = 5,
            STATE_ROUND_OVER = 8;

    /**
     * Latches make a held direction move the menu selection once per press instead of once per
     * frame.
     */
    public static boolean leftLatch=false, rightLatch=false;

    /**
     * Set when the plane lands with no lives left; drawGame then waits for the bonus flash to run
     * out before switching to the round-over screen.
     */
    public static boolean roundOver;
    public static int[] scores;
    /**
     * 10 lies outside the five list slots, so it marks that no new entry exists and nothing
     * blinks.
     */
    public static int newScoreIndex;
    public static String[] names;
    /**
     * Counts 24 down to 0 and wraps, a 25-frame cycle; drawScoreList hides the new entry while the
     * value is 15 or more, which is 10 of those frames.
     */
    public static int blinkTimer;

    public static Image titleImage;
    public static Image menuImage;
    public static Image faderImage;


    /**
     * loadImages fills entries 3 to 302, three ints per colour, and the gradients read colour k at
     * 84 + k*3 with k = shade >> 5.
     */
    public static int[] paletteTable;
    /**
     * World coordinates of the 16 clouds and 16 stars, placed at random by the new-game state and
     * drawn relative to cameraY.
     */
    public static int[] cloudY;
    public static int[] cloudX;
    public static int[] starY;
    public static int[] starX;

    /**
     * Cycles 3 down to 0 in drawGame.
     */
    public static byte animTimer;
    /**
     * On the menu it counts down from 400 and wraps, and it chooses title or score list. In play
     * it counts up 0 to 100, and it gates trails and blinking.
     */
    public static int frameTimer;

    /**
     * Pixel offsets into the sprites[1] sheet. planeFrameX walks from planeFirstFrameX to
     * planeLastFrameX in steps of 24.
     */
    public static int planeFirstFrameX;
    public static int planeFrameX;
    public static int planeLastFrameX;
    public static int planeFrameY;
    /**
     * World y of the plane's top: 0 is the highest point and 1948 is the ground it starts and
     * lands on.
     */
    public static int planeY;
    public static boolean planeHeld;
    /**
     * World y shown at the top of the screen; everything is drawn at its world y minus cameraY.
     */
    public static int cameraY;
    public static int planeX;
    public static int lives;
    /**
     * Six decimal digits, with index 0 the most significant; addScore carries between them and
     * updateScoreText turns them into score.
     */
    public static int[] scoreDigits;
    public static int score;
    public static String scoreString;
    /**
     * Power bar position, 0 to 96 in steps of 12 while on the ground; it becomes dropDelay at
     * launch.
     */
    public static int barPos;
    /**
     * Frames after launch before planeSpeed starts to rise, so a fuller bar keeps the full
     * climbing speed longer.
     */
    public static int dropDelay;
    public static boolean flying;
    public static int hitTimer;
    public static int colorR,colorG,colorB;
    public static int startR,startG,startB;
    /**
     * Added to planeY every flying frame. It starts at -10 at launch and rises by 1 every fifth
     * frame once dropDelay runs out, up to 10.
     */
    public static int planeSpeed;
    public static int pauseTimer;

    public static Image[] fxImages;
    public static Image[] sprites;
    public static Image fontImage, numberFont,effectsImage;
    public static Startup startup;

    /**
     * ObjectLists of Enemy and Particle; both are walked from the end so removeAt inside the loop
     * skips nothing.
     */
    public static ObjectList enemies, particles;

    private static ScoreStore scoreStore;
    private static NameScreen nameScreen;
    public static String playerName;
    /**
     * Frames left to show bonusImage; showBonus sets it to 100.
     */
    public static int flashTimer;
    public static int flashX;
    public static Image bonusImage;

    // Variabelen met score in opslaan.
    public static byte levelReached;
    public static byte percentReached;
    public static boolean noSave=false;
    /**
     * saveScores copies levelReached and percentReached into these unless noSave is set;
     * continuing from the menu restores the last pair.
     */
    public static int bestLevel;
    public static int bestPercent;
    public static int lastLevel;
    public static int lastPercent;

    /**
     * Key codes that open the menu; 0 means none found, and keyPressed then ignores it.
     */
    public static int softKey1Code, softKey2Code;

    public static Random random;

    /**
     * startTime times the two-second logo; fpsWindowStart opens each one-second window in which
     * frameCount counts frames.
     */
    public static long frameStart, frameEnd, startTime, fpsWindowStart;
    public static int frameCount;
    public static String distanceText;
    

    // Spelvariabelen
    public static byte gameState, startOption, selectedOption, maxOption;
    /**
     * While true, menu option 0 resumes the current game with all its fields as they are.
     */
    public static boolean gameInProgress;

    /**
     * Only sets the initial state. Random is seeded with the start time, and the first paint shows
     * the logo, but initGame still has to start the thread.
     */
    public MainCanvas() throws IOException {

        gameInProgress = false;
        gameState = STATE_LOGO;
        maxOption = MAX_OPTION;
        redrawNeeded = true;
        startTime = System.currentTimeMillis();
        random = new Random(startTime);
        graphics = null;

        gameThread = null;
        DisplayUtil.enableFullScreen(this);
    }

    /**
     * All game logic runs here, inside the paint call that run forces with repaint and
     * serviceRepaints, so logic and input flags are read on the display thread.
     */
    public final void paint(Graphics painter) {
        graphics = painter;
        if (gameState == STATE_RUNNING) {
            drawGame();
        } else {
            updateState();

        }
    }

    /**
     * Sizes come from the canvas at this point; the logo state reads them again on every frame.
     */
    public final synchronized void initGame() {
        //Raad grootte van scherm:
        screenWidth = getWidth();
        screenHeight = getHeight();

        // Laad vervolgens resources   
        resources = new ResourceLoader("/pal");

        // Als er NOG GEEN score store bestaat, maak deze dan aan.
        if (scoreStore == null) {
            // The score store is created and configured through its static setters only on the
            // first call.
            scoreStore = new ScoreStore();
            ScoreStore.setPlayerId(1);
            ScoreStore.setPlayerPassword("YOUR_PASSWORD");
            ScoreStore.setGameId(21);
        }
        // Scores are loaded before the thread starts, because the menu's score list reads scores
        // and names.
        MainCanvas.loadScores();
        // Start de game thread 
        startThread();
    }

    /**
     * Starts a thread only when none has been created, so a second call does nothing.
     */
    public final void startThread() {
        if (gameThread == null) {
            gameThread = new Thread(this);
            running = true;
            redrawNeeded = true;
            gameThread.start();
        }
    }

    /**
     * Each pass draws exactly one frame, because serviceRepaints blocks until paint has finished.
     */
    public final void run() {
        fpsWindowStart = System.currentTimeMillis();
        while (running) {
            frameStart = System.currentTimeMillis();
            repaint();
            serviceRepaints();
            frameEnd = System.currentTimeMillis();
            int sleepTime;

            // frameCount restarts whenever more than 1000 ms have passed since fpsWindowStart, so
            // it holds the frames counted in the current second.
            if (frameEnd - fpsWindowStart > 1000) {
                fpsWindowStart = System.currentTimeMillis();
                frameCount = 0;
            } else {
                frameCount++;
            }

            // Pads each frame to about 46 ms: a 30 ms frame sleeps 16 ms, while a frame of 44 ms
            // or more still sleeps 2 ms so other threads get time.
            if (frameEnd - frameStart < 44) {
                sleepTime = 46 - (int) (frameEnd - frameStart);
            } else {
                sleepTime = 2;
            }

            try {
                Thread.sleep(sleepTime); // Let other threads run too.
            } catch (InterruptedException ie) {
            }

        }
    }

    public final void updateState() {
        switch (gameState) {

            // The image is loaded again each frame and drawn 36 left and 22 above centre, which
            // centres a 72 by 44 picture; a load failure just leaves the white screen.
            case STATE_LOGO: // Show logo
                screenWidth = getWidth();
                screenHeight = getHeight();
                graphics.setColor(255,255,255);
            	graphics.fillRect(0,0,screenWidth,screenHeight);
            	graphics.setColor(0, 0, 0);
                try {
                	graphics.drawImage(Image.createImage("/lg"), (screenWidth >> 1) - 36, (screenHeight >> 1) - 22, 0);
                } catch (IOException ioex) {
            	}

                // frameEnd comes from the previous loop pass, so the menu appears on the first
                // frame that ends more than 2000 ms after construction.
                if ((frameEnd - startTime) > 2000) {

                    detectSoftKeys();
                    // Must come before showMenu, since the menu draws with the palette, images and
                    // particle list that loadImages creates.
                    loadImages();
                    showMenu();
                }
                break;

            //show menu		  
            case STATE_MENU:
            	
                // Sky gradient in 8-pixel rows from the bottom up. shade starts at 1000 (colour
                // 31, index 177) and drops 16 per row, so the colour darkens by one entry every
                // two rows.
                int screenMidX = screenWidth >> 1;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                int shade = 1000;
                int y = (screenHeight >> 3) + 1;
                while(--y>=0){
                    colorR =  paletteTable[ 84 + (shade >> 5) * 3];
                    colorG =  paletteTable[ 84 + (shade >> 5) * 3 + 1];
                    colorB =  paletteTable[ 84 + (shade >> 5) * 3 + 2];

                    graphics.setColor(colorR,colorG,colorB);
                    graphics.fillRect(0,(y)<<3,screenWidth,8);
                    shade-=16;
                }

                //snow effect!
                if (frameTimer > 0) {
                    frameTimer--;
                } else {
                    frameTimer = 400;
                }
                // Every fourth frame adds a snow particle of type 1 at a random spot. Shifting
                // left then unsigned right by 1 clears the sign bit, so the modulo yields 0 to
                // n-1.
                if (frameTimer % 4 == 0) {
                	particles.add(new Particle((random.nextInt() << 1 >>> 1) % screenWidth,cameraY + (random.nextInt() << 1 >>> 1) % screenHeight,(byte)1));

                }
                drawParticles();
                               
                if (blinkTimer > 0) {
                    blinkTimer--;
                } else {
                    blinkTimer = 24;
                }

                // From the 400 reset, the title shows for 250 frames (399 to 151) and the score
                // list for the 151 after; showMenu starts at 300, so the first title lasts 149
                // frames.
                if (frameTimer > 150) {
                	graphics.setClip(screenMidX - 64, 0, 128, 54);
                	graphics.drawImage(titleImage, screenMidX - 64, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                } else {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    drawScoreList();
                }

                graphics.setClip(0, 0, screenWidth, screenHeight);

                graphics.drawImage(menuImage, (screenWidth>>1) - 48, 70, Graphics.TOP | Graphics.LEFT);

                //faded
                if (selectedOption != 1 ) {
                	// Fader images dim the three menu icons at offsets -46, -15 and +16 from
                	// centre, except the one for options 1, 2 or 3; option 0 leaves all three
                	// dimmed.
                	graphics.drawImage(faderImage, (screenWidth>>1) - 46, 72, Graphics.TOP | Graphics.LEFT);
                }
                if (selectedOption != 2 ) {
                    graphics.drawImage(faderImage, (screenWidth>>1) - 15, 72, Graphics.TOP | Graphics.LEFT);
                }
                if (selectedOption != 3 ) {
                    graphics.drawImage(faderImage, (screenWidth>>1) + 16, 72, Graphics.TOP | Graphics.LEFT);
                }

                //messages
                switch (selectedOption) {
                    case (0):
                        if (gameInProgress) {
                        	drawText(strings[8].toString(), -1,108);
                        } else {
                            drawText(strings[8].toString(), -1,108);
                        }
                        break;
                    case (1):
                        drawText(strings[1].toString(), -1,108);
                        break;
                    case (2):
                        drawText(strings[2].toString(), -1,108);
                        break;
                    default:
                        drawText(strings[3].toString(), -1,108);
                }

                //key handler
                if (upHeld || leftHeld) {
                    // Selection stays between startOption and maxOption, so a new player can't
                    // reach option 0.
                    if (!leftLatch) {
                        if (selectedOption > startOption) {
                            selectedOption--;
                        }
                        leftLatch = true;
                    }
                } else {
                    leftLatch = false;
                }

                if (downHeld || rightHeld) {
                    if (!rightLatch) {
                        if (selectedOption < maxOption) {
                            selectedOption++;
                        }
                        rightLatch = true;
                    }
                } else {
                    rightLatch = false;
                }

                if (fireHeld && !fireHandled) {
                    fireHandled = true;
                    switch (selectedOption) {
                        // Any option not listed below, which is 3, saves the scores and quits.
                        default:
                            saveScores();
                            startup.quit();

                            break;
                        case (2):
                            gameState = STATE_HELP;
                            redrawNeeded = true;
                            selectedOption = 0;
                            frameTimer = 0;
                            break;
                        case (0):
                            //nu levenslust
                        	if (gameInProgress) {
                        		System.gc();
                        		redrawNeeded = true;
                        		gameState = STATE_RUNNING;
                        		break;
                        	} else {
                                // Without a game in progress, option 0 starts a new game at the
                                // last saved level and percent.
                                levelReached = (byte) lastLevel;
                                percentReached = (byte) lastPercent;
                                gameState = STATE_NEW_GAME;
                        	}
                            break;
                        // Starts over at level 1 and percent 1.
                        case (1):
                            levelReached = 1;
                            percentReached = 1;
                            selectedOption = 0;
                            gameState = STATE_NEW_GAME;
                            redrawNeeded = true;
                            break;
                    }
                }
                break;

            //start game
            case STATE_NEW_GAME:
            	// Emptying both lists first drops the menu snow and any enemies of an earlier game
            	// before the new ones are added.
            	clearCaches();
            	System.gc();
                animTimer = 0;
                // A game in progress lets menu option 0 return to it instead of starting over.
                gameInProgress = true;
                gameState = STATE_RUNNING;
                flying = false;
                dropDelay = 0;
                barPos = 0;

                // Clouds get world y 800 + 16k for k in 0 to 67 (800 to 1872) and x from 0 to
                // screenWidth - 33; stars likewise get 200 to 1176.
                for (int i = 0; i < 16; i++) {
                    cloudY[i] = 800 + (((random.nextInt() << 1 >>> 1) % 68) << 4);
                    cloudX[i] = (random.nextInt() << 1 >>> 1) % (screenWidth - 32);
                }
                for (int i = 0; i < 16; i++) {
                    starY[i] = 200 + (((random.nextInt() << 1 >>> 1) % 62) << 4);
                    starX[i] = (random.nextInt() << 1 >>> 1) % (screenWidth - 32);
                }


                int middleB = (screenWidth >> 1) - 12;

                //enemies. 24*24
                for (int i = 0; i < 8; i++) {
                	// Four groups of enemies, all at the centre column: 8 and 12 between y 200 and
                	// 1784, 4 between 600 and 1880, and one at y 100.
                	enemies.add(new Enemy(middleB, 200 + (((random.nextInt() << 1 >>> 1) % 100) << 4), (byte) 0, 4));
                }
                for (int i = 0; i < 12; i++) {
                	enemies.add(new Enemy(middleB, 200 + (((random.nextInt() << 1 >>> 1) % 100) << 4), (byte) 1, 5));
                }
                for (int i = 0; i < 4; i++) {
                	enemies.add(new Enemy(middleB, 600 + (((random.nextInt() << 1 >>> 1) % 81) << 4), (byte) 2, 10));
                }

                enemies.add(new Enemy(middleB, 100, (byte) 3, 11));
                startR = 100; startG = 220; startB = 255;
                colorR = startR;colorG = startG;colorB = startB;
                hitTimer = 0;
                for(int i=6;--i>=0;){
                    scoreDigits[i] = 0;
                }
                planeX = middleB;
                planeFirstFrameX = 0;
                planeFrameX = 0;
                planeFrameY = 0;
                planeLastFrameX = 120;
                // The plane and camera both start at ground level, and drawGame recomputes the
                // camera on the first frame.
                planeY = 1948;
                cameraY = 1948;
                planeHeld = false;
                roundOver = false;
                // Three launches per round: fire spends a life at each launch, and landing with
                // none left ends the round.
                lives = 3;
                flashTimer = 0;
                leftHeld = false;rightHeld = false;upHeld = false;downHeld = false;
                break;

            // wait until the score upload has finished
            case STATE_SUBMIT:        	
            	// Waits for the upload. Once it has finished, ScoreStore.lastMessage becomes the
            	// name of the new entry, cut to six characters, before saving and returning to the
            	// menu.
            	if (scoreStore.finished) {
                	names[newScoreIndex] = ScoreStore.lastMessage;
                	if (names[newScoreIndex].length() > 6) {
                		names[newScoreIndex] = names[newScoreIndex].substring(0, 6);
                	}
                	MainCanvas.saveScores();
                	showMenu();
                	break;
                }
            	
            	// While waiting it draws the same gradient and snow as the menu, plus the
            	// uploading text.
            	graphics.setClip(0, 0, screenWidth, screenHeight);
                shade = 1000;
                y = (screenHeight >> 3) + 1;
                while(--y>=0){
                    colorR =  paletteTable[ 84 + (shade >> 5) * 3];
                    colorG =  paletteTable[ 84 + (shade >> 5) * 3 + 1];
                    colorB =  paletteTable[ 84 + (shade >> 5) * 3 + 2];

                    graphics.setColor(colorR,colorG,colorB);
                    graphics.fillRect(0,(y)<<3,screenWidth,8);
                    shade-=16;
                }

                //snow effect!
                if (frameTimer > 0) {
                    frameTimer--;
                } else {
                    frameTimer = 400;
                }
                if (frameTimer % 4 == 0) {
                	particles.add(new Particle((random.nextInt() << 1 >>> 1) % screenWidth,cameraY + (random.nextInt() << 1 >>> 1) % screenHeight,(byte)1));
                }
                drawParticles();
                drawText("UPLOADING", -1, 72);
            	
                break;


            // end of round screen
            case STATE_ROUND_OVER:
                // The banner and message 9 are drawn only while redrawNeeded is set, since this
                // state never repaints the background otherwise.
                if (redrawNeeded) {
                	graphics.setClip(0, 0, screenWidth, screenHeight);
                	graphics.setColor(0,0,64);
                	graphics.fillRect(0,0,screenWidth,screenHeight);
                	
                	y = (screenHeight >> 1) - 32;
                	drawBanner(y);
                	drawMessage(8, y + 4, 9);
                }
                               
                // Up offers the score for the list and upload; down saves without it and returns
                // to the menu. Both change state, so holding a key acts once.
                if (upHeld) {
                    submitScore();
                }
                if (downHeld) {
                    MainCanvas.saveScores();
                    showMenu();
                }
                break;

            // instruction pages
            case STATE_HELP:
            	// Three help pages, chosen by selectedOption 0 to 2, which the menu sets to 0 when
            	// help is opened.
            	int x = 0;
            	if (redrawNeeded) {
            		graphics.setColor(255,255,255);
                    graphics.setClip(0, 0, screenWidth, screenHeight);

                    x = 0;
                    // A white band from y 23 to 80, as wide as the whole 16-pixel columns, edged
                    // above and below by 7-pixel strips cut from fontImage at x 48 and 64.
                    graphics.fillRect(0, 23, ((screenWidth >> 4) << 4), 57);
            		x = screenWidth >> 4;
                    while(--x>=0){            		
                        graphics.setClip(x << 4, 16, 16, 7);
                        graphics.drawImage(fontImage, (x << 4) - 48, 16,Graphics.TOP | Graphics.LEFT);                       
                        graphics.setClip(x << 4, 80, 16, 7);
                        graphics.drawImage(fontImage, (x << 4) - 64, 80,Graphics.TOP | Graphics.LEFT);
                    }
                    
                	// Each page frames a 24 by 24 crop of a sprite at (3,24) and then word-wraps
                	// text message 5, 6 or 7 beside it.
                	switch (selectedOption) {
                	case 0:
                        graphics.setClip(3,24,24,24);
                        graphics.drawImage(sprites[1],3,24,Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0,0,screenWidth,screenHeight);
                    	graphics.setColor(0,0,0);
                    	graphics.drawRect(1,22,28,28);
                    	drawMessage(32, 28,5);
                    	break;
                	case 1:
                        graphics.setClip(3,24,24,24);
                        // Drawing the sheet at (-93,0) under a clip at x 3 to 27 and y 24 to 48
                        // shows the sheet region x 96 to 120 and y 24 to 48.
                        graphics.drawImage(sprites[1],-93,0,Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0,0,screenWidth,screenHeight);
                    	graphics.setColor(0,0,0);
                    	graphics.drawRect(1,22,28,28);
                    	drawMessage(32, 28,6);
                    	break;
                    case 2:
                        graphics.setClip(3,24,24,24);
                        graphics.drawImage(sprites[4],3,24,Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0,0,screenWidth,screenHeight);
                    	graphics.setColor(0,0,0);
                    	graphics.drawRect(1,22,28,28);
                    	drawMessage(32, 28,7);
                    	break;
                    }

                    redrawNeeded = false;
            	}
            
                // Fire turns the page, and after the third page it goes back to the menu.
                if (fireHeld) {
                    if (!fireHandled) {
                        fireHandled = true;
                        selectedOption++;
                        if (selectedOption == 3) {
                            showMenu();
                            return;
                        } else {
                            redrawNeeded = true;
                        }
                    }
                }
                break;
			default:
				break;
        }

    }

    /**
     * Draws one game frame and moves the game along one step: sky, flight physics, camera,
     * scenery, launch input, enemies, particles, bonus flash, power bar and HUD, in that order.
     */
    public final void drawGame() {
        graphics.setClip(0,0,screenWidth,screenHeight);
        int shade=cameraY;

        // Sky in 16-pixel rows from the bottom. shade starts at cameraY and drops 32 per row, one
        // palette entry per row, so the sky darkens as the camera climbs.
        int y = (screenHeight >> 4) + 1;
        while(--y>=0){
            colorR =  paletteTable[ 84 + (shade >> 5) * 3];
            colorG =  paletteTable[ 84 + (shade >> 5) * 3 + 1];
            colorB =  paletteTable[ 84 + (shade >> 5) * 3 + 2];

            graphics.setColor(colorR,colorG,colorB);
            graphics.fillRect(0,(y)<<4,screenWidth,16);
            shade-=32;
        }

        if (animTimer > 0) {
            animTimer--;
        } else {
            animTimer = 3;
        }

        frameTimer++;
        if (frameTimer > 100) {
            frameTimer = 0;
        }
        graphics.setClip(0,0,screenWidth, screenHeight);
        int bv;
        // While flying, each frame adds 10 points (digit index 4) and moves the plane by
        // planeSpeed. A trail particle comes every other frame while the speed is beyond plus or
        // minus 3.
        if(flying){
            addScore(0, 0, 0, 0, 1, 0);
            planeY+=planeSpeed;
            if(planeY<0){
                planeY=0;
            }
            if (frameTimer % 2 == 0) {
                if(planeSpeed>3||planeSpeed<-3){
                    particles.add(new Particle(planeX + 4 + (random.nextInt() << 1 >>> 1) % 8,planeY - planeSpeed,(byte)0));
                }
            }
            // Passing the ground clamps the plane there, ends the flight and resets the animation;
            // with no lives left, the round ends and bonus image 0 flashes.
            if(planeY>1948){
                planeY=1948;
                flying=false;
                planeFrameX=planeFirstFrameX;
                if(lives==0){
                    roundOver=true;
                    showBonus(0);
                }
            }
            // planeFrameX steps 24 per frame through 0 to 120, choosing one of six 24-pixel
            // columns of sprites[1] inside the 24 by 24 clip.
            planeFrameX+=24;
            if(planeFrameX>planeLastFrameX){
                planeFrameX=planeFirstFrameX;
            }
            // Slowing down: with the bar full at 96, the plane moves 10 per frame for 101 frames
            // and then 9 down to 1, each for 5 frames, climbing about 1010 + 225 = 1235.
            if(dropDelay>0){
                dropDelay--;
            }else{
                if(pauseTimer>0){
                    pauseTimer--;
                }else{
                    pauseTimer=4;
                    // Once the plane is falling, a non-zero planeFrameY switches the animation
                    // back to the first row of frames 0 to 120.
                    if (planeSpeed < 10) {
                        planeSpeed++;
                    }
                    if(planeSpeed>0){
                        if(planeFrameY!=0){
                            planeFirstFrameX=0;
                            planeFrameX=0;
                            planeFrameY=0;
                            planeLastFrameX = 120;
                        }
                    }
                }
            }
        }
        // Keeps the plane screenHeight - 96 pixels below the top of the screen, without showing
        // below world y 2000. On a 160-pixel screen the camera is planeY - 64, capped at 1840.
        cameraY = planeY - (screenHeight - 96);
        if(cameraY > (2000 - screenHeight)){
            cameraY=2000 - screenHeight;
        }
        // Screen y of the two ground strips at world y 1984 and 1952. The 32-pixel tiles are drawn
        // only while one strip is on screen.
        bv=1984-cameraY;
        int paraY = 1952-cameraY;
        if ((bv <= screenHeight) || (paraY <= screenHeight)) {
        	int paraX = screenWidth >> 5;
            while(--paraX>=0){
                graphics.drawImage(sprites[2], (paraX << 5),bv, Graphics.LEFT | Graphics.TOP );
                graphics.drawImage(sprites[7], (paraX << 5),paraY, Graphics.LEFT | Graphics.TOP);
            }
            
        }
        for(int i=0;i<16;i++) {
            // Only the lower bound is tested; stars above the top are drawn and the clip cuts them
            // off.
            if((bv=starY[i]-cameraY)<=screenHeight){
                graphics.drawImage(sprites[6],starX[i],bv,Graphics.TOP | Graphics.LEFT);
            }
        }      
        // The 24 by 24 clip at the plane shows one frame of sprites[1], chosen by planeFrameX and
        // planeFrameY.
        if ((bv=planeY - cameraY) <= screenHeight) {
            graphics.setClip(planeX,bv,24,24);
            graphics.drawImage(sprites[1], planeX - planeFrameX, bv - planeFrameY,Graphics.TOP | Graphics.LEFT);
        }

        graphics.setClip(0,0,screenWidth,screenHeight);
        // sprites[0] sits at world y 1944, 48 pixels left of centre.
        if ((bv = 1944 - cameraY) <= screenHeight) {
            graphics.drawImage(sprites[0], (screenWidth >> 1) - 48,bv,Graphics.TOP | Graphics.LEFT);
        }

        // Fire launches only on the ground with a life left. Otherwise it ends the round only once
        // roundOver is set.
        if (fireHeld) {
            if (!fireHandled) {
                if(lives==0||flying){
                    if(roundOver){
                        gameState=STATE_ROUND_OVER;
                    }
                }else{
                    // Launch: the bar value becomes the drop delay, the plane climbs at 10 per
                    // frame, a life is spent, and a type-3 particle appears at world y 1964.
                    dropDelay=barPos;
                    planeSpeed=-10;
                    pauseTimer=4;
                    flying=true;
                    lives--;
                    // Only a bar value of 96 exceeds 90, and it earns bonus 1, worth 1000 points.
                    if(barPos>90){
                        showBonus(1);
                    }
                    particles.add(new Particle((screenWidth>>1)-26,1964,(byte)3));
                }
                hitTimer=3;
                fireHandled = true;
            }
        }
        if(hitTimer>0){
            hitTimer--;
        }

        // An exception in either draw loop ends both loops for this frame, and the rest of the
        // frame still draws.
        try {
            drawEnemies();
            drawParticles();
        } catch(Exception e) {}

        graphics.setClip(0,0,screenWidth, screenHeight);
        // Clouds come after the enemies and particles, so they cover them.
        for(int i=0;i<16;i++) {
            if((bv=cloudY[i]-cameraY)<=screenHeight){
                graphics.drawImage(sprites[3],cloudX[i],bv,Graphics.TOP | Graphics.LEFT);
            }
        }
        if(flashTimer>0){
            flashTimer--;
            graphics.setClip(0,0,screenWidth, screenHeight);
            graphics.drawImage(bonusImage,flashX,32,Graphics.TOP | Graphics.LEFT);
            // While a round-ending flash is showing, snow falls as on the menu.
            if(roundOver){
                if(frameTimer % 4 == 0){
                	particles.add(new Particle((random.nextInt() << 1 >>> 1) % screenWidth,cameraY + (random.nextInt() << 1 >>> 1) % screenHeight,(byte)1));
                }
            }
        }else{
            // When the bonus flash has run out and the round is over, the game moves to the end
            // screen.
            if(roundOver){
                gameState=STATE_ROUND_OVER;
            }
        }

        //energy bar
        graphics.setClip(0,0,screenWidth, screenHeight);
        int middleA = (screenWidth >> 1) - 26;
        // The bar moves only on the ground during a live round: 0, 12, ..., 96, and then 108 wraps
        // to 0. The arrow sits barPos/2 pixels right, so 0 to 48.
        if(!flying&&!roundOver){
            barPos+=12;
            if(barPos>100){
                barPos=0;
            }
        }

        graphics.drawImage(sprites[8], middleA,screenHeight - 16, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(sprites[9], middleA + (barPos>>1),screenHeight - 18, Graphics.TOP | Graphics.LEFT);

        //draw score
        middleA = (screenWidth >> 1) +25;
        // Draws digits 4 down to 0 from right to left at offsets +25, +15, -3, -13 and -31 from
        // centre; digit 5 is not shown. Each digit is a 12-pixel cell of numberFont at x =
        // digit*12.
        for(int i=5;--i>=0;){
            graphics.setClip(middleA,2,12, 16);
            graphics.drawImage(numberFont,(middleA-(scoreDigits[i]*12)), 2, Graphics.TOP | Graphics.LEFT);
            middleA-=10;

            if(i==3||i==1){
                middleA-=8;
            }
        }
        middleA = (screenWidth >> 1) + 26;

        //draw score separators and labels
        middleA-=18;
        // The separator glyphs fall at offsets +8 and -20 from centre, in the gaps left after
        // digits 3 and 1.
        graphics.setClip(middleA,2,8,8);
        graphics.drawImage(fontImage,middleA-16,2,Graphics.TOP | Graphics.LEFT);
        middleA-=28;
        graphics.setClip(middleA,2,8,8);
        graphics.drawImage(fontImage,middleA-16,2,Graphics.TOP | Graphics.LEFT);
        graphics.setClip(5,13,16,8);
        graphics.drawImage(fontImage,-75,-11,Graphics.TOP | Graphics.LEFT);
        
        // The label glyph switches to a second cell for the first 5 frames of every 25, which
        // makes it blink.
        graphics.setClip(5,5,16,8);
        if (frameTimer % 25 < 5) {
            graphics.drawImage(fontImage,-107,-19,Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(fontImage,-91,-19,Graphics.TOP | Graphics.LEFT);
        }
        //draw lifes
        graphics.setClip(9,22,8,8);
        // Shows the cell at column lives, row 1 of the 8-pixel font grid, which drawText's mapping
        // gives to the digit characters, so 3 lives draws '3'.
        graphics.drawImage(fontImage,9-(lives<<3),14,Graphics.TOP | Graphics.LEFT);

        //add a particle if high
        if((bv=1948-planeY)>1200){
            // Altitude above the ground decides the extra score and particle type: over 1200 gives
            // 30 points a frame with type 5, 1051 to 1200 gives 20 with type 4, and 1000 to 1050
            // gives 10 with type 2.
            if(frameTimer%5==0){
            	particles.add(new Particle(planeX + 4 + (random.nextInt() << 1 >>> 1) % 8,planeY,(byte)5));
            }
            addScore(0, 0, 0, 0, 3, 0);
        }else if(bv>1050){
            if(frameTimer%5==0){
              particles.add(new Particle(planeX + 4 + (random.nextInt() << 1 >>> 1) % 8,planeY,(byte)4));
            }
            addScore(0, 0, 0, 0, 2, 0);
        }else if(bv > 999){
            if(frameTimer%5==0){
              particles.add(new Particle(planeX + 4 + (random.nextInt() << 1 >>> 1) % 8,planeY,(byte)2));
            }
            addScore(0, 0, 0, 0, 1, 0);
        }
        // Right-aligned: drawText puts the last character at x + len*8, where len counts the whole
        // text. For "1235M" on 128 pixels, x = 128 - 52 = 76, and "M" lands at 116 to 123.
        distanceText = Integer.toString(bv);
        if (screenWidth > 128) {
            drawText(distanceText + "M",screenWidth - (20 + (distanceText.length() << 3)),5);
        } else {
            drawText(distanceText + "M",screenWidth - (20 + (distanceText.length() << 3)),16);
        }
    }

    /**
     * After running is cleared the thread exits, but gameThread is kept, so startThread will not
     * start a new one.
     */
    public final void stopGame() {
        clearCaches();
        enemies.clear();
        System.gc();
        running = false;
    }

    public final void keyPressed(int keyCode) {
        // Keys are ignored during the logo, because a soft key would call showMenu and switch to
        // the menu before loadImages has created the palette and particle list the menu draws
        // with.
        if (gameState == STATE_LOGO) {
            return;
        }

        // Either soft key opens the menu from any state after the logo. A game in progress stays
        // resumable through option 0.
        if (softKey1Code != 0) {
            if (keyCode == softKey1Code) {
                showMenu();
            }
        }
        if (softKey2Code != 0) {
            if (keyCode == softKey2Code) {
                showMenu();
            }
        }

        // Game actions and number keys are both mapped, and number keys 1, 3, 7 and 9 set two
        // directions at once.
        switch (getGameAction(keyCode)) {

            case Canvas.LEFT:
                leftHeld = true;
                break;
            case Canvas.RIGHT:
                rightHeld = true;
                break;
            case Canvas.DOWN:
                downHeld = true;
                break;
            case Canvas.UP:
                upHeld = true;
                break;
            case Canvas.FIRE:
                fireHeld = true;
                break;
			default:
				break;
        }

        switch (keyCode) {
            case KEY_NUM1:
                leftHeld = true;
                upHeld = true;
                break;
            case KEY_NUM2:
                upHeld = true;
                break;
            case KEY_NUM3:
                rightHeld = true;
                upHeld = true;
                break;
            case KEY_NUM4:
                leftHeld = true;
                break;
            case KEY_NUM5:
                fireHeld = true;
                break;
            case KEY_NUM6:
                rightHeld = true;
                break;
            case KEY_NUM7:
                leftHeld = true;
                downHeld = true;
                break;
            case KEY_NUM8:
                downHeld = true;
                break;
            case KEY_NUM9:
                rightHeld = true;
                downHeld = true;
                break;
		default:
			break;
        }
    }

    public final void keyReleased(int keyCode) {
        if (gameState == STATE_LOGO) {
            return;
        }
        
        // Star returns to the menu only while playing, and only on release.
        if (keyCode == KEY_STAR) {
        	if (gameState == STATE_RUNNING) {
        		showMenu();
        	}
        }

        switch (getGameAction(keyCode)) {

            case Canvas.LEFT:
                leftHeld = false;
                break;
            case Canvas.RIGHT:
                rightHeld = false;
                break;
            case Canvas.DOWN:
                downHeld = false;
                break;
            case Canvas.UP:
                upHeld = false;
                break;
            case Canvas.FIRE:
                // Releasing KEY_NUM5 clears fireHeld only; fireHandled is reset here through the
                // FIRE game action.
                fireHeld = false;
                fireHandled = false;
                break;
        }
        switch (keyCode) {
            case KEY_NUM1:
                leftHeld = false;
                upHeld = false;
                break;
            case KEY_NUM2:
                upHeld = false;
                break;
            case KEY_NUM3:
                rightHeld = false;
                upHeld = false;
                break;
            case KEY_NUM4:
                leftHeld = false;
                break;
            case KEY_NUM5:
                fireHeld = false;
                break;
            case KEY_NUM6:
                rightHeld = false;
                break;
            case KEY_NUM7:
                leftHeld = false;
                downHeld = false;
                break;
            case KEY_NUM8:
                downHeld = false;
                break;
            case KEY_NUM9:
                rightHeld = false;
                downHeld = false;
                break;
        }
    }

    public final void hideNotify() {
    }

    public final void showNotify() {
    }

    /**
     * Pausing during play goes back to the menu, so the game resumes there rather than mid-flight.
     * A fire key still held is marked handled so it does not pick a menu option.
     */
    public final void pauseGame() {
    	redrawNeeded = true;
    	if (gameState == STATE_RUNNING) {
    		showMenu();
    		
    		if (fireHeld) {
    			fireHandled = true;
    		}
    	}    	

    }

    /**
     * Both lists are emptied; the images and arrays stay loaded.
     */
    public static final void clearCaches() {
    	particles.clear();
    	enemies.clear();
    	System.gc();
    }
    
    /**
     * Draws text
     * 
     * @param text
     *      the text to be drawn
     * @param x
     *            The x coord to draw the text at, or -1 to center it
     * @param y
     *            The y coord to draw the text at
     */
    public static final void drawText(String text, int x, int y)  {

    	//Draw the individual characters backwards
		char ch;
		// Characters are drawn from the last to the first, each 8 pixels left of the one after it.
		int xoff = x;
    	int len = text.length();
		int i = len;

		// Centring: the last character goes at screenWidth/2 + (len-1)*4 - 4. For "UPLOADING" on
		// 128 pixels that gives 92, so the text spans 28 to 100 around 64.
		if (xoff == -1) {
			xoff = (screenWidth >> 1) + ((len - 1) << 2) - 4;
		} else {
			// With an explicit x, the first character lands at x + 8 and the last at x + len*8.
			xoff += (len) << 3;
		}
		
		//Keep going until all chars are drawn!
		while(--i>=0){
			ch = text.charAt(i);
			
			//Is this a line end?
			if (ch == '\n' || ch == ' ') {
				//Do nothing, don't draw it..			
			} else {
				// Maps the character to a cell of the 16-column, 8-pixel font grid: 'A' (65)
				// becomes 32, column 0 of row 2, and '0' (48) becomes 16, column 0 of row 1.
				if (ch > 64) { //printable characters after letters A..
					ch = (char) (ch - 33);
				} else { //digits and *,+,- etc..
					ch = (char) (ch - 32);
				}

				// The 8 by 8 clip lets only the chosen cell of the shared font image show.
				graphics.setClip(xoff,y,8,8);
				graphics.drawImage(fontImage, xoff - ((ch & 15) << 3), y - ((ch >> 4) << 3), Graphics.TOP | Graphics.LEFT);
			}
						
			xoff -= 8;
		}
    }
    
    /**
     * The record file holds five score and name pairs followed by playerName; names are
     * lower-cased on reading.
     */
    public static final void loadScores() {
        RecordFile rs = new RecordFile("Toddlers");

        scores = new int[5];
        names = new String[5];
        newScoreIndex = 10;
        try {
            // When the file is empty, five 1000-point defaults and an empty player name are
            // written and the file is closed.
            if (rs.hasRecords()) {
                for (int i = 0; i < 5; i++) {
                    scores[i] = rs.input.readInt();
                    names[i] = rs.input.readUTF().toLowerCase();
                }
                MainCanvas.playerName = rs.input.readUTF();
            } else {
                for (int i = 0; i < 5; i++) {
                    scores[i] = 1000;
                    names[i] = "pix";
                    rs.output.writeInt(1000);
                    rs.output.writeUTF("pix");
                }
                MainCanvas.playerName = "";
                rs.output.writeUTF(MainCanvas.playerName);
                rs.close();
            }
        } catch (Exception ex) {
            // If reading fails partway, the scores and names not yet read stay 0 and null.
            return;
        }

    }

    /**
     * Writes the whole list back on every call, after updating the level progress.
     */
    public static final void saveScores() {
        // bestLevel moves up only when levelReached is at least as high and noSave is false, and
        // bestPercent only grows.
        if(levelReached>=bestLevel){
            if(!noSave){
                bestLevel=levelReached;
                if(percentReached>bestPercent){
                    bestPercent=percentReached;
                }
            }
        }
        if(!noSave){
            lastLevel = levelReached;
            lastPercent = percentReached;
        }
        RecordFile rs = new RecordFile("Toddlers");

        try {
            for (int i = 0; i < 5; i++) {
                rs.output.writeInt(scores[i]);
                rs.output.writeUTF(names[i]);
            }
            rs.output.writeUTF(MainCanvas.playerName);
            rs.close();
        } catch (Exception ex) {
            return;
        }
    }

    public static final void drawScoreList() {
        drawText(strings[4].toString(), -1, 3);
        int i=5;
        String scoreText,line;

        while(--i>=0) {
            // the new entry blinks
            if (!(i == newScoreIndex && blinkTimer >= 15)) {
                // Scores are zero-padded to seven digits and names upper-cased, so 1000 and "pix"
                // draw as "0001000...PIX".
                scoreText = Integer.toString(scores[i]);
                while (scoreText.length() < 7) {
                    scoreText = "0" + scoreText;
                }
                line = scoreText + "..." + names[i];
                line = line.toUpperCase();
                drawText(line, -1, 12 + (i<<3));
            }
        }
    }

    public final void submitScore() {
        newScoreIndex = 10;
        int madeList = 0;
        gameInProgress = false;
        updateScoreText();

        //check for a high score		
		for (int i = 4; i >= 0; i--) {
			// Going from the bottom slot to the top, the last match is the highest slot the score
			// reaches. With scores 5000, 3000, 2000, 1000, 1000, a score of 2500 matches slots 4,
			// 3 and 2, so it lands at slot 2; an equal score goes above the old one.
			if (score >= scores[i]) {
                                madeList = 1;
				newScoreIndex = i;
			}
		}

		// Did the score make the list?
		if (madeList != 0) {
			// Shift the lower scores down
			for (int i = 3; i >= newScoreIndex; i--) {
				// Moves the entries below the insertion point down one slot, so the last entry
				// drops off the list.
				scores[i+1] = scores[i];
				names[i+1] = names[i];
			}
			scores[newScoreIndex] = score;
			names[newScoreIndex] = "";


			// The new entry keeps an empty name until the upload finishes, when the submit state
			// fills it from the store's reply.
			nameScreen = new NameScreen(playerName);
            nameScreen.setCommandListener(this);
            DisplayUtil.showScreen(startup.display, nameScreen);
			gameState = STATE_SUBMIT;
			return;
		}
		saveScores();
	    showMenu();
    }

    public final void loadImages() {
        // Forty blank 16 by 16 mutable images are created here.
        fxImages = new Image[40];
        int i=40;
        while(--i>=0){
            fxImages[i]=Image.createImage(16,16);
        }
        sprites = new Image[12];

        titleImage = resources.load("/tit");
        menuImage = resources.load("/mnu");
        faderImage = resources.load("/fader");

        sprites[0] = resources.load("/canon");
        sprites[1] = resources.load("/bombie");
        sprites[2] = resources.load("/g1");
        sprites[7] = resources.load("/g2");
        sprites[3] = resources.load("/cloud");
        sprites[4] = resources.load("/a1");
        sprites[5] = resources.load("/a2");
        sprites[6] = resources.load("/stars");
        sprites[8]= resources.load("/bar");
        sprites[9]= resources.load("/arrow");
        sprites[10]= resources.load("/a3");
        sprites[11]= resources.load("/a4");

        effectsImage = resources.load("/fx");
        
        numberFont= resources.load("/nr");
        fontImage= resources.load("/ft");

        // The arrays and lists are created here, not in initGame, so the menu and game can only
        // run after the logo screen.
        paletteTable = new int[364];
        cloudY = new int[16];
        cloudX = new int[16];
        starY = new int[16];
        starX = new int[16];

        scoreDigits= new int[6];

        enemies = new ObjectList();
        particles = new ObjectList();

        //Make a palette table
        colorR=100;colorG=220;colorB=255;
        // Fills colours 100 down to 1: colour 100 is (100,220,255), and each step down takes 3
        // from every channel, floored at 0. Colour 85 is therefore (55,175,210), and colour 28 is
        // (0,4,39).
        for(i=100;i>0;i--){
            paletteTable[i * 3] = colorR;
            paletteTable[i * 3 + 1] = colorG;
            paletteTable[i * 3 + 2] = colorB;
                      
            if (colorB > 3) {
            	colorB -= 3;
            } else {
                colorB = 0;
            }

            if (colorG > 3) {
            	colorG -= 3;
            } else {
            	colorG = 0;
            }

            if (colorR > 3) {
            	colorR -= 3;
            } else {
            	colorR = 0;
            }
        }

        //load the localized strings
		for (i = 1; i < 10; i++) {
			// Line i of the text resource goes into strings[i].
			strings[i] = new StringBuffer(readText("/loc", i));
		}

        Font.getDefaultFont();

    }

    /**
     * Static so the key handlers can call it. It resets the menu timers so the title shows first,
     * and it picks the lowest option the player may select.
     */
    public static final void showMenu() {

        System.gc();
        // Level reset/level aan de gang?
        frameTimer = 300;
        blinkTimer = 12;

        // A player with no saved progress beyond level 1 and percent 1 and no game in progress
        // starts at option 1, so continue can't be chosen.
        if (!((lastLevel > 1 || lastPercent > 1) || gameInProgress)) {
            //Nieuwe gebruiker!
            startOption = 1;
        } else {
            startOption = 0;
        }
        selectedOption = startOption;

        gameState = STATE_MENU;        
        System.gc();
    }

    /**
     * Updates each enemy once per frame and draws the ones within 24 pixels above the screen or on
     * it.
     */
    public static final void drawEnemies(){
        int i=enemies.size;
        Enemy enemy;
        int eX,eY;

        while(--i>=0) {
            if ((enemy = (Enemy)enemies.get(i)) != null) {
                enemy.update();
                eX=enemy.positionX;eY=enemy.positionY-cameraY;
                // A finished enemy leaves a type-1 particle at its position and is removed from
                // the list.
                if(enemy.done){
                	particles.add(new Particle(eX,enemy.positionY,(byte)1));
                	enemies.removeAt(i);
                    continue;
                }else if(eY>=-24&&eY<screenHeight){
                    // The clip and the enemy's offsets pick its frame out of
                    // sprites[enemy.variant].
                    graphics.setClip(eX, eY,enemy.width,enemy.height);
                    graphics.drawImage(sprites[enemy.variant],eX-enemy.offset,eY-enemy.renderOffset,Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        enemy = null;
    }

    /**
     * Advances each particle, removes the finished ones, and draws the rest from effectsImage with
     * the same visibility test as enemies.
     */
    public static final void drawParticles() {
        int i=particles.size;
        Particle particle;
        int eX,eY;

        while(--i>=0) {
            if ((particle = (Particle)particles.get(i)) != null) {
        		particle.advance();
        		if (particle.finished) {
        			particles.removeAt(i);

                    continue;
                }else{
                    eX=particle.positionX;eY=particle.positionY-cameraY;
                    if(eY>=-24&&eY<screenHeight){
                        graphics.setClip(eX, eY,particle.width,particle.height);
                        graphics.drawImage(effectsImage,eX-particle.frameX,eY-particle.frameY,Graphics.TOP | Graphics.LEFT);
                    }
                }
        	}
        }
        particle = null;
    }

    /**
     * Digits [0,1,2,3,4,0] give score 12340 and scoreString "0.12.34"; the units digit never
     * appears in the string.
     */
    public static final void updateScoreText() {
        score = scoreDigits[5] + scoreDigits[4]*10 + scoreDigits[3]*100 + scoreDigits[2]*1000 + scoreDigits[1]*10000 + scoreDigits[0]*100000;
        scoreString = Integer.toString(scoreDigits[0])+"."+Integer.toString(scoreDigits[1])+Integer.toString(scoreDigits[2])+"."+Integer.toString(scoreDigits[3])+Integer.toString(scoreDigits[4]);
    }

    /**
     * Arguments add to digits 0 to 5, worth 100000, 10000, 1000, 100, 10 and 1 points.
     */
    public static final void addScore(int h,int tt,int t,int h2,int t2,int s){
        scoreDigits[5]+=s;
        scoreDigits[4]+=t2;
        scoreDigits[3]+=h2;
        scoreDigits[2]+=t;
        scoreDigits[1]+=tt;
        scoreDigits[0]+=h;
        // carry overflowing digits
        int f=6;
        // Carries run from the units digit upward, so a carry is resolved in the same pass. Digit
        // 4 at 9 plus 1 becomes 0, and digit 3 goes up by 1.
        while(--f>=0){
            while(scoreDigits[f]>9){
                scoreDigits[f]-=10;
                scoreDigits[f-1]++;
            }
        }
    }

    /**
     * Loads the bonus image again on each call and shows it for 100 frames at a fixed offset from
     * centre.
     */
    public static final void showBonus(int which){
        switch(which){
            case 0:
                bonusImage = resources.load("/bns0");
                flashX = (screenWidth>>1)-22;
                flashTimer=100;
                break;
            case 1:
                bonusImage = resources.load("/bns1");
                flashX = (screenWidth>>1)-26;
                flashTimer=100;
                // Bonus 1 adds 1 to digit 2, which is 1000 points; bonus 2 adds 7000.
                addScore(0, 0, 1, 0, 0, 0);
                break;
            case 2:
                bonusImage = resources.load("/bns2");
                flashX = (screenWidth>>1)-31;
                flashTimer=100;
                addScore(0, 0, 7, 0, 0, 0);
                break;
		default:
			break;
        }
    }

    /**
     * Acts only on the name screen's OK command: the canvas comes back, and the entered name is
     * kept for the list and the upload.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == NameScreen.okCommand) {

          // Display the game's MainCanvas
          DisplayUtil.showScreen(startup.display, this);
          MainCanvas.playerName = NameScreen.nameField.getString();

          nameScreen = null;

          // The score goes up with its dotted display string. restart then clears the store's
          // finished state, which the submit state polls.
          ScoreStore.submitScore(MainCanvas.playerName, scores[newScoreIndex], scoreString);

          scoreStore.restart();

          // Update the state
          gameState = STATE_SUBMIT;
        }
    }
    
    /**
     * Draws the message
     *
     * @param startX
     * 		X location to draw the letter on
     * @param startY
     * 		Y location to draw the letter on
     * @param messageID
     * 		the string to print
     */
    public static final void drawMessage(int startX, int startY, int messageID) {

		char ch;

		// j counts the width of the next word in characters, while xoff and yoff are the pen
		// position.
		int j = 0, jLen, xoff = startX, yoff = startY, len = strings[messageID].length();
		
		//Keep going until all chars are drawn
		for(int n = 0; n < len; n++) {
			ch = strings[messageID].charAt(n);
			
			//Is this a line end?
			if (ch == '\n' || ch == ' ') {
				//Do nothing, don't draw it..

				//Linebreak needed here?
				if (xoff > screenWidth - 24) {
					// A space or newline near the right edge forces a new line, because xoff set
					// to screenWidth trips the wrap test below.
					xoff = screenWidth;
				}

				//Here all spaces are calced and compared to the max width, there can be problems if one word is too long:
				if (ch == ' ') { //One unit is in length now (8)
					// Counts the space plus the letters up to the next space; if that would pass
					// screenWidth - 4, the line wraps before the word.
					j = 1; jLen = n + 1;
					while ((jLen < len) && (strings[messageID].charAt(jLen) != ' ')) { //Check out the other letters after this one..
						jLen++; j++;
					}
					//Linebreak needed?
					if ((xoff + (j * 8)) > screenWidth - 4) {
						xoff = screenWidth;
					}
                 }
			} else {
				if (ch > 64) { //printable characters after letters A..
					ch = (char) (ch - 33);
				} else { //digits and *,+,- etc..
					ch = (char) (ch - 32);
				}

				graphics.setClip(xoff,yoff,8,8);
				graphics.drawImage(fontImage, xoff - ((ch & 15) << 3), yoff - ((ch >> 4) << 3), Graphics.TOP | Graphics.LEFT);
			}

			//Draw the letter at the coord and move right..
			xoff += 8;
			// Wrapping moves down 8 pixels. Lines below y 48 restart at x 8 instead of startX, so
			// help text starting at (32,28) fills lines at 28, 36 and 44 beside the icon and then
			// flows under it from 52.
			if (xoff > screenWidth - 12) {
				yoff += 8;
				if (yoff > 48) {
					xoff = 8;
				} else {
					xoff = startX;
				}
			}
			
		}

	}

    /**
     * Draws the same band and border strips as the help page at height y: a 16-pixel white band at
     * y + 7 with 7-pixel strips above and below.
     */
    public static final void drawBanner(int y) {
    	graphics.setColor(255,255,255);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        
        int column = screenWidth >> 4;
     
        graphics.fillRect(0, y + 7, ((screenWidth >> 4) << 4), 16);
        
        while(--column>=0){            		
            graphics.setClip(column << 4, y, 16, 7);
            graphics.drawImage(fontImage, (column << 4) - 48, y,Graphics.TOP | Graphics.LEFT);                       
            graphics.setClip(column << 4, y +23, 16, 7);
            graphics.drawImage(fontImage, (column << 4) - 64, y + 23,Graphics.TOP | Graphics.LEFT);
        }
    }
    /**
     * Sets the two soft key codes: a vendor class check first, then key names, and the first
     * vendor class found ends the search.
     */
    public final void detectSoftKeys() {
        softKey1Code = 0;
        softKey2Code = 0;

        try {
            //Siemens
            Class.forName("com.siemens.mp.game.Light");
            softKey1Code = -1; softKey2Code = -4; return;

        }catch(ClassNotFoundException c) {         }

        try {
            //Motorola
            Class.forName("com.motorola.phonebook.PhoneBookRecord");
            softKey1Code = -21; softKey2Code = -22; return;
        }catch(ClassNotFoundException c) {           }

        try {
            //Nokia Series 40
            Class.forName("com.nokia.mid.ui.FullCanvas");
            softKey1Code = -6; softKey2Code = -7; return;
        } catch(ClassNotFoundException c) {           }

        // getKeyName throws IllegalArgumentException for codes the device does not know, so each
        // probe is wrapped.
        try {
            //Check the key names of common soft key codes
            if (getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) { softKey1Code = 21; softKey2Code = 22; }
            if (getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) { softKey1Code = -6; softKey2Code = -7; }
        }catch(Exception e) {}

        // Scans codes -127 to 126 for names containing "SOFT" with "1" or "2", and any match found
        // here replaces the earlier choices. A code that throws sets -6 and -7.
        for(int i=-127;i<127;i++) {
            try {
                if (getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
                    if (this.getKeyName(i).indexOf("1") >= 0) { softKey1Code = i;   }
                    if (getKeyName(i).indexOf("2") >= 0) { softKey2Code = i; }
                }
            }catch(Exception e){ softKey1Code = -6; softKey2Code = -7; }
        }
    }

    /**
     * Returns line lineNumber, counted from 1, of a UTF-8 text resource, without its newline.
     */
    public final String readText(String location, int lineNumber) {

        StringBuffer lineRead = null;
        InputStreamReader isr = null;
        boolean firstRun = false;
        boolean endReached=false;

		int count = 1; //Keep track of the lines..
        try {

        	InputStream in;

            // Read file using InputStream
            in = this.getClass().getResourceAsStream(location);
            if (in == null) { throw new Exception("File Does Not Exist"); }

            // Open the reader, trying the different names of the UTF-8 encoding
            try {
            	// Each spelling of the encoding name is tried in turn until a reader is created.
            	isr = new InputStreamReader(in,"UTF8");           	
            } catch (Exception cd) {
            	try {
            		isr = new InputStreamReader(in,"UTF-8");            		
            	} catch (Exception ce) {       
            		try {
            			isr = new InputStreamReader(in,"utf-8");
            		} catch (Exception cf) {              		
            			isr = new InputStreamReader(in,"utf8");
            		}
                }
            }

            lineRead = new StringBuffer();
            
            int c;
            char cha;
            
            //Is the first line wanted?
			lineNumber--;
			if (lineNumber == 0) {
				firstRun = true;
			}

            while(((c = isr.read()) > -1) && (!endReached)) {
				//Get one character at the time
				cha = (char)c;
				
				//Line end?
				if (cha == '\n') {
					//Last line?
					if (firstRun) {
						firstRun = false;
						endReached = true;
					} else {
						//Is this the line wanted?
						if (count == lineNumber) {
							//In order to get the next line..
							firstRun = true;
						}
					}
					count++; //Go on anyway!
				} else {
					if (firstRun) {
						lineRead.append(cha);
					}
				}
            }
            isr.close();
            
        } catch(Exception e) {
        	System.out.println(e);
        }
        // A carriage return before a newline stays in the result, and a last line without a
        // newline runs to the end of the file.
        return lineRead.toString();
    }
}
