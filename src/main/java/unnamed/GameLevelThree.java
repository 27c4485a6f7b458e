/*
 * Draws a third level's physics world and checks itemSprite7, which is tied to the id 1 body,
 * against the top edge and the bottom limit to choose a clear or fail banner. resetState has to
 * run before a fresh attempt, to show the sprites again and zero score, timer and the GameCanvas
 * flags. drawScene handles shape ids 0 to 4 and takes 1000 off score on each call where
 * itemSprite3 overlaps itemSprite7. It finishes by drawing the contact lines. The banner methods
 * share timer and hold each banner for 30 calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameLevelThree extends GameLayer{

    private int timer;
    private int bottomLimit = 320;
    /**
     * Lowered by 1000 on each overlapping call, which draws itemSprite7 1000 pixels lower.
     */
    public static int score = 0;

    public GameLevelThree(GameLayer nextLayer) {
        super(nextLayer);
    }

    public final void resetState(){

        GameCanvas.itemSprite3.setVisible(true);
        GameCanvas.itemSprite13.setVisible(true);
        GameCanvas.itemSprite9.setVisible(true);

        GameCanvas.itemSprite14.setVisible(true);
        GameCanvas.itemSprite16.setVisible(true);

        GameCanvas.itemSprite17.setVisible(true);
        GameCanvas.itemSprite5.setVisible(true);

        GameCanvas.itemSprite15.setVisible(true);
        GameCanvas.itemSprite18.setVisible(true);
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

        g.drawImage(GameCanvas.backgroundThree, 0, 0, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < numBodies; i++) {

            // Only single-vertex shapes draw itemSprite3, shifted left by the radius in pixels.
            // For other vertex counts the sprite keeps its old position, which the penalty check
            // after the loop still uses.
            if (body[i].getShape().getId() == 4) {
                Point[] vec;
                if((vec = body[i].getVertices()).length == 1)
                {
                    // fixed-point radius to pixels
                    int xAdjustment = (body[i].getShape().getBoundingRadius() >> 12);
                    g.setColor(0);
                    GameCanvas.itemSprite3.setFrame(0);
                    GameCanvas.itemSprite3.setPosition(body[i].getPosition().getX() - xAdjustment, body[i].getPosition().getY());
                    GameCanvas.itemSprite3.paint(g);
                }
            }

            if (body[i].getShape().getId() == 0) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite16.setFrame(0);
                GameCanvas.itemSprite16.setPosition(vec[0].getX() - GameCanvas.itemSprite16.getWidth(), vec[0].getY() - GameCanvas.itemSprite16.getHeight() / 2);
                GameCanvas.itemSprite16.paint(g);
            }

            if (body[i].getShape().getId() == 3) {

                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite17.setFrame(0);
                GameCanvas.itemSprite17.setPosition(vec[0].getX() - GameCanvas.itemSprite17.getWidth(), vec[0].getY() - GameCanvas.itemSprite17.getHeight()/2);
                GameCanvas.itemSprite17.paint(g);
            }

            if (body[i].getShape().getId() == 2) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite18.setFrame(0);
                // This sprite also moves a quarter of its width further left and three quarters of
                // its height up: a 40 by 40 sprite at vertex (100, 100) gets its top-left at (50,
                // 70).
                GameCanvas.itemSprite18.setPosition(vec[0].getX() - 5*GameCanvas.itemSprite18.getWidth()/4, vec[0].getY() - 3*GameCanvas.itemSprite18.getHeight()/4);
                GameCanvas.itemSprite18.paint(g);
            }

            if (body[i].getShape().getId() == 1) {

                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite7.setPosition(vec[0].getX() - GameCanvas.itemSprite7.getWidth(), vec[0].getY() - GameCanvas.itemSprite7.getHeight() - score);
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

                    // Example: vertex y 300, height 20 and score 0 give 300-20-20 = 260, short of
                    // 320. After one overlap, score -1000 gives 1260, which starts the fail
                    // banner.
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

        // Checked once per call after the loop, on the positions last set. For itemSprite7 that is
        // this call's position only when an id 1 body exists.
        if (GameCanvas.itemSprite3.collidesWith(GameCanvas.itemSprite7, true)) {
            score -= 1000;
        }

        ContactManager arbiterList = getContacts();

        // Contact segments are drawn last, on top of every sprite.
        g.setColor(0);
        for (int i = 0; i < arbiterList.getCount(); i++) {

            g.drawLine(arbiterList.getPointA(i).getX(), arbiterList.getPointA(i).getY(), arbiterList.getPointB(i).getX(), arbiterList.getPointB(i).getY());
        }
    }

    /**
     * Calls 1 to 30 keep the clear banner on, set level4Unlocked and store "true" under
     * "Boolean4". Call 31 sets confirmExit, hides the banner and zeroes timer.
     */
    private void showClearBanner() {

        if (timer < 30) {
            GameCanvas.levelClearShown = true;
            MelnoVio.MainCanvas.level4Unlocked = true;
            MelnoVio.SettingsStore.put("Boolean4", "true");
            timer++;
        } else {
            GameCanvas.confirmExit = true;
            GameCanvas.levelClearShown = false;
            timer = 0;
        }
    }
    /**
     * Uses the same 30-call count on the shared timer as showClearBanner, ending in levelFailed.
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
