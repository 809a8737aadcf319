package dormerix.race;

import java.util.Vector;

import dormerix.core.GameState;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;
import dormerix.scene.MenuItem;
import dormerix.scene.Scene;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

/**
 * Builds a table of the eight entries in RaceAssets.points, ranked high to low, showing place,
 * driver name and credits. Left soft key and fire share one handler. In raceState 2 it unlocks the
 * current track and moves selectedTrack on, which leads to the next track briefing or, from 9 on,
 * the championship end screen. In any other state it returns to the main menu.
 */
public final class RaceResultsScreen extends ListScreen {
    private Vector playerNames = new Vector();
    private Vector playerScores = new Vector();

    public RaceResultsScreen() {
        super(0, false);
        columns = new Vector();
        columns.addElement(new MenuItem(12, 8));
        columns.addElement(new MenuItem(43, 4));
        columns.addElement(new MenuItem(45, 1));
        headers.addElement(GameState.primaryScreen.toDisplay(""));
        headers.addElement(GameState.texts.getText(GameSettings.language, "ID_RESULTS_NICK"));
        headers.addElement(GameState.texts.getText(GameSettings.language, "ID_RESULTS_CREDITS"));
        showHeaders = true;
        // A continue option is shown when raceState is 1 or 2.
        showContinue = (RaceManager.raceState == 2) || (RaceManager.raceState == 1);

        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, null, null);
        String title = GameState.texts.getText(GameSettings.language, "TID_RACE_RESULTS");
        buildResults();
    }

    /**
     * Sorts by repeated maximum. Each pass takes the largest remaining score and overwrites it
     * with -1000000 so later passes skip it. Only a strictly larger value replaces the candidate,
     * so ties keep the lower index: points {5, 9, 5} rank as indices 1, 0, 2.
     */
    private void buildResults() {
        int n = 8;
        int[] orig_val = new int[n];
        for (int i = 0; i < n; i++) {
            orig_val[i] = RaceAssets.points[i];
        }

        int minIndex = -1;
        int tempMin = 0;
        int[] linked_pos = new int[n];

        for (int i = 0; i < n; i++) {
            tempMin = -1000000;
            minIndex = -1;
            for (int j = 0; j < n; j++) {
                if (orig_val[j] > tempMin) {
                    tempMin  = orig_val[j];
                    minIndex = j;
                }
            }

            // A pass that finds no score above -1000000 leaves minIndex at -1 and that place keeps
            // index 0.
            if (minIndex >= 0) {
                orig_val[minIndex] = -1000000;
                linked_pos[i] = minIndex;
            }
        }

        playerNames.removeAllElements();
        playerScores.removeAllElements();

        for (int i = 0; i < n; i++) {
            // If anything throws while the name or score is fetched, that place shows a --empty--
            // row with 0 credits.
            try {
                playerNames.addElement(RaceManager.engine.getPlayer(linked_pos[i]).getName());
                playerScores.addElement(GameState.primaryScreen.toDisplay("" + RaceAssets.points[linked_pos[i]]));
            } catch (Exception e) {
                playerNames.addElement(GameState.primaryScreen.toDisplay("--empty--"));
                playerScores.addElement(GameState.primaryScreen.toDisplay("0"));
            }
        }

        showResults(playerNames, playerScores);
    }

    /**
     * Place labels come from row order, so the top score gets "1. " in column 0.
     */
    private void showResults(Vector names, Vector scores) {
        clearRows();
        for (int i = 0; i < names.size(); i++) {
            addCell(GameState.primaryScreen.toDisplay((i + 1) + ". "), 0);
            addCell((String)names.elementAt(i), 1);
            addCell((String)scores.elementAt(i), 2);
        }
    }

    public final boolean onLeftSoftKey() {
        try {
            if (RaceManager.raceState == 2) {
                // The current track is marked unlocked before selectedTrack moves on; going from
                // track 8 to 9 opens the end screen built from the standings.
                if (!RaceAssets.unlocked[RaceAssets.selectedTrack]) {
                    RaceAssets.unlocked[RaceAssets.selectedTrack] = true;
                }

                System.out.println("---==========---===-----==-=-=-=-=-=-=-=--   ID = " + RaceAssets.selectedTrack + " val = " + RaceAssets.unlocked[RaceAssets.selectedTrack]);
                
                RaceAssets.selectedTrack = RaceAssets.selectedTrack + 1;
                RaceAssets.unload();
                if (RaceAssets.selectedTrack >= 9) {
                    Scene.setCurrent(new ChampionshipEndScreen(RaceAssets.createStandings()));
                    return true;
                } else {
                    GameState.gameState = GameState.STATE_MENU;
                    GameState.playMusic();
                    Scene.setCurrent(new TrackBriefing());
                    return true;
                }
            } else {
                GameState.showMainMenu();
            }
        } catch (Exception e) {
            System.out.println("Error --> " + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    public final boolean onFireReleased() {
        return onLeftSoftKey();
    }

    public final boolean onRightSoftKey() {

        return false;
    }
}
