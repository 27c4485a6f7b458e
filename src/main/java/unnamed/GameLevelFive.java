/*
 * Draws one level's physics world each time drawScene is called, and uses the player sprite's
 * height on screen to decide whether the level is cleared or lost. resetState shows the level's
 * sprites again and zeroes score, timer and the shared GameCanvas flags, so it has to run before a
 * fresh attempt. In drawScene each body is matched to a sprite by its shape id. The id 1 body
 * carries itemSprite7, whose drawn y is pushed down by the negative score that id 3 overlaps build
 * up. The top and bottom checks hand off to showClearBanner or showFailBanner, which hold their
 * banner flag for 30 calls through the shared timer before raising the final GameCanvas flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameLevelFive extends GameLayer{

    /**
     * Counts the frames the current banner has been shown. showClearBanner and showFailBanner
     * share it, and either one sets it back to 0 when it finishes.
     */
    private int timer;
    /**
     * Screen y used by the fail check: once the checked value reaches 320, the fail banner starts.
     */
    private int bottomLimit = 320;
    /**
     * Penalty total, which only id 3 overlaps in drawScene lower and resetState puts back to 0.
     * Because it is subtracted from itemSprite7's y, a negative score draws the sprite lower:
     * score -100 puts it 100 pixels further down.
     */
    public static int score = 0;

    public GameLevelFive(GameLayer nextLayer) {

        super(nextLayer);
        // The level starts with no bonus pending; drawScene later sets or clears the flag from the
        // state of itemSprite27 and itemSprite28.
        GameCanvas.bonusPending = false;
    }

    /**
     * Returns the level to its starting state. The GameCanvas flags cleared here are the ones the
     * banner methods set, and soundOn is turned back on after a top or bottom hit switched it off.
     */
    public final void resetState(){

        GameCanvas.itemSprite27.setVisible(true);
        GameCanvas.itemSprite28.setVisible(true);
        GameCanvas.itemSprite21.setVisible(true);
        GameCanvas.itemSprite19.setVisible(true);

        GameCanvas.itemSprite24.setVisible(true);
        GameCanvas.itemSprite23.setVisible(true);

        GameCanvas.itemSprite30.setVisible(true);
        GameCanvas.itemSprite29.setVisible(true);

        GameCanvas.itemSprite22.setVisible(true);
        GameCanvas.itemSprite30.setVisible(true);
        GameCanvas.itemSprite31.setVisible(true);
        GameCanvas.itemSprite34.setVisible(true);

        GameCanvas.itemSprite7.setVisible(true);
        GameCanvas.confirmExit = false;
        GameCanvas.levelClearShown = false;
        GameCanvas.levelFailShown = false;
        GameCanvas.levelFailed = false;
        GameCanvas.soundOn = true;
        score = 0;
        timer = 0;
        GameCanvas.soundFrame = 0;
    }

    public final void drawScene(Graphics graphics) {

        graphics.setColor(255, 255, 255);
        // The clip area is filled white first, so any part the background image does not cover
        // comes out white.
        graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
        graphics.setColor(0, 0, 0);

        Graphics g = graphics;
        int numBodies = getBodyCount();
        Body[] body = getBodies();

        g.drawImage(GameCanvas.backgroundFour, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Shape ids with no case below are not drawn. Each sprite is anchored so that its right
        // edge sits on the first vertex's x.
        for (int i = 0; i < numBodies; i++) {

            if (body[i].getShape().getId() == 0) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite27.setFrame(0);
                // The sprite is centred vertically on the vertex: a vertex at y 100 with a 40
                // pixel tall sprite puts the sprite's top at 80.
                GameCanvas.itemSprite27.setPosition(vec[0].getX() - GameCanvas.itemSprite27.getWidth(), vec[0].getY() - GameCanvas.itemSprite27.getHeight() / 2);
                GameCanvas.itemSprite27.paint(g);
            }

            if (body[i].getShape().getId() == 1) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite7.setPosition(vec[0].getX() - GameCanvas.itemSprite7.getWidth(), vec[0].getY() - GameCanvas.itemSprite7.getHeight() - score);
                GameCanvas.itemSprite7.paint(g);

                // reached the top edge
                if (vec[0].getY() - GameCanvas.itemSprite7.getHeight() - score <= 0) {

                    // Sound is switched off on every call that finds the top edge reached, not
                    // only on the first.
                    GameCanvas.soundOn = false;

                    // showClearBanner runs either way; when Display2.display is non-null,
                    // STATE_PLAY is also set on each such call.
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

            if (body[i].getShape().getId() == 2) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite28.setFrame(0);
                GameCanvas.itemSprite28.setPosition(vec[0].getX() - GameCanvas.itemSprite28.getWidth(), vec[0].getY() - GameCanvas.itemSprite28.getHeight() / 2);
                GameCanvas.itemSprite28.paint(g);
            }

            if (body[i].getShape().getId() == 3) {
                Point[] vec = body[i].getVertices();
                // Only single-vertex shapes are drawn. The x is shifted left by the radius in
                // pixels, so a radius of 40960 gives 40960 >> 12 = 10. The y is the body position,
                // unchanged.
                if(vec.length == 1)
                {
                    // fixed-point radius to pixels
                    int xAdjustment = (body[i].getShape().getBoundingRadius() >> 12);
                    g.setColor(0);
                    GameCanvas.itemSprite34.setFrame(0);
                    GameCanvas.itemSprite34.setPosition(body[i].getPosition().getX() - xAdjustment, body[i].getPosition().getY());
                    GameCanvas.itemSprite34.paint(g);
                    // itemSprite7 keeps the position it was last given, which is this call's
                    // position only if the id 1 body came earlier in the array. Every call with an
                    // overlap takes another 100 off score, so a lasting overlap keeps pushing the
                    // sprite down.
                    if (GameCanvas.itemSprite34.collidesWith(GameCanvas.itemSprite7, true)) {
                        score -= 100;
                    }
                }
            }

            if (body[i].getShape().getId() == 4) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite29.setFrame(0);
                GameCanvas.itemSprite29.setPosition(vec[0].getX() - GameCanvas.itemSprite29.getWidth(), vec[0].getY() - GameCanvas.itemSprite29.getHeight() / 2);
                GameCanvas.itemSprite29.paint(g);
            }
            if (body[i].getShape().getId() == 5) {
                Point[] vec = body[i].getVertices();
                GameCanvas.itemSprite30.setFrame(0);
                GameCanvas.itemSprite30.setPosition(vec[0].getX() - GameCanvas.itemSprite30.getWidth(), vec[0].getY() - GameCanvas.itemSprite30.getHeight() / 2);
                GameCanvas.itemSprite30.paint(g);
            }
            // Ids 6, 7 and 8 all draw the same itemSprite31, each placed the same way as the id 3
            // case.
            if (body[i].getShape().getId() == 6) {
                Point[] vec = body[i].getVertices();
                if(vec.length == 1)
                {
                    int xAdjustment = (body[i].getShape().getBoundingRadius() >> 12);
                    g.setColor(0);
                    GameCanvas.itemSprite31.setFrame(0);
                    GameCanvas.itemSprite31.setPosition(body[i].getPosition().getX() - xAdjustment, body[i].getPosition().getY());
                    GameCanvas.itemSprite31.paint(g);
                }
            }
            if (body[i].getShape().getId() == 7) {
                Point[] vec = body[i].getVertices();
                if(vec.length == 1)
                {
                    int xAdjustment = (body[i].getShape().getBoundingRadius() >> 12);
                    g.setColor(0);
                    GameCanvas.itemSprite31.setFrame(0);
                    GameCanvas.itemSprite31.setPosition(body[i].getPosition().getX() - xAdjustment, body[i].getPosition().getY());
                    GameCanvas.itemSprite31.paint(g);
                }
            }
            if (body[i].getShape().getId() == 8) {
                Point[] vec = body[i].getVertices();
                if(vec.length == 1)
                {
                    int xAdjustment = (body[i].getShape().getBoundingRadius() >> 12);
                    g.setColor(0);
                    GameCanvas.itemSprite31.setFrame(0);
                    GameCanvas.itemSprite31.setPosition(body[i].getPosition().getX() - xAdjustment, body[i].getPosition().getY());
                    GameCanvas.itemSprite31.paint(g);
                }
            }
        }

        ContactManager arbiterList = getContacts();
        int numJoints = getJointCount();
        Joint[] joints = getJoints();

        g.setColor(0);
        // Contact segments are drawn after the sprites, so they appear on top of them.
        for (int i = 0; i < arbiterList.getCount(); i++) {

            g.drawLine(arbiterList.getPointA(i).getX(), arbiterList.getPointA(i).getY(), arbiterList.getPointB(i).getX(), arbiterList.getPointB(i).getY());
        }

        g.setColor(255,0,0);
        for (int i = 0; i < numJoints; ++i)
        {
            if (joints[i] instanceof SpringJoint)
            {
                SpringJoint sj = (SpringJoint) joints[i];
                // four stacked lines give the spring some thickness
                for(int p=0;p<4;p++)
                {
                    // Both ends are moved down by half of itemSprite31's height, and p adds 0 to 3
                    // pixels for each line.
                    g.drawLine(sj.getAnchorA().getX(), p+sj.getAnchorA().getY() + GameCanvas.itemSprite31.getHeight() / 2, sj.getAnchorB().getX(), p+sj.getAnchorB().getY() + GameCanvas.itemSprite31.getHeight() / 2);
                }

            }
        }


        // Touching itemSprite28 clears the pending bonus. The check below runs after this one, so
        // if both item sprites are hidden it sets the flag again in the same call.
        if (GameCanvas.itemSprite7.collidesWith(GameCanvas.itemSprite28, true)) {
            GameCanvas.bonusPending = false;
        }
        if (!GameCanvas.itemSprite27.isVisible() && !GameCanvas.itemSprite28.isVisible()) {
            GameCanvas.bonusPending = true;
        }
    }

    /**
     * Runs on each drawScene call that finds the top edge reached. Calls 1 to 30 keep
     * levelClearShown on and set level2Unlocked. Call 31 sets confirmExit, hides the banner and
     * puts timer back to 0.
     */
    private void showClearBanner() {

        if (timer < 30) {
            GameCanvas.levelClearShown = true;
            MelnoVio.MainCanvas.level2Unlocked = true;
            timer++;
        } else {
            GameCanvas.confirmExit = true;
            GameCanvas.levelClearShown = false;
            timer = 0;
        }
    }
    /**
     * Follows the same 30-call pattern as showClearBanner but ends in levelFailed. Because timer
     * is shared, a count started by one banner method carries over into the other.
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
