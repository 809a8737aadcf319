/*
 * Trims the typed name and refuses an empty one by returning false. An accepted name is stored
 * here, to seed the next entry, and in RaceNames, which Labels.driverName uses for driver 0.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceManager;

// The championship player's name on the NameEntry keyboard; accept (non-empty) goes on to the kart choice.
public final class EditPlayersScreen extends NameEntry {
    /**
     * Static, so the last accepted name carries into the next EditPlayersScreen; ChampionshipMenu
     * overwrites it before a new championship.
     */
    public static String playerName = "";

    public EditPlayersScreen() {
        super(playerName);
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
        addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_ENTER_NAME")));
    }

    public boolean onLeftSoftKey() {
        String entered = name.trim();
        if (entered.length() == 0) {
            return false;
        }
        playerName = entered;
        RaceNames.defaultPlayerName = entered;
        RaceManager.raceState = 2;
        // CarSelect gets this screen as its parent scene.
        Scene.setCurrent(new CarSelect(this));
        return true;
    }

    public boolean onRightSoftKey() {
        Scene.setCurrent(new ChampionshipMenu());
        return true;
    }
}
