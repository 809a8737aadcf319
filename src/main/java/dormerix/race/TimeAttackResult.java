/*
 * Grades a time attack run with a medal and keeps the last and best run times. The constructor
 * reads player 0's time, picks the medal image and message from per-track thresholds, makes itself
 * the current scene and updates the static times. drawContent then paints the total time, the
 * medal and the wrapped message, moving down from the header. The left soft key returns to the
 * main menu.
 */
package dormerix.race;

import java.util.Vector;
import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceManager;

public final class TimeAttackResult extends TextScreen {
  private String timeText;
  private String medalText;
  private Vector resultLines;
  /**
   * These are static, so they persist across result screens. A bestTime of 0 means no run has been
   * recorded yet; after that it only decreases.
   */
  private static long lastTime = 0L;
  private static long bestTime = 0L;
  private Sprite medalImage = null;

  public TimeAttackResult() {
    int raceTime = RaceManager.engine.getPlayer(0).getTime();
    // Thresholds are stored three per track, one for each race mode. For example, track 2 in mode
    // 1 reads entry 7.
    int index = RaceManager.trackIndex * 3 + RaceManager.raceMode;
    int goldTime = RaceManager.goldTimes[index];
    int silverTime = RaceManager.silverTimes[index];
    int bronzeTime = RaceManager.bronzeTimes[index];
    // A medal needs a time strictly under its threshold. With gold 60000, silver 70000 and bronze
    // 80000, a run of 65000 gets silver, and so does a run of exactly 60000.
    if (goldTime - raceTime > 0) {
      this.medalImage = ImageLoader.load("/gold_medal.png");
      this.medalText = GameState.texts.getText(GameSettings.language, "TID_TIME_ATTACK_GOLD");
    } else if (silverTime - raceTime > 0) {
      this.medalImage = ImageLoader.load("/silver_medal.png");
      this.medalText = GameState.texts.getText(GameSettings.language, "TID_TIME_ATTACK_SILVER");
    } else if (bronzeTime - raceTime > 0) {
      this.medalImage = ImageLoader.load("/bronze_medal.png");
      this.medalText = GameState.texts.getText(GameSettings.language, "TID_TIME_ATTACK_BRONZE");
    } else {
      this.medalText = GameState.texts.getText(GameSettings.language, "TID_TIME_ATTACK_NO");
    }

    this.resultLines = TextDrawer.wrapText(this.medalText, "+", GameState.screenWidth, 2);
    Scene.setCurrent(this);
    lastTime = RaceManager.engine.getPlayer(0).getTime();
    if (bestTime == 0L || bestTime > lastTime) {
      bestTime = lastTime;
    }

    this.addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_TIMEATTACK_RESULTS")));
    GameState.texts.getText(GameSettings.language, "ID_TIME_ATTACK_NEW_RECORD");
    this.timeText = TextDrawer.formatTime(lastTime);
    this.layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, null, null);
  }

  public final void drawContent() {
    int lineHeight = GameState.primaryScreen.getLineHeight();
    int y = GameState.screenHeight / 3;
    // When a header image is loaded, drawing starts just below it instead of a third of the way
    // down the screen.
    if (HudImages.header != null) {
      y = HudImages.header.getHeight();
    }

    TextDrawer.draw(GameState.texts.getText(GameSettings.language, "TID_TIME_ATTACK_TOTAL_TIME"),
        0, y, 36, 0);
    y += 3 * lineHeight / 2;
    TextDrawer.draw(GameState.primaryScreen.toDisplay(this.timeText), GameState.screenWidth >> 1, y,
        33, 0);
    y += lineHeight;
    if (this.medalImage != null) {
      Graphics.drawImage(this.medalImage, GameState.screenWidth >> 1, y, 17);
      y += this.medalImage.getHeight();
    }

    y += lineHeight;
    int lineSpacing = GameState.tertiaryScreen.getLineHeight();

    for (int i = 0; i < this.resultLines.size(); ++i) {
      TextDrawer.draw((String) this.resultLines.elementAt(i), GameState.screenWidth / 2, y + i * lineSpacing,
          17, 2);
    }

  }

  public final boolean onLeftSoftKey() {
    GameState.showMainMenu();
    return true;
  }

  public final boolean onRightSoftKey() {

    return false;
  }
}
