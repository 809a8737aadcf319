/*
 * Draws two label/value lines starting a third of the way down, with one blank line between them.
 * Both soft keys lead to the same next scene.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceAssets;

// The page after the standings: races run (RaceStats) and the player's championship points; back to previous (else the briefing).
public final class NextResultsScreen extends TextScreen {
    private Scene previous;

    public NextResultsScreen(Scene previous) {
        this.previous = previous;
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
        addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_STATS")));
    }

    public void drawContent() {
        int y = GameState.screenHeight / 3;
        int lineHeight = GameState.primaryScreen.getLineHeight();
        drawLine("ID_STATS_RACES", RaceStats.launchCount, y);
        // Points come straight from RaceAssets.points[0], not from RaceStats.
        drawLine("ID_STATS_POINTS", RaceAssets.points[0], y + 2 * lineHeight);
    }

    private static void drawLine(String id, int value, int y) {
        // Labels are left-anchored at a twelfth of the width and values right-anchored at eleven
        // twelfths: on a 240-wide screen, x = 20 and x = 220.
        TextDrawer.draw(GameState.texts.getText(GameSettings.language, id), GameState.screenWidth / 12, y, 20, 0);
        TextDrawer.draw(GameState.primaryScreen.toDisplay("" + value), GameState.screenWidth * 11 / 12, y, 24, 0);
    }

    public boolean onLeftSoftKey() {
        // With no previous scene, a fresh TrackBriefing opens.
        Scene.setCurrent(previous != null ? previous : new TrackBriefing());
        return true;
    }

    public boolean onRightSoftKey() {
        return onLeftSoftKey();
    }
}
