/*
 * Drives the race screen: loads race assets, streams engine data step by step, positions and draws
 * on-screen touch controls, and turns touch and key input into steering, acceleration, braking,
 * boost and pause actions. stream doubles as the loaded flag: updateTime advances the race only
 * when it is set, and renderControls shows the last error message when it is not. Touch state
 * lives in the four static pressed flags, which a touch down sets and any release clears together.
 * The right soft key or the pause hit area opens a PauseMenuScreen on release.
 */
package dormerix.track;

import java.io.DataInputStream;
import java.io.InputStream;
import dormerix.control.AdController;
import dormerix.core.ErrorHandler;
import dormerix.core.GameState;
import dormerix.core.InputEvent;
import dormerix.core.PointerEvent;
import dormerix.core.Randomizer;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;
import dormerix.race.PauseMenuScreen;
import dormerix.scene.Scene;
import dormerix.system.HudImages;
import dormerix.system.Resources;

public final class TrackScreen extends AdController {
  /**
   * Remains null when the engine resource could not be opened, which stops race updates and turns
   * on the error screen in renderControls.
   */
  private DataInputStream stream = null;
  /**
   * Current stage of loadEngine, from 0 to 4; unloadResources resets it to 0.
   */
  private int loadStep = 0;
  private Sprite[] controlImages = null;
  private int leftButtonX;
  private int leftButtonY;
  private int rightButtonX;
  private int rightButtonY;
  private int accelX;
  private int accelY;
  private int brakeX;
  private int brakeY;
  /**
   * Static, so there is one set of touch states for the class rather than one per screen.
   */
  public static boolean accelPressed = false;
  public static boolean brakePressed = false;
  public static boolean leftPressed = false;
  public static boolean rightPressed = false;

  /**
   * The cast binds before %, so the millisecond clock is truncated to int first and the seed can
   * fall anywhere from -999 to 999. Example: a truncated value of 123456 gives seed 456. The
   * return value comes from RaceManager.loadBoostHint.
   */
  public final int loadResources() {
    RaceAssets.load();
    RaceAssets.reset();
    GameState.menuData.reset();
    RaceSetup.init();
    Randomizer.reset();
    Randomizer.setSeed((int) System.currentTimeMillis() % 1000);
    return RaceManager.loadBoostHint();
  }

  /**
   * Resetting stream and loadStep lets a later loadEngine start again from step 0.
   */
  public final int unloadResources() {
    ImageLoader.clearCache();
    this.stream = null;
    this.loadStep = 0;
    return 1;
  }

  /**
   * Does one stage per call: 0 opens the resource, 1 only advances, 2 reads engine data, 3 starts
   * the race, and 4 does nothing further. Returns 0 only when the resource is missing or a stage
   * throws.
   */
  public final int loadEngine(String path) {
    try {
      if (this.loadStep == 0) {
        InputStream input;
        // On a missing resource, the race is paused and the stage moves to 1 with stream still
        // null, so the later stages skip loading and starting.
        if ((input = Resources.openStream(path)) == null) {
          System.out.println("is = NULL !!!  " + path);
          ErrorHandler.showError(16, "Engine " + path + " loading error!!!");
          RaceManager.paused = true;
          this.loadStep = 1;
          return 0;
        }

        this.stream = new DataInputStream(input);
        this.loadStep = 1;
      } else if (this.loadStep == 1) {
        this.loadStep = 2;
      } else if (this.loadStep == 2) {
        if (this.stream != null) {
          RaceManager.loadEngineData(this.stream);
        }

        this.loadStep = 3;
      } else if (this.loadStep == 3) {
        if (this.stream != null) {
          RaceManager.startRace();
        }

        this.loadStep = 4;
      }

      return 1;
    } catch (Exception e) {
      ErrorHandler.showError(16, "Engine " + path + " loading error!!!");
      System.out.println("Err message = " + e.getMessage());
      e.printStackTrace();
      return 0;
    }
  }

  public final int initControls() {
    GameState.gameState = GameState.STATE_GAME;
    GameState.updateTouchMode();
    if (GameState.touchMode) {
      this.controlImages = new Sprite[4];
      this.controlImages[0] = ImageLoader.load("/Touch_left.png");
      this.controlImages[1] = ImageLoader.load("/Touch_right.png");
      this.controlImages[2] = ImageLoader.load("/Touch_accel.png");
      this.controlImages[3] = ImageLoader.load("/Touch_Brake.png");
      this.leftButtonX = 0;
      // Stacks the steering buttons above the pause button, the tacho image and two text lines.
      // Example: screen height 320, pause 30, tacho 50, left image 40, line height 12 gives
      // 320-30-50-40-24 = 176.
      this.leftButtonY = GameState.screenHeight - HudImages.pauseButton.getHeight() - RaceManager.tachoImage.getHeight() - this.controlImages[0].getHeight() - (GameState.primaryScreen.getLineHeight() << 1);
      this.rightButtonX = GameState.screenWidth - this.controlImages[1].getWidth();
      this.rightButtonY = this.leftButtonY;
      this.brakeX = 0;
      this.accelX = GameState.screenWidth - this.controlImages[1].getWidth();
      // The accelerate button sits directly above the right steering button, and brake sits flush
      // with the bottom-left corner.
      this.accelY = this.leftButtonY - this.controlImages[1].getHeight();
      this.brakeY = GameState.screenHeight - this.controlImages[3].getHeight();
    } else {
      this.controlImages = null;
    }

    return 1;
  }

  public final void updateTime(long time) {
    if (this.stream != null) {
      RaceManager.updateRace((int) time);
    }
  }

