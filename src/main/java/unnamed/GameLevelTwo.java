package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Level scene on level3.phy with the same edge and banner rules as the later levels. Shape ids 1
 * and 7 are the planks drawn with itemSprite12 and itemSprite15, id 3 is the block drawn with
 * itemSprite14, and id 9 is the snowman drawn with itemSprite7.
 */
public final class GameLevelTwo extends GameLayer {

    private int timer;
    private int bottomLimit = 320;
    /**
     * Only ever grows, by 2 on each paint while GameCanvas.bonusPending is set. Each unit moves
     * the snowman sprite and both edge tests one pixel up.
     */
    public static int score = 0;
    /**
     * Set by a tap that clears a plank (id 1 or 7), cleared by the tap on the block (id 3).
     */
    public boolean bonusCollected;

    public GameLevelTwo(GameLayer nextLayer) {
        super(nextLayer);
    }

    /**
     * Restores sprite visibility and every end-of-level flag, so a replay starts with no banner,
     * sound on and no rise on the snowman.
     */
    public final void reset() {

        GameCanvas.itemSprite12.setVisible(true);
        GameCanvas.itemSprite14.setVisible(true);
        GameCanvas.itemSprite15.setVisible(true);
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

        g.drawImage(GameCanvas.backgroundTwo, 0, 0, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < numBodies; i++) {

            // Vertex 0 is the sprite's top-right corner for the planks and the block.
            if (body[i].getShape().getId() == 1) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite12.setFrame(0);
                GameCanvas.itemSprite12.setPosition(vec[0].getX() - GameCanvas.itemSprite12.getWidth(), vec[0].getY());
                GameCanvas.itemSprite12.paint(g);
            }

            if (body[i].getShape().getId() == 3) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite14.setFrame(0);
                GameCanvas.itemSprite14.setPosition(vec[0].getX() - GameCanvas.itemSprite14.getWidth(), vec[0].getY());
                GameCanvas.itemSprite14.paint(g);
            }

            if (body[i].getShape().getId() == 7) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite15.setFrame(0);
                GameCanvas.itemSprite15.setPosition(vec[0].getX() - GameCanvas.itemSprite15.getWidth(), vec[0].getY());
                GameCanvas.itemSprite15.paint(g);
            }

            if (body[i].getShape().getId() == 9) {

                // Vertex 0 is the sprite's bottom-right corner, raised by score.
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite7.setPosition(vec[0].getX() - GameCanvas.itemSprite7.getWidth(), vec[0].getY() - GameCanvas.itemSprite7.getHeight() - score);
                GameCanvas.itemSprite7.paint(g);

                // reached the top edge
                if (vec[0].getY() - GameCanvas.itemSprite7.getHeight() - score <= 0) {

                    GameCanvas.soundOn = false;

                    if (Display2.display != null) {

                        showClearBanner();
                        GameCanvas.currentState = GameCanvas.STATE_PLAY;

                    } else {
                        showClearBanner();
                    }
                }
                // dropped below the bottom limit
                if (vec[0].getY() - GameCanvas.itemSprite7.getHeight() - score - GameCanvas.itemSprite7.getHeight() >= bottomLimit) {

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

        // A cleared plank lets the rise go on. A plank sprite still shown in the snowman's way
        // stops it; this runs last, so it wins for the frame.
        if (bonusCollected) {
            GameCanvas.bonusPending = true;
        }
        if (GameCanvas.itemSprite7.collidesWith(GameCanvas.itemSprite12, true) || GameCanvas.itemSprite7.collidesWith(GameCanvas.itemSprite15, true)) {
            GameCanvas.bonusPending = false;
        }
    }

    /**
     * Shown for 30 calls, setting level3Unlocked and storing "Boolean3" each time. The 31st call
     * requests exit confirmation and hides the banner.
     */
    private void showClearBanner() {

        if (timer < 30) {
            GameCanvas.levelClearShown = true;
            MelnoVio.MainCanvas.level3Unlocked = true;
            MelnoVio.SettingsStore.put("Boolean3", "true");
            timer++;
        } else {
            GameCanvas.confirmExit = true;
            GameCanvas.levelClearShown = false;
            timer = 0;
        }
    }

    /**
     * Same 30-call timing. The 31st call marks the level failed.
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
