/*
 * Launches the keypad phone with the demo edition turned on and walks through it as a player
 * would. The test opens the demo info and returns, then plays from the intro, which starts the
 * demo clock. It checks that the championship is refused and runs a full race. It reloads the
 * stored settings to confirm the race saved the remaining time. It then shortens the clock until
 * the demo expires and checks that Play only shows the expired screen.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import dormerix.core.GameState;
import dormerix.race.CarSelect;
import dormerix.race.DemoExpiredScreen;
import dormerix.race.DemoInfoScreen;
import dormerix.race.DemoIntroScreen;
import dormerix.race.DemoRestrictionScreen;
import dormerix.race.LoadingScreen;
import dormerix.race.MainMenu;
import dormerix.race.RaceMenu;
import dormerix.race.RaceModeMenu;
import dormerix.race.TrackSelect;
import dormerix.race.TrackSelect2;
import dormerix.system.GameSettings;

/** The demo edition (JAD Glu-Demo-Enabled and Glu-Demo-URL). */
public class MenuDemoTest extends MenuSteps {
    @BeforeClass
    public static void launch() throws Exception {
        // These lines are appended to the shipped JAD and enable the demo edition for this launch
        // only.
        startToMenu("keypad/device.xml", "Glu-Locale: en", "Glu-Demo-Enabled: true", "Glu-Demo-URL: http://localhost/demo");
    }

    // Demo info from the menu, Play starts the demo clock, a race stores the time left, no championship; once expired no race starts.
    @Test
    public void demoInfoIntroRestrictionAndExpiry() throws Exception {
        assertEquals("Demo version", rowText(0));
        waitScene(DemoInfoScreen.class, -5);
        waitScene(MainMenu.class, -7);
        press(-2);
        waitScene(DemoIntroScreen.class, -5);
        waitScene(RaceModeMenu.class, -6);
        // Entering from the intro has started the demo clock.
        assertTrue(GameState.demoTimed);
        press(-2);
        waitScene(DemoRestrictionScreen.class, -5);
        waitScene(MainMenu.class, -7);
        // The screens from the menu to the race, in order; the second run below walks them without
        // the last, so it stops before loading.
        Class[] path = {DemoIntroScreen.class, RaceModeMenu.class, RaceMenu.class, CarSelect.class, TrackSelect.class,
                TrackSelect2.class, LoadingScreen.class};
        press(-2);
        for (Class screen : path) {
            waitScene(screen, -5);
        }
        waitFor("the race", new Condition() {
            public boolean holds() {
                return current() == null && GameState.isGameState();
            }
        }, 60000);
        accelerateToResults();
        // Rereads the record that saveSettings wrote, so the check below covers the stored
        // countdown and not just the value in memory.
        GameSettings.loadSettings();
        assertTrue("the race stored the time left", GameState.demoCountdown < 300000);
        waitScene(MainMenu.class, -5);
        press(-2);
        for (int i = 0; i < path.length - 1; i++) {
            waitScene(path[i], -5);
        }
        // A tiny remaining time lets the clock run out within the wait instead of taking the full
        // demo time.
        GameState.demoCountdown = 200;
        waitFor("the demo to expire", new Condition() {
            public boolean holds() {
                return GameState.demoExpired;
            }
        });
        waitScene(DemoExpiredScreen.class, -5);
        waitScene(MainMenu.class, -7);
        press(-2);
        waitScene(DemoExpiredScreen.class, -5);
    }
}
