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
  private long bestTime = 0L;
  private long ownTime = 0L;
  private String ownTimeText;
  private String bestTimeText;
  private String bestPlayerName;
  private Vector resultLines;

  public FourteenMileResult() {
    this.bestTime = RaceManager.engine.getPlayer(0).getTime();
    this.ownTime = RaceManager.engine.getPlayer(1).getTime();
    this.bestPlayerName = RaceManager.engine.getPlayer(1).getName();
    this.ownTimeText =
        GameState.primaryScreen.toDisplay(":  " + TextDrawer.formatTime(this.ownTime));
    this.bestTimeText =
        GameState.primaryScreen.toDisplay(":  " + TextDrawer.formatTime(this.bestTime));
    this.playerWon = this.ownTime > this.bestTime || this.ownTime == 0L;
    boolean won = this.playerWon;
    this.resultLines = TextDrawer.wrapText(GameState.texts.getText(GameSettings.language,
        this.playerWon ? "TID_14MILE_YOU_WON" : "TID_14MILE_YOU_LOST"), "+", GameState.screenWidth,
        2);
    this.layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, null, null);
  }

  public final void drawContent() {
    int lineHeight = GameState.primaryScreen.getLineHeight();
    int y;
    TextDrawer.draw(this.bestTimeText, GameState.screenWidth / 2, y = GameState.screenHeight / 2, 36, 0);
    TextDrawer.draw(Labels.PLAYER_LABEL, GameState.screenWidth / 2, y, 40, 0);
    TextDrawer.draw(this.ownTimeText, GameState.screenWidth / 2, y += lineHeight, 36, 0);
    TextDrawer.draw(this.bestPlayerName, GameState.screenWidth / 2, y, 40, 0);
    y += lineHeight;
    int lineSpacing = GameState.tertiaryScreen.getLineHeight();

    for (int i = 0; i < this.resultLines.size(); ++i) {
      TextDrawer.draw((String) this.resultLines.elementAt(i), GameState.screenWidth / 2,
          y + i * lineSpacing, 17, 2);
    }

  }

  public final boolean onLeftSoftKey() {
    Scene.setCurrent((Scene) null);
    GameState.showMainMenu();
    return true;
  }

  public final boolean onRightSoftKey() {

    return false;
  }
}
