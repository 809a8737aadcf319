package dormerix.race;

import dormerix.core.GameState;
import dormerix.system.GameSettings;

// The player's default label, in the current language (the name player 0 gets outside the championship).
public final class Labels {
    public static String PLAYER_LABEL;

    static {
        update();
    }

    public static void update() {
        PLAYER_LABEL = GameState.texts.getText(GameSettings.language, "EDIT_PLAYERS_DEFAULT_PLAYER");
    }

    // Driver d's championship name when the engine holds no karts (the names Engine2D.createPlayers gives).
    public static String driverName(int d) {
        return d == 0 ? RaceNames.defaultPlayerName
                : GameState.texts.getText(GameSettings.language, "ID_SHORT_NAME_1_" + "1237456".charAt(d - 1));
    }
}
