package dormerix.race;

import dormerix.core.GameState;
import dormerix.track.RaceManager;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

public final class PauseMenuScreen extends MenuScreen {
    public PauseMenuScreen() {
        RaceManager.paused = true;
        String text = GameState.texts.getText(GameSettings.language, "ID_MENU_RESUME");
        addOption(text, 0);

        text = GameState.texts.getText(GameSettings.language, "ID_MENU_RESTART");
        addOption(text, 6);

        text = GameState.texts.getText(GameSettings.language, "ID_HELP");
        addOption(text, 15);

        text = GameState.texts.getText(GameSettings.language, "ID_OPTIONS");
        addOption(text, 1);

        text = GameState.texts.getText(GameSettings.language, "ID_MAIN_MENU");
        addOption(text, 4);

        refreshRows();
        initLayout();
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, null, null);

        text = GameState.texts.getText(GameSettings.language, "ID_PAUSE_MENU");
        addItem(new TitleBar(text));

        if (GameState.resources != null) {
            GameState.resources.release();
        }
    }

    public final void onMenuSelected(int id) {
        switch (id) {
            case 0:
                RaceManager.paused = false;
                GameState.playMenuMusic();
                Scene.setCurrent(null);
                break;
            case 1:
                Scene.setCurrent(new OptionsScreen());
                break;
            case 2:
                Scene.setCurrent(new StatsScreen());
                break;
            case 3:
                Scene.setCurrent(new GameSettings());
                break;
            case 4:
                Scene.setCurrent(new MainMenu());
                break;
            default:
                break;
        }
    }

    public final boolean onSoftKeyLeft() {
        onMenuSelected(selectedIndex);
        return true;
    }

    public final boolean onSoftKeyRight() {
        return false;
    }
}
