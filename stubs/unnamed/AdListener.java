/*
 * Stand-in for the ad service's listener interface, which can't be had here. Only the members
 * that the game calls are present.
 */
package unnamed;

import java.util.Vector;

public interface AdListener {

    /** Element 0 is the ad image and element 1 its link. */
    void adsReceived(Vector ads);

    void adsReceivedError(int errorCode);
}
