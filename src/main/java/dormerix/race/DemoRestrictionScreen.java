package dormerix.race;

import dormerix.core.GameState;

// The championship is not in the demo.
public final class DemoRestrictionScreen extends DemoInfoScreen {
    public DemoRestrictionScreen() {
        super("ID_DEMO_VERSION", "ID_HINT_NOT_IN_DEMO", GameState.demoUrl);
    }
}
