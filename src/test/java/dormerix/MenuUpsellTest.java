/*
 * Starts the game with the upsell attributes set and records the text of every message the
 * emulator shows, so the test can see which URL the phone was asked to open. The test opens the
 * upsell row, accepts, waits for the URL to appear among the messages, checks that the same screen
 * stays and the game stays loaded, then backs out to the main menu and confirms that its third row
 * still opens the settings.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import dormerix.core.GameState;
import dormerix.race.MainMenu;
import dormerix.race.UpsellScreen;
import dormerix.scene.Scene;
import dormerix.system.GameSettings;

/** The upsell item (JAD Glu-Upsell-Enabled and Glu-Upsell-URL). */
public class MenuUpsellTest extends MenuSteps {
    /**
     * Filled by the listener for the whole run; it only grows, so indexOf finds the URL in any
     * message seen so far.
     */
    static final StringBuffer requests = new StringBuffer();

    @BeforeClass
    public static void launch() throws Exception {
        startToMenu(null, "Glu-Locale: en", "Glu-Upsell-Enabled: true", "Glu-Upsell-URL: http://localhost/buy");
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable cause) {
                requests.append(text);
            }
        });
    }

    // The upsell row opens UpsellScreen, whose accept asks the phone (headless: a message) to open the URL.
    @Test
    public void upsellAsksThePhoneToOpenTheUrl() throws Exception {
        assertEquals("Get full game", rowText(1));
        press(-2);
        waitScene(UpsellScreen.class, -5);
        Scene upsell = current();
        press(-6);
        waitFor("the URL request", new Condition() {
            public boolean holds() {
                return requests.indexOf("http://localhost/buy") >= 0;
            }
        });
        // The upsell screen must still be the current scene a few frames after the request.
        frames(5);
        assertSame(upsell, current());
        assertTrue(GameState.loaded);
        waitScene(MainMenu.class, -7);
        // rowText reads item 1000 plus the row, so 1002 is the third row.
        tapItem(1002);
        waitForScene(GameSettings.class);
    }
}
