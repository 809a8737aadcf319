/*
 * Drives one championship event on the keypad phone and checks how it is scored and saved. The
 * test enters the championship from the race types, accepts through player editing, the kart
 * choice and the first briefing, then races with driveToResult. It matches each results row's
 * driver to its kart index to check that index's points. It then checks the standings and the move
 * to the second event. Finally, it checks that reloading RaceAssets after a reset gives back the
 * same event index and points.
 */
package dormerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import dormerix.race.CarSelect;
import dormerix.race.ChampionshipMenu;
import dormerix.race.EditPlayersScreen;
import dormerix.race.LoadingScreen;
import dormerix.race.MainMenu;
import dormerix.race.RaceModeMenu;
import dormerix.race.RaceNames;
import dormerix.race.RaceResultsScreen;
import dormerix.race.ResultsScreen;
import dormerix.race.TrackBriefing;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;

/** The championship on the keypad phone: the first championship event, its points, standings and the next briefing, kept in RMS. */
public class RaceChampionshipTest extends RaceBase {
    @BeforeClass
    public static void launch() throws Exception {
        launch("keypad/device.xml");
    }

    /**
     * Column 1 holds a driver's name, and on the standings column 2 holds the points.
     */
    static String cell(Vector rows, int row, int column) {
        return (String) ((Vector) rows.elementAt(row)).elementAt(column);
    }

    @Test
    public void firstEventScoresPointsByPlaceAndMovesToTheNextBriefing() throws Exception {
        accept(RaceModeMenu.class);
        // One -2 press moves the race type choice from its first row before accepting.
        press(-2);
        accept(ChampionshipMenu.class);
        assertEquals(2, RaceManager.raceState);
        accept(EditPlayersScreen.class);
        accept(CarSelect.class);
        assertEquals(text("EDIT_PLAYERS_DEFAULT_PLAYER"), RaceNames.defaultPlayerName);
        accept(TrackBriefing.class);
        assertEquals(0, RaceAssets.selectedTrack);
        accept(LoadingScreen.class);
        waitRace(0);
        assertEquals(8, karts());
        assertEquals(RaceNames.defaultPlayerName, kart(0).getName());
        assertTrue(driveToResult() instanceof ResultsScreen);
        Vector rows = rows();
        for (int place = 0; place < 8; place++) {
            Object driver = named(cell(rows, place, 1));
            for (int d = 0; d < 8; d++) {
                if (kart(d) == driver) {
                    // Points run from 8 for row 0 down to 1 for row 7.
                    assertEquals(8 - place, RaceAssets.points[d]);
                }
            }
        }
        accept(RaceResultsScreen.class);
        rows = rows();
        for (int place = 0; place < 8; place++) {
            // trim drops any spaces around the number before parsing.
            assertEquals(8 - place, Integer.parseInt(cell(rows, place, 2).trim()));
        }
        accept(TrackBriefing.class);
        assertEquals(1, RaceAssets.selectedTrack);
        int[] points = (int[]) RaceAssets.points.clone();
        // Clearing the players and loading again means the asserted values must come from the
        // record store, not from fields left in memory.
        RaceAssets.resetPlayers();
        RaceAssets.load();
        assertEquals("the event index is kept in RMS", 1, RaceAssets.selectedTrack);
        assertArrayEquals("the points are kept in RMS", points, RaceAssets.points);
        // Right soft leaves the briefing for the main menu.
        press(-7);
        waitForScene(MainMenu.class);
    }
}
