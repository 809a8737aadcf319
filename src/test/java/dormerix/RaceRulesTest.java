/*
 * Checks race rules without driving a whole race. One test loads the nine track files into Track
 * objects by reflection and walks each node ring. Another puts the player's kart just before the
 * line three times to count laps and compare the finish time with the wall clock. The last sets
 * four finish times and reads the medal that each one gives.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Constructor;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import dormerix.race.MainMenu;
import dormerix.race.ResultsScreen;
import dormerix.race.TimeAttackResult;
import dormerix.system.Resources;
import dormerix.track.RaceManager;

/** The rules the races rest on: closed tracks, laps and finish times, results order, medals. */
public class RaceRulesTest extends RaceBase {
    @BeforeClass
    public static void launch() throws Exception {
        launch("keypad/device.xml");
    }

    @Test
    public void everyTrackFileLoadsIntoAClosedLoop() throws Exception {
        Class type = Class.forName("dormerix.track.Track");
        Constructor make = type.getDeclaredConstructor();
        make.setAccessible(true);
        java.lang.reflect.Method load = type.getMethod("deserialize", DataInputStream.class);
        load.setAccessible(true);
        // Track files are numbered 1 to 9.
        for (int n = 1; n <= 9; n++) {
            Object track = make.newInstance();
            load.invoke(track, new DataInputStream(Resources.openStream("/gameplay/track" + n + ".tk")));
            Object first = get(track, "firstNode");
            Object node = first;
            int count = 0;
            // Each next link must be mirrored by prev, and distances must rise until the walk
            // returns to the first node. The 100000 cap ends the loop on an open chain, and then
            // the closes check fails.
            do {
                Object next = get(node, "next");
                assertSame("track " + n + " is linked both ways", node, get(next, "prev"));
                assertTrue(next == first || val(next, "distance") > val(node, "distance"));
                node = next;
            } while (node != first && ++count < 100000);
            assertSame("track " + n + " closes", first, node);
            // The track length must exceed the distance of the last node, the one before the
            // first.
            assertTrue(val(track, "totalLength") > val(get(first, "prev"), "distance"));
        }
    }

    /**
     * pos is written while the race is paused, 4096 short of the road's total length. After
     * resuming, the kart crosses the line by driving, and lap must then equal the expected count.
     */
    static void crossTheLine(final int lap) throws Exception {
        RaceManager.paused = true;
        frames(2);
        set(kart(0), "pos", val(get(RaceManager.engine, "roadData"), "totalLength") - 4096);
        RaceManager.paused = false;
        waitFor("lap " + lap, new Condition() {
            public boolean holds() {
                return lapOf() >= lap;
            }
        });
        assertEquals(lap, lapOf());
    }

    /**
     * Wraps the reflection read so it can be used inside Condition.holds, which cannot throw
     * checked exceptions.
     */
    static long lapOf() {
        try {
            return val(kart(0), "lap");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void lapsCountAtTheLineAndUnfinishedKartsGetLaterTimes() throws Exception {
        singleRace(0, 1);
        // One lap step gives 3 laps.
        assertEquals(3, RaceManager.lapCount);
        waitRace(1);
        long go = System.currentTimeMillis();
        canvas().keyPressed('2');
        frames(10);
        crossTheLine(1);
        crossTheLine(2);
        // After two of three laps, getRaceStatus must still read 1.
        assertEquals("racing until the last lap", 1, call(kart(0), "getRaceStatus"));
        crossTheLine(3);
        long elapsed = System.currentTimeMillis() - go;
        canvas().keyReleased('2');
        int time = kart(0).getTime();
        // The finish time must be above half the wall time since race state 1 and at most that
        // time plus 300 ms. For example, 20000 ms elapsed allows 10001 to 20300.
        assertTrue("finish time " + time + " counts the race clock", time > elapsed / 2 && time <= elapsed + 300);
        for (int i = 1; i < 8; i++) {
            // The other seven karts had not finished, yet each must get a finish time later than
            // the player's.
            assertTrue(kart(i).getTime() > time);
        }
        waitForScene(ResultsScreen.class);
        assertEquals(kart(0).getName(), ((Vector) rows().elementAt(0)).elementAt(1));
        accept(MainMenu.class);
    }

    @Test
    public void timeAttackMedalFollowsTheGoldSilverBronzeTimes() throws Exception {
        singleRace(2, 0);
        RaceManager.paused = true;
        // Each time is paired with the medal it must give: 199999 gold, 200000 silver, 224999
        // bronze and 225000 none.
        int[] times = {199999, 200000, 224999, 225000};
        String[] medals = {"GOLD", "SILVER", "BRONZE", "NO"};
        for (int i = 0; i < 4; i++) {
            set(kart(0), "finishTime", Integer.valueOf(times[i]));
            // A new TimeAttackResult is built after each time is set, and its medalText is
            // compared.
            assertEquals(text("TID_TIME_ATTACK_" + medals[i]), get(new TimeAttackResult(), "medalText"));
        }
        accept(MainMenu.class);
    }
}
