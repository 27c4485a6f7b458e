/*
 * Shows an about page with title, version and developer rows, a privacy-policy link and a back
 * icon. The user picks one of three targets: the top ad (0), the privacy policy (1) or the bottom
 * banner (2). handleKeyAction moves the selection and opens the chosen link through the owner's
 * MIDlet, and paint draws it as a highlight bar. Pointer taps are mapped back onto the same key
 * actions.
 */
package MelnoVio;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen  {
    private MainCanvas owner;

    int screenHeight = GameDisplay.screenHeight;
    private int screenWidth = GameDisplay.screenWidth;
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    int selectedItem = 1;
    private int linkCount = 1;
    private int firstItem, lastItem;
    private boolean itemEnabled[] = {true, true};

    public AboutScreen(MainCanvas mainCanvas) {
        owner = mainCanvas;
        // Clearing the first flag would drop the top ad from the cycle, and clearing the second
        // would drop the banner; with both set the range is 0 to linkCount + 1 = 2.
        if(itemEnabled[0]) {
            firstItem = 0;
        } else {
            firstItem = 1;
        }
        if(itemEnabled[1]) {
            lastItem = linkCount + 1;
        } else {
            lastItem = linkCount;
        }

    }

    final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.setFont(font);
        // Each row sits at 5 + adHeight + k*(fontHeight + 5) - offsetY, so an ad 50 high, font 13
        // high and offsetY 0 give rows at 55, 73, 91, 109 and 127.
        g.drawString("Frozen", screenWidth / 2, 5 + MainCanvas.adImage.getHeight() - MainCanvas.offsetY, g.TOP | g.HCENTER);
        g.drawString("Snow Runner", screenWidth / 2, 5 + MainCanvas.adImage.getHeight() + font.getHeight() + 5 - MainCanvas.offsetY, g.TOP | g.HCENTER);
        g.drawString("Version: 1.0.0", screenWidth / 2, 5 + MainCanvas.adImage.getHeight() + (font.getHeight() + 5) * 2 - MainCanvas.offsetY, g.TOP | g.HCENTER);
        g.drawString("Developed By:", screenWidth / 2, 5 + MainCanvas.adImage.getHeight() + (font.getHeight() + 5) * 3 - MainCanvas.offsetY, g.TOP | g.HCENTER);
        g.drawString("Example Studio", screenWidth / 2, 5 + MainCanvas.adImage.getHeight() + (font.getHeight() + 5) * 4 - MainCanvas.offsetY, g.TOP | g.HCENTER);
        
        g.setColor(255, 255, 255);
        // Placed one row above the bottom strip; offsetY moves it the opposite way to the top
        // rows.
        g.drawString("Read Privacy policy", screenWidth / 2,  screenHeight - MainCanvas.adImage.getHeight() - (font.getHeight() + 5) + MainCanvas.offsetY, g.TOP | g.HCENTER);
        
        drawBackButton(g);
        try {
            // Item 0 gets a yellow bar under the top ad, and item 2 gets one above the bottom
            // strip when a banner exists; otherwise the privacy text is underlined in the current
            // white. Exceptions are swallowed so the frame still ends with the back icon.
            if(MainCanvas.adImage != null) {
                if(selectedItem == 0) {
                    g.setColor(0xF6EA2E);
                    g.fillRect(0, MainCanvas.adImage.getHeight() - MainCanvas.offsetY, screenWidth, 2);
                } else {
                    if(MainCanvas.bannerImage != null) {
                        if(selectedItem == 2) {
                            g.setColor(0xF6EA2E);
                            g.fillRect(0, screenHeight - MainCanvas.adImage.getHeight() - 2 + MainCanvas.offsetY, screenWidth, 2);
                        }else {
                        	g.fillRect(screenWidth/2 - font.stringWidth("Read Privacy policy")/2, screenHeight - MainCanvas.adImage.getHeight() - 5 + MainCanvas.offsetY, font.stringWidth("Read Privacy policy"), 2);
                        }
                    } else {
                    	g.fillRect(screenWidth/2 - font.stringWidth("Read Privacy policy")/2, screenHeight - MainCanvas.adImage.getHeight() - 5 + MainCanvas.offsetY, font.stringWidth("Read Privacy policy"), 2);
                    }
                }
            } else {
            	g.fillRect(screenWidth/2 - font.stringWidth("Read Privacy policy")/2, screenHeight - MainCanvas.adImage.getHeight() - 5 + MainCanvas.offsetY, font.stringWidth("Read Privacy policy"), 2);
            }
        } catch(Exception e) {}
        drawBackButton(g);
    }

    private void drawBackButton(Graphics g) {
        g.drawImage(ImageScaler.backIcon, screenWidth - ImageScaler.backIcon.getWidth(), screenHeight - ImageScaler.backIcon.getHeight(), g.TOP | g.LEFT);
    }


    protected final void handleKeyAction(int action) {
        switch (action) {
        // Wraps both ways, so stepping back from 0 lands on 2.
        case -1:
            selectedItem--;
            if(selectedItem < firstItem) {
                selectedItem = lastItem;
            }
            return;
        case -2:
            selectedItem++;
            if(selectedItem > lastItem) {
                selectedItem = firstItem;
            }
            return;
        // No break, so after setting the menu state this falls into case -6 and returns.
        case -7:
        	MainCanvas.currentState = MainCanvas.MENU_STATE;
        case -6:
        	return;
        case -5:
            if(selectedItem == 0) {
                // A failed request is only logged, leaving the screen unchanged.
                try {
                    owner.midlet.platformRequest(MainCanvas.adLink);
                } catch(Exception e) {
                    System.out.println("Add");
                }
            }else if(selectedItem == 1){
            	try{
          		  owner.midlet.platformRequest("http://www.studio.example/privacy-policy.html");
          		 
          	  } catch (Exception e) {
          		  System.out.println("Add");
          	  }
            } else if(selectedItem == linkCount + 1) {
                try {
                    owner.midlet.platformRequest(MainCanvas.bannerLink);
                } catch(Exception e) {
                    System.out.println("Add");
                }
            }
            return;
        }

    }


    /**
     * Taps never change selectedItem: the bottom strip, the privacy row and the top strip all fire
     * -5 for the current selection. On 240x320 with a 50-high ad and 40x40 icon, (220, 275)
     * activates while (220, 300) reaches the back test.
     */
    protected final void handlePointerPressed(int x, int y) {
    	if((x > 0 && x < screenWidth && y > (screenHeight - MainCanvas.adImage.getHeight()) && y < (screenHeight - ImageScaler.backIcon.getHeight()))
                || (x > 0 && x < screenWidth - ImageScaler.backIcon.getWidth() && y > (screenHeight - MainCanvas.adImage.getHeight()) && y < screenHeight)) {
            handleKeyAction(-5);
            return;
        }else if((y>=screenHeight - MainCanvas.adImage.getHeight() - (font.getHeight() + 5) && y < screenHeight - MainCanvas.adImage.getHeight())){
        	handleKeyAction(-5);
            return;
        }
        
        else if((x > 0 && x < screenWidth) && y > 0 && y < MainCanvas.adImage.getHeight()) {
            handleKeyAction(-5);
            return;
        }
        
        else if(x > (screenWidth - ImageScaler.backIcon.getWidth()) && y > (screenHeight - ImageScaler.backIcon.getHeight())) {
        	MainCanvas.currentState = MainCanvas.MENU_STATE;
        }
    }
}
