/*
 * Draws the play field each frame and runs the level's win and lose checks from the same loop.
 * paint clears to white, draws the background, then walks every body and places a sprite chosen by
 * the body's shape id, anchored at the first vertex or the body position. The body with shape id 9
 * decides the outcome: when it rises past the top or sinks past groundY, showClearBanner or
 * showFailBanner is called on each frame and counts frames before setting the final flag. reset
 * restores sprite visibility and those flags before a new attempt.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends GameLayer {

    /**
     * Divides the animation cycle of the id 3 sprite; with 6, the frames run from 0 to 6.
     */
    private int spawnRate;
    /**
     * Screen y at or past which the id 9 body counts as lost.
     */
    private int groundY;
    public static int offset;
    /**
     * Frame count shared by both banner methods; each resets it to zero after 30 calls.
     */
    private int frameCounter;

    public GameScreen(final GameLayer layer) {
        super(layer);
        this.spawnRate = 6;
        this.groundY = 320;
        this.frameCounter = 0;
    }

    @Override
    public final void reset() {
        GameCanvas.itemSprite1.setVisible(true);
        GameCanvas.itemSprite3.setVisible(true);
        GameCanvas.itemSprite4.setVisible(true);
        GameCanvas.itemSprite5.setVisible(true);
        GameCanvas.itemSprite6.setVisible(true);
        GameCanvas.itemSprite7.setVisible(true);
        GameCanvas.confirmExit = false;
        GameCanvas.levelClearShown = false;
        GameCanvas.levelFailShown = false;
        GameCanvas.levelFailed = false;
        GameScreen.offset = 0;
        this.frameCounter = 0;
        GameCanvas.soundOn = true;
        GameCanvas.soundFrame = 0;
    }

    @Override
    public final void paint(final Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
        graphics.setColor(0, 0, 0);
        final int count = this.getBodyCount();
        final Body[] bodies = this.getBodies();
        graphics.drawImage(GameCanvas.backgroundOne, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < count; ++i) {
            if (bodies[i].getShape().getId() == 2) {
                final Point[] points2 = bodies[i].getVertices();
                GameCanvas.itemSprite4.setFrame(0);
                GameCanvas.itemSprite4.setPosition(points2[0].getX() - GameCanvas.itemSprite4.getWidth(),
                        points2[0].getY() - 3 * GameCanvas.itemSprite4.getHeight() / 4);
                GameCanvas.itemSprite4.paint(graphics);
            }
            if (bodies[i].getShape().getId() == 3) {
                final Point[] points3 = bodies[i].getVertices();
                // animation frame taken from the body's angle, wrapped into one cycle
                int angle = bodies[i].getAngle() + 52707178 / (4 * this.spawnRate);
                if (angle > 105414356) {
                    angle -= 105414356;
                }
                // With spawnRate 6 the divisor is 4392264 and the remainder stays below 26353589,
                // so frame runs from 0 to 6.
                final int frame = (angle - angle / 26353589 * 26353589) / (52707178 / (2 * this.spawnRate));
                GameCanvas.itemSprite5.setFrame(frame);
                GameCanvas.itemSprite5.setPosition(points3[0].getX() - GameCanvas.itemSprite5.getWidth(),
                        points3[0].getY() - (GameCanvas.itemSprite5.getHeight() / 2 + GameCanvas.itemSprite5.getHeight() / 16));
                GameCanvas.itemSprite5.paint(graphics);
            }
            if (bodies[i].getShape().getId() == 7) {
                final Body body3 = bodies[i];
                // Only bodies with a single vertex are drawn here.
                if (body3.getVertices().length == 1) {
                    // The bounding radius is shifted right by 12 bits to give the pixel offset
                    // used for placement.
                    final int size7 = body3.getShape().getBoundingRadius() >> 12;
                    graphics.setColor(0);
                    GameCanvas.itemSprite1.setFrame(0);
                    GameCanvas.itemSprite1.setPosition(body3.getPosition().getX() - GameCanvas.itemSprite1.getWidth() / 2 - size7,
                            body3.getPosition().getY() - size7 - GameCanvas.itemSprite1.getHeight() / 2 - size7 / 2);
                    GameCanvas.itemSprite1.paint(graphics);
                }
            }
            if (bodies[i].getShape().getId() == 8) {
                final Body body4 = bodies[i];
                if (body4.getVertices().length == 1) {
                    final int size4 = body4.getShape().getBoundingRadius() >> 12;
                    graphics.setColor(0);
                    GameCanvas.itemSprite3.setFrame(0);
                    GameCanvas.itemSprite3.setPosition(body4.getPosition().getX() - size4, body4.getPosition().getY() - size4);
                    GameCanvas.itemSprite3.paint(graphics);
                }
            }
            if (bodies[i].getShape().getId() == 9) {
                final Point[] data = bodies[i].getVertices();
                // The id 9 sprite is also moved up by offset, which reset sets to zero.
                GameCanvas.itemSprite7.setPosition(data[0].getX() - 3 * GameCanvas.itemSprite7.getWidth() / 4, data[0].getY() - GameCanvas.itemSprite7.getHeight() + GameCanvas.itemSprite4.getHeight() - 3 * GameCanvas.itemSprite4.getHeight() / 4 - GameScreen.offset);
                GameCanvas.itemSprite7.paint(graphics);
                GameCanvas.currentLevel = 1;
                // Win when the sprite's top, after offset, reaches y 0 or goes above it.
                if (data[0].getY() - GameCanvas.itemSprite7.getHeight() - GameScreen.offset <= 0) {
                    //hit top //win level
                    GameCanvas.soundOn = false;
                    // With input pending, the state also switches to STATE_PLAY on every such
                    // frame.
                    if (Display2.display != null) {
                        this.showClearBanner();
                        GameCanvas.currentState = GameCanvas.STATE_PLAY;
                    } else {
                        this.showClearBanner();
                    }
                }
                // Lose when the first vertex, less two sprite heights and offset, reaches groundY;
                // with a 20 pixel sprite and offset 0, a vertex at y 360 triggers it.
                if (data[0].getY() - GameCanvas.itemSprite7.getHeight() - GameScreen.offset - GameCanvas.itemSprite7.getHeight() >= this.groundY) {
                    //hit bottom //lose level
                    GameCanvas.soundOn = false;
                    if (Display2.display != null) {
                        this.showFailBanner();
                        GameCanvas.currentState = GameCanvas.STATE_PLAY;
                    } else {
                        this.showFailBanner();
                    }
                }
            }
            if (bodies[i].getShape().getId() == 4) {
                final Point[] points5 = bodies[i].getVertices();
                GameCanvas.itemSprite6.setFrame(0);
                GameCanvas.itemSprite6.setPosition(points5[0].getX() - GameCanvas.itemSprite4.getWidth(), points5[0].getY() - GameCanvas.itemSprite4.getHeight());
                GameCanvas.itemSprite6.paint(graphics);
            }
        }
        graphics.setColor(0);
    }

    /**
     * Called on every frame while the win test holds. For the first 30 calls it shows the clear
     * banner, sets the unlock flag and stores the setting. The next call swaps the banner for
     * confirmExit and restarts the count, so the cycle repeats if the test still holds.
     */
    private void showClearBanner() {
        if (this.frameCounter < 30) {
            GameCanvas.levelClearShown = true;
            MelnoVio.MainCanvas.level2Unlocked = true;
            MelnoVio.SettingsStore.put("Boolean2", "true");
            ++this.frameCounter;
        } else {
            GameCanvas.confirmExit = true;
            GameCanvas.levelClearShown = false;
            this.frameCounter = 0;
        }
    }

    /**
     * Follows the same 30-call pattern for the fail banner and ends by setting levelFailed.
     */
    private void showFailBanner() {
        if (this.frameCounter < 30) {
            GameCanvas.levelFailShown = true;
            ++this.frameCounter;
        } else {
            GameCanvas.levelFailed = true;
            GameCanvas.levelFailShown = false;
            this.frameCounter = 0;
        }
    }
}
