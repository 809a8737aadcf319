/*
 * Row 0 means continue when RaceAssets reports players and new championship otherwise, because the
 * continue row is added only in the first case. Both choices set raceState to 2 before leaving.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;

// The championship menu: continue the championship under way (if any) or start a new one with the name entry.
public final class ChampionshipMenu extends MenuScreen {
    private boolean running;

    public ChampionshipMenu() {
        RaceManager.raceState = 2;
        // Fixes the row layout; onLeftSoftKey reads it again to map selectedIndex to an action.
        running = RaceAssets.hasPlayers();
        if (running) {
            addTextItem(GameState.texts.getText(GameSettings.language, "ID_CONTINUE_CHAMPIONSHIP"));
        }
        addTextItem(GameState.texts.getText(GameSettings.language, "ID_NEW_CHAMPIONSHIP"));
        layoutItems();
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
        addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_CHAMPIONSHIP")));
    }

    public boolean onLeftSoftKey() {
        // Set again at the moment of the choice, not only when the menu was built.
        RaceManager.raceState = 2;
        if (running && selectedIndex == 0) {
            Scene.setCurrent(new CarSelect(this));
        } else {
            // A new championship resets the players and seeds the name entry with the default
            // player text.
            EditPlayersScreen.playerName = GameState.texts.getText(GameSettings.language, "EDIT_PLAYERS_DEFAULT_PLAYER");
            RaceAssets.resetPlayers();
            Scene.setCurrent(new EditPlayersScreen());
        }
        return true;
    }

    public boolean onRightSoftKey() {
        // Back always builds a fresh RaceModeMenu rather than returning to a parent scene.
        Scene.setCurrent(new RaceModeMenu());
        return true;
    }
}
