/*
 * Shows the finishing order of all eight racers after a race and applies its side effects. The
 * constructor sets up three columns, counts the visit in RaceStats.launchCount and calls
 * loadResults. loadResults sorts the players by time and updates the track best time; when
 * RaceManager.raceState is 2 it also adds championship points. It then fills the table and unlocks
 * menu entries. Fire and the left soft key go on to RaceResultsScreen when raceState is 2, and
 * otherwise to the main menu.
 */
package dormerix.race;

import java.util.Vector;
import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.scene.MenuItem;
import dormerix.scene.Scene;
import dormerix.scene.Table;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;

public final class ResultsScreen extends ListScreen {
  private Vector playerNames = new Vector();
  private Vector playerTimes = new Vector();

  public ResultsScreen() {
    super(0, false);
    GameState.menuData.unlock(5);
    this.columns = new Vector();
    this.columns.addElement(new MenuItem(10, 8));
    this.columns.addElement(new MenuItem(40, 4));
    this.columns.addElement(new MenuItem(44, 1));
    this.headers.addElement(GameState.primaryScreen.toDisplay(""));
    this.headers.addElement(GameState.texts.getText(GameSettings.language, "ID_RESULTS_NICK"));
    this.headers.addElement(GameState.texts.getText(GameSettings.language, "ID_RESULTS_TIME"));
    this.showHeaders = true;
    this.showContinue = RaceManager.raceState == 2 || RaceManager.raceState == 1;
    this.layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, null, null);
    GameState.texts.getText(GameSettings.language, "TID_RACE_RESULTS");

    RaceStats.launchCount++;
    this.loadResults();
  }

  private void loadResults() {
    int[] times = new int[8];

    int i;
    for (i = 0; i < 8; ++i) {
      times[i] = RaceManager.engine.getPlayer(i).getTime();
    }

    int[] indices = new int[8];

    // Order the entries by time, fastest first
    for (i = 0; i < 8; ++i) {
      // This is a selection sort by repeated minimum: each pass takes the smallest remaining time
      // and overwrites it with 1000000 so it is skipped on the next pass. For example, times 5000,
      // 3000, 4000 give indices 1, 2, 0. On equal times the lower index comes first, because the
      // comparison is strict.
      int minTime = 1000000;
      int minIndex = -1;

      for (int t = 0; t < 8; ++t) {
        if (times[t] < minTime) {
          minTime = times[t];
          minIndex = t;
        }
      }

      if (minIndex >= 0) {
        times[minIndex] = 1000000;
        indices[i] = minIndex;
      }
    }

    this.playerNames.removeAllElements();
    this.playerTimes.removeAllElements();

    for (i = 0; i < 8; ++i) {
      this.playerNames.addElement(RaceManager.engine.getPlayer(indices[i]).getName());
      this.playerTimes.addElement(GameState.primaryScreen
          .toDisplay(TextDrawer.formatTime(RaceManager.engine.getPlayer(indices[i]).getTime())));
      // The human racer is recognized by comparing names with player 0, and the track record only
      // ever moves down.
      if (this.playerNames.elementAt(i).equals(RaceManager.engine.getPlayer(0).getName()) && RaceManager.engine
          .getPlayer(indices[i]).getTime() < RaceAssets.bestTimes[RaceManager.trackIndex]) {
        RaceAssets.bestTimes[RaceManager.trackIndex] =
            RaceManager.engine.getPlayer(indices[i]).getTime();
      }

      if (RaceManager.raceState == 2) {
        // Place i earns placeValues[i]. For example, the racer in second place gets placeValues[1]
        // added to its running total.
        RaceAssets.points[indices[i]] += RaceManager.placeValues[i];
        if (this.playerNames.elementAt(i).equals(RaceManager.engine.getPlayer(0).getName())) {
          RaceStats.totalPoints = RaceAssets.points[indices[i]];
        }
      }
    }

    Vector names = this.playerNames;
    Vector timeTexts = this.playerTimes;
    Table table = this;
    this.clearRows();

    for (i = 0; i < names.size(); ++i) {
      System.out.println("---->>>>>>>>>>> Player name = " + names.elementAt(i).toString());
      // Progress is saved only when the racer in first place carries player 0's name.
      if (i == 0 && names.elementAt(0).equals(RaceManager.engine.getPlayer(0).getName())) {
        RaceAssets.saveProgress();
      }

      table.addCell(GameState.primaryScreen.toDisplay(i + 1 + "."), 0);
      table.addCell((String) names.elementAt(i), 1);
      table.addCell((String) timeTexts.elementAt(i), 2);
    }

    // These unlocks depend on player 0's accumulated points. Any points at all, 25 or more, and 50
    // or more each open a different entry.
    if (RaceAssets.points[0] > 0) {
      GameState.menuData.unlock(2);
    }

    if (RaceAssets.getChampionCount() == 1) {
      GameState.menuData.unlock(3);
    }

    if (RaceAssets.getStreakCount() == 1) {
      GameState.menuData.unlock(4);
    }

    if (RaceAssets.points[0] >= 25) {
      GameState.menuData.unlock(1);
    }

    if (RaceAssets.points[0] >= 50) {
      GameState.menuData.unlock(0);
    }

  }

  public final boolean onLeftSoftKey() {
    return continueRace();
  }

  public final boolean onFireReleased() {
    return continueRace();
  }

  /**
   * Returns true on both paths. If building RaceResultsScreen throws, the error is printed and
   * setCurrent is never reached, so the current scene stays in place.
   */
  private static boolean continueRace() {
    if (RaceManager.raceState == 2) {
      try {
        Scene.setCurrent(new RaceResultsScreen());
      } catch (Exception e) {
        System.out.println("Fatala error -> " + e.getMessage());
        e.printStackTrace();
      }
    } else {
      GameState.showMainMenu();
    }

    return true;
  }

  public final boolean onRightSoftKey() {

    return false;
  }
}
