/*
 * Runs the touch phone, where races are driven by on-screen buttons and menus by tapping items.
 * The first test presses the accelerate and brake images through pointer events, then opens the
 * pause menu by tapping near the bottom-right corner. The second enters the championship by taps
 * and opens the standings from the briefing. It relies on the earlier race having left the default
 * player name on kart 0, and on no points having been scored yet.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import dormerix.core.GameState;
import dormerix.graphics.Sprite;
import dormerix.race.CarSelect;
import dormerix.race.ChampionshipMenu;
import dormerix.race.EditPlayersScreen;
import dormerix.race.Labels;
import dormerix.race.MainMenu;
import dormerix.race.NextResultsScreen;
import dormerix.race.PauseMenuScreen;
import dormerix.race.RaceModeMenu;
import dormerix.race.ResultsScreen2;
import dormerix.race.TrackBriefing;

/** The touch phone: the on-screen race buttons, and the standings from the briefing (after that race: the entered name). */
public class RaceTouchTest extends RaceBase {
    @BeforeClass
    public static void launch() throws Exception {
        launch(null);
    }

    /**
     * Button 2 is accelerate and any other value uses the brake position. The pointer lands at the
     * middle of the image: the controller's X and Y plus half the sprite's width and height. Two
     * frames let the game handle the event.
     */
    static void push(int button, boolean down) throws Exception {
        Sprite image = ((Sprite[]) get(GameState.adController, "controlImages"))[button];
        String at = button == 2 ? "accel" : "brake";
        pointer(down ? "pointerPressed" : "pointerReleased", (int) val(GameState.adController, at + "X") + image.getWidth() / 2,
                (int) val(GameState.adController, at + "Y") + image.getHeight() / 2);
        frames(2);
    }

    @Test
    public void onScreenButtonsAccelerateBrakeAndPause() throws Exception {
        singleRace(0, 0);
        waitRace(1);
        assertTrue("touch phone: on-screen controls", GameState.touchMode);
        push(2, true);
        until("the accel button raises speed", "speed", 200 << 12, true);
        push(2, false);
        long speed = val(kart(0), "speed");
        push(3, true);
        until("the brake button lowers speed", "speed", speed / 3, false);
        push(3, false);
        // Tapping 3 pixels in from the bottom-right corner opens the pause menu.
        tap(GameState.screenWidth - 3, GameState.screenHeight - 3);
        waitForScene(PauseMenuScreen.class);
        // Item 1004 on the pause menu leads to the main menu.
        tapItem(1004);
        waitForScene(MainMenu.class);
    }

    @Test
    public void briefingStatsShowTheStandingsAndGoBack() throws Exception {
        tapItem(1000);
        waitForScene(RaceModeMenu.class);
        tapItem(1001);
        waitForScene(ChampionshipMenu.class);
        tapItem(1000);
        waitForScene(EditPlayersScreen.class);
        tapItem(1000);
        tapItem(1);
        waitForScene(CarSelect.class);
        tapItem(1);
        waitForScene(TrackBriefing.class);
        assertEquals("the single race of the test before", text("EDIT_PLAYERS_DEFAULT_PLAYER"), kart(0).getName());
        // Item 100 on the briefing opens the standings.
        tapItem(100);
        Vector rows = (Vector) get(waitForScene(ResultsScreen2.class), "items");
        assertEquals("PlayerA", get(rows.elementAt(0), "name"));
        // Each driver name from Labels must appear in exactly one row. A row's name is removed
        // from the set when found, so a duplicate or unknown name fails the check below.
        Set names = new HashSet();
        for (int d = 0; d < 8; d++) {
            names.add(Labels.driverName(d));
            assertEquals("0", get(rows.elementAt(d), "score"));
        }
        for (int i = 0; i < 8; i++) {
            assertTrue(names.remove(get(rows.elementAt(i), "name")));
        }
        // Item 2 steps from the standings to the next results, then back to the briefing, and from
        // there to the main menu.
        tapItem(2);
        waitForScene(NextResultsScreen.class);
        tapItem(2);
        waitForScene(TrackBriefing.class);
        tapItem(2);
        waitForScene(MainMenu.class);
    }
}
