/*
 * Row order equals the raceMode value, so the current mode is preselected and the chosen row is
 * written back. Time attack (row 2) sets raceState 3 and shows a hint before the kart choice; the
 * other two set raceState 1 and go straight there.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceManager;

// The single-race type menu: race, quarter mile, time attack (sets raceMode and raceState).
public final class RaceMenu extends MenuScreen {
    public RaceMenu() {
        addTextItem(GameState.texts.getText(GameSettings.language, "GAME_TYPE_RACE"));
        addTextItem(GameState.texts.getText(GameSettings.language, "GAME_TYPE_14MILE"));
        addTextItem(GameState.texts.getText(GameSettings.language, "GAME_TYPE_TIMEATTACK"));
        layoutItems();
        selectedIndex = RaceManager.raceMode;
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
        addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_SINGLE_RACE")));
    }

    public boolean onLeftSoftKey() {
        RaceManager.raceMode = selectedIndex;
        if (selectedIndex == 2) {
            RaceManager.raceState = 3;
            // The hint leads on to CarSelect, or back to a new RaceMenu.
            HintScreen.showHint(new CarSelect(this), new RaceMenu(), HintScreen.maxIndex, "GAME_TYPE_TIMEATTACK");
        } else {
            RaceManager.raceState = 1;
            Scene.setCurrent(new CarSelect(this));
        }
        return true;
    }

    public boolean onRightSoftKey() {
        // Back always builds a fresh RaceModeMenu rather than returning to a parent scene.
        Scene.setCurrent(new RaceModeMenu());
        return true;
    }
}
