package dormerix.race;

import dormerix.core.GameState;

// The demo time is over: no more races, only the offer of the full game.
public final class DemoExpiredScreen extends DemoInfoScreen {
    public DemoExpiredScreen() {
        super("ID_DEMO_VERSION", "ID_DEMO_EXPIRED", GameState.demoUrl);
    }
}
