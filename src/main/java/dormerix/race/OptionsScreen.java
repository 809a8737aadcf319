/*
 * Row 0 is yes and row 1 is no. The current music setting picks the starting row, and accepting
 * writes it back, saves and opens the loading screen; no back key is laid out.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

// Start-up step: "Enable sound?" yes/no, then the start-up loader.
public final class OptionsScreen extends MenuScreen {

    public OptionsScreen() {
        addTextItem(GameState.texts.getText(GameSettings.language, "ID_YES"));
        addTextItem(GameState.texts.getText(GameSettings.language, "ID_NO"));
        layoutItems();
        selectedIndex = GameSettings.musicEnabled ? 0 : 1;
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, null, null);
        addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_ENABLE_SOUND")));
    }

    public boolean onLeftSoftKey() {
        GameSettings.musicEnabled = selectedIndex == 0;
        GameSettings.saveSettings();
        GameState.showLoadingScreen();
        return true;
    }
}
