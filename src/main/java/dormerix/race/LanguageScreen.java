/*
 * Lists the language names, written in the current language, with the current one preselected.
 * Accepting stores the index, refreshes Labels, saves and opens the options screen; no back key is
 * laid out.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

// First start without a JAD locale: the six languages (index = GameSettings.language).
public final class LanguageScreen extends MenuScreen {

    /**
     * The order must match the GameSettings.language values, since the selected row index is
     * stored as the language.
     */
    public static final String[] NAMES = {"ID_LANG_EN", "ID_LANG_FR", "ID_LANG_DE", "ID_LANG_IT", "ID_LANG_ES", "ID_LANG_PT"};

    public LanguageScreen() {
        for (int i = 0; i < NAMES.length; i++) {
            addTextItem(GameState.texts.getText(GameSettings.language, NAMES[i]));
        }
        layoutItems();
        selectedIndex = GameSettings.language;
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, null, null);
        addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_LANGUAGE")));
    }

    public boolean onLeftSoftKey() {
        GameSettings.language = selectedIndex;
        // Refreshes the cached player label so it follows the new language.
        Labels.update();
        GameSettings.saveSettings();
        GameState.showOptionsScreen();
        return true;
    }
}
