package dormerix.race;

import dormerix.core.GameState;
import dormerix.scene.Scene;
import dormerix.system.GameSettings;

// Play in the demo: starts the demo clock (once), then the race menus; GameState.updateFrame ends the demo when it runs out.
public final class DemoIntroScreen extends DemoInfoScreen {
    /**
     * 300 000 ms, five minutes of play.
     */
    private static final int DEMO_TIME = 5 * 60 * 1000;

    public DemoIntroScreen() {
        super("ID_DEMO_VERSION", "ID_DEMO_INTRO", null);
    }

    public boolean onLeftSoftKey() {
        // The clock is only set the first time, so coming back here does not give a fresh five
        // minutes.
        if (!GameState.demoTimed) {
            GameState.demoCountdown = DEMO_TIME;
            GameState.demoTimed = true;
            // Saved straight away so the started clock is recorded.
            GameSettings.saveSettings();
        }
        // Once the time has run out, every later attempt lands on the expired screen instead of
        // the race menus.
        Scene.setCurrent(GameState.demoExpired ? (Scene) new DemoExpiredScreen() : new RaceModeMenu());
        return true;
    }
}
