package MelnoVio;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * For rendering text to screen
 */
public final class TextRenderer {

	private Sprite fontSprite;
	private static Image fontImage;

	/**
	 * fontImage is static, so one successful load serves later instances. If loading fails here,
	 * the Sprite is built from a null image.
	 */
	public TextRenderer() {
		try {
			fontImage = Image.createImage("/res/Text.png");
		} catch (Exception e) {
		}
		fontSprite = new Sprite(fontImage, 6, 8);
	}
	/**
	 * A glyph's frame number is its position here. A character not listed gives -1 and is left
	 * blank. For duplicated characters, indexOf returns only the first frame.
	 */
	private String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz~!#$%^*()~_+-\\|{}[]:;\"\"<>&,./?=@ 0123456789'";
	private int textX, textY;

	public final void drawText(Graphics g, String text, int x, int y,
			int anchor_x, int anchor_y) {
		int textLength = text.length();

		// the text is always centred on (x, y); the anchor arguments are not used
		textY = y - (8 / 2);
		// For example, 10 characters at x = 120 start at 120 - 30 = 90, with each glyph 6 px wide.
		textX = x - (6 * textLength) / 2;

		for (int i = 0; i < text.length(); i++) {
			int chrIndex = charset.indexOf(text.charAt(i));
			if (chrIndex < 0) {
				continue;
			}

			fontSprite.setRefPixelPosition(textX + (i * 6), textY);
			fontSprite.setFrame(chrIndex);

			fontSprite.paint(g);
		}
	}
}
