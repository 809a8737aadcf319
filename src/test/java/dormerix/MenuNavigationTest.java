package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import dormerix.core.GameState;
import dormerix.core.Music;
import dormerix.race.AchievementScreen;
import dormerix.race.CarSelect;
import dormerix.race.ChampionshipMenu;
import dormerix.race.EditPlayersScreen;
import dormerix.race.HelpScreen;
import dormerix.race.MainMenu;
import dormerix.race.QuitScreen;
import dormerix.race.RaceModeMenu;
import dormerix.scene.Scene;
import dormerix.system.GameSettings;
import dormerix.track.RaceAssets;

/** The touch phone (keys work in menus): portrait notice, menus, options, help, name, quit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuNavigationTest extends MenuSteps {
    @BeforeClass
    public static void launch() throws Exception {
        // No device: the resizable 320x240 touch phone.
        startToMenu(null, "Glu-Locale: en");
    }

    static void resize(int width, int height) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    static Vector notice() {
        try {
            // A static field of GameState, read by reflection; it holds lines only while the
            // portrait notice shows.
            return (Vector) get(GameState.class, "wrappedLines");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // Portrait shows ID_NO_LANDSCAPE, drops keys and touches and holds the menu; landscape resumes.
    @Test
    public void a_portraitShowsNoticeDropsInputAndHolds() throws Exception {
        Scene menu = current();
        resize(240, 320);
        waitFor("the portrait notice", new Condition() {
            public boolean holds() {
                return notice().size() > 0;
            }
        });
        assertEquals("[Please turn your phone, to landscape mode.]", notice().toString());
        // An unchanged elapsed time proves the scene stopped running and the key and touch were
        // dropped.
        final int elapsed = menu.getElapsedTime();
        press(-2);
        tapItem(1001);
        frames(10);
        assertEquals(elapsed, menu.getElapsedTime());
        resize(320, 240);
        waitFor("the menu to run again", new Condition() {
            public boolean holds() {
                return current().getElapsedTime() > elapsed;
            }
        });
        // The same scene object resumes; it is not rebuilt.
        assertSame(menu, current());
        waitScene(RaceModeMenu.class, -5);
        waitScene(MainMenu.class, -7);
    }

    // Menus: UP/DOWN move, FIRE and left soft select, right soft goes back; touching a row or soft key does the same.
    @Test
    public void b_menusByKeysAndTouch() throws Exception {
        // Tests run in name order and each returns to the main menu, which the next one starts
        // from.
        press(-2);
        waitScene(GameSettings.class, -5);
        waitScene(MainMenu.class, -7);
        // UP from the first row wraps to Quit, the last row.
        press(-1);
        waitScene(QuitScreen.class, -6);
        waitScene(MainMenu.class, -7);
        tapItem(1002);
        waitForScene(AchievementScreen.class);
        tapItem(2);
        waitForScene(MainMenu.class);
        press(-2);
        // The left soft key selects the highlighted row, here Options.
        tapItem(1);
        waitForScene(GameSettings.class);
        tapItem(2);
        waitForScene(MainMenu.class);
    }

    // Options: music on/off acts at once (stops or requests the menu music) and is kept in RMS.
    @Test
    public void c_optionsMusicActsAtOnceAndIsSaved() throws Exception {
        press(-2);
        waitScene(GameSettings.class, -5);
        assertEquals("Music: on", rowText(0));
        press(-5);
        assertNull(Music.player);
        assertFalse(GameSettings.musicEnabled);
        assertEquals("Music: off", rowText(0));
        // Setting true in memory and reloading gives false only if the off state was saved.
        GameSettings.musicEnabled = true;
        GameSettings.loadSettings();
        assertFalse(GameSettings.musicEnabled);
        // Cleared so the assertion below sees a new music request, not an old one.
        Music.current = null;
        press(-5);
        assertTrue(GameSettings.musicEnabled);
        assertEquals("/mainmenu.mid", Music.current);
        waitScene(MainMenu.class, -7);
    }

    // Help opens the help text; back returns to the main menu.
    @Test
    public void d_helpAndBack() throws Exception {
        press(-1);
        press(-1);
        waitScene(HelpScreen.class, -5);
        waitScene(MainMenu.class, -7);
    }

    // Name entry: arrows move, FIRE and touch type, the # key deletes, 7 letters at most; the name is the player's.
    @Test
    public void e_nameEntryMakesThePlayersName() throws Exception {
        waitScene(RaceModeMenu.class, -5);
        press(-2);
        waitScene(ChampionshipMenu.class, -5);
        waitScene(EditPlayersScreen.class, -5);
        assertEquals("Player", get(current(), "name"));
        press(-3);
        press(-1);
        press(-5);
        assertEquals("", get(current(), "name"));
        press(-2);
        // Eight presses give seven letters: the eighth is refused by the length limit.
        for (int i = 0; i < 8; i++) {
            press(-5);
        }
        assertEquals("GGGGGGG", get(current(), "name"));
        press(-1);
        press(-5);
        assertEquals("GGGGGG", get(current(), "name"));
        tapItem(1001);
        tapItem(1027);
        tapItem(1000);
        assertEquals("GGGGGGA", get(current(), "name"));
        waitScene(CarSelect.class, -6);
        // Accepting the name makes it the player's name in RaceAssets.
        assertEquals("GGGGGGA", RaceAssets.getPlayerName());
        waitScene(ChampionshipMenu.class, -7);
        waitScene(RaceModeMenu.class, -7);
        waitScene(MainMenu.class, -7);
    }

    // Quit asks; No returns; Yes ends the MIDlet and saves through destroyApp (the name of test e, unsaved till then).
    @Test
    public void z_quitNoReturnsYesSavesAndEnds() throws Exception {
        press(-1);
        waitScene(QuitScreen.class, -5);
        // FIRE on the quit question's first choice returns to the menu.
        waitScene(MainMenu.class, -5);
        press(-1);
        waitScene(QuitScreen.class, -5);
        press(-1);
        press(-5);
        waitFor("the MIDlet to end", new Condition() {
            public boolean holds() {
                return !GameState.loaded;
            }
        });
        assertEquals(Boolean.FALSE, get(canvas(), "running"));
        // Dropping the players and reloading from RMS shows the name was saved on exit.
        RaceAssets.resetPlayers();
        RaceAssets.load();
        assertEquals("GGGGGGA", RaceAssets.getPlayerName());
    }
}
