/*
 * Runs a touch-and-key lane-switching traffic game on a full-screen MIDP canvas, where paint is
 * both renderer and game loop and branches on state to show the intro, play, pause or
 * level-complete, full-screen ad, game-over, game-complete and high-score screens. During play
 * each paint turns queued spawns into cars, scores cars that leave on the lane that matches their
 * track index, and ends levels by car count, while checkCollisions turns a crash into an explosion
 * that leads to game over. pointerPressed picks a car and pointerReleased turns a vertical drag
 * into a one- or two-lane move that places a cross-track piece. Phase changes go through PAUSE
 * with pendingAction set, and the PAUSE paint either shows a full-screen ad or calls handleAction
 * at once to apply that work. Touch buttons are mapped onto soft-key codes, so key and touch input
 * share keyPressed.
 */
package unnamed;

import com.sensiblemobiles.TrafficControl.GameTexts;
import com.sensiblemobiles.TrafficControl.HighScoreScreen;
import com.sensiblemobiles.TrafficControl.IntroScreen;
import com.sensiblemobiles.TrafficControl.MainCanvas;
import com.sensiblemobiles.TrafficControl.ScoreSaver;
import com.sensiblemobiles.TrafficControl.TrafficControlMidlet;
import com.sensiblemobiles.TrafficControl.Util;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import smapps.AdListener;
import smapps.AdManager;

