package dormerix.race;

import dormerix.core.GameState;

// Offers the full game: left soft asks the phone to open the upsell URL.
public final class UpsellScreen extends DemoInfoScreen {
    public UpsellScreen() {
        super("ID_UPSELL_GAME", "ID_UPSELL_TEXT", GameState.upsellUrl);
    }
}
