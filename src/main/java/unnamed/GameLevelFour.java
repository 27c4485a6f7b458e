/*
 * Draws another level's physics world and runs the same clear-or-fail checks on itemSprite7, which
 * here is tied to the id 9 body. resetState must run before a fresh attempt, to show the level's
 * sprites again and zero score, timer and the GameCanvas flags. drawScene maps shape ids 0 to 9 to
 * sprites and lowers score when itemSprite3 overlaps itemSprite7. It then draws the contact lines
 * and updates bonusPending from itemSprite25 and itemSprite26. The banner methods share timer and
 * show each banner for 30 calls before raising confirmExit or levelFailed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameLevelFour extends GameLayer{

    private int timer;
    /**
     * Screen y that the bottom check compares against to start the fail banner.
     */
    private int bottomLimit = 320;
    /**
     * Lowered only by the itemSprite3 penalties; a negative score draws itemSprite7 lower by the
     * same number of pixels.
     */
    public static int score = 0;

    public GameLevelFour(GameLayer nextLayer) {
        super(nextLayer);
    }

    /**
     * Shows this level's sprites again, clears the banner flags and turns sound back on after an
     * edge hit switched it off.
     */
    public final void resetState(){

        GameCanvas.itemSprite25.setVisible(true);
        GameCanvas.itemSprite21.setVisible(true);
        GameCanvas.itemSprite19.setVisible(true);

        GameCanvas.itemSprite24.setVisible(true);
        GameCanvas.itemSprite23.setVisible(true);

        GameCanvas.itemSprite26.setVisible(true);
        GameCanvas.itemSprite22.setVisible(true);

        GameCanvas.itemSprite20.setVisible(true);
        GameCanvas.itemSprite3.setVisible(true);
        GameCanvas.itemSprite7.setVisible(true);
        GameCanvas.confirmExit = false;
        GameCanvas.levelClearShown = false;
        GameCanvas.levelFailShown = false;
        GameCanvas.levelFailed = false;
        score = 0;
        timer = 0;
        GameCanvas.soundOn = true;
        GameCanvas.soundFrame = 0;
    }

    public final void drawScene(Graphics graphics) {

        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
        graphics.setColor(0, 0, 0);

        Graphics g = graphics;
        int numBodies = getBodyCount();
        Body[] body = getBodies();

        g.drawImage(GameCanvas.backgroundFour, 0, 0, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < numBodies; i++) {

            // Each sprite's right edge sits on the first vertex's x. Ids 0 and 5 put the sprite's
            // top at the vertex, ids 1, 3 and 6 raise it by three quarters of its height, and ids
            // 2, 4 and 7 lower it by a quarter.
            if (body[i].getShape().getId() == 0) {

                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite25.setFrame(0);
                GameCanvas.itemSprite25.setPosition(vec[0].getX() - GameCanvas.itemSprite25.getWidth(), vec[0].getY());
                GameCanvas.itemSprite25.paint(g);
            }

            if (body[i].getShape().getId() == 1) {

                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite21.setFrame(0);
                // Example: a 40 pixel tall sprite at vertex y 100 gets its top at 100 - 30 = 70.
                GameCanvas.itemSprite21.setPosition(vec[0].getX() - GameCanvas.itemSprite21.getWidth(), vec[0].getY() - 3*GameCanvas.itemSprite21.getHeight()/4);
                GameCanvas.itemSprite21.paint(g);
            }

            if (body[i].getShape().getId() == 2) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite19.setFrame(0);
                GameCanvas.itemSprite19.setPosition(vec[0].getX() - GameCanvas.itemSprite19.getWidth(), vec[0].getY() + GameCanvas.itemSprite19.getHeight()/4);
                GameCanvas.itemSprite19.paint(g);
            }

            if (body[i].getShape().getId() == 3) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite24.setFrame(0);
                GameCanvas.itemSprite24.setPosition(vec[0].getX() - GameCanvas.itemSprite24.getWidth(), vec[0].getY() - 3*GameCanvas.itemSprite24.getHeight()/4);
                GameCanvas.itemSprite24.paint(g);
            }

            if (body[i].getShape().getId() == 4) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite23.setFrame(0);
                GameCanvas.itemSprite23.setPosition(vec[0].getX() - GameCanvas.itemSprite23.getWidth(), vec[0].getY() + GameCanvas.itemSprite23.getHeight()/4);
                GameCanvas.itemSprite23.paint(g);
            }
            if (body[i].getShape().getId() == 5) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite26.setFrame(0);
                GameCanvas.itemSprite26.setPosition(vec[0].getX() - GameCanvas.itemSprite26.getWidth(), vec[0].getY());
                GameCanvas.itemSprite26.paint(g);
            }

            if (body[i].getShape().getId() == 6) {

                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite22.setFrame(0);
                GameCanvas.itemSprite22.setPosition(vec[0].getX() - GameCanvas.itemSprite22.getWidth(), vec[0].getY() - 3 * GameCanvas.itemSprite22.getHeight() / 4);
                GameCanvas.itemSprite22.paint(g);
            }

            if (body[i].getShape().getId() == 7) {

                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite20.setFrame(0);
                GameCanvas.itemSprite20.setPosition(vec[0].getX() - GameCanvas.itemSprite20.getWidth(), vec[0].getY() + GameCanvas.itemSprite20.getHeight() / 4);
                GameCanvas.itemSprite20.paint(g);
            }

            if (body[i].getShape().getId() == 8) {
                Point[] vec = body[i].getVertices();
                // Only single-vertex shapes are drawn. The x is shifted left by the radius in
                // pixels, while the y is the body position unchanged.
                if(vec.length == 1)
                {
                    // fixed-point radius to pixels
                    int xAdjustment = (body[i].getShape().getBoundingRadius() >> 12);
                    g.setColor(0);
                    GameCanvas.itemSprite3.setFrame(0);
                    GameCanvas.itemSprite3.setPosition(body[i].getPosition().getX() - xAdjustment, body[i].getPosition().getY());
                    GameCanvas.itemSprite3.paint(g);
                    // An overlap costs 10 here and another 100 in the check after the loop, so one
                    // call can take up to 110 off score.
                    if (GameCanvas.itemSprite3.collidesWith(GameCanvas.itemSprite7, true)) {
                        score -= 10;
                    }
                }
            }



            if (body[i].getShape().getId() == 9) {

                // Rotation is switched off on every call, before the vertex is read.
                body[i].setRotatable(false);
                Point[] vec = body[i].getVertices();
                // The drawn y adds two itemSprite26 heights, which the top and bottom checks below
                // leave out, so those checks work from the vertex y rather than the drawn y.
                GameCanvas.itemSprite7.setPosition(vec[0].getX() - GameCanvas.itemSprite7.getWidth(), vec[0].getY() - GameCanvas.itemSprite7.getHeight() + 2 * GameCanvas.itemSprite26.getHeight() - score);
                GameCanvas.itemSprite7.paint(g);

                // reached the top edge
                if (vec[0].getY() - GameCanvas.itemSprite7.getHeight() - score <= 0) {

                    GameCanvas.soundOn = false;

                    // Both branches call showClearBanner. Only a non-null Display2.display also forces
                    // STATE_PLAY.
                    if (Display2.display != null) {

                        showClearBanner();
                        GameCanvas.currentState = GameCanvas.STATE_PLAY;

                    } else {
                        showClearBanner();
                    }
                }
                // dropped below the bottom limit
                if (vec[0].getY() - GameCanvas.itemSprite7.getHeight() - score - GameCanvas.itemSprite7.getHeight() >= bottomLimit) {

                    // Example: vertex y 250, height 20 and score -110 give 250-20+110-20 = 320,
                    // which reaches bottomLimit and starts the fail banner.
                    GameCanvas.soundOn = false;

                    if (Display2.display != null) {

                        showFailBanner();
                        GameCanvas.currentState = GameCanvas.STATE_PLAY;

                    } else {
                        showFailBanner();
                    }
                }
            }
        }

        ContactManager arbiterList = getContacts();

        g.setColor(0);
        for (int i = 0; i < arbiterList.getCount(); i++) {

            g.drawLine(arbiterList.getPointA(i).getX(), arbiterList.getPointA(i).getY(), arbiterList.getPointB(i).getX(), arbiterList.getPointB(i).getY());
        }
        // The pending bonus is cleared on touching itemSprite26, then set again if itemSprite25
        // and itemSprite26 are both hidden; the later check wins within the same call.
        if (GameCanvas.itemSprite7.collidesWith(GameCanvas.itemSprite26, true)) {
            GameCanvas.bonusPending = false;
        }
        if (!GameCanvas.itemSprite25.isVisible() && !GameCanvas.itemSprite26.isVisible()) {
            GameCanvas.bonusPending = true;
        }

        // This check runs even when no id 8 body exists, using the positions itemSprite3 and
        // itemSprite7 were last given.
        if (GameCanvas.itemSprite3.collidesWith(GameCanvas.itemSprite7, true)) {
            score -= 100;
        }
    }

    /**
     * Calls 1 to 30 keep the clear banner on, set level5Unlocked and write "true" under "Boolean5"
     * through SettingsStore. Call 31 sets confirmExit, hides the banner and resets timer to 0.
     */
    private void showClearBanner() {

        if (timer < 30) {
            GameCanvas.levelClearShown = true;
            MelnoVio.MainCanvas.level5Unlocked = true;
            MelnoVio.SettingsStore.put("Boolean5", "true");
            timer++;
        } else {
            GameCanvas.confirmExit = true;
            GameCanvas.levelClearShown = false;
            timer = 0;
        }
    }
    /**
     * Uses the same 30-call count on the shared timer, ending in levelFailed.
     */
    private void showFailBanner() {

        if (timer < 30) {
            GameCanvas.levelFailShown = true;
            timer++;
        } else {
            GameCanvas.levelFailed = true;
            GameCanvas.levelFailShown = false;
            timer = 0;
        }
    }
}
