/*
 * Draws the loading text centred; fullScreen drops the header and bar, and cancellable false makes
 * right soft do nothing.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.system.GameSettings;

// Start-up loader: shows "loading" for a frame, runs GameState.loadAppData(), then the main menu.
public final class LoadingScreen2 extends TextScreen {
    private int frames = 0;

    public LoadingScreen2() {
        fullScreen = true;
        cancellable = false;
    }

    public void drawContent() {
        TextDrawer.draw(GameState.texts.getText(GameSettings.language, "ID_LOADING"), GameState.screenWidth / 2,
                GameState.screenHeight / 2, 3, 0);
        // Loads on the second drawn frame, so the text has been shown at least once before the
        // load runs; later frames skip this because the counter is past 2. A failed load is only
        // logged, and the main menu still opens.
        if (++frames == 2) {
            if (GameState.loadAppData() == 0) {
                System.out.println("LoadingScreen2: loadAppData failed");
            }
            GameState.showMainMenu();
        }
    }
}
