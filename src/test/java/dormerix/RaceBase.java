/*
 * Shared helpers for the race tests, built on Harness's key presses and scene waits. The
 * reflection helpers read and write the game's private fields and call private no-argument
 * methods, so tests can inspect the karts held by RaceManager.engine. singleRace walks the menus
 * by keys to a race's countdown. driveToResult then drives kart 0 with keypad keys until a scene
 * appears, and rows and named read the results that follow. sawShiftPrompt is static state that
 * driveToResult sets, and a test resets it before the race it checks.
 */
package dormerix;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import dormerix.core.GameState;
import dormerix.race.CarSelect;
import dormerix.race.HintPopup;
import dormerix.race.LoadingScreen;
import dormerix.race.MainMenu;
import dormerix.race.OptionsScreen;
import dormerix.race.RaceMenu;
import dormerix.race.RaceModeMenu;
import dormerix.race.TrackSelect;
import dormerix.race.TrackSelect2;
import dormerix.scene.Scene;
import dormerix.system.GameSettings;
import dormerix.track.Player;
import dormerix.track.RaceManager;

/** The race tests' helpers: start to the main menu, the single-race path, driving by keys, and reading the game's fields. */
abstract class RaceBase extends Harness {
    static boolean sawShiftPrompt;

    static void launch(String device) throws Exception {
        startToMenu(device, "Glu-Locale: en");
    }

    /**
     * A Boolean field reads as 1 or 0. Any other value is cast to Number, so a field holding some
     * other object throws ClassCastException.
     */
    static long val(Object o, String name) throws Exception {
        Object v = get(o, name);
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).longValue();
    }

    /**
     * getDeclaredField looks only at the object's own class, so an inherited field throws
     * NoSuchFieldException. setAccessible allows writing private fields.
     */
    static void set(Object o, String name, Object v) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    /**
     * Finds only a no-argument method declared on the object's own class. A primitive result comes
     * back boxed.
     */
    static Object call(Object o, String name) throws Exception {
        Method m = o.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(o);
    }

    static Player kart(int i) {
        return RaceManager.engine.getPlayer(i);
    }

    static int karts() throws Exception {
        return (int) val(RaceManager.engine, "playersNr");
    }

    /**
     * Reads the text in the language the settings hold now, so expected strings follow the locale
     * the game was started with.
     */
    static String text(String id) {
        return GameState.texts.getText(GameSettings.language, id);
    }

    /**
     * accept presses -6, the key the menus take as accept, and returns the scene once one of the
     * given type is current.
     */
    static Scene accept(Class next) throws Exception {
        press(-6);
        return waitForScene(next);
    }

    /** From the main menu by keys: Play, single race, race type `mode`, the first kart and track, laps 1 (+2 per step); returns at the countdown. */
    static void singleRace(int mode, int lapSteps) throws Exception {
        accept(RaceModeMenu.class);
        accept(RaceMenu.class);
        // selectedIndex is read again after each press, so the loop stops on the row whose index
        // equals mode, whatever row was selected first.
        while (val(current(), "selectedIndex") != mode) {
            press(-2);
        }
        // Race type 2 opens a hint popup before the kart choice. The popup's first wrapped line
        // must be the start of the hint text.
        if (mode == 2) {
            Vector lines = (Vector) get(accept(HintPopup.class), "lines");
            assertTrue(text("ID_HINT_ENTER_TIME_ATTACK").startsWith((String) lines.elementAt(0)));
        }
        accept(CarSelect.class);
        accept(TrackSelect.class);
        accept(TrackSelect2.class);
        // Each -4 press on the track screen adds two laps. Zero steps give 1 lap and one step
        // gives 3.
        for (int i = 0; i < lapSteps; i++) {
            press(-4);
        }
        accept(LoadingScreen.class);
        waitRace(0);
    }

    /**
     * Holds when no scene is on top and the engine reports the given race state. singleRace waits
     * for state 0, and the tests wait for 1 before driving.
     */
    static void waitRace(final int state) throws Exception {
        waitFor("race state " + state, new Condition() {
            public boolean holds() {
                return current() == null && RaceManager.engine.getRaceState() == state;
            }
        }, 30000);
    }

    /** Keypad: holds accelerate, steers to the middle of the road, presses '2' again to boost or shift; returns the result screen. */
    static Scene driveToResult() throws Exception {
        // The drive gets 150 s. If no scene has appeared by then, the assertion below fails.
        long end = System.currentTimeMillis() + 150000;
        int steer = 0;
        canvas().keyPressed('2');
        while (current() == null && System.currentTimeMillis() < end) {
            long lateral = val(kart(0), "lateral");
            // Steers back towards the middle of the road. A lateral above 400 wants '4' (left) and
            // one below -400 wants '6' (right). For example, 900 gives '4', and anything from -400
            // to 400 gives no key.
            int want = lateral > 400 ? '4' : lateral < -400 ? '6' : 0;
            // Keys change only when the wanted direction changes. The old key is released first,
            // so no two steer keys are held together.
            if (want != steer) {
                if (steer != 0) {
                    canvas().keyReleased(steer);
                }
                if (want != 0) {
                    canvas().keyPressed(want);
                }
                steer = want;
            }
            boolean shift = (Boolean) call(kart(0), "isShiftReady");
            sawShiftPrompt |= shift;
            // Releasing and pressing '2' again keeps it held while giving a fresh press, at the
            // gear prompt or once nitro reaches 4096.
            if (shift || val(kart(0), "nitro") >= 4096) {
                canvas().keyReleased('2');
                canvas().keyPressed('2');
            }
            Thread.sleep(40);
        }
        // Releases every key still down, so the next race starts with none held.
        canvas().keyReleased('2');
        if (steer != 0) {
            canvas().keyReleased(steer);
        }
        assertTrue("the race ends in a result screen", current() != null);
        return current();
    }

    /** Waits until the player's kart field is above (or below) the bound. */
    static void until(String what, final String field, final long bound, final boolean above) throws Exception {
        waitFor(what, new Condition() {
            public boolean holds() {
                try {
                    // holds cannot throw checked exceptions, so reflection failures are rethrown
                    // unchecked. The wait is bounded at 8 s.
                    return above ? val(kart(0), field) > bound : val(kart(0), field) < bound;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, 8000);
    }

    /** The displayed rows of a results table (cells: place, name, time or points). */
    static Vector rows() throws Exception {
        return (Vector) get(current(), "rows");
    }

    static Player named(String name) throws Exception {
        // Searches all karts in index order, so if two share a name the lower index wins. No match
        // fails the test.
        for (int i = 0; i < karts(); i++) {
            if (kart(i).getName().equals(name)) {
                return kart(i);
            }
        }
        throw new AssertionError("no kart named " + name);
    }
}
