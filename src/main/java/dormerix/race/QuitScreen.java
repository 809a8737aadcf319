/*
 * Two rows, yes and no, with no preselected so a first confirm does not quit. Choosing no, or
 * pressing back, opens a fresh MainMenu rather than returning to a parent scene.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;
import dormerix.system.Application;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

// "Quit the game?" yes ends the MIDlet (GameState.destroyApp saves), no returns to the main menu.
public final class QuitScreen extends MenuScreen {
    public QuitScreen() {
        addTextItem(GameState.texts.getText(GameSettings.language, "ID_YES"));
        addTextItem(GameState.texts.getText(GameSettings.language, "ID_NO"));
        layoutItems();
        selectedIndex = 1;
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
        addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_QUIT_CONFIRM")));
    }

    public boolean onLeftSoftKey() {
        if (selectedIndex == 0) {
            // Application.exit handles the shutdown; returning true marks the key as handled.
            Application.exit();
            return true;
        }
        return onRightSoftKey();
    }

    public boolean onRightSoftKey() {
        Scene.setCurrent(new MainMenu());
        return true;
    }
}