public final class TrafficCanvas extends Canvas implements CommandListener
        , AdListener {

    // <editor-fold defaultstate="collapsed" desc="variables">

    public static TrafficCanvas instance;
    private Timer timer; // Timer for game loop
    
    // state flag variable
    public int state = INTRO;
    /**
     * state holds one of these constants, and paint chooses its branch from it; the values 1 and 2
     * are not used.
     */
    static final int GAME = 0;
    private static final int GAMEOVER = 3;
    private static final int LEVELCOMPLETE = 4;
    private static final int PAUSE = 5;
    private static final int GAMECOMPLETE = 6;
    private static final int INTRO = 7;
    public static final int HIGHSCORE = 8;
    private int pendingAction; // work pending until the ad screen closes: 1 main menu, 2 game over, 3 game complete

    private int totalCars; // cars that left the screen on their own lane
    public int level = 1;  // advances every 10 cars
    private int score = 0;
    private Image levelCompleteImage;

    private Image gameOverImage;
    private Image unsubImage;
    private Image backButton;
    private Image menuButton;
    public int playerScreenWidth;
    public int playerScreenHeight;
    private IntroScreen introScreen;
    private boolean showLevelStart;
    public boolean isPlaying = false;
    private boolean isHigh;
    private int imageFrames; // frames the level complete / pause image has been shown
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Sizes the cars, crossTracks and spawnQueue arrays alike, so at most three cars, three
     * cross-track pieces and three queued spawns exist at once.
     */
    private int NUMCARS = 3;
    private TextRenderer textRenderer;
    /**
     * Slots go null when a car leaves the screen, crashes or the game resets, and queued spawns
     * fill the first null slot.
     */
    private Train[] cars = new Train[NUMCARS];
    private HighScoreScreen board;
    /**
     * Filled by addCrossTrack in the first free slot and cleared in paint once the selected car
     * stops moving.
     */
    private CrossTrackSprite[] crossTracks = new CrossTrackSprite[NUMCARS];
    /**
     * Queued spawns, each holding a start point and a kind; paint turns one into a Train after 40
     * counted frames.
     */
    private Util[] spawnQueue = new Util[NUMCARS];
    private DragOffset tracks;

    /**
     * Screen y where the last car touch began; 0 means no drag is waiting, and pointerReleased
     * sets it back to 0 after a move is started.
     */
    private int dragStartY;
    /**
     * Index into cars of the last touched car; paint's cross-track cleanup and pointerReleased
     * both read it, so it must stay in the range 0 to NUMCARS-1.
     */
    private int selectedIndex;
    /**
     * Stage of the selected car at touch time; in the lane layout used here 1 and 4 are the top
     * lane, 2 and 5 the middle, 3 and 6 the bottom.
     */
    private int selectedStage;
    private int highScore;
    private Image pauseButton;

    public static boolean portrait;
    private Explosion explosion;

    public static int upDown; // 1 when the last drag went up
    /**
     * One counter shared by all spawn queue slots, raised once for each non-null slot painted, so
     * with two entries queued it reaches 40 in about 20 paints.
     */
    private int spawnFrames;
    private int spawnKind;

    private boolean dragging;
    /**
     * Horizontal centre of the selected car at touch time, used as the anchor for cross-track
     * pieces.
     */
    private int carCentreX;

    private Command Back;
    private AdManager overlay;
    private int statusBarHeight;
    // </editor-fold>

    public TrafficCanvas() {

        try {

            // Full-screen mode comes first so getWidth and getHeight below return the whole
            // display, not the area left beside softkey labels.
            this.setFullScreenMode(true);            // full screen on            
            instance = this; // assign instance
            playerScreenWidth = this.getWidth();
            playerScreenHeight = this.getHeight();

            // When width equals height, portrait stays false and the height branch below gives the
            // same sizes.
            if (playerScreenWidth < playerScreenHeight) {

                portrait = true;
            }
            
            tracks = new DragOffset();
            textRenderer = new TextRenderer();
            introScreen = new IntroScreen();

            levelCompleteImage = Image.createImage("/res/game/level-complete.png");
            gameOverImage = Image.createImage("/res/game/game-over.png");
            unsubImage = Image.createImage("/res/game/unsub.png");
            backButton = Image.createImage("/res/game/back.png");
            menuButton = Image.createImage("/res/game/Mainmenu.png");
            pauseButton = Image.createImage("/res/game/paused.png");
            pauseImage = Image.createImage("/res/game/game-pause.png");
            gameCompleteImage = Image.createImage("/res/game/gamecomplete.png");
            skipButton = Image.createImage("/res/game/skip.png");
            gameBg = Image.createImage("/res/game/background.png");   // game background
            // The unscaled background is replaced right away, so every later draw of gameBg fills
            // the screen from the origin.
            gameBg = Util.scaleImage(gameBg, playerScreenWidth, playerScreenHeight);  // scale

            buttonBackground = Image.createImage("/res/game/select_2.png");

            // scale the dialog images by the shorter screen side
            if (portrait) {
                
                // Dialog images come out about twice as wide as tall: 83 percent and 41 percent of
                // the shorter side.
                levelCompleteImage = Util.scaleImage(levelCompleteImage, Util.percentOf(playerScreenWidth, 83), Util.percentOf(playerScreenWidth, 41));
                gameOverImage = Util.scaleImage(gameOverImage, Util.percentOf(playerScreenWidth, 83), Util.percentOf(playerScreenWidth, 41));
                pauseImage = Util.scaleImage(pauseImage, Util.percentOf(playerScreenWidth, 83), Util.percentOf(playerScreenWidth, 41));
                gameCompleteImage = Util.scaleImage(gameCompleteImage, Util.percentOf(playerScreenWidth, 83), Util.percentOf(playerScreenWidth, 41));

            } else {

                levelCompleteImage = Util.scaleImage(levelCompleteImage, Util.percentOf(playerScreenHeight, 83), Util.percentOf(playerScreenHeight, 41));
                gameOverImage = Util.scaleImage(gameOverImage, Util.percentOf(playerScreenHeight, 83), Util.percentOf(playerScreenHeight, 41));
                pauseImage = Util.scaleImage(pauseImage, Util.percentOf(playerScreenHeight, 83), Util.percentOf(playerScreenHeight, 41));
                gameCompleteImage = Util.scaleImage(gameCompleteImage, Util.percentOf(playerScreenHeight, 83), Util.percentOf(playerScreenHeight, 41));

            }
            
            // Field initializers run before the constructor body, so timerPeriod already holds 10
            // here even though it is declared at the end of the class.
            startTimer();

        }
        catch (Exception e) {

            // A failed image load is only printed, so startTimer is skipped and later images in
            // the list stay null, while the ad and intro setup below still runs.
            e.printStackTrace();
        }

        // advertisements
        overlay = AdManager.create(TrafficControlMidlet.midlet, playerScreenWidth, playerScreenHeight, TrafficCanvas.instance, this, TrafficControlMidlet.isRFWP);
    
        // The top and bottom overlay heights are read once here and used for the intro layout; the
        // score text asks getTopHeight again on each paint.
        statusBarHeight = overlay.getTopHeight();
        int adHeight = overlay.getBottomHeight();
        // The instructions fill the height between the top and bottom overlay bars, and start 6 pixels
        // below the top bar.
        int introHeight = playerScreenHeight - (statusBarHeight + adHeight);

        // A 96 percent width starting at 2 percent leaves equal margins; with a 240-pixel screen
        // the box is about 230 wide and starts about 4 pixels in.
        introScreen.setSize(
                Util.percentOf(playerScreenWidth, 96), introHeight);
        introScreen.setPosition(
                Util.percentOf(playerScreenWidth, 2), statusBarHeight + 6);
        introScreen.setText(GameTexts.instructions);

        // Highscore
        board = new HighScoreScreen(playerScreenWidth, playerScreenHeight, 8);
        highScore = MainCanvas.getHighScore();

        ///--------------------------For NokiaAsha501----------------------------

        if (TrafficControlMidlet.isNokiaAsha501()) {

            // Devices where isNokiaAsha501() is true get a BACK command in place of the drawn back
            // button, and the touch handlers skip the back and menu image areas on them.
            Back = new Command("BACK", Command.BACK, 1);
            this.addCommand(Back);
            this.setCommandListener(this);
        }
    }

    protected final void paint(Graphics g) {

        // shownCanvas 2 marks this canvas as the one painted last; handleAction passes work to
        // MainCanvas when it is 1, and the BACK command acts only when it is 2.
        TrafficControlMidlet.shownCanvas = 2;

        // The white fill is drawn first so any part the background image leaves uncovered is not
        // left from the previous frame.
        g.setColor(0xFFFFFF);

        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        g.drawImage(gameBg, 0, 0, Graphics.TOP | Graphics.LEFT);    // game background draw
        g.setFont(font);

        if (state == HIGHSCORE) {

            board.paint(g);

            overlay.setFullScreen(false);
            overlay.paint(g, 0, 0);

            if (!TrafficControlMidlet.isNokiaAsha501()) {
                
                // The button background and the back image share the bottom-right anchor, so the
                // image sits on top of its backing.
                g.drawImage(buttonBackground, playerScreenWidth, playerScreenHeight, Graphics.BOTTOM
                        | Graphics.RIGHT);
            }

            if (!TrafficControlMidlet.isNokiaAsha501()) {
                
                g.drawImage(backButton, playerScreenWidth, playerScreenHeight, Graphics.BOTTOM
                        | Graphics.RIGHT);
            }

            // Returning early keeps the shared button code at the end of the other branches from
            // drawing over the high-score board.
            return;
        }

        else if (state == INTRO) {

            introScreen.paint(g);
            // Restores the full-screen clip before the overlay and buttons draw, whatever clip
            // introScreen.paint left behind.
            g.setClip(0, 0, playerScreenWidth, playerScreenHeight);

            overlay.setFullScreen(false);
            overlay.paint(g, 0, 0);
            
            g.drawImage(buttonBackground, playerScreenWidth, playerScreenHeight, Graphics.BOTTOM
                    | Graphics.RIGHT);
            g.drawImage(skipButton, playerScreenWidth, playerScreenHeight, Graphics.BOTTOM
                    | Graphics.RIGHT);

        }

        else if (state == GAME) {
            
            // Creates the timer only when it is null, so play resumes its tick after
            // keyPressed(-7) has cancelled it.
            startTimer();
            isPlaying = true;
            g.drawImage(gameBg, 0, 0, Graphics.TOP | Graphics.LEFT);    // bg draw
            tracks.paint(g);

            // cross-track pieces paint
            for (int i = 0; i < NUMCARS; i++) {

                if (crossTracks[i] != null) {

                    crossTracks[i].paint(g);

                    // The test uses selectedIndex, not i: each cross-track piece stays until the most
                    // recently touched car stops moving.
                    if (cars[selectedIndex] == null || cars[selectedIndex].isMoving()) {
                        continue;
                    }

                    // upDown also goes back to 0 when pointerReleased sees a downward drag.
                    upDown = 0;

                    crossTracks[i] = null;

                    // A frame from 1 to 4 becomes 5 for stages up to 3 and 0 for stages above 3;
                    // frames outside that range are left as they are.
                    if (cars[selectedIndex].getFrame() > 0 
                            && cars[selectedIndex].getFrame() <= 4) {

                        if (cars[selectedIndex].getStage() <= 3) {

                            cars[selectedIndex].setFrame((byte) 5);
                        } else {

                            cars[selectedIndex].setFrame((byte) 0);
                        }
                    }
                }

            }

            // paint cars
            for (int i = 0; i < NUMCARS; i++) {

                if (cars[i] != null) {

                    cars[i].paint(g);

                    // a car that left the screen scores only if it kept its own lane
                    if (cars[i].getX() < (-2 * cars[i].getFrameWidth()) || cars[i].getX() > (playerScreenWidth + cars[i].getFrameWidth())) {
                        // Lane y values are H/4+H/12, H/2 and H/2+H/6; on a 320-high screen that
                        // is 106, 160 and 213, matched to track index 1, 2 and 3.
                        if (cars[i].getTrackIndex() == 1 && cars[i].getY() == (playerScreenHeight/4 + playerScreenHeight/12)) {
                            
                                score += 100;
                                totalCars++;

                        } else if (cars[i].getTrackIndex() == 2 && cars[i].getY() == playerScreenHeight / 2) {
                            
                                score += 100;
                                totalCars++;

                        } else if (cars[i].getTrackIndex() == 3 && (cars[i].getY() == (playerScreenHeight/2 + playerScreenHeight/6))) {
                            score += 100;
                            totalCars++;
                            
                        }
                        // The car is cleared whether or not it scored, freeing its slot for the
                        // next spawn.
                        cars[i] = null;
                    }

                }

            }

            // spawn queue
            for (int i = 0; i < NUMCARS; i++) {
                
                if (spawnQueue[i] != null) {

                    spawnQueue[i].paint(g);
                    spawnFrames++;

                    // Only the slot being painted when the shared counter reaches 40 is turned
                    // into a car; other queued entries wait for the next 40.
                    if (spawnFrames == 40) {

                        spawnFrames = 0;
                        spawnKind = spawnQueue[i].getKind();
                        spawnQueue[i] = null;

                        // If all car slots are full, the queue entry is still removed and no car
                        // is created.
                        for (int j = 0; j < NUMCARS; j++) {

                            if (cars[j] == null) {

                                // spawnKind is the kind stored with this queue slot.
                                cars[j] = new Train(spawnKind);
                                // The track index decides which lane counts as a scoring exit for
                                // this car.
                                cars[j].setTrackIndex(Util.random(1, 4));
                                break;
                            }
                        }
                    }
                }
            }

            // explosion
            if (explosion != null) {

                // The explosion is painted over the cars, and gameplay stays in GAME until its
                // frame reaches 3.
                explosion.paint(g);
                // The game-over route goes through the ad screen first: PAUSE with pendingAction 2 turns
                // into GAMEOVER in handleAction.
                if (explosion.getFrame() == 3) {

                    explosion = null;

                    state = PAUSE;
                    pendingAction = 2;
                }
            }

            // check level progress        
            for (int i = 1; i < 8; i++) {

                // Level i ends when totalCars reaches i*10, for example level 3 at 30; level 8
                // ends the game below.
                if (level == i && totalCars >= (i *10)) {    

                        showLevelStart = true;
                        state = LEVELCOMPLETE;
                        level++;
                        HighScoreScreen.setLevel(level);
                        // The new period only takes effect when startTimer makes a new timer,
                        // because an existing timer keeps its schedule; level 3 gives 6.
                        timerPeriod = (level << 1);
                    }
                // This check runs on every pass of the loop.
                if (level == (8) && totalCars >= (80)) {

                        state = PAUSE;
                        pendingAction = 3;
                    }
                }

                g.setColor(0xFFFFFF);

                if (portrait) {

                    // Screens under 240 wide use one-letter labels and place the level text at
                    // three quarters of the width, for example 132 on a 176-wide screen; wider
                    // ones use five eighths, 150 on 240.
                    if (playerScreenWidth >= 240) {

                        textRenderer.drawText(g, "score" + score, 0,overlay.getTopHeight(), 3, 1);
                        textRenderer.drawText(g, "level" + level, ((playerScreenWidth / 2) + (playerScreenWidth / 8)), overlay.getTopHeight(), 3, 1);
                    } else {

                        textRenderer.drawText(g, "s" + score, 0,overlay.getTopHeight(), 3, 1);
                        textRenderer.drawText(g, "l" + level, ((playerScreenWidth / 2) + (playerScreenWidth / 4)), overlay.getTopHeight(), 3, 1);
                    }
                } else {

                    textRenderer.drawText(g, "score" + score, 0,overlay.getTopHeight(), 3, 1);
                    textRenderer.drawText(g, "level" + level, ((playerScreenWidth / 2) + (playerScreenWidth / 4)),overlay.getTopHeight(), 3, 1);
                }

                // The overlay is drawn after the score text so its top bar sits over the
                // playfield.
                overlay.setFullScreen(false);
                overlay.paint(g, 0, 0);

                drawGameButtons(g);
              
        }

        else if (state == PAUSE) {

            // setFullScreen(true) comes before paintFullScreen so the ad manager paints its
            // full-screen form.
            overlay.setFullScreen(true);

            // When no full-screen ad is painted, the pending work in pendingAction runs at once instead of
            // waiting for the ad to close.
            boolean adsShown = overlay.paintFullScreen(g);

            if (!adsShown) {
             
                handleAction(AdManager.DEFAULT_ACTION);
            }

        }

        else if (state == LEVELCOMPLETE) {

            // imageFrames counts painted frames; after 120 of them the level-complete or pause image gives
            // way to the ad screen and the counter restarts.
            if (imageFrames < 120) {

                // paint level start
                if (showLevelStart) {      
                    
                    // This branch covers two uses: a finished level (showLevelStart) and a player
                    // pause (isPlaying false), each drawn over a fresh background.
                    g.drawImage(gameBg, 0, 0, Graphics.TOP | Graphics.LEFT);
                    
                    g.drawImage(levelCompleteImage, playerScreenWidth >> 1, playerScreenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }

                if (!isPlaying) {
                    
                    g.drawImage(gameBg, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(pauseImage, playerScreenWidth >> 1, playerScreenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    overlay.setFullScreen(false);
                    overlay.paint(g, 0, 0);
                    
                }

            } else {

                // The switch to PAUSE routes through the ad screen, and handleAction then calls
                // resetGame for a finished level or resumes play after a pause.
                state = PAUSE;
                imageFrames = 0;
            }
            imageFrames++;

        }

        else if (state == GAMEOVER) {

            // isHigh is cleared on each paint here so it reflects only the current score against
            // highScore.
            isHigh = false;

            try {

                 overlay.setFullScreen(false);
            
                 overlay.paint(g, 0, 0);

                g.drawImage(gameOverImage, playerScreenWidth / 2, playerScreenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0xFFFFFF);

                // highScore is refreshed only in resetGame, handleAction and the constructor, so the
                // score is saved again on every repaint of this screen while it beats highScore.
                if (highScore < score) {

                    isHigh = true;
                }

                if (isHigh) {

                    g.drawString("your new high score is " + score, playerScreenWidth / 2, playerScreenHeight / 2 + gameOverImage.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);

                    // highScore is not updated after saving, so this save repeats on each repaint
                    // of this screen.
                    MainCanvas.saveHighScore(score);

                }

                g.drawImage(buttonBackground, playerScreenWidth, playerScreenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawImage(menuButton, playerScreenWidth, playerScreenHeight, Graphics.BOTTOM | Graphics.RIGHT);

                //-----------------------------//
                g.drawImage(buttonBackground, 0, playerScreenHeight, Graphics.BOTTOM | Graphics.LEFT);
                // The bottom-left image marks the touch area that pointerPressed maps to
                // keyPressed(-6), which calls resetGame from this screen.
                g.drawImage(unsubImage, 0, playerScreenHeight, Graphics.BOTTOM | Graphics.LEFT);

            } catch (Exception e) {

            }
                
        }

        else if (state == GAMECOMPLETE) {

            // GAMECOMPLETE offers the same two buttons as game over: bottom-left restarts through
            // keyPressed(-6) and bottom-right returns to the menu.
            overlay.paint(g, 0, 0);
            overlay.setFullScreen(false);
            g.drawImage(gameCompleteImage, playerScreenWidth / 2, playerScreenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0xFFFFFF);

            if (highScore < score) {
                isHigh = true;
            }

            if (isHigh) {
                g.drawString("your new high score is " + score, playerScreenWidth / 2, playerScreenHeight / 2 + gameOverImage.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                MainCanvas.saveHighScore(score);
            }

            g.drawImage(buttonBackground, 0, playerScreenHeight, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(unsubImage, 0, playerScreenHeight, Graphics.BOTTOM | Graphics.LEFT);

            //---------------------------//
            g.drawImage(buttonBackground, playerScreenWidth, playerScreenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(menuButton, playerScreenWidth, playerScreenHeight, Graphics.BOTTOM | Graphics.RIGHT);
           
        }

    }

    // pause button on the left, back button on the right
    private void drawGameButtons(Graphics g) {

        // Drawn last in the GAME branch so the buttons sit above cars, text and overlay.
        g.setColor(0xFFFFFF);
        // The left button is drawn on every device; the right one is skipped where
        // isNokiaAsha501() is true, since those devices use the BACK command.
        g.drawImage(buttonBackground, 0, playerScreenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(pauseButton, 0, playerScreenHeight, Graphics.BOTTOM | Graphics.LEFT);

        if (!TrafficControlMidlet.isNokiaAsha501()) {
            g.drawImage(buttonBackground, playerScreenWidth, playerScreenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }

        if (!TrafficControlMidlet.isNokiaAsha501()) {
            g.drawImage(backButton, playerScreenWidth, playerScreenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Tests every ordered pair of cars, so each crossing pair is checked twice; the first hit
     * creates the explosion and clears both cars, and any later hit while it plays clears nothing.
     */
    public final void checkCollisions() {
        for (int i = 0; i < NUMCARS; i++) {
            for (int j = 0; j < NUMCARS; j++) {

                if (cars[i] == null || cars[j] == null || i == j) {
                    continue;
                }

                // Cars within the outer eighth on either side are never tested; on a 240-wide
                // screen that is x up to 30 or from 210.
                if (cars[i].getX() <= playerScreenWidth / 8) {
                    continue;
                }

                if (cars[i].getX() >= (playerScreenWidth - playerScreenWidth / 8)) {
                    continue;
                }

                // A bounding-box test: MicroEmulator 2.0.4's pixel-level test throws for every
                // frame of a one-row strip but the first; on opaque art both give the same answer.
                if (cars[i].getSprite().collidesWith(cars[j].getSprite(), false)) {

                    if (explosion == null) {

                        explosion = new Explosion(cars[i].getX(), cars[i].getY());

                        cars[i] = null;
                        cars[j] = null;
                    }
                    // break ends the inner loop only; the outer loop goes on to the next car,
                    // which skips any slot just cleared.
                    break;
                }
            }
        }
    }
    /**
     * Adds at most one queued spawn per call, in the first empty slot; with all three full nothing
     * changes.
     */
    public final void queueSpawn() {
        
        // A kind outside 1 to 6 matches neither branch and leaves the entry at (0, 0).
        int spawnX =0;
        int spawnY =0;

        for (int i = 0; i < NUMCARS; i++) {

            // spawnKind is reassigned on every pass, even for slots that are already taken.
            spawnKind = Util.random(1, 7);
            
            if (spawnQueue[i] == null) {

                // spawnKind 1-3 starts at the left edge and spawnKind 4-6 at the right edge, each trio on the
                // top, middle and bottom lane in order.
                if (spawnKind <= 3) {

                    spawnX = 0;

                    if (spawnKind == 1) {

                        spawnY = ((playerScreenHeight/4) + (playerScreenHeight/12));
                    } 
                    else if (spawnKind == 2) {

                        spawnY = playerScreenHeight / 2;
                        
                    } else if (spawnKind == 3) {

                        spawnY = ((playerScreenHeight/2) + (playerScreenHeight/6));
                       
                    }
                } else if (spawnKind > 3 && spawnKind <= 6) {

                    // Right-edge spawns start at the screen width, so they enter by moving left
                    // and have stages 4 to 6.
                    spawnX = playerScreenWidth;

                    if (spawnKind == 4) {

                        spawnY = ((playerScreenHeight/4) + (playerScreenHeight/12));
                        
                    } else if (spawnKind == 5) {

                        spawnY = playerScreenHeight / 2;
                       
                    } else if (spawnKind == 6) {

                        spawnY = ((playerScreenHeight/2) + (playerScreenHeight/6));
                        
                    }
                }
                // The kind stored here is read back by getKind in paint to build the Train.
                spawnQueue[i] = new Util(spawnX, spawnY, spawnKind);
                break;
            }
        }
    }
    /**
     * Uses the first free slot; when all three are taken the piece is dropped, though
     * pointerReleased still starts the car moving.
     */
    private void addCrossTrack(int x, int y, int type) {

        for (int i = 0; i < NUMCARS; i++) {

            if (crossTracks[i] == null) {

                crossTracks[i] = new CrossTrackSprite(x, y, type);
                break;
            }
        }
    }

    /**
     * A non-null timer is left untouched, which makes repeated calls from paint harmless;
     * keyPressed(-7) sets it to null to let the next call create a fresh one.
     */
    private void startTimer() {
        if (timer == null) {

            timer = new Timer();
            // Ticks are scheduled every timerPeriod milliseconds, so a change to timerPeriod needs
            // a new timer.
            timer.schedule(new GameTickTask(this), 0, timerPeriod);
        }
    }

    /**
     * Uses the current level, so from game over it restarts the level that was lost; backgrounds
     * repeat every four levels, for example level 6 uses game_bg_3.
     */
    public final void resetGame() {
        // set bg       
        if (level == 1 || level == 5) {
            // A failed load leaves the previous gameBg in place, and it is then scaled again
            // below.
            try {
                gameBg = Image.createImage("/res/game/background.png");

            } catch (Exception e) {

            }
        } else if (level == 2 || level == 6) {

            try {
                gameBg = Image.createImage("/res/game/game_bg_3.png");

            } catch (Exception e) {

            }

        } else if (level == 3 || level == 7) {

            try {

                gameBg = Image.createImage("/res/game/game_bg_2.png");

            } catch (Exception e) {

            }

        } else if (level == 4 || level == 8) {

            try {

                gameBg = Image.createImage("/res/game/game_bg_4.png");

            } catch (Exception e) {

            }
        }
        
        // score and totalCars go back to 0 here, so after each finished level the displayed score
        // starts over.
        score = 0;
        gameBg = Util.scaleImage(gameBg, playerScreenWidth, playerScreenHeight);
        imageFrames = 0;

        highScore = MainCanvas.getHighScore();
        totalCars = 0;
        for (int i = 0; i < NUMCARS; i++) {
            cars[i] = null;
            crossTracks[i] = null;
        }

        // Setting GAME here is what resumes play after a level or a restart; isPlaying is set
        // separately in handleAction and paint.
        state = GAME;
        
        overlay.select(false,false);
    }
    
    protected final void keyPressed(int keyCode) {

        switch (keyCode) {
            // From INTRO this only starts play; otherwise it queues the main-menu return through
            // PAUSE and stops the timer, so the tick halts while the ad shows.
            case -7:    // right soft key
                if (state == INTRO) {

                    state = GAME;
                    break;
                }

                state = PAUSE;
                pendingAction = 1;

                System.out.println("call logo");
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                break;

            case -6:    // left soft key
                // A pause uses LEVELCOMPLETE with isPlaying false; paint then shows pauseImage,
                // and showLevelStart stays false, so resetGame is not called on resume.
                if (state == GAME) {

                    isPlaying = false;
                    state = LEVELCOMPLETE;
                    repaint();
                    break;
                }

                if (state == GAMEOVER || state == GAMECOMPLETE) {

                    resetGame();
                }
                break;

            case -5:    // fire
                // Fire ends a pause early by moving to PAUSE, whose paint shows the ad or calls
                // handleAction to resume.
                if (state == LEVELCOMPLETE && !isPlaying) {

                    state = PAUSE;
                    repaint();
                }
                break;

            // Codes -1 and -2 pass true as the first or second flag of overlay.select; -3 and -4
            // pass both flags false.
            case -4:
                overlay.select(false,false);
                break;

            case -3:
                overlay.select(false,false);
                break;

            case -2:
                overlay.select(false,true);
                break;

            case -1:
                overlay.select(true,false);
                break;
        }

        // Runs after the switch, so a key that just set state to HIGHSCORE reaches the board too.
        if (state == HIGHSCORE && board != null) {

            board.keyPressed(keyCode);
        }

        // Every key also reaches the overlay, whatever state the game is in.
        overlay.keyPressed(keyCode);
        this.repaint();

    }

    protected final void pointerPressed(int x, int y) {

        // skip button
        if (x > (playerScreenWidth - skipButton.getWidth())
                && y > (playerScreenHeight - skipButton.getHeight())) {

            keyPressed(-7);
            return;
        }

        if (state == GAMEOVER || state == GAME||(state == GAMECOMPLETE&&!TrafficControlMidlet.isNokiaAsha501())) {

            // The bottom-left area uses unsubImage's size in all three states, including GAME,
            // where pauseButton is drawn there and the tap pauses through keyPressed(-6).
            if (x > 0 && x < unsubImage.getWidth() && y > (playerScreenHeight - unsubImage.getHeight())) {
                keyPressed(-6);
                return;
            }

            // Touch For Main menu 
            if(x > (playerScreenWidth - menuButton.getWidth()) && x < playerScreenWidth &&
                    y > playerScreenHeight - menuButton.getHeight()&&!TrafficControlMidlet.isNokiaAsha501())
            {
                keyPressed(-7);
                return;

            }
            // To Touch for back button
            if (x > (playerScreenWidth - backButton.getWidth()) && y > (playerScreenHeight - backButton.getHeight()) && !TrafficControlMidlet.isNokiaAsha501()) {
                System.out.println(" Touch On Back Button ");
                this.keyPressed(-7);
                this.repaint();
                
                return;
            }
        }

        // Touch on the pause image
        if (!isPlaying) {

            // isPlaying is false before the first game too, so a centre tap on the intro still
            // calls keyPressed(-5), which does nothing outside a pause.
            if (x > ((playerScreenWidth / 2) - (pauseImage.getWidth() / 2)) && x < ((playerScreenWidth / 2) + (pauseImage.getWidth() / 2)) && y > ((playerScreenHeight / 2) - (pauseImage.getHeight() / 2)) && y < ((playerScreenHeight / 2) + (pauseImage.getHeight() / 2))) {

                keyPressed(-5);
            }
        }

        if (state == HIGHSCORE) {

            board.pointerPressed(x, y);
        }

        if (state == GAME ) {
            
            for (int i = 0; i < NUMCARS; i++) {

                if (cars[i] == null) {
                    continue;
                }

                // The hit box spans the frame width to the right of getX and half the image height
                // above and below getY, so getY is the car's vertical centre.
                if ( x >cars[i].getX() && x < cars[i].getX()+cars[i].getFrameWidth()&&y>cars[i].getY() - cars[i].getImageHeight() / 2 && y<cars[i].getY() + cars[i].getImageHeight() / 2) {

                    dragStartY = y;
                    selectedIndex = i;
                    selectedStage = cars[selectedIndex].getStage();
                    carCentreX = cars[selectedIndex].getX()+cars[i].getFrameWidth()/2;
                    // The first car hit in slot order is chosen, and overlapping cars later in the
                    // array are not considered.
                    break;
                }

            }
        }
       overlay.pointerPressed(x, y);
       
       this.repaint();
    }

    protected final void pointerDragged(int x, int y) {

        // Only the flag is kept; the move is worked out on release from the press and release
        // positions.
        dragging = true;

    }

    protected final void pointerReleased(int x, int y) {
         
            int delta;
         
        // A tap with no drag between press and release leaves dragging false, so no move is tried.
        if (dragging) {

            delta = 0;

            // dragStartY 0 marks no pending selection, so a drag after a move was already started
            // does nothing.
            if (dragStartY != 0) {

                // Only vertical distance counts: pressing at y 150 and releasing at 100 gives
                // delta 50 and upDown 1.
                if (y < dragStartY) {

                    delta = dragStartY - y;
                    upDown = 1;

                } else {

                    delta = y - dragStartY;
                    upDown = 0;
                }

                // move the drag start next to the lane of the selected car
                if (selectedStage == 1 || selectedStage == 4) {
                    
                    if (upDown == 0) {

                        dragStartY = ((playerScreenHeight/4 + playerScreenHeight/12)) - tracks.getOffset();

                    } else if (upDown == 1) {

                        dragStartY = ((playerScreenHeight/4 + playerScreenHeight/12)) + tracks.getOffset();
                    }
                } else if (selectedStage == 2 || selectedStage == 5) {

                    if (upDown == 0) {

                        dragStartY = ((playerScreenHeight/2)) - tracks.getOffset();
                        
                    } else {

                        dragStartY = ((playerScreenHeight/2)) + tracks.getOffset();
                    }
                } else if (selectedStage == 3 || selectedStage == 6) {

                    if (upDown == 0) {

                        dragStartY = ((playerScreenHeight /2)+ playerScreenHeight/6) - tracks.getOffset();
                        
                    } else {

                        dragStartY = ((playerScreenHeight/2) + playerScreenHeight /6) + tracks.getOffset();
                    }
                }

                if (cars[selectedIndex] != null) {

                // 30 to 70 pixels, both ends excluded, moves one lane; 80 to 125 moves two lanes;
                // other distances start no move and leave dragStartY at the lane value computed
                // above.
                if (delta > 30 && delta < 70) {    ////    30 to 70

                    // The mode is set before the lane checks, so a car on an edge lane gets mode 1
                    // even when no track is added and it does not move.
                    cars[selectedIndex].setMode(1);

                    if (upDown == 0) {     // dragged down
                        
                        // Stages above 3 put the cross-track piece to the left of the car; stage 6 is on
                        // the bottom lane and cannot move down.
                        if (selectedStage > 3) {

                            if (selectedStage != 6) {
                                    
                                    if (portrait) {
                                     
                                        addCrossTrack((carCentreX - Util.percentOf(playerScreenWidth, 29)), dragStartY, 3);

                                    } else {

                                        addCrossTrack((carCentreX - Util.percentOf(playerScreenWidth, 17)), dragStartY, 3);
                                    }

                                    cars[selectedIndex].startMoving(true);
                            }
                            
                        } else if (selectedStage != 3) {
                            
                            // Left-edge cars on the top and middle lanes place a type 1 piece
                            // right at the car centre; stage 3 is on the bottom lane and cannot
                            // move down.
                            addCrossTrack((carCentreX), dragStartY, 1);
                            cars[selectedIndex].startMoving(true);

                        }
                        
                    } else if (upDown == 1) {     // dragged up

                        // Stage 1 is on the top lane and cannot move up, so only stages 2 and 3
                        // get an upward piece.
                        if (selectedStage <= 3) { ////    1,2,3

                            if (selectedStage != 1) {

                                if (portrait) {

                                    // The piece is lifted by about a quarter of the screen height,
                                    // 26 percent in portrait and 28 percent otherwise, one lane
                                    // spacing above the anchor.
                                    addCrossTrack((carCentreX), (dragStartY - Util.percentOf(playerScreenHeight, 26)), 3);
                                } else {       
                                    addCrossTrack((carCentreX), (dragStartY - Util.percentOf(playerScreenHeight, 28)), 3);
                                }

                                cars[selectedIndex].startMoving(true);
                            }
                        } else {

                            // Stage 4 is the top lane for right-edge cars, so it cannot move up.
                            if (selectedStage != 4) {

                                    if (portrait) {
                                        addCrossTrack((carCentreX - Util.percentOf(playerScreenWidth, 29)), (dragStartY - Util.percentOf(playerScreenHeight, 26)), 1);

                                    } else {

                                        addCrossTrack((carCentreX - Util.percentOf(playerScreenWidth, 17)), (dragStartY - Util.percentOf(playerScreenHeight, 28)), 1);
                                    }

                                cars[selectedIndex].startMoving(true);

                            }
                        }
                    }
                    // Clearing dragStartY after a one-lane attempt stops a later drag from reusing
                    // this selection without a new touch on a car.
                    dragStartY = 0;

                } else if (delta > 80 && delta < 125) {   ////    80 to 125

                    cars[selectedIndex].setMode(2);

                    if (upDown == 0) {      /// dragged down
                        // A two-lane move down is only possible from the top lane, stage 1 or 4;
                        // other stages set mode 2 but add nothing.
                        if (selectedStage == 1) {

                            addCrossTrack((carCentreX), (dragStartY), 2);
                            cars[selectedIndex].startMoving(true);

                        } else if (selectedStage == 4) {   

                                if (portrait) {
                                    addCrossTrack((carCentreX - Util.percentOf(playerScreenWidth, 46)), (dragStartY), 4);
                                } else {

                                    addCrossTrack((carCentreX - Util.percentOf(playerScreenWidth, 27)), (dragStartY), 4);
                                }

                            cars[selectedIndex].startMoving(true);

                        }
                    } else if (upDown == 1) {     /// dragged up
                        if (selectedStage == 3) {

                            // Upward two-lane pieces are lifted 45 percent of the screen height,
                            // roughly from the bottom lane to the top.
                            addCrossTrack((carCentreX), (dragStartY - Util.percentOf(playerScreenHeight, 45)), 4);

                            cars[selectedIndex].startMoving(true);

                        } else if (selectedStage == 6) {

                            if (portrait) {

                                addCrossTrack((carCentreX - Util.percentOf(playerScreenWidth, 46)), (dragStartY - Util.percentOf(playerScreenHeight, 45)), 2);
                            } else {

                                addCrossTrack((carCentreX - Util.percentOf(playerScreenWidth, 27)), (dragStartY - Util.percentOf(playerScreenHeight, 45)), 2);
                            }

                            cars[selectedIndex].startMoving(true);
                        }
                    }

                    dragStartY = 0;
                }
                }
            }
            dragging = false;

        }
    }

    /**
     * Applies the work queued before a PAUSE once the ad is over or skipped; paint calls it with
     * AdManager.DEFAULT_ACTION when no full-screen ad is shown.
     */
    public final void handleAction(int action) {
        if (TrafficControlMidlet.shownCanvas == 1) {

            // When the main menu canvas was painted last, the action belongs to it and none of
            // this canvas's state changes.
            MainCanvas.instance.handleAction(action);
            return;
        }

        // A finished level is set up here, once, before the state switches back to GAME.
        if (showLevelStart) {  
            showLevelStart = false;
            // resetGame uses the level already raised in paint, so moving from level 2 to 3 loads
            // the level 3 background and zeroes the counters.
            resetGame();
        }

        // Resuming a pause needs no reset; the GAME branch of paint restarts the timer if it was
        // cancelled.
        if (!isPlaying) {

            isPlaying = true;
            state = GAME;
           
        }

        // pendingAction 1 sends the player to the main menu and puts the game back at level 1, with state
        // GAME ready for the next start.
        if (pendingAction == 1) {

            // The switch to the menu comes first; the fields reset below prepare this canvas for
            // the next game at level 1.
            TrafficControlMidlet.midlet.callMainCanvas();

            score = 0;
            imageFrames = 0;
            level = 1;
            totalCars = 0;
            // The timer was cancelled in keyPressed(-7), so the next startTimer schedules with 20
            // in place of the starting 10.
            timerPeriod = 20;

            for (int i = 0; i < NUMCARS; i++) {
                cars[i] = null;
                crossTracks[i] = null;
            }

            highScore = MainCanvas.getHighScore();
            overlay.select(false,false);
            state = GAME;
            
        } else if (pendingAction == 2) {

            state = GAMEOVER;

        } else if (pendingAction == 3) {

            state = GAMECOMPLETE;
        }

        // Clearing pendingAction makes sure the pending work runs only once per ad screen.
        pendingAction = 0;
        repaint();
    }

	public final void commandAction(Command c, Displayable d) {

		if (c == null) {            
                              
			String str="";			
			str = ((TextField) null).getString();
			if (str.length() == 0) {
				str = "No Name";
			}                
			ScoreSaver mt = new ScoreSaver(TrafficControlMidlet.midlet.mainCanvas);
			mt.save(0, str, str);		
                        state=HIGHSCORE;
			TrafficControlMidlet.midlet.callMainCanvas();

			return;
		}

		if (c == null) {
                     
                    state=HIGHSCORE;
			TrafficControlMidlet.midlet.callMainCanvas();
			return;
		}
		// BACK is handled like the right soft key, so it returns to the main menu through the same
		// PAUSE and ad route, and only while this canvas is the one shown.
		if(c == Back&&TrafficControlMidlet.isNokiaAsha501() && TrafficControlMidlet.shownCanvas == 2)
                {
                 keyPressed(-7);                
                
                }
	}

    /**
     * Each repaint runs one step of game logic inside paint, so how often this is called sets the
     * game's pace.
     */
    public final void refresh() {

        this.repaint();
    }

    private Image gameCompleteImage;
    private Image pauseImage;
    private Image skipButton;
    private Image buttonBackground;
    private Image gameBg;
    /**
     * Also set in paint to twice the level and in handleAction to 20; it is read only when
     * startTimer creates a timer.
     */
    private int timerPeriod = 10;
    
}
