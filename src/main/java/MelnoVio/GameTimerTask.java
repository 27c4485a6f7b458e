/*
 * Runs one tick of the owning screen's animation: it advances the ball sprite, counts the tick and
 * subtracts speed / 12 from ballY. From a count of 30 it shows or hides the ad and restarts, then
 * repaints at once.
 */
package MelnoVio;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask {

	private BounceScreen owner;

	public GameTimerTask(BounceScreen parentScreen) {
		this.owner = parentScreen;
	}

	public final void run() {
		owner.ballSprite.nextFrame();
		owner.frameCount++;
		owner.ballY = owner.ballY - owner.speed / 12;
		System.out.println("count = " + owner.frameCount);
		if (owner.frameCount >= 30) {
			if (owner.adVisible) {
				owner.adView.showAd();
			} else {
				owner.adView.hideAd();
			}
			owner.restart();
		}
		owner.repaint();
		owner.serviceRepaints();
	}
}
