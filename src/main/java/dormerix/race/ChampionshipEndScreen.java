/*
 * Builds a three-column table from the finishing order passed in, with one row per driver showing
 * position, name and points. It then picks the trophy text from where driver 0 finished and wraps
 * it to be drawn just above the soft key.
 */
package dormerix.race;

import java.util.Vector;
import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.scene.MenuItem;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;

// After the 9th event: the final standings and the player's trophy; accept returns to the main menu.
public final class ChampionshipEndScreen extends ListScreen {
    /**
     * Indexed by the player's place: 0 to 2 for the podium, 3 when driver 0 did not finish in the
     * first three.
     */
    private static final String[] TROPHIES = {"ID_HINT_GOLD_IN_CHAMPIONSHIPS", "ID_HINT_SILVER_IN_CHAMPIONSHIPS",
            "ID_HINT_BRONZE_IN_CHAMPIONSHIPS", "ID_HINT_NO_TROPHY_IN_CHAMPIONSHIPS"};
    private Vector lines;

    public ChampionshipEndScreen(int[] standings) {
        super(0, false);
        // Column widths are percent of the screen width: position 12 right-aligned, name 43
        // left-aligned, points 25 right-aligned.
        columns.addElement(new MenuItem(12, 8));
        columns.addElement(new MenuItem(43, 4));
        columns.addElement(new MenuItem(25, 8));
        // Starts at 3 (no trophy) and drops to the index where driver 0 appears, but only if that
        // index is below 3; standings {5, 0, 2, ...} give place 1, the silver text.
        int place = 3;
        for (int i = 0; i < standings.length; i++) {
            int driver = standings[i];
            if (driver == 0 && i < place) {
                place = i;
            }
            String name;
            // Any exception from the engine lookup falls back to the fixed championship names.
            try {
                name = RaceManager.engine.getPlayer(driver).getName();
            } catch (Exception e) {
                name = Labels.driverName(driver);
            }
            addCell(GameState.primaryScreen.toDisplay((i + 1) + "."), 0);
            addCell(name, 1);
            addCell(GameState.primaryScreen.toDisplay("" + RaceAssets.points[driver]), 2);
        }
        lines = TextDrawer.wrapText(GameState.texts.getText(GameSettings.language, TROPHIES[place]), "+",
                GameState.screenWidth - 16, 0);
        showContinue = true;
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, null, null);
        addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_CHAMPIONSHIP_END")));
    }

    public void drawContent() {
        super.drawContent();
        int lineHeight = GameState.primaryScreen.getLineHeight();
        // Bottom-aligns the wrapped trophy text on the select icon: with height 320, an icon 30
        // tall and two lines of 16, y = 258.
        int y = GameState.screenHeight - HudImages.selectIcon.getHeight() - lines.size() * lineHeight;
        TextDrawer.draw(lines, GameState.screenWidth / 2, y, 17, 0);
    }

    public boolean onLeftSoftKey() {
        GameState.showMainMenu();
        return true;
    }
}
