/*
 * Shows a progress bar and a wrapped hint chosen by race mode while loading work is spread across
 * frames. addTime adds one to progress per call, and drawContent triggers work when progress hits
 * fixed values. From 100 on, drawContent initialises controls, switches GameState to the game
 * state and sets finished. The constructor releases the shared resources before anything is drawn.
 */
package dormerix.race;

import java.util.Vector;
import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.track.RaceManager;
import dormerix.graphics.Graphics;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

public final class LoadingScreen extends TextScreen {
    private int borderColor = 0xFF000000;
    /**
     * Total bar height including borders; (barHeight - barInnerHeight) / 2 gives a 4-pixel border
     * strip above and below the fill.
     */
    private int barHeight = 30;
    private int progressColor = 0xFFB656FE;
    private int barInnerHeight = 22;

    private int progress = 0;
    private int frameCounter = 0;
    private Vector hintLines;

    public LoadingScreen() {
        fullScreen = true;
        cancellable = false;
        
        GameState.resources.release();
        progress = 0;

        String hintKey = "ID_GAME_LOADING";
        // Modes 1 and 2 each have their own hint; any other mode shows the generic loading text.
        if (RaceManager.raceMode == 1) {
            hintKey = "ID_LOADING_HINT_14MILE";
        } else if (RaceManager.raceMode == 2) {
            hintKey = "ID_LOADING_HINT_TIMEATTACK";
        }
        
        String hint = GameState.texts.getText(GameSettings.language, hintKey);
        
        // Wrapped once here to the screen width, so drawContent only draws the stored lines.
        hintLines = TextDrawer.wrapText(hint, "+", GameState.screenWidth, 0);
    }

    public final void onShow() {
    }

    public final void drawContent() {
        // The bar's top edge sits barHeight plus half the select icon height above the screen
        // bottom; the hint is centred halfway down to that edge.
        int centerY = (GameState.screenHeight - HudImages.selectIcon.getHeight() / 2 - barHeight);
        Graphics.setColor(borderColor);

        Graphics.fillRect(0, centerY, GameState.screenWidth, (barHeight - barInnerHeight) / 2);     // Top border
        Graphics.fillRect(0, centerY + barHeight - ((barHeight - barInnerHeight) / 2), GameState.screenWidth, (barHeight - barInnerHeight) / 2);     // Bottom border
        Graphics.setColor(progressColor);
        // Fill width scales linearly: progress 50 on a 240-pixel screen fills 120 pixels.
        Graphics.fillRect(0, centerY + ((barHeight - barInnerHeight) / 2), progress * GameState.screenWidth / 100, barInnerHeight);     // Progress
        
        String loadingText = GameState.texts.getText(GameSettings.language, "ID_LOADING");
        TextDrawer.draw(loadingText, GameState.screenWidth / 2, centerY + ((barHeight - barInnerHeight) / 2) + (barInnerHeight / 2), 3, 0);
        TextDrawer.draw(hintLines, GameState.screenWidth / 2, centerY / 2, 3, 0);

        // Loading is spread over several frames, driven by the progress counter
        if (progress == 10) {
            GameState.adController.unloadResources();
        }
        // At progress 20, 30, 40 and 50 the engine load gets a path built from trackIndex;
        // trackIndex 0 gives /gameplay/track1.tk.
        if (progress == 20) {
            String trackPath = "/gameplay/track" + (1 + RaceManager.trackIndex) + ".tk";
            GameState.adController.loadEngine(trackPath);
        }
      
        if (progress == 30) {
            String trackPath = "/gameplay/track" + (1 + RaceManager.trackIndex) + ".tk";
            GameState.adController.loadEngine(trackPath);
        }
      
        if (progress == 40) {
            String trackPath = "/gameplay/track" + (1 + RaceManager.trackIndex) + ".tk";
            GameState.adController.loadEngine(trackPath);
        }

        if (progress == 50) {
            String trackPath = "/gameplay/track" + (1 + RaceManager.trackIndex) + ".tk";
            GameState.adController.loadEngine(trackPath);
        }
        
        // Uses >= so the hand-off to the game runs on any frame from progress 100 on.
        if (progress >= 100) {
            System.out.println("-----------------------------------------------------------ktory track "+RaceManager.trackIndex);
            GameState.adController.initControls();
            GameState.gameState = GameState.STATE_GAME;
            finished = true;
        }
    }

    /**
     * Counts calls, not elapsed time, so loading moves at the update rate and dt is unused.
     */
    public final void addTime(int dt) {

        progress = progress + 1;
    }
}
