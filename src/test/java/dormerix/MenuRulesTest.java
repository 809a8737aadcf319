package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.core.TextTable;
import dormerix.graphics.Sprite;

/** The rules the menus rest on: the text table, wrapping and the time format. */
public class MenuRulesTest extends MenuSteps {
    @BeforeClass
    public static void launch() throws Exception {
        startToMenu(null, "Glu-Locale: en");
    }

    // The text table: the same String object per id, an unknown id gives the id, a table loaded for one language.
    @Test
    public void b_textTableKeepsOneStringPerId() throws Exception {
        TextTable texts = GameState.texts;
        // Same object, not merely equal strings.
        assertSame(texts.getText(0, "ID_LAP3"), texts.getText(0, "ID_LAP3"));
        assertEquals("NO_SUCH_ID", texts.getText(0, "NO_SUCH_ID"));
        // Language -1 still finds the text because the table was loaded for language 2 only.
        assertEquals("Spielen", TextTable.load("/gameTexts.EEE", 2).getText(-1, "ID_PLAY"));
    }

    // wrapText splits at "+" and at the width (a word wider than the width stays whole); formatTime gives MM:SS:CC.
    @Test
    public void c_wrapTextAndFormatTime() throws Exception {
        // Wide enough for "aaa bbb" plus the side padding, so "ccc" goes to the next line.
        int width = GameState.primaryScreen.stringWidth("aaa bbb") + 2 * Sprite.spacingX;
        // "++" gives an empty line between "ccc" and "dd".
        assertEquals("[aaa bbb, ccc, , dd]", TextDrawer.wrapText("aaa bbb ccc++dd", "+", width, 0).toString());
        assertEquals("[abcdefghijklmnopqrstuvwxyz]", TextDrawer.wrapText("abcdefghijklmnopqrstuvwxyz", "+", 20, 0).toString());
        // 61234 ms is 1 min, 1 s, 23 hundredths; the last 4 ms are dropped.
        assertEquals("01:01:23", TextDrawer.formatTime(61234));
        assertEquals("00:00:00", TextDrawer.formatTime(-5));
    }
}
