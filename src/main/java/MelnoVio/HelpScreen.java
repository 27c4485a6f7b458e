package MelnoVio;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Disclaimer page, shown under the menu's "Disclaimer" row. Its text is short enough to stand
 * still between the ad strips.
 */
public final class HelpScreen {
    private MainCanvas owner;

    int screenHeight = GameDisplay.screenHeight;
    private int screenWidth = GameDisplay.screenWidth;
    private String disclaimerText = "Disclaimer: !This game is made for fun only. !All characters and places in it are made up. !Ads are served by a third party; the studio is not responsible for their content or for the pages they open.";

    private String[] lines;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public HelpScreen(MainCanvas mainCanvas) {
        owner = mainCanvas;
        lines = wrapText(disclaimerText, font, screenWidth - 4);
    }

    /**
     * Splits text into lines no wider than width in the given font. Each '!' ends a line; words are
     * separated by spaces, and runs of spaces count as one. A word wider than width gets a line of
     * its own.
     */
    static String[] wrapText(String text, Font font, int width) {
        Vector wrapped = new Vector();
        StringBuffer line = new StringBuffer();
        StringBuffer word = new StringBuffer();
        // One step past the end, where the text ends as if on a '!'.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '!';
            if (c != ' ' && c != '!') {
                word.append(c);
                continue;
            }
            if (word.length() > 0) {
                if (line.length() > 0
                        && font.stringWidth(line.toString() + " " + word.toString()) > width) {
                    wrapped.addElement(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word.toString());
                word.setLength(0);
            }
            if (c == '!') {
                wrapped.addElement(line.toString());
                line.setLength(0);
            }
        }
        String[] result = new String[wrapped.size()];
        wrapped.copyInto(result);
        return result;
    }

    /** Draws the lines in white from just below the top ad strip. */
    final void paint(Graphics g) {
        int textY = 55 - MainCanvas.offsetY;
        g.setFont(font);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 2, textY, Graphics.LEFT | Graphics.TOP);
            textY += font.getHeight();
        }
    }

    /**
     * -7 goes back to the menu and -5 opens the ad link, as on the help page.
     */
    protected final void handleKeyAction(int action) {
        if (action == -7) {
            MainCanvas.currentState = MainCanvas.MENU_STATE;
        } else if (action == -5) {
            owner.openAdLink();
        }
    }

    /**
     * As on the help page: taps in the top or bottom 50 px strip open the ad link, except on the
     * back icon in the bottom-right corner, which goes back to the menu.
     */
    protected final void handlePointerPressed(int x, int y) {
        if (x > (screenWidth - ImageScaler.backIcon.getWidth())
                && y > (screenHeight - ImageScaler.backIcon.getHeight())) {
            MainCanvas.currentState = MainCanvas.MENU_STATE;
        } else if (x > 0 && x < screenWidth && (y < 50 || y > screenHeight - 50)) {
            handleKeyAction(-5);
        }
    }
}
