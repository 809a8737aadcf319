package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import dormerix.core.GameState;
import dormerix.core.Input;
import dormerix.core.InputEvent;
import dormerix.core.TextDrawer;
import dormerix.core.TextTable;
import dormerix.graphics.Sprite;
import dormerix.system.GameSettings;

/** The rules the menu jobs rest on; the input queue is checked before the game loop runs, the rest in the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuRulesTest extends MenuSteps {
    static void launched() throws Exception {
        if (!GameState.loaded) {
            startToMenu(null, "Glu-Locale: en");
        }
    }

    // Input: pollKey(false) peeks, consumeKey removes the head, order is kept, reset empties; pointers alike.
    @Test
    public void a_inputQueuesPeekConsumeKeepOrderAndReset() {
        Input.sendKey(1, true);
        Input.sendKey(6, false);
        InputEvent head = Input.pollKey(false);
        assertSame(head, Input.pollKey(false));
        assertEquals(1, head.keyCode);
        Input.consumeKey();
        assertEquals(6, Input.pollKey(true).keyCode);
        assertNull(Input.pollKey(false));
        Input.sendKey(8, true);
        Input.resetKeys();
        assertNull(Input.pollKey(false));
        Input.sendPointer(10, 20, 1);
        Input.sendPointer(30, 40, 0);
        assertEquals(10, Input.pollPointer(false).x);
        Input.consumePointer();
        assertEquals(0, Input.pollPointer(false).action);
        Input.resetTouch();
        assertNull(Input.pollPointer(false));
    }

    // The text table: the same String object per id, each language its own text, an unknown id gives the id.
    @Test
    public void b_textTableKeepsOneStringPerId() throws Exception {
        launched();
        TextTable texts = GameState.texts;
        assertSame(texts.getText(0, "ID_LAP3"), texts.getText(0, "ID_LAP3"));
        assertEquals("Play Jouer Spielen Gioca Jugar Jogar", texts.getText(0, "ID_PLAY") + " " + texts.getText(1, "ID_PLAY") + " "
                + texts.getText(2, "ID_PLAY") + " " + texts.getText(3, "ID_PLAY") + " " + texts.getText(4, "ID_PLAY") + " "
                + texts.getText(5, "ID_PLAY"));
        assertEquals("NO_SUCH_ID", texts.getText(0, "NO_SUCH_ID"));
        assertEquals("Spielen", TextTable.load("/gameTexts.EEE", 2).getText(-1, "ID_PLAY"));
    }

    // wrapText splits at "+" and at the width (a word wider than the width stays whole); formatTime gives MM:SS:CC.
    @Test
    public void c_wrapTextAndFormatTime() throws Exception {
        launched();
        assertEquals("[Please turn your phone, to landscape mode.]",
                TextDrawer.wrapText("Please turn your phone+to landscape mode.", "+", 1000, 0).toString());
        int width = GameState.primaryScreen.stringWidth("aaa bbb") + 2 * Sprite.spacingX;
        assertEquals("[aaa bbb, ccc, , dd]", TextDrawer.wrapText("aaa bbb ccc++dd", "+", width, 0).toString());
        assertEquals("[abcdefghijklmnopqrstuvwxyz]", TextDrawer.wrapText("abcdefghijklmnopqrstuvwxyz", "+", 20, 0).toString());
        assertEquals("00:00:00", TextDrawer.formatTime(0));
        assertEquals("01:01:23", TextDrawer.formatTime(61234));
        assertEquals("59:59:99", TextDrawer.formatTime(3599999));
        assertEquals("00:00:00", TextDrawer.formatTime(-5));
    }

    // Settings: saveSettings stores language, music and the demo clock in RMS, a later save replaces it, loadSettings brings it back.
    @Test
    public void d_settingsRoundTripThroughRms() throws Exception {
        launched();
        GameSettings.language = 4;
        GameSettings.musicEnabled = false;
        GameState.demoTimed = true;
        GameState.demoCountdown = 123456;
        GameSettings.saveSettings();
        GameSettings.language = 5;
        GameSettings.saveSettings();
        GameState.demoTimed = false;
        GameState.demoCountdown = -1;
        GameSettings.language = 0;
        GameSettings.musicEnabled = true;
        GameSettings.loadSettings();
        assertEquals(5, GameSettings.language);
        assertFalse(GameSettings.musicEnabled);
        assertTrue(GameState.demoTimed);
        assertEquals(123456, GameState.demoCountdown);
        GameSettings.language = 0;
        GameSettings.musicEnabled = true;
        GameSettings.saveSettings();
        GameSettings.loadSettings();
        assertEquals(0, GameSettings.language);
        assertTrue(GameSettings.musicEnabled);
    }
}
