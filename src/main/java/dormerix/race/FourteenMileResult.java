/*
 * Builds and shows the result of a two-player run. The constructor reads the times of players 0
 * and 1 from RaceManager.engine once, decides the winner and wraps the matching localized message,
 * so drawContent only paints these cached strings. The left soft key leaves for the main menu, and
 * the right one is not handled.
 */
package dormerix.race;

import java.util.Vector;
import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.scene.Scene;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceManager;

public final class FourteenMileResult extends TextScreen {
  private boolean playerWon = true;
  private long playerTime = 0L;
  private long opponentTime = 0L;
  private String opponentTimeText;
  private String playerTimeText;
  private String opponentName;
  private Vector resultLines;

  public FourteenMileResult() {
    this.playerTime = RaceManager.engine.getPlayer(0).getTime();
    this.opponentTime = RaceManager.engine.getPlayer(1).getTime();
    this.opponentName = RaceManager.engine.getPlayer(1).getName();
    this.opponentTimeText =
        GameState.primaryScreen.toDisplay(":  " + TextDrawer.formatTime(this.opponentTime));
    this.playerTimeText =
        GameState.primaryScreen.toDisplay(":  " + TextDrawer.formatTime(this.playerTime));
    // The player wins when the opponent is slower or has a zero time. For example, a player time
    // of 12000 wins against an opponent time of 13500 or 0, while equal times count as a loss.
    this.playerWon = this.opponentTime > this.playerTime || this.opponentTime == 0L;
    this.resultLines = TextDrawer.wrapText(GameState.texts.getText(GameSettings.language,
        this.playerWon ? "TID_14MILE_YOU_WON" : "TID_14MILE_YOU_LOST"), "+", GameState.screenWidth,
        2);
    this.layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, null, null);
  }

  public final void drawContent() {
    int lineHeight = GameState.primaryScreen.getLineHeight();
    int y;
    // Each row puts the time text and its label at the same x and y with different anchors, so the
    // label and the value sit side by side around the screen center.
    TextDrawer.draw(this.playerTimeText, GameState.screenWidth / 2, y = GameState.screenHeight / 2, 36, 0);
    TextDrawer.draw(Labels.PLAYER_LABEL, GameState.screenWidth / 2, y, 40, 0);
    TextDrawer.draw(this.opponentTimeText, GameState.screenWidth / 2, y += lineHeight, 36, 0);
    TextDrawer.draw(this.opponentName, GameState.screenWidth / 2, y, 40, 0);
    y += lineHeight;
    int lineSpacing = GameState.tertiaryScreen.getLineHeight();

    for (int i = 0; i < this.resultLines.size(); ++i) {
      TextDrawer.draw((String) this.resultLines.elementAt(i), GameState.screenWidth / 2,
          y + i * lineSpacing, 17, 2);
    }

  }

  public final boolean onLeftSoftKey() {
    Scene.setCurrent(null);
    GameState.showMainMenu();
    return true;
  }

  public final boolean onRightSoftKey() {

    return false;
  }
}
