/*
 * Shows the help text in a ScrollList filling the space between the header and the back icon; only
 * the back soft key is laid out.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.scene.Scene;
import dormerix.scene.ScrollList;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

// The help text; back returns to the pause menu in a race, else to the main menu.
public final class HelpScreen extends TextScreen {
    private ScrollList text;

    public HelpScreen() {
        // With screen height 320, header 30 and back icon 30, the box starts at 34 and is 320 - 30
        // - 34 - 4 = 252 pixels tall, 8 pixels in from each side.
        int top = HudImages.header.getHeight() + 4;
        text = new ScrollList(false, 8, top, GameState.screenWidth - 16,
                GameState.screenHeight - HudImages.backIcon.getHeight() - top - 4);
        text.setText(GameState.texts.getText(GameSettings.language, "ID_HELP_TEXT"));
        layoutSoftKeys(null, null, HudImages.backIcon, HudImages.backIconPressed);
        addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_HELP")));
    }

    public void drawContent() {
        text.paint();
    }

    public boolean onRightSoftKey() {
        // gameState is read when leaving, not when the screen was built.
        Scene.setCurrent(GameState.gameState == GameState.STATE_GAME ? (Scene) new PauseMenuScreen() : new MainMenu());
        return true;
    }
}
