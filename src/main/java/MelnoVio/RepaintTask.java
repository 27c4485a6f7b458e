package MelnoVio;

import java.util.TimerTask;

/**
 * Repaints the menu canvas each time its timer fires (every 500 ms), so that the help text
 * scrolls and new ads show without input.
 */
final class RepaintTask extends TimerTask {

    private MainCanvas owner;

    RepaintTask(MainCanvas mainCanvas) {
        owner = mainCanvas;
    }

    public final void run() {
        owner.repaint();
    }
}
