/*
 * Shows help text that scrolls when too tall, with separator bars and a back icon. Each paint
 * rewraps helpText to the screen width, draws it in a clipped band and advances scrollOffset. Keys
 * and taps either open the ad through MainCanvas.openAdLink or return MainCanvas to its menu
 * state.
 */
package MelnoVio;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HowToScreen {
    private MainCanvas owner;

    int screenHeight = GameDisplay.screenHeight;
    private int screenWidth = GameDisplay.screenWidth;
private int lineIndex, textY;
private int scrollOffset = 0;
private String helpText = "How to use application : !1. Launch application by clicking the app  icon. ! 2. Select Start Game to  begin. ! 3. Remove the hurdles above the snowman to let him  fly ! 4. Beware of balls and heavy slabs.  ";
   
    private String[] lines;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public HowToScreen(MainCanvas mainCanvas) {
owner = mainCanvas;
    }

    final void paint(Graphics g) {
    	// Rewrapped every frame, and textY and lineIndex restart so each paint lays out from y 55.
    	lines = HelpScreen.wrapText(helpText, font, screenWidth);
textY=55;
lineIndex=0;
g.setFont(font);

        g.setColor(255, 255, 255);
        // The band starts at 55 - offsetY and leaves an equal bottom margin, hiding lines scrolled
        // past either edge.
        g.setClip(0, 55 - MainCanvas.offsetY, screenWidth, screenHeight - 2*(55 - MainCanvas.offsetY));
	while (lineIndex < lines.length) {
		g.drawString(lines[lineIndex++], 2, textY-scrollOffset, g.LEFT | g.TOP);
		textY += font.getHeight();
		
	}
	// scroll the text while it does not fit, restarting once it has moved out of view
	if (textY > screenHeight - 50 + MainCanvas.offsetY) {
		// For example 20 lines of height 13 end at textY 315, above the 270 limit on a 320-high
		// screen, so the text moves 5 pixels per paint until scrollOffset hits 265 and resets.
		scrollOffset += 5;
		if (textY-scrollOffset < 55 - MainCanvas.offsetY){
			scrollOffset = 0;
			textY = 55;
			}
		}
	// Full clip restored so the bars and back icon outside the band are drawn.
	g.setClip(0, 0, screenWidth, screenHeight);
	
        try {
        	if(MainCanvas.adImage != null) {
            g.setColor(0xF6EA2E);
            g.fillRect(0, 50 - MainCanvas.offsetY, screenWidth, 2);
        }
        if(MainCanvas.bannerImage != null) {
            g.setColor(0, 0,0);
            g.fillRect(0, screenHeight - 50 + MainCanvas.offsetY - 2, screenWidth, 2);
        }
        } catch(Exception e) {}
        drawBackButton(g);
    }

    private void drawBackButton(Graphics g) {
        g.drawImage(ImageScaler.backIcon, screenWidth - ImageScaler.backIcon.getWidth(), screenHeight -ImageScaler.backIcon.getHeight(), g.TOP | g.LEFT);
    }


    /**
     * -5 opens the ad whatever is shown, and -7 sets the menu state then falls into -6's break.
     */
    protected final void handleKeyAction(int action) {
        switch (action) {
        case -1:
            return;
        case -2:
            return;
        case -7:
        	MainCanvas.currentState = MainCanvas.MENU_STATE;
        case -6:
            break;
        case -5:
            owner.openAdLink();
            return;
        }

    }

    /**
     * Uses fixed 50-pixel strips rather than the ad height; taps in either strip open the ad,
     * except the back-icon corner.
     */
    protected final void handlePointerPressed(int x, int y) {
        if((x > 0 && x < screenWidth && y > (screenHeight - 50) && y < (screenHeight -ImageScaler.backIcon.getHeight()))
                || (x > 0 && x < screenWidth - ImageScaler.backIcon.getWidth() && y > (screenHeight - 50) && y < screenHeight)) {
            handleKeyAction(-5);
            return;
        } else if((x > 0 && x < screenWidth) && y > 0 && y < 50) {
            handleKeyAction(-5);
            return;
        }else if(x > (screenWidth - ImageScaler.backIcon.getWidth()) && y > (screenHeight - ImageScaler.backIcon.getHeight())) {
        	MainCanvas.currentState = MainCanvas.MENU_STATE;
        }
    }
}
