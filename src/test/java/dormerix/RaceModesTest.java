/*
 * Races the two special race types on the keypad phone with driveToResult and checks their result
 * screens. Quarter mile (type 1) runs two karts with gear shifts and records whether the player
 * beat the other kart. Time attack (type 2) runs the player alone and must give gold for a time
 * under goldTimes[2]. The second test also backs out from the kart choice to check where Back
 * leads.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import dormerix.race.CarSelect;
import dormerix.race.FourteenMileResult;
import dormerix.race.HintPopup;
import dormerix.race.MainMenu;
import dormerix.race.RaceMenu;
import dormerix.race.RaceModeMenu;
import dormerix.race.TimeAttackResult;
import dormerix.scene.Scene;
import dormerix.track.RaceManager;

/** The keypad phone: quarter mile and time attack (Back on its kart choice returns to the race types). */
public class RaceModesTest extends RaceBase {
    @BeforeClass
    public static void launch() throws Exception {
        launch("keypad/device.xml");
    }

    @Test
    public void quarterMileIsTwoKartsWithManualGearsAndEndsWonOrLost() throws Exception {
        singleRace(1, 0);
        assertEquals(1, RaceManager.raceMode);
        assertEquals(2, karts());
        // Reset before driving, so a prompt from an earlier race cannot satisfy the check below.
        sawShiftPrompt = false;
        Scene result = driveToResult();
        assertTrue(result instanceof FourteenMileResult);
        assertTrue("the gear-up prompt came", sawShiftPrompt);
        assertEquals("shifted up to 5th with '2'", 5, val(kart(0), "gear"));
        assertTrue(kart(0).getTime() > 0 && kart(1).getTime() > 0);
        // playerWon must match which of the two finish times is lower.
        assertEquals(kart(0).getTime() < kart(1).getTime(), get(result, "playerWon"));
        // Right soft is ignored on the result; only accept leaves it.
        press(-7);
        assertSame(result, current());
        accept(MainMenu.class);
    }

    @Test
    public void timeAttackIsRacedAloneAndEndsWithTheMedal() throws Exception {
        singleRace(2, 0);
        assertEquals(3, RaceManager.raceState);
        assertEquals(2, RaceManager.raceMode);
        assertEquals(1, karts());
        Scene result = driveToResult();
        assertTrue(result instanceof TimeAttackResult);
        assertTrue(kart(0).getTime() > 0 && kart(0).getTime() < RaceManager.goldTimes[2]);
        assertEquals(text("TID_TIME_ATTACK_GOLD"), get(result, "medalText"));
        press(-7);
        assertSame(result, current());
        accept(MainMenu.class);
        accept(RaceModeMenu.class);
        accept(RaceMenu.class);
        accept(HintPopup.class);
        accept(CarSelect.class);
        press(-7);
        waitForScene(RaceMenu.class);
        // Two more right-soft presses step back from the race types to the main menu.
        press(-7);
        press(-7);
        waitForScene(MainMenu.class);
    }
}
