/*
 * Checks, on the keypad phone, that keypad keys drive the player's kart and that the pause menu
 * freezes, resumes, restarts and quits a race. Each test starts a one-lap race through singleRace,
 * waits for race state 1 and ends with toMainMenu, so the next test starts from the main menu
 * again.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import dormerix.core.GameState;
import dormerix.core.Music;
import dormerix.race.LoadingScreen;
import dormerix.race.MainMenu;
import dormerix.race.PauseMenuScreen;
import dormerix.scene.Scene;
import dormerix.track.RaceManager;

/** The keypad phone: driving a kart by keys, and the pause menu. */
public class RaceDriveTest extends RaceBase {
    @BeforeClass
    public static void launch() throws Exception {
        launch("keypad/device.xml");
    }

    /**
     * Right soft opens the pause menu. Four -2 presses move to its fifth entry, and accepting that
     * entry leads to the main menu.
     */
    static void toMainMenu() throws Exception {
        press(-7);
        waitForScene(PauseMenuScreen.class);
        for (int i = 0; i < 4; i++) {
            press(-2);
        }
        accept(MainMenu.class);
    }

    @Test
    public void keysAccelerateSteerAndBrake() throws Exception {
        singleRace(0, 0);
        waitRace(1);
        assertFalse("keypad phone: keys drive", GameState.touchMode);
        canvas().keyPressed('2');
        // Speed is compared as 200 << 12, which is 819200.
        until("accelerate raises speed", "speed", 200 << 12, true);
        long lateral = val(kart(0), "lateral");
        canvas().keyPressed('4');
        // Steering is measured from where the kart was, 1500 units either way, so the starting
        // position does not matter.
        until("steer left moves the kart left", "lateral", lateral - 1500, false);
        canvas().keyReleased('4');
        lateral = val(kart(0), "lateral");
        canvas().keyPressed('6');
        until("steer right moves the kart right", "lateral", lateral + 1500, true);
        canvas().keyReleased('6');
        canvas().keyReleased('2');
        long speed = val(kart(0), "speed");
        canvas().keyPressed('8');
        // With accelerate released, braking must bring speed under a third of the reading taken
        // before '8' went down.
        until("brake lowers speed", "speed", speed / 3, false);
        canvas().keyReleased('8');
        toMainMenu();
    }

    @Test
    public void pauseMenuResumesRestartsAndLeavesToTheMenu() throws Exception {
        singleRace(0, 0);
        waitRace(1);
        press(-7);
        Scene pause = waitForScene(PauseMenuScreen.class);
        assertTrue(RaceManager.paused);
        // raceTime must not move while paused: five frames later it still equals this value.
        final int frozen = RaceManager.raceTime;
        frames(5);
        assertEquals(frozen, RaceManager.raceTime);
        // A second right soft keeps the pause menu. Only accept resumes.
        press(-7);
        assertSame(pause, current());
        press(-6);
        waitFor("the race going on", new Condition() {
            public boolean holds() {
                return current() == null && RaceManager.raceTime > frozen;
            }
        });
        assertEquals("/skijump.mid", Music.current);
        press(-7);
        waitForScene(PauseMenuScreen.class);
        // One -2 press then accept restarts the race through the loading screen.
        press(-2);
        accept(LoadingScreen.class);
        waitRace(0);
        assertEquals(8, karts());
        // The restart must put kart 0 back at the same starting distance.
        assertEquals(1024000L, val(kart(0), "distance"));
        toMainMenu();
        assertEquals(GameState.STATE_MENU, GameState.gameState);
        assertEquals("/mainmenu.mid", Music.current);
    }
}