  public final void renderControls() {
    // With no stream, the screen is filled with opaque black and the last error message is centred
    // on it.
    if (this.stream == null) {
      Graphics.fillRect(0xff000000, 0, 0, GameState.screenWidth, GameState.screenHeight);
      TextDrawer.draw(ErrorHandler.lastMessage, GameState.screenWidth / 2, GameState.screenHeight / 2, 3, 0);
    }

    // Exceptions from drawStatus are dropped, so the pause button and touch controls are still
    // drawn.
    try {
      RaceManager.drawStatus();
    } catch (Exception ex) {
      String message = ex.getMessage();
    }

    if (pausePressed) {
      Graphics.drawImage(HudImages.pauseButtonPressed, GameState.screenWidth, GameState.screenHeight, 40);
    } else {
      Graphics.drawImage(HudImages.pauseButton, GameState.screenWidth, GameState.screenHeight, 40);
    }

    // Touch controls appear only in touch mode and only while raceState is 1. Steering buttons are
    // hidden when raceMode is 1.
    if (GameState.touchMode && RaceManager.engine.raceState == 1) {
      if (RaceManager.raceMode != 1) {
        Graphics.drawImage(this.controlImages[0], 0, this.leftButtonY, 20);
        Graphics.drawImage(this.controlImages[1], this.rightButtonX, this.rightButtonY, 20);
      }

      // the accelerate button blinks while the nitro is full
      long speed;
      // Below 4096 nitro the button always shows. At 4096 or more it is visible only while the
      // clock modulo 400 is under 200, which is 200 ms on and 200 ms off.
      if ((speed = RaceManager.engine.getPlayer(0).getNitro()) < 4096L || GameState.currentTimeMillis() % 400L < 200L) {
        Graphics.drawImage(this.controlImages[2], this.accelX, this.accelY, 20);
      }

      Graphics.drawImage(this.controlImages[3], 0, this.brakeY, 20);
    }
  }

  public final void onPointerEvent(PointerEvent event) {
    try {
      if (event.action == 1) {
        // The pause hit area is the pause button's size, measured from the screen's bottom-right
        // corner. A touch down anywhere else disarms the pause.
        if (event.y > GameState.screenHeight - HudImages.pauseButton.getHeight() && event.x > GameState.screenWidth - HudImages.pauseButton.getWidth()) {
          pausePressed = true;
          return;
        }

        pausePressed = false;
        if (RaceManager.raceMode != 1) {
          if (event.x >= 0 && event.x <= 0 + this.controlImages[0].getWidth() && event.y >= this.leftButtonY && event.y <= this.leftButtonY + this.controlImages[0].getHeight()) {
            leftPressed = true;
          }

          if (event.x >= this.rightButtonX && event.x <= this.rightButtonX + this.controlImages[0].getWidth() && event.y >= this.rightButtonY && event.y <= this.rightButtonY + this.controlImages[0].getHeight()) {
            rightPressed = true;
          }
        }

        // Accelerating also boosts, and in a one-player race it starts a player who is still
        // waiting. Several flags can be set by one touch, because the tests are independent.
        if (event.x >= this.accelX && event.x <= this.accelX + this.controlImages[2].getWidth() && event.y >= this.accelY && event.y <= this.accelY + this.controlImages[2].getHeight()) {
          accelPressed = true;
          RaceManager.engine.getPlayer(0).boost();
          if (RaceManager.engine.playersNr == 1 && RaceManager.engine.getPlayer(0).isWaiting()) {
            RaceManager.engine.getPlayer(0).start();
          }
        }

        if (event.x >= 0 && event.x <= 0 + this.controlImages[3].getWidth() && event.y >= this.brakeY && event.y <= this.brakeY + this.controlImages[3].getHeight()) {
          brakePressed = true;
          return;
        }
        return;
      }

      // Actions other than 1 (down) and 0 (release) are ignored.
      if (event.action != 0) {
        return;
      }

      // Pause opens only when both the touch down and the release land inside the pause area.
      if (pausePressed && event.y > GameState.screenHeight - HudImages.pauseButton.getHeight() && event.x > GameState.screenWidth - HudImages.pauseButton.getWidth()) {
        pausePressed = false;
        Scene.setCurrent(new PauseMenuScreen());
        return;
      }

      // Any other release clears all four controls at once, so lifting one finger releases every
      // held button.
      leftPressed = false;
      rightPressed = false;
      accelPressed = false;
      brakePressed = false;
    } catch (Exception e) {
    }
  }

  /**
   * Key code 1 boosts while raceState is 1, and in a one-player race it also starts a waiting
   * player. Right soft key handling applies only while no Scene is current.
   */
  public final void onKeyEvent(InputEvent event) {
    if (event.pressed) {
      if (event.keyCode == 1 && RaceManager.engine.raceState == 1) {
        RaceManager.engine.getPlayer(0).boost();
      }

      if (event.keyCode == 1 && RaceManager.engine.playersNr == 1 && RaceManager.engine.getPlayer(0).isWaiting()) {
        RaceManager.engine.getPlayer(0).start();
      }

      if (Scene.getCurrent() == null && event.keyCode == GameState.rightSoftKey) {
        pausePressed = true;
      }

      if (!GameState.touchMode && Scene.getCurrent() == null) {
        return;
      }
    } else {
      // The pause menu opens on release of the right soft key, after the press armed pausePressed.
      if (Scene.getCurrent() == null && event.keyCode == GameState.rightSoftKey) {
        pausePressed = false;
        Scene.setCurrent(new PauseMenuScreen());
      }

    }
  }
}
