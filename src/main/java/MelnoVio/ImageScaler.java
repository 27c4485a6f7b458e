package MelnoVio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Resizes the images the game loads to the screen, and holds the back icon every screen draws in
 * its bottom-right corner. ApplicationMidlet also keeps an instance as its options canvas.
 */
public final class ImageScaler extends Canvas {

    /**
     * The back icon, a sixth of the screen wide and an eighth high (40x40 on 240x320). Taps inside
     * it, in the bottom-right corner, go back.
     */
    public static Image backIcon;

    static {
        try {
            backIcon = scale(Image.createImage("/res/back.png"), GameDisplay.screenWidth / 6,
                    GameDisplay.screenHeight / 8);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /** Keeps nothing of the MIDlet: the canvas only clears itself when shown. */
    public ImageScaler(ApplicationMidlet midlet) {
    }

    /**
     * Returns a new w x h image drawn from src by nearest neighbour: each target pixel takes the
     * source pixel its place maps to. Alpha is kept.
     */
    public static Image scale(Image src, int w, int h) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int[] srcPixels = new int[srcWidth * srcHeight];
        src.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int srcRow = (y * srcHeight / h) * srcWidth;
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = srcPixels[srcRow + x * srcWidth / w];
            }
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    /** Clears the canvas to white. */
    protected final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
