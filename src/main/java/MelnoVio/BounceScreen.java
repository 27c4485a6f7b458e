package MelnoVio;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdView;

/**
 * The splash: a ball rises from the bottom of the screen for one round of 30 ticks of
 * GameTimerTask. At the start of the MIDlet the round ends in the start menu; once the menu has
 * been reached (the Exit row), it ends the MIDlet.
 */
public final class BounceScreen extends Canvas {

    /** The ball; GameTimerTask steps its two frames. */
    Sprite ballSprite;
    /** Ticks in the current round; GameTimerTask ends the round at 30. */
    int frameCount;
    /** The ball's top edge in pixels. */
    int ballY;
    /** The ball rises speed / 12 pixels a tick. */
    int speed;
    /** Whether the ad is shown when a round ends; true for the start splash. */
    boolean adVisible = true;
    AdView adView;

    private ApplicationMidlet midlet;
    private Timer timer;
    private int screenWidth = GameDisplay.screenWidth;
    private int screenHeight = GameDisplay.screenHeight;

    public BounceScreen(ApplicationMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        try {
            // Two frames side by side, each a twelfth of the screen width square.
            Image ballImage = ImageScaler.scale(Image.createImage("/res/ball.png"),
                    screenWidth / 6, screenWidth / 12);
            ballSprite = new Sprite(ballImage, screenWidth / 12, screenWidth / 12);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        adView = new AdView(midlet, GameDisplay.adAppId, screenWidth, screenHeight, null,
                GameDisplay.adZoneId, "false");
        // The ball crosses the screen in the 30 ticks of a round: 10 px a tick on a 320 px screen.
        speed = 12 * screenHeight / 30;
        ballY = screenHeight;
    }

    /**
     * Ends the round: stops the ticks and puts the ball back at the bottom. Until the menu has been
     * reached (ApplicationMidlet.ScreenNo 0) it goes on to the start menu, after that it ends the
     * MIDlet.
     */
    final void restart() {
        setRunning(false);
        frameCount = 0;
        ballY = screenHeight;
        if (ApplicationMidlet.ScreenNo == 0) {
            midlet.showStartMenu();
        } else {
            midlet.quit();
        }
    }

    /**
     * true starts GameTimerTask ticking every 100 ms unless it already ticks; false stops it.
     */
    final void setRunning(boolean running) {
        if (running) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new GameTimerTask(this), 100, 100);
            }
        } else if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starts a new round from the bottom of the screen, showing the ad at its end if showAd is
     * true. MainCanvas's Exit row prepares it with false before showing it.
     */
    final void prepare(boolean showAd) {
        adVisible = showAd;
        frameCount = 0;
        ballY = screenHeight;
        setRunning(true);
    }

    /** Draws the ball centred across the screen on a white background. */
    protected final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        ballSprite.setPosition((screenWidth - ballSprite.getWidth()) / 2, ballY);
        ballSprite.paint(g);
    }
}
