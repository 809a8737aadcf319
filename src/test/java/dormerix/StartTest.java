/*
 * Launches the game once, then walks its first start through the language and sound screens by key
 * presses, waiting for each scene before checking the language, menu text and music.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import dormerix.core.GameState;
import dormerix.core.Music;
import dormerix.race.LanguageScreen;
import dormerix.race.MainMenu;
import dormerix.race.OptionsScreen;
import dormerix.system.GameSettings;

/** The start: without Glu-Locale the game asks for the language, then the sound, loads and shows the main menu. */
public class StartTest extends Harness {
    @BeforeClass
    public static void launch() throws Exception {
        // Runs once before any test in this class, so the game is already running when the test
        // begins.
        start(null);
    }

    @Test
    public void startAsksLanguageThenSoundThenShowsTheMenuInThatLanguage() throws Exception {
        waitForScene(LanguageScreen.class);
        press(-2);
        press(-5);
        waitForScene(OptionsScreen.class);
        press(-6);
        waitForScene(MainMenu.class);
        // The two presses on the language screen must leave language 1.
        assertEquals(1, GameSettings.language);
        assertEquals("Jouer", GameState.texts.getText(GameSettings.language, "ID_PLAY"));
        assertTrue(GameSettings.musicEnabled);
        assertEquals("/mainmenu.mid", Music.current);
    }
}
