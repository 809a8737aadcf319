/*
 * Pauses the race and offers resume, restart, help, options and main menu. The left soft key
 * passes selectedIndex to onMenuSelected, which switches on the item's position, 0 to 4. The
 * numbers given to addIconItem are separate from these positions. The constructor releases the
 * shared resources when they exist.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.track.RaceManager;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

public final class PauseMenuScreen extends MenuScreen {
    public PauseMenuScreen() {
        // Raised before the menu is built; only the resume case clears it.
        RaceManager.paused = true;
        String text = GameState.texts.getText(GameSettings.language, "ID_MENU_RESUME");
        addIconItem(text, 0);

        text = GameState.texts.getText(GameSettings.language, "ID_MENU_RESTART");
        addIconItem(text, 6);

        text = GameState.texts.getText(GameSettings.language, "ID_HELP");
        addIconItem(text, 15);

        text = GameState.texts.getText(GameSettings.language, "ID_OPTIONS");
        addIconItem(text, 1);

        text = GameState.texts.getText(GameSettings.language, "ID_MAIN_MENU");
        addIconItem(text, 4);

        layoutItems();
        initLayout();
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, null, null);

        text = GameState.texts.getText(GameSettings.language, "ID_PAUSE_MENU");
        addItem(new TitleBar(text));

        if (GameState.resources != null) {
            GameState.resources.release();
        }
    }

    public final void onMenuSelected(int id) {
        // Resume clears paused, restarts music and passes null to Scene.setCurrent. Restart opens
        // a LoadingScreen, or the demo-expired screen once the demo has ended.
        switch (id) {
            case 0:
                RaceManager.paused = false;
                GameState.playMusic();
                Scene.setCurrent(null);
                break;
            case 1:
                Scene.setCurrent(GameState.demoExpired ? (Scene) new DemoExpiredScreen() : new LoadingScreen());
                break;
            case 2:
                Scene.setCurrent(new HelpScreen());
                break;
            case 3:
                Scene.setCurrent(new GameSettings());
                break;
            case 4:
                GameState.showMainMenu();
                break;
            default:
                break;
        }
    }

    public final boolean onLeftSoftKey() {
        onMenuSelected(selectedIndex);
        return true;
    }

    public final boolean onRightSoftKey() {

        return false;
    }
}
