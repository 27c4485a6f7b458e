/*
 * Full-screen menu canvas that sends painting and input to the main menu, the level list or one of
 * three info screens, chosen by the static currentState, and can hand the display to bounceScreen.
 * The constructor fixes the layout from GameDisplay's screen height, loads scaled images, starts
 * an ad fetch and a repaint timer, and reads the level unlock flags from SettingsStore.
 * selectedMenu runs from firstMenuIndex to lastMenuIndex: 0 and menuCount + 1 stand for the ad
 * strips above and below, and 1 to menuCount for the rows; keys step it, taps set it, and the
 * select code acts on it. Ad callbacks overwrite the shared static images and links, falling back
 * to defaultAdImage. While sizeChanged reports a size other than GameDisplay's, paint shows a
 * warning and the key and pointer handlers return early.
 */
package MelnoVio;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdListener;
import unnamed.AdView;

public final class MainCanvas extends Canvas implements AdListener {

	/**
	 * Raw stored text for levels 2 to 5, read in the constructor; only the exact text "true"
	 * unlocks a level.
	 */
	private String boolean2Setting = "";
	private String boolean3Setting = "";
	private String boolean4Setting = "";
	private String boolean5Setting = "";

	/**
	 * Codes compared with currentState; paint, keyPressed and both pointer handlers branch on
	 * them.
	 */
	public static int MENU_STATE = 1;
	private static int HELP_STATE = 2;
	private static int ABOUT_STATE = 3;
	private static int DISCLAIMER_STATE = 4;
	public static int LEVEL_STATE = 5;

	/**
	 * Height of the top ad strip. The rows start below it, and hit tests also use it as the height
	 * of the bottom strip.
	 */
	private int topBarHeight = 50;

	private Timer refreshTimer;
	/**
	 * Static, so every MainCanvas instance shares one current screen.
	 */
	public static int currentState = MainCanvas.MENU_STATE;

	/**
	 * Copied once at construction; layout, hit tests and the sizeChanged check all use these
	 * values rather than the live canvas size.
	 */
	private int screenHeight = GameDisplay.screenHeight;
	private int screenWidth = GameDisplay.screenWidth;
	/**
	 * itemHeight is replaced in the constructor by the menu image height; menuCount is both the
	 * row count and the length of the image arrays.
	 */
	private int itemHeight = 30, itemGap = 2, menuCount = 5;
	/**
	 * selectedMenu is 1-based for rows, so row i is highlighted when selectedMenu == i + 1.
	 */
	private int selectedMenu = 1, firstMenuIndex, lastMenuIndex;
	/**
	 * Entry 0 lets the selection reach 0 (top strip) and entry 1 lets it reach menuCount + 1
	 * (bottom strip); with both true the range is 0 to 6.
	 */
	private boolean[] menuEnabled = { true, true };

	/**
	 * Shared ad state: drawAds paints adImage at the top and bannerImage at the bottom, and the ad
	 * callbacks replace both pairs.
	 */
	public static String adLink = "", bannerLink = "";
	public static Image adImage = null, bannerImage = null;
	Image defaultAdImage;
	private Image lockIcon;
	/**
	 * Shifts the rows and the top ad up and the bottom banner down by this many pixels; it is 15
	 * on screens 240 px high or less and 0 otherwise.
	 */
	public static int offsetY = 0;
	private int menuX = 10;

	private AdView adView = null;
	private Image menuImages[] = new Image[menuCount],
			selectedMenuImages[] = new Image[menuCount];

	ApplicationMidlet midlet;
	private final HowToScreen howToScreen;
	private final AboutScreen aboutScreen;
	private final HelpScreen disclaimerScreen;
	private BounceScreen bounceScreen;

	private boolean orientationOk;
	/**
	 * Level 1 is never locked; levels 2 to 5 are set from stored settings in the constructor.
	 */
	private static boolean level1Unlocked = true;
	public static boolean level2Unlocked = false, level3Unlocked = false,
			level4Unlocked = false, level5Unlocked = false;

