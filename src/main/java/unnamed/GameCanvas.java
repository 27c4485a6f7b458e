/*
 * Builds a full-screen game canvas that scales all images and sprites once, prepares looping MIDI
 * music, and then drives whichever of five level objects is set. A frame thread started by
 * showNotify updates that level about every frameDelay milliseconds and requests repaints.
 * Meanwhile paint and drawLevel render the level, prompts, overlays, banner and sound icon. In
 * STATE_MENU the canvas walks a tutorial and a ready overlay, then hit-tests taps against level
 * bodies and prompts; in STATE_PLAY drawing and input go to the Display2 controller. Static flags
 * such as confirmExit, levelFailed, bonusPending and currentLevel are shared with other classes.
 */
package unnamed;

import MelnoVio.ApplicationMidlet;
import MelnoVio.GameDisplay;
import MelnoVio.ImageScaler;
import MelnoVio.MainCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Image and sprite fields are static, so each new instance reloads and replaces them for every
 * user of the class. The constructor's order matters because each sprite is built from an image
 * loaded just before it.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Only the field matching currentLevel is drawn and hit-tested. run drives the set fields in
     * order, one to five.
     */
    private GameScreen levelOne;
    private GameLevelTwo levelTwo;
    private GameLevelThree levelThree;
    private GameLevelFour levelFour;
    private GameLevelFive levelFive;
    /**
     * Copied once from GameDisplay at construction, so the canvas keeps the size it was built
     * with; all layout math below uses these rather than getWidth and getHeight.
     */
    private int screenHeight = GameDisplay.screenHeight;
    private int screenWidth = GameDisplay.screenWidth;
    /**
     * Field initialisers run before the constructor body, so this uses topInset as it stands then:
     * 0 for the first instance, or the value a previous instance left. On a 320 px high screen the
     * first instance gets 320 - 50 - 0 = 270 and a later one 320 - 50 - 15 = 255.
     */
    private int buttonRowY = screenHeight - 50 - topInset;

    /**
     * Sets the bounds of the selection cycle worked out in the constructor. A false first flag
     * starts the range at 1 and a true second flag ends it at homeIndex + 1, so with these values
     * selectedIndex cycles between 1 and 2 under key codes -1 and -2.
     */
    private boolean[] cycleFlags = {false, true};
    /**
     * selectedIndex equal to homeIndex means no banner is highlighted. homeIndex + 1 highlights
     * the bottom banner, and 0 highlights the top strip in paint.
     */
    private int homeIndex = 1;
    private int selectedIndex = 1;

    public static int STATE_MENU = 1;
    private static int STATE_INTRO = 2;
    public static int STATE_PLAY = 3;
    /**
     * Decides which branch paint, keyPressed and pointerPressed take. STATE_INTRO paints only the
     * banner and back icon and ignores taps.
     */
    public static int currentState = STATE_MENU;

    /**
     * Static and set by the constructor: 15 on screens up to 320 px high, 0 above that. It moves
     * the bottom banner and its highlight down by that many pixels and extends the tap bands that
     * end at screenHeight - 50 + topInset.
     */
    private static int topInset = 0;
    private int firstIndex;
    private int lastIndex;

    /**
     * When set, drawLevel draws a two-button prompt and turns sound off. Taps in pointerPressed
     * then either return to the menu or load the next level. returnToMenu, startLevel and the tap
     * handlers clear it.
     */
    public static boolean confirmExit = false;
    /**
     * Works like confirmExit but for a failed level. The prompt draws button2 and button3, and
     * taps either return to the menu or reload the current level.
     */
    public static boolean levelFailed = false;

    /**
     * Identity of the newest frame thread. Each run loop keeps going only while this equals
     * Thread.currentThread(), so a thread replaced by a later showNotify leaves at its next check;
     * volatile lets the old thread see the new value.
     */
    private volatile Thread gameThread;
    /**
     * Full-screen backgrounds, public and static so other classes can read them.
     */
    public static Image backgroundOne;
    public static Image backgroundTwo;
    public static Image backgroundThree;
    public static Image backgroundFour;
    /**
     * Dimensions that ignore orientation, handed to the controller's setSize: 240 x 320 and 320 x
     * 240 both give 240 and 320.
     */
    private int shortSide = 0;
    private int longSide = 0;

    private static Image soundImage;
    private static Image itemImage1;
    private static Image itemImage2;
    private static Image itemImage3;
    private static Image itemImage4;
    private static Image itemImage5;
    private static Image itemImage6;
    private static Image itemImage7;
    private static Image itemImage8;
    private static Image itemImage9;
    private static Image itemImage10;
    private static Image itemImage11;
    private static Image itemImage12;
    private static Image itemImage13;
    private static Image itemImage14;
    private static Image itemImage15;
    private static Image itemImage16;
    private static Image itemImage17;
    private static Image itemImage18;
    private static Image itemImage19;
    private static Image itemImage20;
    private static Image itemImage21;
    private static Image itemImage22;
    private static Image itemImage23;
    private static Image itemImage24;
    private static Image itemImage25;
    private static Image itemImage26;
    private static Image itemImage27;
    private static Image itemImage28;
    private static Image itemImage29;
    private static Image itemImage30;
    private static Image itemImage31;
    private static Image itemImage32;
    private static Image itemImage33;
    private static Image itemImage34;

    private static Image tutorialImage1;
    private static Image tutorialImage2;
    private static Image tutorialImage3;

    /**
     * Built from the item images in the constructor. The pointer handlers use each sprite's
     * visible flag as a one-shot switch: a tapped item is hidden, and its test is skipped from
     * then on.
     */
    public static Sprite itemSprite1;
    public static Sprite itemSprite3;
    public static Sprite itemSprite4;
    public static Sprite itemSprite5;
    public static Sprite itemSprite6;
    public static Sprite itemSprite7;
    public static Sprite itemSprite9;
    public static Sprite itemSprite10;
    public static Sprite itemSprite11;
    public static Sprite itemSprite12;
    public static Sprite itemSprite13;
    public static Sprite itemSprite14;
    public static Sprite itemSprite15;
    public static Sprite itemSprite16;
    public static Sprite itemSprite17;
    public static Sprite itemSprite18;
    public static Sprite itemSprite19;
    public static Sprite itemSprite20;
    public static Sprite itemSprite21;
    public static Sprite itemSprite22;
    public static Sprite itemSprite23;
    public static Sprite itemSprite24;
    public static Sprite itemSprite25;
    public static Sprite itemSprite26;
    public static Sprite itemSprite27;
    public static Sprite itemSprite28;
    public static Sprite itemSprite29;
    public static Sprite itemSprite30;
    public static Sprite itemSprite31;
    public static Sprite itemSprite34;

    /**
     * Target frame time in milliseconds. run sleeps for whatever is left of it, so an update
     * taking 12 ms leads to a 38 ms sleep, about 20 frames a second.
     */
    private int frameDelay = 50;
    /**
     * While true, every drawLevel call adds 2 to the current level's score (to offset for level
     * one), so the gain follows the paint count: at one paint per 50 ms frame that is 40 a second.
     * Some body taps set it; menu, retry and next-level transitions clear it.
     */
    public static boolean bonusPending = false;
    /**
     * clearLevels sets it to end the run loops, and every level setter clears it. The tap handlers
     * also pass its value to Body.setStopped; while a level runs, that value is false.
     */
    private boolean stopped = false;
    private Player music;
    private ApplicationMidlet midlet;
    /**
     * Values 1 to 5 choose the level field that drawLevel and pointerPressed use; any other value
     * draws and tests no level.
     */
    public static int currentLevel = 0;
    private static Image readyImage;
    private static Image gameOverImage;
    private static Image pauseImage;
    private static Image levelClearImage;
    private static Image levelFailImage;
    /**
     * Receives the draw, key and pointer calls while currentState is STATE_PLAY.
     */
    private Display2 inputController;

    /**
     * Steps 1 to 3 show the tutorial images and advance one per tap. Step 4 shows the ready
     * overlay and paint ends it after 50 frames. Step 5 or more is level play inside STATE_MENU.
     */
    private int tutorialStep = 1;
    private int stepLimit = 50;
    /**
     * Turned on when key selection moves off homeIndex and off when it returns. While it is on,
     * drawLevel shows the pause image outside STATE_PLAY, and pointerPressed skips all body tests,
     * level prompts and the sound toggle. A tap that resets selectedIndex to homeIndex leaves it
     * on.
     */
    private boolean hintVisible;
    /**
     * Overlay switches read by drawLevel. Each is forced off while the matching confirmExit or
     * levelFailed prompt is up, so the overlay image does not cover the buttons.
     */
    public static boolean levelClearShown;
    public static boolean levelFailShown;
    /**
     * Counts painted ready frames and is never reset in this class, so the ready overlay appears
     * once per instance.
     */
    private int tutorialFrames;
    /**
     * soundOn gates the music in drawLevel. soundFrame picks the sound icon frame: 0 while sound
     * is on and 1 after the toggle turns it off.
     */
    public static boolean soundOn = true;
    private Sprite soundSprite;
    public static int soundFrame = 0;
    private static Image button3Image;
    private static Image button2Image;
    private static Image button1Image;
    /**
     * Two-frame loop for itemSprite7. The frame thread calls nextFrame once per tick, so the
     * sprite alternates 0, 1, 0 at the frame rate.
     */
    private int[] frameSequence = {0, 1};

    public GameCanvas(ApplicationMidlet midlet) {
        setFullScreenMode(true);
        if (screenHeight <= 320) {
            topInset = 15;
        } else {
            topInset = 0;
        }

        if (screenWidth < screenHeight) {
            shortSide = screenWidth;
            longSide = screenHeight;
        } else {
            longSide = screenWidth;
            shortSide = screenHeight;
        }
        tutorialStep = 1;

        this.midlet = midlet;
        // The controller is used by paint and by both input handlers, so it has to exist before
        // the canvas is shown.
        inputController = new Display2(this.midlet);

        // Turns the flags into the bounds of the selection cycle; with the current flags
        // firstIndex is 1 and lastIndex is 2.
        if (cycleFlags[0]) {
            firstIndex = 0;
        } else {
            firstIndex = 1;
        }
        if (cycleFlags[1]) {
            lastIndex = homeIndex + 1;
        } else {
            lastIndex = homeIndex;
        }
        inputController.setSize(shortSide, longSide);
        // Each resource is loaded and scaled in its own try, so an absent or unreadable file
        // leaves just that field null and the rest still load. A null image surfaces later,
        // because new Sprite(null) and drawImage with a null image both throw
        // NullPointerException.
        try {
            // Tutorial pages stop at buttonRowY, leaving the bottom strip for the banner; on a
            // first 240 x 320 instance they are scaled to 240 x 270.
            tutorialImage1 = ImageScaler.scale(Image.createImage("/res/item/tutorial1.png"), screenWidth, buttonRowY);
        } catch (Exception e) {
        }
        try {
            tutorialImage2 = ImageScaler.scale(Image.createImage("/res/item/tutorial2.png"), screenWidth, buttonRowY);
        } catch (Exception e) {
        }
        try {
            tutorialImage3 = ImageScaler.scale(Image.createImage("/res/item/tutorial3.png"), screenWidth, buttonRowY);
        } catch (Exception e) {
        }
        try {
            backgroundOne = ImageScaler.scale(Image.createImage("/res/item/background1.png"), screenWidth, screenHeight);
        } catch (Exception e) {
        }
        try {
            backgroundTwo = ImageScaler.scale(Image.createImage("/res/item/background2.png"), screenWidth, screenHeight);
        } catch (Exception e) {
        }
        try {
            backgroundThree = ImageScaler.scale(Image.createImage("/res/item/background3.png"), screenWidth, screenHeight);
        } catch (Exception e) {
        }
        try {
            backgroundFour = ImageScaler.scale(Image.createImage("/res/item/background4.png"), screenWidth, screenHeight);
        } catch (Exception e) {
        }
        try {
            ImageScaler.scale(Image.createImage("/res/item/demoImage.png"), screenWidth, screenHeight);
        } catch (Exception e) {
        }
        try {
            // Item sizes are fractions of the screen, and the int cast truncates toward zero. For
            // example, 0.125 of a 320 px height gives a 40 px tall item.
            itemImage1 = ImageScaler.scale(Image.createImage("/res/item/1.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage2 = ImageScaler.scale(Image.createImage("/res/item/2.png"), (int) (0.08333333333333331d * screenWidth), (int) (0.0625d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage3 = ImageScaler.scale(Image.createImage("/res/item/3.png"), (int) (0.08333333333333331d * screenWidth), (int) (0.0625d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage4 = ImageScaler.scale(Image.createImage("/res/item/4.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            // Twice the screen width because the image becomes a six-frame strip: on a 240 px
            // screen it is 480 wide and each frame is 80, a third of the screen.
            itemImage5 = ImageScaler.scale(Image.createImage("/res/item/5.png"), 2 * screenWidth, (int) (0.25d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage6 = ImageScaler.scale(Image.createImage("/res/item/6.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            // This image is later split into two frames, so each frame is half this width; integer
            // division drops an odd last pixel.
            itemImage7 = ImageScaler.scale(Image.createImage("/res/item/7.png"), (int) (0.3333333333333333d * screenWidth), (int) (0.21875d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage8 = ImageScaler.scale(Image.createImage("/res/item/8.png"), (int) (0.08333333333333331d * screenWidth), (int) (0.21875d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage9 = ImageScaler.scale(Image.createImage("/res/item/9.png"), (int) (0.2916666666666667d * screenWidth), (int) (0.4375d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage10 = ImageScaler.scale(Image.createImage("/res/item/10.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage11 = ImageScaler.scale(Image.createImage("/res/item/11.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage12 = ImageScaler.scale(Image.createImage("/res/item/12.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.03125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage13 = ImageScaler.scale(Image.createImage("/res/item/13.png"), (int) (0.375d * screenWidth), (int) (0.03125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage14 = ImageScaler.scale(Image.createImage("/res/item/14.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage15 = ImageScaler.scale(Image.createImage("/res/item/15.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.03125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage16 = ImageScaler.scale(Image.createImage("/res/item/16.png"), (int) (0.375d * screenWidth), (int) (0.0625d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage17 = ImageScaler.scale(Image.createImage("/res/item/17.png"), (int) (0.4166666666666667d * screenWidth), (int) (0.0625d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage18 = ImageScaler.scale(Image.createImage("/res/item/18.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
            itemImage18 = Image.createImage("/res/item/18.png");
        } catch (Exception e) {
        }
        try {
            itemImage19 = ImageScaler.scale(Image.createImage("/res/item/19.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage20 = ImageScaler.scale(Image.createImage("/res/item/20.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage21 = ImageScaler.scale(Image.createImage("/res/item/21.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage22 = ImageScaler.scale(Image.createImage("/res/item/22.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage23 = ImageScaler.scale(Image.createImage("/res/item/23.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage24 = ImageScaler.scale(Image.createImage("/res/item/24.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage25 = ImageScaler.scale(Image.createImage("/res/item/25.png"), (int) (0.3333333333333333d * screenWidth), (int) (0.03125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage26 = ImageScaler.scale(Image.createImage("/res/item/26.png"), (int) (0.3333333333333333d * screenWidth), (int) (0.03125d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage27 = ImageScaler.scale(Image.createImage("/res/item/27.png"), (int) (0.16666666666666663d * screenWidth), (int) (0.0625d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage28 = ImageScaler.scale(Image.createImage("/res/item/28.png"), (int) (0.3333333333333333d * screenWidth), (int) (0.0625d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage29 = ImageScaler.scale(Image.createImage("/res/item/29.png"), (int) (0.08333333333333331d * screenWidth), (int) (0.0625d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage30 = ImageScaler.scale(Image.createImage("/res/item/30.png"), (int) (0.08333333333333331d * screenWidth), (int) (0.0625d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage31 = ImageScaler.scale(Image.createImage("/res/item/31.png"), (int) (0.08333333333333331d * screenWidth), (int) (0.0625d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage32 = ImageScaler.scale(Image.createImage("/res/item/32.png"), (int) (0.08333333333333331d * screenWidth), (int) (0.0625d * screenHeight));
        } catch (Exception e) {
        }
        try {
            itemImage33 = ImageScaler.scale(Image.createImage("/res/item/33.png"), (int) (0.08333333333333331d * screenWidth), (int) (0.0625d * screenHeight));
            itemImage33 = Image.createImage("/res/item/33.png");
        } catch (Exception e) {
        }
        try {
            itemImage34 = ImageScaler.scale(Image.createImage("/res/item/34.png"), (int) (0.08333333333333331d * screenWidth), (int) (0.0625d * screenHeight));
        } catch (Exception e) {
        }
        try {
            ImageScaler.scale(Image.createImage("/res/menu/nextlevel.png"), screenWidth, screenHeight);
        } catch (Exception e) {
        }
        try {
            ImageScaler.scale(Image.createImage("/res/menu/mainmenu.png"), screenWidth, screenHeight);
        } catch (Exception e) {
        }
        try {
            // The message overlays share one size, five sixths of the width by a quarter of the
            // height: 200 x 80 on a 240 x 320 screen.
            readyImage = ImageScaler.scale(Image.createImage("/res/item/ready.png"), (int) (0.8333333333333334d * screenWidth), (int) (0.25d * screenHeight));
        } catch (Exception e) {
        }
        try {
            gameOverImage = ImageScaler.scale(Image.createImage("/res/item/gameover.png"), (int) (0.8333333333333334d * screenWidth), (int) (0.25d * screenHeight));
        } catch (Exception e) {
        }
        try {
            pauseImage = ImageScaler.scale(Image.createImage("/res/item/pause.png"), (int) (0.8333333333333334d * screenWidth), (int) (0.25d * screenHeight));
        } catch (Exception e) {
        }
        try {
            levelClearImage = ImageScaler.scale(Image.createImage("/res/item/levelclear.png"), (int) (0.8333333333333334d * screenWidth), (int) (0.25d * screenHeight));
        } catch (Exception e) {
        }
        try {
            levelFailImage = ImageScaler.scale(Image.createImage("/res/item/levelfail.png"), (int) (0.8333333333333334d * screenWidth), (int) (0.25d * screenHeight));
        } catch (Exception e) {
        }
        try {
            // Holds two icon frames side by side, so the drawn icon is an eighth of the screen
            // wide.
            soundImage = ImageScaler.scale(Image.createImage("/res/sound.png"), (int) (0.25d * screenWidth), (int) (0.09375d * screenHeight));
        } catch (Exception e) {
        }
        loadButtonImages();

        // May leave music null; every later use checks for that.
        initMusic();
        System.out.println("1");
        // Sprites are created after all loads because each constructor needs its image. A null
        // image ends the constructor here with an exception. The numbered prints mark progress on
        // the console.
        itemSprite1 = new Sprite(itemImage1);
        System.out.println("2");
        new Sprite(itemImage2);
        System.out.println("3");
        itemSprite3 = new Sprite(itemImage3);
        System.out.println("4");
        itemSprite4 = new Sprite(itemImage4);
        System.out.println("5");
        // Six frames, each a sixth of the width and the full height; on a 240 px screen that is
        // 480 / 6 = 80 px per frame.
        itemSprite5 = new Sprite(itemImage5, itemImage5.getWidth() / 6, itemImage5.getHeight());
        System.out.println("6");
        itemSprite6 = new Sprite(itemImage6);
        System.out.println("7");
        itemSprite7 = new Sprite(itemImage7, itemImage7.getWidth() / 2, itemImage7.getHeight());
        System.out.println("HALT");
        // Makes nextFrame in run walk both frames of this sprite in turn.
        itemSprite7.setFrameSequence(frameSequence);
        System.out.println("8");
        new Sprite(itemImage8);
        System.out.println("9");
        itemSprite9 = new Sprite(itemImage9);
        System.out.println("10");
        itemSprite10 = new Sprite(itemImage10);
        System.out.println("11");
        itemSprite11 = new Sprite(itemImage11);
        System.out.println("12");
        itemSprite12 = new Sprite(itemImage12);
        System.out.println("13");
        itemSprite13 = new Sprite(itemImage13);
        System.out.println("14");
        itemSprite14 = new Sprite(itemImage14);
        System.out.println("15");
        itemSprite15 = new Sprite(itemImage15);
        System.out.println("16");
        itemSprite16 = new Sprite(itemImage16);
        System.out.println("17");
        itemSprite17 = new Sprite(itemImage17);
        System.out.println("18");
        itemSprite18 = new Sprite(itemImage18);
        System.out.println("19");
        itemSprite19 = new Sprite(itemImage19);
        System.out.println("20");
        itemSprite20 = new Sprite(itemImage20);
        System.out.println("21");
        itemSprite21 = new Sprite(itemImage21);
        System.out.println("22");
        itemSprite22 = new Sprite(itemImage22);
        System.out.println("23");
        itemSprite23 = new Sprite(itemImage23);
        System.out.println("24");
        itemSprite24 = new Sprite(itemImage24);
        System.out.println("25");
        itemSprite25 = new Sprite(itemImage25);
        System.out.println("26");
        itemSprite26 = new Sprite(itemImage26);
        System.out.println("27");
        itemSprite27 = new Sprite(itemImage27);
        System.out.println("28");
        itemSprite28 = new Sprite(itemImage28);
        System.out.println("29");
        itemSprite29 = new Sprite(itemImage29);
        System.out.println("30");
        itemSprite30 = new Sprite(itemImage30);
        System.out.println("31");
        itemSprite31 = new Sprite(itemImage31);
        System.out.println("32");
        new Sprite(itemImage32);
        System.out.println("33");
        new Sprite(itemImage33);
        System.out.println("34");
        itemSprite34 = new Sprite(itemImage34);
        System.out.println("35");
        // Two frames, each half the image width; drawLevel picks frame 0 or 1 from soundFrame.
        soundSprite = new Sprite(soundImage, soundImage.getWidth() / 2, soundImage.getHeight());
        System.out.println("36");
        // Resets statics that a previous instance or level may have left set.
        confirmExit = false;
        soundFrame = 0;
    }

    /**
     * Loads the three prompt buttons at one size, 71 x 72 px on a 240 x 320 screen. A failed load
     * leaves that field null, and drawLevel then throws when the prompt is drawn.
     */
    private void loadButtonImages() {
        try {
            button3Image = ImageScaler.scale(Image.createImage("/res/b3.png"), (int) (0.29583333333333334d * screenWidth), (int) (0.225d * screenHeight));
        } catch (Exception e) {
        }
        try {
            button2Image = ImageScaler.scale(Image.createImage("/res/b2.png"), (int) (0.29583333333333334d * screenWidth), (int) (0.225d * screenHeight));
        } catch (Exception e) {
        }
        try {
            button1Image = ImageScaler.scale(Image.createImage("/res/b1.png"), (int) (0.29583333333333334d * screenWidth), (int) (0.225d * screenHeight));
        } catch (Exception e) {
        }
    }

    /**
     * Creates the background track player from a bundled MIDI resource. A loop count of -1 repeats
     * it without end, and realize then prefetch acquire the player's resources so the first start
     * in drawLevel begins sooner. Each failure is only printed.
     */
    private void initMusic() {
        try {
            music = Manager.createPlayer(getClass().getResourceAsStream("/Sound/bgTrack.mid"), "audio/midi");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        // Without a player the game runs silent.
        if (music == null) {
            return;
        }
        music.setLoopCount(-1);
        try {
            music.realize();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        try {
            music.prefetch();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * drawLevel calls this on every paint outside the menu state or while sound is off, so it
     * often reaches a player that is already stopped, which the player API treats as a no-op. The
     * null check covers a failed creation.
     */
    public final void stopMusic() {
        try {
            if (music != null) {
                music.stop();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a repaint of this canvas; nothing is drawn while it is not shown.
     */
    public final void refresh() {
        repaint();
    }

    /**
     * The path depends on currentState and, in STATE_MENU, on tutorialStep. The banner and back
     * icon are drawn last in every state so they sit on top.
     */
    protected final void paint(Graphics gc) {
        if (currentState == STATE_MENU) {
            if (tutorialStep == 1) {
                System.out.println("0");
                gc.drawImage(tutorialImage1, 0, 0, Graphics.TOP | Graphics.LEFT);
                System.out.println("1");
            } else if (tutorialStep == 2) {
                gc.drawImage(tutorialImage2, 0, 0, Graphics.TOP | Graphics.LEFT);
                System.out.println("2");
            } else if (tutorialStep == 3) {
                gc.drawImage(tutorialImage3, 0, 0, Graphics.TOP | Graphics.LEFT);
                System.out.println("3");
            } else if (tutorialStep == 4) {
                // Counts paints rather than time: about 2.5 s if each 50 ms frame gets one paint.
                // The paint that moves to step 5 draws no level; the next one does.
                if (tutorialFrames < 50) {
                    drawLevel(gc);
                    // The y here is the image centre. With a 320 px screen and an 80 px high image,
                    // the centre sits at 120, above the middle of the screen.
                    gc.drawImage(readyImage, screenWidth / 2, (screenHeight / 2) - (gameOverImage.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
                    tutorialFrames++;
                } else {
                    tutorialStep = 5;
                }
            } else {
                drawLevel(gc);
            }
        } else if (currentState == STATE_INTRO) {
        } else {
            // STATE_INTRO skips this and gets only the banner and back icon below. In STATE_PLAY
            // the controller is drawn after the level so it sits on top.
            if (currentState == STATE_PLAY) {
                drawLevel(gc);
                inputController.draw(gc);
            }
        }
        // Inside a try so that absent MainCanvas images skip the banner block without stopping the
        // back icon below.
        try {
            if (selectedIndex == 0) {
                // Index 0 fills the top strip from -topInset, the height of adImage plus 2 px.
                // homeIndex + 1 fills behind the bottom banner starting 2 px higher, so the banner
                // drawn next leaves a 2 px yellow edge above it.
                gc.setColor(246, 234, 46);
                gc.fillRect(0, -topInset, MainCanvas.adImage.getWidth(), MainCanvas.adImage.getHeight() + 2);
            }
            if (selectedIndex == homeIndex + 1) {
                gc.setColor(246, 234, 46);
                gc.fillRect(0, ((screenHeight - MainCanvas.bannerImage.getHeight()) - 2) + topInset, MainCanvas.bannerImage.getWidth(), MainCanvas.bannerImage.getHeight());
            }
            // MIDP treats anchor 0 as TOP | LEFT. topInset moves the banner down: a 50 px banner
            // on a 320 px screen with inset 15 starts at y 285 and runs past the bottom edge.
            gc.drawImage(MainCanvas.bannerImage, 0, (screenHeight - MainCanvas.bannerImage.getHeight()) + topInset, 0);
        } catch (Exception e) {
        }
        
        // Outside the try, so a null back icon throws out of paint.
        gc.drawImage(ImageScaler.backIcon, screenWidth - ImageScaler.backIcon.getWidth(), screenHeight - ImageScaler.backIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Runs on every paint in STATE_MENU from step 4 on and in STATE_PLAY. It first starts or stops
     * the music: only STATE_MENU with sound on starts it. start on a running player has no effect,
     * so calling it each frame keeps the track going.
     */
    private void drawLevel(Graphics gc) {
        if (soundOn) {
            if (currentState == STATE_MENU) {
                try {
                    if (music != null) {
                        music.start();
                    }
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            } else {
                stopMusic();
            }
        }
        if (!soundOn) {
            stopMusic();
        }

        // The level field for the current number must be set, or the call throws; currentLevel 0
        // draws no level.
        if (currentLevel == 1) {
            levelOne.paint(gc);
        }
        if (currentLevel == 2) {
            levelTwo.drawScene(gc);
        }
        if (currentLevel == 3) {
            levelThree.drawScene(gc);
        }
        if (currentLevel == 4) {
            levelFour.drawScene(gc);
        }
        if (currentLevel == 5) {
            levelFive.drawScene(gc);
        }
        
        // Each prompt centres its two buttons one button width left and right of the middle: with
        // 71 px buttons on a 240 px screen, at x 49 and 191. Clearing soundOn makes the next
        // drawLevel stop the music.
        if (confirmExit) {
            soundOn = false;
            gc.drawImage(button2Image, (screenWidth / 2) - button1Image.getWidth(), screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            gc.drawImage(button1Image, (screenWidth / 2) + button1Image.getWidth(), screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            levelClearShown = false;

        }
        // The failure prompt uses button3 on the right instead of button1.
        if (levelFailed) {
            soundOn = false;
            gc.drawImage(button2Image, (screenWidth / 2) - button1Image.getWidth(), screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            gc.drawImage(button3Image, (screenWidth / 2) + button1Image.getWidth(), screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

            levelFailShown = false;
        }
        // Runs once per drawLevel, so the bonus grows with the number of paints. Level three skips
        // it while the level has failed.
        if (bonusPending) {
            if (currentLevel == 1) {
                GameScreen.offset += 2;
            }
            if (currentLevel == 2) {
                GameLevelTwo.score += 2;
            }
            if (currentLevel == 3 && !levelFailed) {
                GameLevelThree.score += 2;
            }
            if (currentLevel == 4) {
                GameLevelFour.score += 2;
            }
            if (currentLevel == 5) {
                GameLevelFive.score += 2;
            }
        }
        // drawLevel runs only in STATE_MENU and STATE_PLAY, so in practice the pause image shows
        // only in STATE_MENU.
        if (hintVisible && currentState != STATE_PLAY) {
            gc.drawImage(pauseImage, screenWidth / 2, (screenHeight / 2) - (pauseImage.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
        }
        // Both overlays are centred above mid-screen, as the ready image is.
        if (levelClearShown) {
            gc.drawImage(levelClearImage, screenWidth / 2, (screenHeight / 2) - (levelClearImage.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
        }
        if (levelFailShown) {
            gc.drawImage(levelFailImage, screenWidth / 2, (screenHeight / 2) - (levelClearImage.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
        }

        // Drawn last so the icon sits over the level and overlays, pinned to the top-right corner.
        soundSprite.setFrame(soundFrame);
        soundSprite.setPosition(screenWidth - soundSprite.getWidth(), 0);
        soundSprite.paint(gc);
    }

    /**
     * Goes to the start menu and clears the three shared flags so that no prompt or bonus carries
     * into the next level. The level fields and currentLevel stay as they are.
     */
    private void returnToMenu() {
        midlet.showStartMenu();
        MainCanvas.currentState = MainCanvas.LEVEL_STATE;
        bonusPending = false;
        confirmExit = false;
        levelFailed = false;
    }

    /**
     * Used by key 2 and by the right half of the failure prompt. returnToMenu clears levelFailed,
     * so when confirmExit was set the retry branch below is skipped: one call either goes to the
     * menu or reloads the level, never both.
     */
    private void startLevel(){
        if (confirmExit) {
            returnToMenu();
            bonusPending = false;
            confirmExit = false;
            levelFailed = false;
        }
        // Reloads the current level through the midlet. For currentLevel 0 or above 5 nothing
        // loads, but the flags are still cleared.
        if (levelFailed) {
            if(currentLevel == 1){
                midlet.loadLevel1();
            }
            if(currentLevel == 2){
                midlet.loadLevel2();
            }
            if(currentLevel == 3){
                midlet.loadLevel3();
            }
            if(currentLevel == 4){
                midlet.loadLevel4();
            }
            if(currentLevel == 5){
                midlet.loadLevel5();
            }
            
            bonusPending = false;
            confirmExit = false;
            levelFailed = false;
        }
    }
    /**
     * Only STATE_MENU is handled here. Every key in other states goes to the controller, and menu
     * keys return before reaching it.
     */
    protected final void keyPressed(int n) {
        if (currentState == STATE_MENU) {
            switch (n) {
                case -7:
                    exitToMenu();
                    return;
                case -6:
                    return;
                // Acts on the highlighted banner: index 0 opens bannerLink, homeIndex + 1 opens
                // adLink, and homeIndex does nothing.
                case -5:
                    if (selectedIndex == 0) {
                        openBannerLink();
                    }
                    if (selectedIndex == homeIndex + 1) {
                        openAdLink();
                        return;
                    }
                    return;
                // Moves the highlight forward with wrap-around. From 2 it goes to 3, past
                // lastIndex, so back to 1, which is homeIndex and hides the hint; from 1 it goes
                // to 2 and shows the hint.
                case -2:
                    selectedIndex++;
                    if (selectedIndex > lastIndex) {
                        selectedIndex = firstIndex;
                    }
                    if (selectedIndex != homeIndex) {
                        hintVisible = true;
                    }
                    if (selectedIndex == homeIndex) {
                        hintVisible = false;
                        return;
                    }
                    return;
                // Moves the highlight back with wrap-around. The hint is set before the wrap
                // check, so from 1 the index drops to 0, the hint turns on, and the index wraps to
                // 2 with the hint still on; from 2 it reaches homeIndex and hides the hint.
                case -1:
                    selectedIndex--;
                    if (selectedIndex != homeIndex) {
                        hintVisible = true;
                    }
                    if (selectedIndex == homeIndex) {
                        hintVisible = false;
                    }
                    if (selectedIndex < firstIndex) {
                        selectedIndex = lastIndex;
                        return;
                    }
                    return;
                // Number keys mirror the prompt buttons. Key 1 returns to the menu; key 2 goes to
                // the menu on the exit prompt or retries on the failure prompt.
                case KEY_NUM1:
                    returnToMenu();
                    return;
                case KEY_NUM2:
                    startLevel();
                    return;
                default:
                    return;
            }
        }
        inputController.handleKey(n);
    }

    /**
     * Each setter clears stopped so that a frame thread's loop for that level can run; none of
     * them starts a thread.
     */
    public final void setLevelOne(GameScreen level) {
        stopped = false;
        levelOne = level;
    }

    public final void setLevelTwo(GameLevelTwo level) {
        stopped = false;
        levelTwo = level;
    }

    public final void setLevelThree(GameLevelThree level) {
        stopped = false;
        levelThree = level;
    }

    public final void setLevelFour(GameLevelFour level) {
        stopped = false;
        levelFour = level;
    }

    public final void setLevelFive(GameLevelFive level) {
        stopped = false;
        levelFive = level;
    }

    /**
     * A new frame thread starts each time the canvas is shown, and hideNotify does not stop it. The
     * thread before it ends at its next frame, so one thread drives the level.
     */
    protected final void showNotify() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    protected final void hideNotify() {
    }

    /**
     * Holding the canvas lock makes it wait for any update in progress. Afterwards run's inner
     * null checks skip the cleared level, and the loops end on stopped.
     */
    public final synchronized void clearLevels() {
        stopped = true;
        levelOne = null;
        levelTwo = null;
        levelThree = null;
        levelFour = null;
        levelFive = null;
    }

    /**
     * The level loops run once each, in order, and each one lasts only while its level is set,
     * stopped is false and this is the newest frame thread. A level set after its loop has already
     * been passed is not driven by this thread. A later showNotify is needed to start a new thread.
     */
    public final void run() {
        while (levelOne != null && !stopped && gameThread == Thread.currentThread()) {
            // Start of the frame, used to subtract the work time from the sleep.
            long startTime = System.currentTimeMillis();
            // Under clearLevels' lock, which may have cleared the level since the check above.
            synchronized (this) {
                if (levelOne != null) {
                    levelOne.update();
                }
            }
            // Animation and the repaint request happen outside the lock; repaint only queues a
            // paint on the UI thread.
            itemSprite7.nextFrame();
            repaint();
            try {
                // Sleeps for the rest of the 50 ms, clamped at 0: a 70 ms frame gives -20 and so
                // no sleep.
                Thread.sleep(Math.max(frameDelay - (System.currentTimeMillis() - startTime), 0));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Same loop for level two. It starts only after level one's loop ends, or at once if level
        // one was never set.
        while (levelTwo != null && !stopped && gameThread == Thread.currentThread()) {
            long startTime = System.currentTimeMillis();
            synchronized (this) {
                if (levelTwo != null) {
                    levelTwo.update();
                }
            }
            itemSprite7.nextFrame();
            repaint();
            try {
                Thread.sleep(Math.max(frameDelay - (System.currentTimeMillis() - startTime), 0));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (levelThree != null && !stopped && gameThread == Thread.currentThread()) {
            long startTime = System.currentTimeMillis();
            synchronized (this) {
                if (levelThree != null) {
                    levelThree.update();
                }
            }
            itemSprite7.nextFrame();
            repaint();
            try {
                Thread.sleep(Math.max(frameDelay - (System.currentTimeMillis() - startTime), 0));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (levelFour != null && !stopped && gameThread == Thread.currentThread()) {
            long startTime = System.currentTimeMillis();
            synchronized (this) {
                if (levelFour != null) {
                    levelFour.update();
                }
            }
            itemSprite7.nextFrame();
            repaint();
            try {
                Thread.sleep(Math.max(frameDelay - (System.currentTimeMillis() - startTime), 0));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (levelFive != null && !stopped && gameThread == Thread.currentThread()) {
            long startTime = System.currentTimeMillis();
            synchronized (this) {
                if (levelFive != null) {
                    levelFive.update();
                }
            }
            itemSprite7.nextFrame();
            repaint();
            try {
                Thread.sleep(Math.max(frameDelay - (System.currentTimeMillis() - startTime), 0));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * platformRequest can throw; the exception is dropped and the canvas stays as it was.
     */
    private void openBannerLink() {
        try {
            midlet.platformRequest(MainCanvas.bannerLink);
        } catch (Exception e) {
        }
    }

    private void openAdLink() {
        try {
            midlet.platformRequest(MainCanvas.adLink);
        } catch (Exception e) {
        }
    }
    /**
     * Unlike returnToMenu, it leaves MainCanvas.currentState, confirmExit and levelFailed
     * unchanged, and it turns sound off.
     */
    private void exitToMenu(){
        midlet.showStartMenu();
        bonusPending = false;
        soundOn = false;
    }
    /**
     * In STATE_MENU taps drive the tutorial, the prompts, body hits, the sound toggle and the
     * banner. In STATE_PLAY they go to the controller, and STATE_INTRO ignores them.
     */
    protected final void pointerPressed(int x, int y) {
        if (currentState == STATE_MENU) {
            // outside the bottom banner area
            if ((y <= screenHeight - MainCanvas.adImage.getHeight() || y >= screenHeight - ImageScaler.backIcon.getHeight()) && (x >= screenWidth - ImageScaler.backIcon.getWidth() || y <= screenHeight - MainCanvas.adImage.getHeight())) {
                // Reached for taps above the bottom strip or in the back icon's corner. Corner
                // taps within 50 px of the right edge go to exitToMenu below, and everything else
                // here is game input. On a 240 px screen a corner tap at x 220 leaves; one at x
                // 180 stays, if the icon is at least 60 px wide.
                if (y <= screenHeight - MainCanvas.adImage.getHeight() || x <= screenWidth - 50) {
                    // Any such tap drops the banner highlight but leaves hintVisible as it was.
                    selectedIndex = homeIndex;
                    // During step 4 no branch matches, so taps are ignored until paint ends the
                    // ready overlay.
                    if (tutorialStep == 1) {
                        tutorialStep = 2;
                        return;
                    } else if (tutorialStep == 2) {
                        tutorialStep = 3;
                        return;
                    } else if (tutorialStep == 3) {
                        tutorialStep = 4;
                        return;
                    } else if (tutorialStep >= 5) {
                        // returnToMenu and startLevel clear confirmExit and levelFailed. The
                        // per-level confirmExit and levelFailed handling further down therefore
                        // only sees taps that missed these areas. The clear prompt goes back to
                        // the menu from its lower half only, as each level's own handling does, so
                        // that a tap in its upper half reaches the per-level next-level handling.
                        if (confirmExit && x > 0 && x < screenWidth && y > (screenHeight / 2) + 1 && y < (screenHeight - 50) + topInset) {
                            returnToMenu();
                        }
                        if(levelFailed){
                            // The two halves do not overlap, so one tap triggers at most one of
                            // them. They leave a gap in the middle: on a 240 px screen, x 119 to
                            // 121 does nothing.
                            if (x > 0 && x < (screenWidth / 2) - 1 && y > 0 && y < (screenHeight - 50) + topInset) {
                                returnToMenu();
                            }
                            if (x > (screenWidth / 2) + 1 && x < screenWidth && y > 0 && y < (screenHeight - 50) + topInset) {
                                // With confirmExit clear, startLevel reloads the current level.
                                startLevel();
                            }
                        }
                        if ((y > screenHeight - MainCanvas.adImage.getHeight() && y < screenHeight - ImageScaler.backIcon.getHeight()) || (x < screenWidth - ImageScaler.backIcon.getWidth() && y > screenHeight - MainCanvas.adImage.getHeight())) {
                            selectedIndex = homeIndex + 1;
                            keyPressed(-5);
                            soundOn = false;
                        } else if (y <= screenHeight - MainCanvas.adImage.getHeight() || x <= screenWidth - 50) {
                            
                            // Body hits, level prompts and the sound toggle all run only while the
                            // hint is hidden.
                            if (!hintVisible) {
                                if (currentLevel == 1) {
                                    // Needs at least five bodies. Body 0 is hit within one
                                    // itemImage4 width either side of it and above it. Body 4 is
                                    // hit within one itemImage1 width either side of it and below
                                    // body 3, and that hit also raises bonusPending.
                                    Body[] bodyArray = levelOne.getBodies();
                                    if (!bodyArray[0].isStopped() && x > bodyArray[0].getTransform().getX() - itemImage4.getWidth() && x < bodyArray[0].getTransform().getX() + itemImage4.getWidth() && y < bodyArray[0].getTransform().getY()) {
                                        bodyArray[0].setStopped(stopped);
                                        itemSprite6.setVisible(false);
                                    }
                                    if (!bodyArray[4].isStopped() && x > bodyArray[4].getTransform().getX() - itemImage1.getWidth() && x < bodyArray[4].getTransform().getX() + itemImage1.getWidth() && y > bodyArray[3].getTransform().getY()) {
                                        bodyArray[4].setStopped(stopped);
                                        itemSprite4.setVisible(false);
                                        bonusPending = true;
                                    }
                                    // On level one, either prompt returns to the menu on any tap
                                    // that gets this far.
                                    if (confirmExit) {
                                        midlet.showStartMenu();
                                        MainCanvas.currentState = MainCanvas.LEVEL_STATE;
                                        bonusPending = false;
                                        confirmExit = false;
                                    }
                                    if (levelFailed) {
                                        midlet.showStartMenu();
                                        MainCanvas.currentState = MainCanvas.LEVEL_STATE;
                                        bonusPending = false;
                                        confirmExit = false;
                                        levelFailed = false;
                                    }
                                }
                                if (currentLevel == 2) {
                                    int bodyCount = levelTwo.getBodyCount();
                                    Body[] bodies = levelTwo.getBodies();
                                    // These hit boxes are centred on the body and reach one image
                                    // size each way, twice the image in total: a 40 x 20 item at
                                    // (100, 150) accepts 60 < x < 140 and 130 < y < 170. Shapes 1
                                    // and 7 set levelTwo.bonusCollected; shape 3 raises
                                    // bonusPending and clears bonusCollected.
                                    for (int i = 0; i < bodyCount; i++) {
                                        if (bodies[i].getShape().getId() == 1 && itemSprite12.isVisible() && x > bodies[i].getTransform().getX() - itemImage12.getWidth() && x < bodies[i].getTransform().getX() + itemImage12.getWidth() && y > bodies[i].getTransform().getY() - itemImage12.getHeight() && y < bodies[i].getTransform().getY() + itemImage12.getHeight()) {
                                            itemSprite12.setVisible(false);
                                            bodies[i].setStopped(false);
                                            levelTwo.bonusCollected = true;
                                        }
                                        if (bodies[i].getShape().getId() == 7 && itemSprite15.isVisible() && x > bodies[i].getTransform().getX() - itemImage15.getWidth() && x < bodies[i].getTransform().getX() + itemImage15.getWidth() && y > bodies[i].getTransform().getY() - itemImage15.getHeight() && y < bodies[i].getTransform().getY() + itemImage15.getHeight()) {
                                            itemSprite15.setVisible(false);
                                            bodies[i].setStopped(false);
                                            levelTwo.bonusCollected = true;
                                        }
                                        if (bodies[i].getShape().getId() == 3 && itemSprite14.isVisible() && x > bodies[i].getTransform().getX() - itemImage14.getWidth() && x < bodies[i].getTransform().getX() + itemImage14.getWidth() && y > bodies[i].getTransform().getY() - itemImage14.getHeight() && y < bodies[i].getTransform().getY() + itemImage14.getHeight()) {
                                            itemSprite14.setVisible(false);
                                            bodies[i].setStopped(false);
                                            bonusPending = true;
                                            levelTwo.bonusCollected = false;
                                        }
                                    }
                                    // The top half loads level three and the bottom half returns
                                    // to the menu; a band of 2 to 3 px around the middle does
                                    // neither.
                                    if (confirmExit) {
                                        if (x > 0 && x < screenWidth && y > 0 && y < (screenHeight / 2) - 1) {
                                            midlet.loadLevel3();
                                            bonusPending = false;
                                            confirmExit = false;
                                            }
                                        if (x > 0 && x < screenWidth && y > (screenHeight / 2) + 1 && y < screenHeight) {
                                            midlet.showStartMenu();
                                            MainCanvas.currentState = MainCanvas.LEVEL_STATE;
                                            bonusPending = false;
                                            confirmExit = false;
                                        }
                                    }
                                    if (levelFailed) {
                                        System.out.println("LevelFail is True");
                                        // clearLevels first sets stopped and drops every level, so
                                        // the running frame loops end before level two is loaded
                                        // again.
                                        if (x > 0 && x < screenWidth && y > 0 && y < (screenHeight / 2) - 1) {
                                            clearLevels();
                                            midlet.loadLevel2();
                                            bonusPending = false;
                                            levelFailed = false;
                                        }
                                        if (x > 0 && x < screenWidth && y > (screenHeight / 2) + 1 && y < screenHeight) {
                                            midlet.showStartMenu();
                                            MainCanvas.currentState = MainCanvas.LEVEL_STATE;
                                            bonusPending = false;
                                            levelFailed = false;
                                        }
                                    }
                                }
                                if (currentLevel == 3) {
                                    int bodyCount = levelThree.getBodyCount();
                                    Body[] bodies = levelThree.getBodies();
                                    // Here the hit box starts at the body position and extends one
                                    // image size right and down: a 90 x 10 item at (100, 50)
                                    // accepts 100 < x < 190 and 50 < y < 60. Needs at least four
                                    // bodies, since hits activate bodies 1 and 3.
                                    for (int i = 0; i < bodyCount; i++) {
                                        if (bodies[i].getShape().getId() == 2 && itemSprite18.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage18.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage18.getHeight()) {
                                            itemSprite18.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                            bodies[1].setActive(true);
                                        }
                                        // A shape 0 hit activates bodies 3 and 1 and raises
                                        // bonusPending.
                                        if (bodies[i].getShape().getId() == 0 && itemSprite16.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage16.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage16.getHeight()) {
                                            itemSprite16.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                            if (bodies[i].getShape().getId() == 2) {
                                                bodies[i].setActive(true);
                                                bodies[i].setStopped(true);
                                            }
                                            bodies[3].setActive(true);
                                            bodies[1].setActive(true);
                                            bonusPending = true;
                                        }
                                        if (bodies[i].getShape().getId() == 3 && itemSprite17.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage17.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage17.getHeight()) {
                                            bodies[i].setStopped(stopped);
                                            itemSprite17.setVisible(false);
                                        }
                                    }
                                    // The top half goes on to level four and the bottom half
                                    // returns to the menu.
                                    if (confirmExit) {
                                        if (x > 0 && x < screenWidth && y > 0 && y < (screenHeight / 2) - 1) {
                                            midlet.loadLevel4();
                                            bonusPending = false;
                                            confirmExit = false;
                                        }
                                        if (x > 0 && x < screenWidth && y > (screenHeight / 2) + 1 && y < screenHeight) {
                                            midlet.showStartMenu();
                                            MainCanvas.currentState = MainCanvas.LEVEL_STATE;
                                            bonusPending = false;
                                            confirmExit = false;
                                        }
                                    }
                                    if (levelFailed) {
                                        System.out.println("LevelFail is True");
                                        if (x > 0 && x < screenWidth && y > 0 && y < (screenHeight / 2) - 1) {
                                            // Same order as on level two: stop the loops and drop
                                            // the levels, then reload level three.
                                            clearLevels();
                                            midlet.loadLevel3();
                                            bonusPending = false;
                                            levelFailed = false;
                                        }
                                        if (x > 0 && x < screenWidth && y > (screenHeight / 2) + 1 && y < screenHeight) {
                                            midlet.showStartMenu();
                                            MainCanvas.currentState = MainCanvas.LEVEL_STATE;
                                            bonusPending = false;
                                            levelFailed = false;
                                        }
                                    }
                                }
                                if (currentLevel == 4) {
                                    int bodyCount = levelFour.getBodyCount();
                                    Body[] bodies = levelFour.getBodies();
                                    // Eight shape ids each map to their own item sprite. Shape 0
                                    // also changes body 8, so at least nine bodies are expected.
                                    for (int i = 0; i < bodyCount; i++) {
                                        if (bodies[i].getShape().getId() == 0 && itemSprite25.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage25.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage25.getHeight()) {
                                            itemSprite25.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                            bodies[8].setStopped(stopped);
                                            bonusPending = true;
                                        }
                                        if (bodies[i].getShape().getId() == 5 && itemSprite26.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage26.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage26.getHeight()) {
                                            itemSprite26.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                        }
                                        if (bodies[i].getShape().getId() == 1 && itemSprite21.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage21.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage21.getHeight()) {
                                            itemSprite21.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                        }
                                        if (bodies[i].getShape().getId() == 2 && itemSprite19.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage19.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage19.getHeight()) {
                                            itemSprite19.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                        }
                                        if (bodies[i].getShape().getId() == 3 && itemSprite24.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage24.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage24.getHeight()) {
                                            itemSprite24.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                        }
                                        if (bodies[i].getShape().getId() == 4 && itemSprite23.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage23.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage23.getHeight()) {
                                            itemSprite23.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                        }
                                        if (bodies[i].getShape().getId() == 6 && itemSprite22.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage22.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage22.getHeight()) {
                                            itemSprite22.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                        }
                                        if (bodies[i].getShape().getId() == 7 && itemSprite20.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage20.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage20.getHeight()) {
                                            itemSprite20.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                        }
                                        // This check sits inside the body loop, so it is evaluated
                                        // once per body. The first branch that matches clears
                                        // confirmExit, and later passes skip it.
                                        if (confirmExit) {
                                            if (x > 0 && x < screenWidth && y > 0 && y < (screenHeight / 2) - 1) {
                                                midlet.loadLevel5();
                                                bonusPending = false;
                                                confirmExit = false;
                                            }
                                            if (x > 0 && x < screenWidth && y > (screenHeight / 2) + 1 && y < screenHeight) {
                                                midlet.showStartMenu();
                                                MainCanvas.currentState = MainCanvas.LEVEL_STATE;
                                                bonusPending = false;
                                                confirmExit = false;
                                            }
                                        }
                                    }
                                }
                                if (currentLevel == 5) {
                                    int bodyCount = levelFive.getBodyCount();
                                    Body[] bodies = levelFive.getBodies();
                                    // Shape 5 activates body 10, so at least eleven bodies are
                                    // expected. Shape 4 activates body 1, and shape 0 raises
                                    // bonusPending.
                                    for (int i = 0; i < bodyCount; i++) {
                                        if (bodies[i].getShape().getId() == 2 && itemSprite28.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage28.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage28.getHeight()) {
                                            itemSprite28.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                            
                                        }
                                        if (bodies[i].getShape().getId() == 4 && itemSprite29.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage29.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage29.getHeight()) {
                                            itemSprite29.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                            bodies[1].setActive(true);
                                        }
                                        if (bodies[i].getShape().getId() == 5 && itemSprite30.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage30.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage30.getHeight()) {
                                            itemSprite30.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                            bodies[10].setActive(true);
                                        }
                                        if (bodies[i].getShape().getId() == 0 && itemSprite27.isVisible() && x > bodies[i].getTransform().getX() && x < bodies[i].getTransform().getX() + itemImage27.getWidth() && y > bodies[i].getTransform().getY() && y < bodies[i].getTransform().getY() + itemImage27.getHeight()) {
                                            itemSprite27.setVisible(false);
                                            bodies[i].setStopped(stopped);
                                            bonusPending = true;
                                        }
                                        // As on level four this runs once per body; the top half
                                        // loads level one again, wrapping round after the last
                                        // level.
                                        if (confirmExit) {
                                            if (x > 0 && x < screenWidth && y > 0 && y < (screenHeight / 2) - 1) {
                                                midlet.loadLevel1();
                                                bonusPending = false;
                                                confirmExit = false;
                                            }
                                            if (x > 0 && x < screenWidth && y > (screenHeight / 2) + 1 && y < screenHeight) {
                                                midlet.showStartMenu();
                                                MainCanvas.currentState = MainCanvas.LEVEL_STATE;
                                                bonusPending = false;
                                                confirmExit = false;
                                            }
                                        }
                                    }
                                }
                                // sound toggle in the top right corner
                                if (x > screenWidth - soundImage.getWidth() && y < soundImage.getHeight()) {
                                    System.out.println("boolPause == " + hintVisible);
                                    // Flipping soundOn makes the next drawLevel start or stop the
                                    // music, and soundFrame switches the icon to match.
                                    if (soundOn) {
                                        soundFrame = 1;
                                        soundOn = false;
                                        return;
                                    } else if (!soundOn) {
                                        soundFrame = 0;
                                        soundOn = true;
                                        return;
                                    } else {
                                        return;
                                    }
                                }
                            }
                        } else {
                            exitToMenu();
                            soundOn = false;
                        }
                    }
                } else {
                    // Taps in the rightmost 50 px of the back corner leave to the start menu.
                    exitToMenu();
                    soundOn = false;
                }
            } else {
                // Taps in the bottom strip outside the back corner highlight the bottom banner and
                // act like key -5, which opens adLink; sound is then turned off.
                selectedIndex = homeIndex + 1;
                keyPressed(-5);
                soundOn = false;
            }
        } else if (currentState == STATE_PLAY) {
            // In STATE_PLAY every tap goes to the controller.
            inputController.handlePointer(x, y);
        }
    }
}
