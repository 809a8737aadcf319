/*
 * Shows the same points ranking as ResultRow items, each with a name, rank and score, centred on
 * the row background. The rows reach the shared bar image through getBarImage. Ranking uses the
 * repeated-maximum sort over the eight RaceAssets.points entries. If reading a player's name
 * throws, Labels.driverName supplies a name for that slot and the score is still shown. Left soft
 * key and fire open the track briefing, and the right soft key opens NextResultsScreen for parent.
 */
package dormerix.race;

import java.util.Vector;

import dormerix.core.GameState;
import dormerix.core.Log;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;
import dormerix.scene.Scene;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

public final class ResultsScreen2 extends MenuScreen {
	private Vector playerNames = new Vector();
	private Vector playerScores = new Vector();

	private ResultRow currentRow = null;
	private Sprite barImage = ImageLoader.load("/bar2.png");


	public ResultsScreen2() {
		buildRanking();
		layoutItems();
		layoutSoftKeys(HudImages.selectIcon,HudImages.selectIconPressed,HudImages.backIcon,HudImages.backIconPressed);

	}

	private void buildRanking() {
		int num = 8;
		int[] orig_val = new int[num];
		for (int i = 0; i < num; i++) {
			orig_val[i] = RaceAssets.points[i];
			System.out.println("Val = "+RaceAssets.points[i]);
		}

		int minIndex = -1;
		int tempMin = 0;
		int[] linked_pos = new int[num];

		for (int i = 0; i < num; i++) {
			tempMin = -1000000;
			minIndex = -1;
			for (int j = 0; j < num; j++) {
				if (orig_val[j] > tempMin) {
					tempMin  = orig_val[j];
					minIndex = j;
				}
			}

			// A strictly larger value replaces the candidate, so tied scores keep the lower index
			// first; each chosen score is overwritten with -1000000 so later passes skip it.
			if (minIndex >= 0) {
				orig_val[minIndex] = -1000000;
				linked_pos[i] = minIndex;
			}
		}

		playerNames.removeAllElements();
		playerScores.removeAllElements();

		for (int i = 0; i < num; i++) {
			try{
				playerNames.addElement(RaceManager.engine.getPlayer(linked_pos[i]).getName());
				playerScores.addElement(GameState.primaryScreen.toDisplay(""+ RaceAssets.points[linked_pos[i]]));
			}catch (Exception ex) {
				System.out.println("--------------------"+ex.getMessage());
				playerNames.addElement(Labels.driverName(linked_pos[i]));
				playerScores.addElement(GameState.primaryScreen.toDisplay("" + RaceAssets.points[linked_pos[i]]));
			}
		}

		showRanking(playerNames,playerScores);
	}

	private void showRanking(Vector playerNames,Vector playerScores){
		clearItems();

		for (int i = 0; i < playerNames.size(); i++) {
			Log.write(16, "Player name = " + (String)playerNames.elementAt(i));
			// A row whose name equals Labels.PLAYER_LABEL shows RaceNames.defaultPlayerName
			// instead.
			if ((new String((String)playerNames.elementAt(i))).equals(Labels.PLAYER_LABEL)){
				System.out.println("111");
				addRow(RaceNames.defaultPlayerName, Integer.toString(i+1), (String)playerScores.elementAt(i));
			} else {
				System.out.println("222");
				addRow((String)playerNames.elementAt(i),
					Integer.toString(i+1), (String)playerScores.elementAt(i));
			}
			layoutItems();
		}
	}

	private void addRow(String label, String position, String score) {
		// Row ids start at the current item count plus 1000, so they rise as rows are appended to
		// items below.
		int rowIndex = items.size() + 1000;
		int rowX = GameState.screenWidth / 2 - HudImages.rowBackground.getWidth() / 2;
		currentRow = new ResultRow(this, rowX, 0, rowIndex);
		currentRow.setName(label);
		currentRow.setScore(score);
		currentRow.setRank(position);
		addItem(currentRow);
		items.addElement(currentRow);
	}

	/**
	 * Package-level static accessor, so rows share the one bar image loaded when this screen's
	 * fields were initialised.
	 */
	static Sprite getBarImage(ResultsScreen2 resultsScreen) {
		return resultsScreen.barImage;
	}

	public final boolean onLeftSoftKey() {
		Scene.setCurrent(new TrackBriefing());
		return true;
	}

	public final boolean onFireReleased() {
		return onLeftSoftKey();
	}

	public final boolean onRightSoftKey() {
		Scene.setCurrent(new NextResultsScreen(parent));

		return true;
	}
}
