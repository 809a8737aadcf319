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
import dormerix.race.MainMenu;
import dormerix.race.RaceMenu;
import dormerix.race.RaceModeMenu;
import dormerix.race.TrackSelect;
import dormerix.race.TrackSelect2;

/** Job 16: the demo edition (JAD Glu-Demo-Enabled and Glu-Demo-URL). */
public class MenuDemoTest extends MenuSteps {
    @BeforeClass
    public static void launch() throws Exception {
        startToMenu(null, "Glu-Locale: en", "Glu-Demo-Enabled: true", "Glu-Demo-URL: http://localhost/demo");
    }

    // Demo info from the menu, Play starts the demo clock, no championship; once expired no race starts.
    @Test
    public void demoInfoIntroRestrictionAndExpiry() throws Exception {
        assertEquals("Demo version", rowText(0));
        waitScene(DemoInfoScreen.class, -5);
        waitScene(MainMenu.class, -7);
        press(-2);
        waitScene(DemoIntroScreen.class, -5);
        waitScene(RaceModeMenu.class, -6);
        assertTrue(GameState.demoTimed);
        press(-2);
        waitScene(DemoRestrictionScreen.class, -5);
        waitScene(MainMenu.class, -7);
        press(-2);
        waitScene(DemoIntroScreen.class, -5);
        Class[] path = {RaceModeMenu.class, RaceMenu.class, CarSelect.class, TrackSelect.class, TrackSelect2.class};
        for (Class screen : path) {
            waitScene(screen, -5);
        }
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
