package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import dormerix.core.GameState;
import dormerix.core.Music;
import dormerix.race.AchievementScreen;
import dormerix.race.GameMenu;
import dormerix.race.HelpScreen;
import dormerix.race.MainMenu;
import dormerix.race.PauseMenuScreen;
import dormerix.system.GameSettings;
import dormerix.track.RaceManager;

/** Options and Help from the pause menu, and achievements, on the keypad phone: one short race, its result unlocks an achievement. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuAchievementsTest extends MenuSteps {
    @BeforeClass
    public static void launch() throws Exception {
        startToMenu("keypad/device.xml", "Glu-Locale: en");
        // Six FIRE presses take the default on each screen from the main menu into the race; a
        // screen added on that path changes the count.
        for (int i = 0; i < 6; i++) {
            press(-5);
        }
        waitFor("the race", new Condition() {
            public boolean holds() {
                // No current scene means the race itself is showing.
                return current() == null && GameState.isGameState();
            }
        }, 60000);
    }

    // Options and Help in a race: pause menu Options toggles the race music at once, Help; both return to the pause menu.
    @Test
    public void a_pauseMenuOptionsAndHelp() throws Exception {
        // Tests run in name order: a must return to the race, since b drives it to its result.
        waitScene(PauseMenuScreen.class, -7);
        press(-2);
        press(-2);
        press(-2);
        waitScene(GameSettings.class, -5);
        // Row 1001, the language row, is absent during a race.
        assertNull(item(1001));
        // First FIRE turns music off and drops the player; the second turns it on and requests the
        // race tune.
        press(-5);
        assertFalse(GameSettings.musicEnabled);
        assertNull(Music.player);
        press(-5);
        assertEquals("/skijump.mid", Music.current);
        waitScene(PauseMenuScreen.class, -7);
        press(-2);
        press(-2);
        waitScene(HelpScreen.class, -5);
        waitScene(PauseMenuScreen.class, -7);
        press(-5);
        assertNull(current());
        assertFalse(RaceManager.paused);
    }

    // Achievements: the race result unlocks achievement 6, kept in RMS; Trophy steps through the 6 with locked/unlocked.
    @Test
    public void b_raceResultUnlocksAchievementKeptInRms() throws Exception {
        // Index 5 is the sixth achievement, shown as 6 / 6.
        assertFalse(GameState.menuData.isUnlocked(5));
        accelerateToResults();
        // A fresh GameMenu reads the achievements back from RMS, so this checks storage, not
        // memory.
        GameMenu reloaded = new GameMenu();
        reloaded.init();
        assertTrue(reloaded.isUnlocked(5));
        assertFalse(reloaded.isUnlocked(0));
        waitScene(MainMenu.class, -5);
        press(-2);
        press(-2);
        waitScene(AchievementScreen.class, -5);
        assertEquals("1 / 6 Locked", get(current(), "progressText") + " " + get(current(), "statusText"));
        // LEFT from the first wraps to the last (6 / 6); two RIGHT then wrap to 1 and reach 2 / 6.
        press(-3);
        assertEquals("6 / 6 Unlocked", get(current(), "progressText") + " " + get(current(), "statusText"));
        press(-4);
        press(-4);
        assertEquals("2 / 6", get(current(), "progressText"));
        waitScene(MainMenu.class, -7);
    }
}
