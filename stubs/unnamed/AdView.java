/*
 * Stand-in for the ad service's view, which can't be had here. It never delivers an ad: every
 * refresh reports that to its listener, and showing or hiding does nothing.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AdView {

    /** The error code reported when no ad can be had. */
    public static final int NO_AD = 1;

    private final AdListener listener;

    public AdView(MIDlet midlet, String appId, int width, int height, AdListener listener,
            String zoneId, String testMode) {
        this.listener = listener;
    }

    public void refresh() {
        if (listener != null) {
            listener.adsReceivedError(NO_AD);
        }
    }

    public void showAd() {
    }

    public void hideAd() {
    }
}
