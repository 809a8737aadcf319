/*
 * Runs a single race on the keypad phone and checks its refusals, its results and the saved best
 * time, then forces a track file that does not exist. The first test tries a locked kart and a
 * locked track, which must keep their screens. It then races one lap and checks that the result
 * rows follow finish times and that the player's time is stored in bestTimes[0]. The second
 * changes trackIndex during loading and checks that the loading error message appears.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import dormerix.core.ErrorHandler;
import dormerix.race.CarSelect;
import dormerix.race.LoadingScreen;
import dormerix.race.MainMenu;
import dormerix.race.PauseMenuScreen;
import dormerix.race.RaceMenu;
import dormerix.race.RaceModeMenu;
import dormerix.race.ResultsScreen;
import dormerix.race.TrackSelect;
import dormerix.race.TrackSelect2;
import dormerix.scene.Scene;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;

/** The keypad phone: a single race against 7 karts, and the refusals. */
public class RaceSingleTest extends RaceBase {
    @BeforeClass
    public static void launch() throws Exception {
        launch("keypad/device.xml");
    }

    @Test
    public void singleRaceEndsInTimeOrderedResultsAndSavesTheBestTime() throws Exception {
        accept(RaceModeMenu.class);
        accept(RaceMenu.class);
        assertEquals(1, RaceManager.raceState);
        Scene cars = accept(CarSelect.class);
        // -4 moves to a locked kart, so accept keeps the same scene. -3 moves back before going
        // on. The track screen below works the same way.
        press(-4);
        press(-6);
        assertSame("a locked kart is refused", cars, current());
        press(-3);
        Scene tracks = accept(TrackSelect.class);
        press(-4);
        press(-6);
        assertSame("a locked track is refused", tracks, current());
        press(-3);
        accept(TrackSelect2.class);
        accept(LoadingScreen.class);
        waitRace(0);
        assertEquals(8, karts());
        assertEquals(1, RaceManager.lapCount);
        Scene results = driveToResult();
        assertTrue(results instanceof ResultsScreen);
        Vector rows = rows();
        assertEquals(8, rows.size());
        // Times never decrease down the rows: each row's kart has a finish time no greater than
        // the next row's.
        for (int i = 1; i < 8; i++) {
            assertTrue(named((String) ((Vector) rows.elementAt(i - 1)).elementAt(1)).getTime()
                    <= named((String) ((Vector) rows.elementAt(i)).elementAt(1)).getTime());
        }
        assertTrue(kart(0).getTime() > 0);
        assertEquals(kart(0).getTime(), RaceAssets.bestTimes[0]);
        press(-7);
        assertSame("right soft does nothing on the results", results, current());
        accept(MainMenu.class);
    }

    @Test
    public void missingTrackFileShowsTheLoadingErrorWithoutCrash() throws Exception {
        accept(RaceModeMenu.class);
        accept(RaceMenu.class);
        accept(CarSelect.class);
        accept(TrackSelect.class);
        accept(TrackSelect2.class);
        accept(LoadingScreen.class);
        // Set once the loading screen is up. Index 9 names track10.tk, since the file number is
        // the index plus one.
        RaceManager.trackIndex = 9;
        waitFor("the loading error", new Condition() {
            public boolean holds() {
                return current() == null && ErrorHandler.lastMessage != null;
            }
        });
        assertEquals("Engine /gameplay/track10.tk loading error!!!", ErrorHandler.lastMessage);
        // The race stays on screen after the error, so the pause menu is the way out.
        press(-7);
        waitForScene(PauseMenuScreen.class);
        for (int i = 0; i < 4; i++) {
            press(-2);
        }
        accept(MainMenu.class);
    }
}
