/*
 * A menu screen that edits and stores the game settings. It has a music row and, outside a race, a
 * language row, plus a title bar. The left soft key changes the selected row, applies the change,
 * saves it and rebuilds the rows. The right soft key returns to the pause menu or the main menu.
 * The static settings and the GameState demo fields are stored as one 7-byte record, whose layout
 * loadSettings and saveSettings share.
 */
package dormerix.system;

import dormerix.core.GameState;
import dormerix.race.LanguageScreen;
import dormerix.race.Labels;
import dormerix.race.MainMenu;
import dormerix.race.MenuScreen;
import dormerix.race.PauseMenuScreen;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;

import javax.microedition.rms.RecordStore;

// The settings, kept in the RMS record store "settings": language, music on/off, the demo clock.
public class GameSettings extends MenuScreen
{
    private static final String STORE = "settings";

    /**
     * An index into LanguageScreen.NAMES, stored as a single byte.
     */
    public static int language = 0;
    public static boolean musicEnabled = true;

    // The options screen: music on/off and, outside a race, the language; a change applies at once and is saved.
    public GameSettings()
    {
        buildRows();
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
    }

    private static String text(String id)
    {
        return GameState.texts.getText(language, id);
    }

    private void buildRows()
    {
        // The cursor is saved before clearItems and restored after layoutItems, so it stays on the
        // row just changed.
        int selected = selectedIndex;
        clearItems();
        addTextItem(text(musicEnabled ? "ID_MUSIC_ON" : "ID_MUSIC_OFF"));
        if (GameState.gameState != GameState.STATE_GAME)
            addTextItem(text("ID_LANGUAGE") + ": " + text(LanguageScreen.NAMES[language]));
        layoutItems();
        selectedIndex = selected;
        // Item 0 is removed and a TitleBar added in its place; a TitleBar never takes touches.
        removeItem(0);
        addItem(new TitleBar(text("ID_OPTIONS")));
    }

    public boolean onLeftSoftKey()
    {
        // Row 0 is music, and any other index is taken as the language row.
        if (selectedIndex == 0)
        {
            musicEnabled = !musicEnabled;
            applySettings();
        }
        else
        {
            // Wraps around: with three names, language 2 becomes 0.
            language = (language + 1) % LanguageScreen.NAMES.length;
            Labels.update();
        }
        saveSettings();
        buildRows();
        return true;
    }

    public boolean onRightSoftKey()
    {
        // In a race, back goes to the pause menu, otherwise to the main menu; the cast gives both
        // branches one type.
        Scene.setCurrent(GameState.gameState == GameState.STATE_GAME ? (Scene) new PauseMenuScreen() : new MainMenu());
        return true;
    }

    public static void loadSettings()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // With an empty store the current values stay as they are.
            if (store.getNumRecords() > 0)
            {
                byte[] data = store.getRecord(1);
                language = data[0];
                musicEnabled = data[1] != 0;
                GameState.demoTimed = data[2] != 0;
                // Bytes 3 to 6 hold the countdown, most significant first; the 0xff masks stop
                // sign extension, so 0x00 0x01 0x86 0xA0 gives 100000.
                GameState.demoCountdown = ((data[3] & 0xff) << 24) | ((data[4] & 0xff) << 16) | ((data[5] & 0xff) << 8) | (data[6] & 0xff);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            // A failure is only logged, and the settings keep their current values.
            System.out.println("GameSettings: cannot load " + e);
        }
    }

    // Puts the settings into effect at once.
    public static void applySettings()
    {
        // Music off closes the player; music on restarts it only once the game has loaded.
        if (!musicEnabled)
            GameState.resources.reset();
        else if (GameState.loaded)
            GameState.playMusic();
    }

    public static void saveSettings()
    {
        // the demo clock is kept too, so that a new start does not give a new demo
        int left = GameState.demoCountdown;
        byte[] data = { (byte) language, (byte) (musicEnabled ? 1 : 0), (byte) (GameState.demoTimed ? 1 : 0),
                (byte) (left >> 24), (byte) (left >> 16), (byte) (left >> 8), (byte) left };
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Record 1 is overwritten when it exists, otherwise added, so the store keeps a single
            // record.
            if (store.getNumRecords() > 0)
                store.setRecord(1, data, 0, data.length);
            else
                store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            System.out.println("GameSettings: cannot save " + e);
        }
    }
}
