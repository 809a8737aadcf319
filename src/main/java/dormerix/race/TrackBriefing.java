/*
 * Presents the currently selected track before a race: its city image, a row of position dots, the
 * track length, the saved best time and the environment name. The constructor moves a negative
 * RaceAssets.selectedTrack to 0, sets three laps and adds two icon buttons: id 100 opens
 * ResultsScreen2 and id 101 starts the race. Starting a race from fire, the left soft key or
 * button 101 copies the selected track and its mode into RaceManager before switching to
 * LoadingScreen. The right soft key returns to MainMenu.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;
import dormerix.scene.Button;
import dormerix.scene.Scene;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;

public final class TrackBriefing extends TextScreen {
  /**
   * This is the number of dots drawn; a selected index equal to or above it highlights none.
   */
  private static int trackCount = 9;
  private Sprite cityIcon = null;
  private Sprite[] modeIcons = new Sprite[2];
  private Sprite[] modeIconsSelected = new Sprite[2];
  private int verticalOffset = 0;
  private Sprite trackBackground;
  private TrackInfo distanceFormatter = new TrackInfo(this);

  public TrackBriefing() {
    // Pushes every element in drawContent down by this many pixels.
    verticalOffset = 10;
    if (RaceAssets.selectedTrack < 0) {
      RaceAssets.selectedTrack = 0;
    }

    // Each briefing resets the race to three laps.
    RaceManager.lapCount = 3;
    this.modeIcons[0] = ImageLoader.load("/c_stats.png");
    this.modeIcons[1] = ImageLoader.load("/c_race.png");
    this.modeIconsSelected[0] = ImageLoader.load("/c_stats_s.png");
    this.modeIconsSelected[1] = ImageLoader.load("/c_race_s.png");
    this.cityIcon = ImageLoader.load("/city_" + RaceAssets.cityName(RaceAssets.selectedTrack) + "_ico.png");
    GameState.texts.getText(GameSettings.language, "TID_EVENT_NAME_" + RaceAssets.eventName(RaceAssets.selectedTrack));
    String textId = "TID_LOADING_HINT_RACE";
    if (RaceManager.raceMode == 1) {
      textId = "TID_LOADING_HINT_14MILE";
    } else if (RaceManager.raceMode == 2) {
      textId = "TID_LOADING_HINT_TIMEATTACK";
    }

    TextDrawer.wrapText(GameState.texts.getText(GameSettings.language, textId), "+", GameState.screenWidth, 0);
    String playerName = " " + RaceAssets.getPlayerName();
    GameState.primaryScreen.toDisplay(playerName);
    this.showSoftKeys = true;
    this.showTitle = false;
    this.animated = false;
    this.layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
    this.contentHeight = GameState.screenHeight - 2 * HudImages.footerImage.getHeight();
    this.topMargin = 36 + HudImages.iconImage.getHeight() / 2;
    if (RaceAssets.selectedTrack < 0) {
      RaceAssets.selectedTrack = 0;
    }

    int height = this.contentHeight;
    // The icons sit one twelfth of the screen width in from each side, and the right one is
    // aligned by its own width.
    this.addItem(new Button(GameState.screenWidth / 12, this.topMargin, this.modeIcons[0], this.modeIconsSelected[0], 100));
    this.addItem(new Button(GameState.screenWidth * 11 / 12 - this.modeIcons[1].getWidth(), this.topMargin, this.modeIcons[1], this.modeIconsSelected[1], 101));
  }

  public final void onShow() {
  }

  public final void drawContent() {
    // The background is loaded here because the dot, length and best time rows below are placed
    // using its height.
    this.trackBackground = ImageLoader.load("/track_bg.png");
    if (this.cityIcon != null) {
      Graphics.drawImage(this.trackBackground, GameState.screenWidth / 2, HudImages.header.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + this.verticalOffset + this.trackBackground.getHeight() / 2, 3);
      Graphics.drawImage(this.cityIcon, GameState.screenWidth / 2, HudImages.header.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + this.verticalOffset + this.trackBackground.getHeight() / 2, 3);
    }
    int count = trackCount;
    int selected = RaceAssets.selectedTrack;
    int dotsY = HudImages.header.getHeight() + this.trackBackground.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + HudImages.dotOn.getHeight() / 2 + this.verticalOffset;
    // One dot per track, the selected track highlighted
    if (count > 0) {
      // Dots are 14 pixels apart. For example, nine tracks start 9 * 18 / 3 = 54 pixels left of
      // center.
      int startX = GameState.screenWidth / 2 - count * 18 / 3;

      for (int dot = 0; dot < count; ++dot) {
        Graphics.drawImage(dot == selected ? HudImages.dotOn : HudImages.dotOff, startX + dot * 14, dotsY, 17);
      }
    }

    int lengthY = HudImages.header.getHeight() + this.trackBackground.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + (HudImages.dotOn.getHeight() << 1) + this.verticalOffset;
    TextDrawer.draw(GameState.texts.getText(GameSettings.language, "ID_TRACK_LENGTH"), GameState.screenWidth / 12, lengthY + 15, 20, 0);
    TextDrawer.draw(GameState.primaryScreen.toDisplay(this.distanceFormatter.getLength(selected).toString() + "m"), GameState.screenWidth * 70 / 100, lengthY + 15, 20, 0);
    // The best time row sits two line gaps plus one line height below the length row.
    int bestTimeY = lengthY + ((GameState.primaryScreen.getLineGap() << 1) + GameState.primaryScreen.getLineHeight());
    TextDrawer.draw(GameState.texts.getText(GameSettings.language, "ID_TRACK_BESTTIME"), GameState.screenWidth / 12, bestTimeY + 15, 20, 0);
    int bestTime;
    // Integer.MAX_VALUE marks a track with no recorded time, which is shown as a dash placeholder
    // instead of a formatted time.
    if ((bestTime = RaceAssets.bestTimes[selected]) == Integer.MAX_VALUE) {
      TextDrawer.draw(GameState.primaryScreen.toDisplay("--:--:--"), GameState.screenWidth * 70 / 100, bestTimeY + 15, 20, 0);
    } else {
      TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(bestTime)), GameState.screenWidth * 70 / 100, bestTimeY + 15, 20, 0);
    }

    // The environment name is centered half a line under the header, above the city image.
    TextDrawer.draw(GameState.texts.getText(GameSettings.language, TrackSelect.envIds[selected]), GameState.screenWidth / 2, HudImages.header.getHeight() + GameState.primaryScreen.getLineHeight() / 2 + this.verticalOffset, 17, 0);
  }

  public final boolean onRightSoftKey() {
    Scene.setCurrent(new MainMenu());
    return true;
  }

  public final boolean onLeftSoftKey() {
    RaceManager.trackIndex = RaceAssets.selectedTrack;
    RaceManager.raceMode = RaceManager.trackModes[RaceAssets.selectedTrack];
    Scene.setCurrent(new LoadingScreen());
    return false;
  }

  public final boolean onFireReleased() {
    return this.onLeftSoftKey();
  }

  /**
   * Left and right presses are consumed without changing the selected track.
   */
  public final boolean onLeftReleased() {
    return true;
  }

  public final boolean onRightReleased() {
    return true;
  }

  public final boolean activateItem(int keyCode, boolean keyEvent) {
    // Key events on ids 100 to 102 first drop any pressed state on the screen's items.
    if (keyEvent && keyCode >= 100 && keyCode <= 102) {
      this.releaseAll();
    }

    if (super.activateItem(keyCode, keyEvent)) {

      return true;
    } else {
      // Only activations that are not key events and that the base class does not handle trigger
      // the buttons' actions, and the selection is cleared first.
      if (!keyEvent) {
        this.deselectAll();
        if (keyCode == 100) {
          Scene.setCurrent(new ResultsScreen2());
        }

        if (keyCode == 101) {
          RaceManager.trackIndex = RaceAssets.selectedTrack;
          // Same as onLeftSoftKey: the mode comes from trackModes for the selected track.
          RaceManager.raceMode = RaceManager.trackModes[RaceAssets.selectedTrack];
          Scene.setCurrent(new LoadingScreen());
        }
      }

      return false;
    }
  }
}