	private Font menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_MEDIUM);

	/**
	 * One-row tables read as [0][i], where i is the row index.
	 */
	private String menuLabels[][] = { { "Start", "Disclaimer", "Help", "About",
			"Exit" } };

	private String levelLabels[][] = { { "SCENE 1", "SCENE 2", "SCENE 3",
			"SCENE 4", "SCENE 5" } };

	private Image backgroundImage;

	/**
	 * Steps depend on order: loadImages must fill menuImages before itemHeight reads
	 * menuImages[0], and defaultAdImage must exist before it is copied into the ad slots.
	 */
	public MainCanvas(ApplicationMidlet midlet) {
		this.setFullScreenMode(true);
		// Compact layout for short screens: with offsetY 15 and no gap, rows start at 50 - 15 =
		// 35.
		if (screenHeight <= 240) {
			offsetY = 15;
			menuX = 5;
			itemGap = 0;
			menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL);
		} else {
			offsetY = 0;
			itemGap = 2;
			menuX = 10;
			menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM);
		}
		orientationOk = true;
		// Created only for its constructor, which loads the font sheet into TextRenderer's static
		// image; the object itself is not kept.
		new TextRenderer();
		bounceScreen = new BounceScreen(midlet);
		this.midlet = midlet;
		this.howToScreen = new HowToScreen(this);
		this.aboutScreen = new AboutScreen(this);
		this.disclaimerScreen = new HelpScreen(this);
		adView = new AdView(this.midlet, GameDisplay.adAppId, getWidth(),
				getHeight(), this, GameDisplay.adZoneId, "false");
		adView.refresh();
		loadImages();
		// The default image shows until adsReceived or adsReceivedError replaces it.
		adImage = bannerImage = defaultAdImage;
		bannerLink = "http://www.studio.example/";
		adLink = "http://www.studio.example/";
		// Taken from the loaded image so that row drawing and tap mapping share one pitch,
		// itemHeight + itemGap; if loadImages failed, menuImages[0] is null here.
		itemHeight = menuImages[0].getHeight();
		//start timer to repaint the screen every half second after 5 seconds
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new RepaintTask(this), 5000, 500);
		}
		// Both flags are true, so the selection wraps between 0 and menuCount + 1 = 6.
		if (menuEnabled[0]) {
			firstMenuIndex = 0;
		} else {
			firstMenuIndex = 1;
		}
		if (menuEnabled[1]) {
			lastMenuIndex = menuCount + 1;
		} else {
			lastMenuIndex = menuCount;
		}

		boolean2Setting = SettingsStore.load("Boolean2");
		boolean3Setting = SettingsStore.load("Boolean3");
		boolean4Setting = SettingsStore.load("Boolean4");
		boolean5Setting = SettingsStore.load("Boolean5");

		// Empty or any text other than "true" leaves the level locked; the same rule repeats for
		// levels 3, 4 and 5.
		if (boolean2Setting.length() == 0) {
			level2Unlocked = false;
		} else {
			try {
				if (boolean2Setting.equals("true")) {
					level2Unlocked = true;

				} else {
					level2Unlocked = false;
				}

			} catch (Exception ex) {
			}
		}

		if (boolean3Setting.length() == 0) {
			level3Unlocked = false;
		} else {
			try {
				if (boolean3Setting.equals("true")) {
					level3Unlocked = true;

				} else {
					level3Unlocked = false;
				}

			} catch (Exception ex) {
			}
		}

		if (boolean4Setting.length() == 0) {
			level4Unlocked = false;
		} else {
			try {
				if (boolean4Setting.equals("true")) {
					level4Unlocked = true;

				} else {
					level4Unlocked = false;
				}

			} catch (Exception ex) {
			}
		}

		if (boolean5Setting.length() == 0) {
			level5Unlocked = false;
		} else {
			try {
				if (boolean5Setting.equals("true")) {
					level5Unlocked = true;

				} else {
					level5Unlocked = false;
				}

			} catch (Exception ex) {
			}
		}

	}

	/**
	 * Starts another ad fetch; the result comes back through adsReceived or adsReceivedError.
	 */
	public final void refreshAds() {
		adView.refresh();
	}

	/**
	 * This method is called when ads are downloaded and the vector has the
	 * downloaded ads
	 *
	 * @param ads
	 *            Vector containing the downloaded ads
	 */
	public final void adsReceived(final Vector ads) {
		// Expects element 0 to be the image and element 1 the link; the top and bottom slots
		// receive the same pair.
		adImage = (Image) ads.elementAt(0);
		adLink = (String) ads.elementAt(1);
		bannerImage = (Image) ads.elementAt(0);
		bannerLink = (String) ads.elementAt(1);
		if (adImage == null) {
			adImage = defaultAdImage;
			adLink = "http://www.studio.example/";
		}
		if (bannerImage == null) {
			bannerImage = defaultAdImage;
			bannerLink = "http://www.studio.example/";
		}
	}

	/**
	 * This method is called when error occurs while downloading ads.
	 *
	 * @param errorCode
	 *            code given to know the type of error
	 */
	public final void adsReceivedError(int errorCode) {
		// Resets both ad slots to the default image and link.
		try {
			adImage = defaultAdImage;
			adLink = "http://www.studio.example/";
			bannerImage = defaultAdImage;

			bannerLink = "http://www.studio.example/";

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called when the screen orientation is changed
	 *
	 * @param w
	 *            new width
	 * @param h
	 *            new height
	 */
	protected final void sizeChanged(final int w, final int h) {
		// Any size other than the one the layout was built for sets orientationOk false, which
		// makes paint draw the warning and the input handlers return.
		if (w == GameDisplay.screenWidth && h == GameDisplay.screenHeight) {
			this.orientationOk = true;
		} else {
			this.orientationOk = false;
		}
	}

	/**
	 * Scales each resource from fractions of the screen size (the lock icon to 10% of the width
	 * and 9.375% of the height). The first exception is printed and stops loading, leaving the
	 * later images null.
	 */
	private void loadImages() {
		int i;
		Image image1, image2;
		try {
			lockIcon = ImageScaler.scale(
					Image.createImage("/res/lock.png"),
					(int) (0.10 * screenWidth),
					(int) (0.09375 * screenHeight));
			defaultAdImage = ImageScaler.scale(
					Image.createImage("/res/add.png"),
					screenWidth,
					topBarHeight);
			image1 = ImageScaler.scale(
					Image.createImage("/res/menu/1.png"),
					(int) (0.41666666666666666666666666666667 * screenWidth),
					(int) (0.09375 * screenHeight));
			image2 = ImageScaler.scale(
					Image.createImage("/res/menu/1s.png"),
					(int) (0.41666666666666666666666666666667 * screenWidth),
					(int) (0.09375 * screenHeight));

			// Every row shares the same normal image and the same selected image object.
			for (i = 0; i < menuCount; i++) {
				System.out.println("Loading " + i);
				menuImages[i] = image1;
				selectedMenuImages[i] = image2;
			}
			backgroundImage = ImageScaler.scale(
					Image.createImage("/res/background.png"),
					screenWidth,
					screenHeight);

		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Paints in layers: white fill, centred background, the current screen, the ad strips over it,
	 * then the back icon on every screen except the main menu.
	 */
	public final void paint(Graphics g) {

		if (!this.orientationOk) {
			this.drawWarningScreen(g);
			return;
		}

		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2,
				Graphics.HCENTER | Graphics.VCENTER);
		// Resets the clip to the whole screen before the screen-specific painting.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);

		if (currentState == MENU_STATE) {
			this.drawMenuItems(g);

		} else if (currentState == HELP_STATE) {
			this.howToScreen.paint(g);
		} else if (currentState == ABOUT_STATE) {
			this.aboutScreen.paint(g);
		} else if (currentState == DISCLAIMER_STATE) {
			this.disclaimerScreen.paint(g);
		} else if (currentState == LEVEL_STATE) {
			this.drawLevelItems(g);
		}

		this.drawAds(g);

		if (currentState != MENU_STATE) {

			// Placed so the icon's bottom-right corner meets the screen corner; pointerPressed and
			// pointerReleased test the same rectangle.
			g.drawImage(ImageScaler.backIcon, this.screenWidth
					- ImageScaler.backIcon.getWidth(), this.screenHeight
					- ImageScaler.backIcon.getHeight(), Graphics.LEFT
					| Graphics.TOP);
		}

	}

	/**
	 * Uses the canvas's current size, not the stored one, so the text is centred for the new
	 * orientation.
	 */
	private void drawWarningScreen(Graphics g) {
		int width = this.getWidth();
		int height = this.getHeight();
		g.setColor(25, 25, 25);
		g.fillRect(0, 0, width, height);
		g.setColor(255, 255, 255);

		g.drawString("screen orientation change", width / 2, 55,
				Graphics.HCENTER | Graphics.TOP);
		g.drawString("is not supported", width / 2, 75,
				Graphics.HCENTER | Graphics.TOP);
		g.drawString("Please switch back to", width / 2, 95,
				Graphics.HCENTER | Graphics.TOP);
		g.drawString("previous screen orientation", width / 2, 115,
				Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Forces a repaint of the screen.
	 */
	public final void refreshScreen() {
		repaint();
		serviceRepaints();
	}

	private void drawMenuItems(Graphics g) {

		// On a 320 px screen with a pitch of 30 + 2, rows start at 50, 82, 114, 146 and 178.
		int itemY = topBarHeight - offsetY;

		for (int i = 0; i < menuCount; i++) {
			if (selectedMenu == i + 1) {
				g.drawImage(selectedMenuImages[i], menuX, itemY,
						Graphics.LEFT | Graphics.TOP);

			} else {
				g.drawImage(menuImages[i], menuX, itemY, Graphics.LEFT
						| Graphics.TOP);

			}
			g.setFont(menuFont);
			g.setColor(0x000000);
			// Centres the label on the image: itemY + imageHeight / 2 - fontHeight / 2.
			g.drawString(menuLabels[0][i], menuX + menuImages[i].getWidth() / 2,
					itemY + menuImages[0].getHeight() / 2
							- menuFont.getHeight() / 2, Graphics.HCENTER
							| Graphics.TOP);

			itemY += itemGap + itemHeight;
		}
		midlet.simulationCanvas.refresh();
	}

	/**
	 * Same row layout as drawMenuItems, with lock icons added.
	 */
	private void drawLevelItems(Graphics g) {

		System.out.println("Draw Level Itemd");

		int itemY = topBarHeight - offsetY;

		for (int i = 0; i < menuCount; i++) {
			if (selectedMenu == i + 1) {
				g.drawImage(selectedMenuImages[i], menuX, itemY,
						Graphics.LEFT | Graphics.TOP);
				// The highest unlocked level among 2 to 5 decides: each row after it gets a lock
				// and no row up to it does. For example, with only level 3 unlocked, SCENE 4 and
				// SCENE 5 show locks.
				if (!level2Unlocked && !level3Unlocked && !level4Unlocked
						&& !level5Unlocked) {
					if (i != 0) {
						// Right-aligns the lock inside the row image.
						g.drawImage(lockIcon, menuX + menuImages[i].getWidth()
								- lockIcon.getWidth(), itemY, Graphics.LEFT
								| Graphics.TOP);
					}
				} else if (!level3Unlocked && !level4Unlocked
						&& !level5Unlocked) {
					if (!(i == 0 || i == 1)) {
						g.drawImage(lockIcon, menuX + menuImages[i].getWidth()
								- lockIcon.getWidth(), itemY, Graphics.LEFT
								| Graphics.TOP);
					}
				} else if (!level4Unlocked && !level5Unlocked) {
					if (!(i == 0 || i == 1 || i == 2)) {
						g.drawImage(lockIcon, menuX + menuImages[i].getWidth()
								- lockIcon.getWidth(), itemY, Graphics.LEFT
								| Graphics.TOP);
					}
				} else if (!level5Unlocked) {
					if (!(i == 0 || i == 1 || i == 2 || i == 3)) {
						g.drawImage(lockIcon, menuX + menuImages[i].getWidth()
								- lockIcon.getWidth(), itemY, Graphics.LEFT
								| Graphics.TOP);
					}

				} else if (level1Unlocked && level2Unlocked && level3Unlocked
						&& level4Unlocked && level5Unlocked) {

				}
			} else {
				// Unselected rows follow the same lock rule.
				g.drawImage(menuImages[i], menuX, itemY, Graphics.LEFT
						| Graphics.TOP);
				if (!level2Unlocked && !level3Unlocked && !level4Unlocked
						&& !level5Unlocked) {
					if (i != 0) {
						g.drawImage(lockIcon, menuX + menuImages[i].getWidth()
								- lockIcon.getWidth(), itemY, Graphics.LEFT
								| Graphics.TOP);
					}
				} else if (!level3Unlocked && !level4Unlocked
						&& !level5Unlocked) {
					if (!(i == 0 || i == 1)) {
						g.drawImage(lockIcon, menuX + menuImages[i].getWidth()
								- lockIcon.getWidth(), itemY, Graphics.LEFT
								| Graphics.TOP);
					}
				} else if (!level4Unlocked && !level5Unlocked) {
					if (!(i == 0 || i == 1 || i == 2)) {
						g.drawImage(lockIcon, menuX + menuImages[i].getWidth()
								- lockIcon.getWidth(), itemY, Graphics.LEFT
								| Graphics.TOP);
					}
				} else if (!level5Unlocked) {
					if (!(i == 0 || i == 1 || i == 2 || i == 3)) {
						g.drawImage(lockIcon, menuX + menuImages[i].getWidth()
								- lockIcon.getWidth(), itemY, Graphics.LEFT
								| Graphics.TOP);
					}

				}

			}
			g.setFont(menuFont);
			g.setColor(0x000000);
			g.drawString(levelLabels[0][i],
					menuX + menuImages[i].getWidth() / 2, itemY
							+ menuImages[0].getHeight() / 2
							- menuFont.getHeight() / 2, Graphics.HCENTER
							| Graphics.TOP);
			itemY += itemGap + itemHeight;
		}
		midlet.simulationCanvas.refresh();
	}

	/**
	 * When selectedMenu is 0 or menuCount + 1, a yellow fill is drawn behind that strip before the
	 * images go on top. On a 220 px screen a 50 px banner sits at 220 - 50 + 15 = 185, so 15 px
	 * fall off screen. Any exception, such as a null image, is swallowed.
	 */
	private void drawAds(final Graphics g) {
		try {
			if (selectedMenu == 0) {
				g.setColor(0xF6EA2E);
				g.fillRect(0, -offsetY, adImage.getWidth(),
						adImage.getHeight() + 2);
			}
			if (selectedMenu == menuCount + 1) {
				g.setColor(0xF6EA2E);
				g.fillRect(0, screenHeight - bannerImage.getHeight() - 2
						+ offsetY, bannerImage.getWidth(), bannerImage
						.getHeight());
			}
			g.drawImage(bannerImage, 0, screenHeight - bannerImage.getHeight()
					+ offsetY, 0);
			g.drawImage(adImage, 0, -offsetY, 0);
		} catch (Exception ex) {
		}
	}

	/**
	 * Key -6 and unlisted keys do nothing. -5 opens a link for the strip positions 0 and 6, or
	 * loads level 1 to 5 if it is unlocked; a locked level is ignored.
	 */
	private void handleLevelKey(final int key) {
		System.out.println("selectedMenu =" + selectedMenu);
		switch (key) {

		case -7:
			// back to the main menu
			currentState = MENU_STATE;
			break;
		case -6:
			break;
		case -5:
			// select
			if (selectedMenu == 0) {
				openBannerLink();
			} else if (selectedMenu == 1) {
				if (level1Unlocked) {
					midlet.loadLevel1();
				}
			} else if (selectedMenu == 2) {
				if (level2Unlocked) {
					midlet.loadLevel2();
				}
			} else if (selectedMenu == 3) {
				if (level3Unlocked) {
					midlet.loadLevel3();
				}

			} else if (selectedMenu == 4) {
				if (level4Unlocked) {
					midlet.loadLevel4();
				}

			} else if (selectedMenu == 5) {
				if (level5Unlocked) {
					midlet.loadLevel5();
				}
			} else if (selectedMenu == 6) {
				openAdLink();

			}
			break;
		case -2:
			moveSelectionDown();
			break;
		case -1:
			moveSelectionUp();
			break;
		default:
			break;
		}
	}

	/**
	 * Called when the a key is pressed on the phone.
	 *
	 * @param key
	 *            key code
	 */
	protected final void keyPressed(final int key) {
		if (!this.orientationOk) {
			return;
		}
		// Entries map to states: 1 level screen, 2 DISCLAIMER_STATE, 3 HELP_STATE, 4 ABOUT_STATE,
		// 5 shows bounceScreen.
		if (currentState == MENU_STATE) {
			System.out.println("selectedMenu =" + selectedMenu);
			switch (key) {
			case -5:
				// select
				if (selectedMenu == 0) {
					openBannerLink();
				} else if (selectedMenu == 1) {
					// The levels load before the state switch, so the next paint shows the level
					// list.
					this.midlet.loadLevels();
					System.out.println("Currentscreen = LevelScreen"
							+ LEVEL_STATE);
					currentState = LEVEL_STATE;
					System.out.println("Currentscreen = LevelScreen"
							+ currentState);
				} else if (selectedMenu == 2) {
					currentState = DISCLAIMER_STATE;
				} else if (selectedMenu == 3) {
					currentState = HELP_STATE;
				} else if (selectedMenu == 4) {
					currentState = ABOUT_STATE;
				} else if (selectedMenu == 5) {
					// The screen is prepared before bounceScreen replaces this canvas on the
					// display.
					bounceScreen.prepare(false);
					Display.getDisplay(midlet).setCurrent(bounceScreen);
				} else if (selectedMenu == 6) {
					openAdLink();
				}
				break;
			case -2:
				moveSelectionDown();
				break;
			case -1:
				moveSelectionUp();
				break;
			default:
				break;

			}
		} else if (currentState == HELP_STATE) {
			howToScreen.handleKeyAction(key);
		} else if (currentState == ABOUT_STATE) {
			aboutScreen.handleKeyAction(key);
		} else if (currentState == DISCLAIMER_STATE) {
			disclaimerScreen.handleKeyAction(key);
		} else if (currentState == LEVEL_STATE) {
			handleLevelKey(key);
		}
		refreshScreen();

	}

	/**
	 * Wraps from firstMenuIndex to lastMenuIndex: pressing up at 0 selects 6.
	 */
	private void moveSelectionUp() {
		selectedMenu--;
		if (selectedMenu < firstMenuIndex) {
			selectedMenu = lastMenuIndex;
		}
	}

	/**
	 * Pressing down at 6 wraps back to 0.
	 */
	private void moveSelectionDown() {
		selectedMenu++;
		if (selectedMenu > lastMenuIndex) {
			selectedMenu = firstMenuIndex;
		}
	}

	/**
	 * platformRequest failures are only logged.
	 */
	private void openBannerLink() {
		try {

			midlet.platformRequest(bannerLink);
		} catch (final Exception ex) {
			System.out.println("Add");
		}
	}

	final void openAdLink() {
		try {
			midlet.platformRequest(adLink);
		} catch (final Exception ex) {
			System.out.println("Add");
		}
	}

	/**
	 * This method is called when the pointer is pressed on the device.
	 *
	 * @param x
	 *            x coordinate of the position
	 * @param y
	 *            y coordinate of the position
	 */
	protected final void pointerPressed(final int x, final int y) {
		if (!this.orientationOk) {
			return;
		}
		System.out.println("menu X = " + x + " y = " + y);
		if (currentState == MENU_STATE) {

			if (y < topBarHeight - offsetY) {
				System.out.println("Top ADS");
				selectedMenu = 0;
			} else if (y >= screenHeight - topBarHeight) {
				System.out.println("Bottum ADS");
				selectedMenu = menuCount + 1;
			} else {
				// Row from tap height. On a 320 px screen, y = 100 gives (100 - 50) / 32 + 1 = 2.
				// Below the last row, above the bottom ad, no row is hit and nothing is selected.
				selectedMenu = ((y - (topBarHeight - offsetY)) / (itemHeight + itemGap)) + 1;
				if (selectedMenu > menuCount) {
					selectedMenu = -1;
				}
				System.out.println("selectedMenu = " + selectedMenu);
			}
			keyPressed(-5);

		} else if (currentState == LEVEL_STATE) {
			// A tap on an ad strip or the back icon only selects here; the release acts on it.
			if (y < topBarHeight - offsetY || y >= screenHeight - topBarHeight) {
				if (y < topBarHeight - offsetY) {
					System.out.println("Top of Cunrrner ADS");
					selectedMenu = 0;
				} else if (x > 0 && x < this.screenWidth
						- ImageScaler.backIcon.getWidth()
						&& y >= screenHeight - topBarHeight) {
					System.out.println("Bottum of Cunrrner ADS");
					selectedMenu = 6;
				} else if (x > this.screenWidth
						- ImageScaler.backIcon.getWidth()
						&& y > this.screenHeight
								- ImageScaler.backIcon.getHeight()) {
					currentState = MENU_STATE;
				}

			} else {

				// Same row formula as the main menu; handleLevelKey then loads the level only if
				// it is unlocked.
				selectedMenu = ((y - (topBarHeight - offsetY)) / (itemHeight + itemGap)) + 1;
				if (selectedMenu > menuCount) {
					selectedMenu = -1;
				}
				System.out.println("selectedMenu of Cunrrner= " + selectedMenu);
				handleLevelKey(-5);
			}
		} else if (currentState == HELP_STATE) {
			if (y < topBarHeight) {
				System.out.println("Top ADS");
			} else if (y >= this.howToScreen.screenHeight - topBarHeight) {
				System.out.println("Bottum ADS");
			}

		} else if (currentState == ABOUT_STATE) {
			// selectedItem 0 is the top ad and 2 the bottom ad. 1 is a band font height + 5 px
			// high just above the bottom ad, tested last, so the ad checks win.
			if (y < adImage.getHeight()) {
				System.out.println("Top ADS");
				aboutScreen.selectedItem = 0;
			} else if (y >= this.aboutScreen.screenHeight - adImage.getHeight()) {
				System.out.println("Bottum ADS");
				aboutScreen.selectedItem = 2;
			} else if (y >= this.aboutScreen.screenHeight - adImage.getHeight() - (aboutScreen.font.getHeight() + 5) && y < this.aboutScreen.screenHeight - adImage.getHeight()) {
				System.out.println("HyperLink");
				aboutScreen.selectedItem = 1;
			}

		} else if (currentState == DISCLAIMER_STATE) {
			if (y < adImage.getHeight()) {
				System.out.println("Top ADS");
			} else if (y >= this.disclaimerScreen.screenHeight - adImage.getHeight()) {
				System.out.println("Bottum ADS");
			}

		}
		refreshScreen();
	}

	/**
	 * This method is called when the pointer is released on the device. If a
	 * menu option is selected then action is performed according to option
	 * selected.
	 *
	 * @param x
	 *            x coordinate of the position
	 * @param y
	 *            y coordinate of the position
	 */
	protected final void pointerReleased(final int x, final int y) {

		if (!this.orientationOk) {
			return;
		}

		// The main menu only repaints here because its taps already acted on press. The info
		// screens receive their tap on release through handlePointerPressed.
		if (currentState != MENU_STATE) {
			if (currentState == HELP_STATE) {
				this.howToScreen.handlePointerPressed(x, y);
			} else if (currentState == ABOUT_STATE) {
				this.aboutScreen.handlePointerPressed(x, y);
			} else if (currentState == DISCLAIMER_STATE) {
				this.disclaimerScreen.handlePointerPressed(x, y);
			} else if (currentState == LEVEL_STATE) {
				// If the press already switched to MENU_STATE via the back icon, this branch is
				// not reached on release.
				if (x > this.screenWidth - ImageScaler.backIcon.getWidth()
						&& y > this.screenHeight
								- ImageScaler.backIcon.getHeight()) {
					currentState = MENU_STATE;
				} else if (x > 0
						&& x < this.screenWidth
								- ImageScaler.backIcon.getWidth()
						&& y > this.screenHeight - topBarHeight) {
					openAdLink();
				} else if (x > 0 && x < screenWidth && y > 0
						&& y < topBarHeight) {
					openBannerLink();
				}
			}
		}

		refreshScreen();
	}

	/**
	 * This method is called when the pointer is dragged from one position
	 * to another on the device.
	 *
	 * @param x
	 *            x coordinate of the new position
	 * @param y
	 *            y coordinate of the new position
	 */
	protected final void pointerDragged(final int x, final int y) {
		// Dragging changes no state; it only repaints.
		if (!this.orientationOk) {
			return;
		}

		refreshScreen();
	}

}
