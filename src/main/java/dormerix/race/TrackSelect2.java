/*
 * Runs a track-select screen that shows the current city's background and icon (or a locked
 * image), a row of dots for nine cities, the parent's details panel and the city name. A centre
 * button shows the lap count. The arrow buttons, through activateItem, step lapIndex over 0..2 and
 * cycle that button's label through the 1, 3 and 5 lap texts. They also record the matching text
 * key in lapId and reload the city icon. launchRace writes the track and a lap count of
 * lapIndex*2+1 into RaceManager before switching to a loading screen.
 */
package dormerix.race;

import java.util.Vector;
import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;
import dormerix.scene.Button;
import dormerix.scene.Scene;
import dormerix.scene.TextButton;
import dormerix.scene.TitleBar;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;

public final class TrackSelect2 extends TrackSelect {
	private int lapIndex = 0;
	/**
	 * Number of lap choices that lapIndex cycles through.
	 */
	private static int lapCount = 3;
	private Sprite background2 = null;
	/**
	 * Number of position dots drawn, one per city.
	 */
	private static int cityCount = 9;
	private int cityIndex = 0;
	private int startLap;
	/**
	 * Kept only to be handed back to TrackSelect when the player goes back in race state 1.
	 */
	private Vector racers = new Vector();
	private Vector results = new Vector();
	private Sprite cityIcon;
	private Sprite trackBg;
	private Sprite cityLocked;
	/**
	 * Text key of the lap button's current label, passed back to TrackSelect on back.
	 */
	private String lapId = null;
	/**
	 * Static, so the value set in the constructor is shared by every instance.
	 */
	private static int panelOffset = 0;
	private TextButton lapButton2;

	public final void onShow() {
	}

	public TrackSelect2() {
	super();
		active = true;
		topOffset = 10;
		panelOffset = 10;

		// Marks every track as unlocked before the controls are built.
		for (int i = 0; i < RaceAssets.unlocked.length; i++) {
			RaceAssets.unlocked[i] = true;
		}

		setTrack(0);
	}

	public TrackSelect2(int trackIdx, Vector racersList, Vector resultsList, int laps) {
		lapButton2.setText(GameState.texts.getText(GameSettings.language, "ID_LAP1"));
		racers = racersList;
		results = resultsList;
		startLap = laps;
		// Maps the lap count to an index: 1 gives 0, 3 gives 1, 5 gives 2, matching lapIndex*2+1
		// in launchRace.
		lapIndex = laps / 2;
		setTrack(trackIdx);
	}

	public final void setTrack(int trackIdx) {
	background2 = ImageLoader.load("/track_bg.png");
		trackIndex = trackIdx;
		cityIndex = trackIndex;
		// Lays out the controls. The lap button must be built before nextTrack or previousTrack
		// read its text.
		layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
		super.addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_SELECT_CAR")));
		cityLocked = ImageLoader.load("/city_locked.png");
		int gs = GameState.screenHeight;
		HudImages.rightArrow.getHeight();
		background2.getHeight();
		HudImages.dotOn.getHeight();
		int buttonX = GameState.screenWidth - HudImages.rightArrow.getWidth() - 5;
		loadIcon();
		buildLapControl();
		// The arrows share a row at three quarters of the screen height, 5 pixels in from each
		// edge; id 101 is right and id 100 is left.
		Button button = new Button(buttonX, (GameState.screenHeight * 3) / 4, HudImages.rightArrow, HudImages.rightArrowPressed, 101);
		button.setListener(this);
		button.setDirection(1);
		super.addItem(button);
		button = new Button(5, (GameState.screenHeight * 3) / 4, HudImages.leftArrow, HudImages.leftArrowPressed, 100);
		button.setListener(this);
		button.setDirection(-1);
		super.addItem(button);
	}

	public final void addTime(int delta) {
		elapsedTime += delta;
	}

	public final void drawContent() {
		active = true;
		trackBg = ImageLoader.load("/track_bg.png");

		if (RaceAssets.unlocked[cityIndex]) {
		// The image centre sits half the background height below the header, plus one and a half
		// font lines and topOffset.
		Graphics.drawImage(trackBg, GameState.screenWidth / 2, trackBg.getHeight() / 2 + HudImages.header.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + topOffset, 3);
		Graphics.drawImage(cityIcon, GameState.screenWidth / 2, trackBg.getHeight() / 2 + HudImages.header.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + topOffset, 3);
		}
		else {
			Graphics.drawImage(cityLocked, GameState.screenWidth / 2, trackBg.getHeight() / 2 + HudImages.header.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + topOffset, 3);
		}

		int count = cityCount;
		int current = cityIndex;
		int dotsY = HudImages.header.getHeight() + trackBg.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2
				+ HudImages.dotOn.getHeight() / 2 + topOffset;
		// One dot per city, the current one highlighted
		if (count > 0) {
			// Spacing is 14 but the centring uses 18/3. For nine cities, 9*18/3 = 54, so at width
			// 240 the dots run from x 66 to 178.
			int dotsX = GameState.screenWidth / 2 - count * 18 / 3;
			for (int i = 0; i < count; i++) {
				Graphics.drawImage(i == current ? HudImages.dotOn : HudImages.dotOff, dotsX + i * 14, dotsY, 17);
			}
		}
		// The details panel starts one dot height below the dot row, pushed down further by
		// panelOffset.
		int detailsY = HudImages.header.getHeight() + trackBg.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2
				+ HudImages.dotOn.getHeight() / 2 + HudImages.dotOn.getHeight() + topOffset + panelOffset;
		super.drawDetails(detailsY);
		TextDrawer.draw(GameState.texts.getText(GameSettings.language, TrackSelect.envIds[cityIndex]), GameState.screenWidth / 2, HudImages.header.getHeight() + GameState.primaryScreen.getLineHeight() / 2 + topOffset, 17, 0);
	}

	public final boolean onRightSoftKey() {
		if (RaceManager.raceState == 1) {
			// Rebuilds the parent screen with the current city, lists and lap text key.
			Scene.setCurrent(new TrackSelect(cityIndex, racers, results, lapId));
		}
		else if (RaceManager.raceState == 2) {
			Scene.setCurrent(new ChampionshipMenu());
		}
		else if (RaceManager.raceState == 3) {
			// Time attack shows a hint, then opens a CarSelect that has this screen as its parent.
			HintScreen.showHint(new CarSelect(this), new MainMenu(), HintScreen.maxIndex, "GAME_TYPE_TIMEATTACK");
		}

		return true;
	}

	public final boolean launchRace() {
		// The key is reported as handled even when the track is locked.
		if (RaceAssets.unlocked[cityIndex]) {
			RaceManager.trackIndex = trackIndex;
			// For example, lapIndex 2 gives 5 laps.
			RaceManager.lapCount = lapIndex * 2 + 1;
			// A demo that has run out goes to DemoExpiredScreen instead of loading the race.
			Scene.setCurrent(GameState.demoExpired ? (Scene) new DemoExpiredScreen() : new LoadingScreen());
		}

		return true;
	}

	public final boolean onLeftPressed() {
		TextButton left = findItem(100);
		if (left != null) {
			left.setPressed(true);
			return true;
		}

		return false;
	}

	public final boolean onRightPressed() {
		TextButton right = findItem(101);
		if (right != null) {
			right.setPressed(true);
			return true;
		}

		return false;
	}

	public final boolean activateItem(int cmd, boolean pressed) {
		if (super.activateItem(cmd, pressed))
			return true;

		if (!pressed) {
			deselectAll();
			if (100 == cmd) {
				previousTrack();
				return true;
			}
			else if (101 == cmd) {
				nextTrack();
				return true;
			}
		}

		return false;
	}

	public final boolean nextTrack() {
		++lapIndex;
		if (lapIndex >= lapCount) {
			lapIndex = 0;
		}

		// Labels go forward from 1 to 3 to 5 laps and wrap to 1. Any label other than the first
		// two falls into the last branch.
		if (lapButton2.getText() == GameState.texts.getText(GameSettings.language, "ID_LAP1")) {
			lapButton2.setText(GameState.texts.getText(GameSettings.language, "ID_LAP3"));
			lapId = "ID_LAP3";
		}
		else if (lapButton2.getText() == GameState.texts.getText(GameSettings.language, "ID_LAP3")) {
			lapButton2.setText(GameState.texts.getText(GameSettings.language, "ID_LAP5"));
			lapId = "ID_LAP5";
		}
		else {
			lapButton2.setText(GameState.texts.getText(GameSettings.language, "ID_LAP1"));
			lapId = "ID_LAP1";
		}

		loadIcon();
		return true;
	}

	public final boolean previousTrack() {
		--lapIndex;
		if (lapIndex < 0) {
			lapIndex = lapCount - 1;
		}

		// Labels go the opposite way to nextTrack: 1 to 5, 5 to 3, 3 to 1.
		if (lapButton2.getText() == GameState.texts.getText(GameSettings.language, "ID_LAP1")) {
			lapButton2.setText(GameState.texts.getText(GameSettings.language, "ID_LAP5"));
			lapId = "ID_LAP5";
		}
		else if (lapButton2.getText() == GameState.texts.getText(GameSettings.language, "ID_LAP3")) {
			lapButton2.setText(GameState.texts.getText(GameSettings.language, "ID_LAP1"));
			lapId = "ID_LAP1";
		}
		else {
			lapButton2.setText(GameState.texts.getText(GameSettings.language, "ID_LAP3"));
			lapId = "ID_LAP3";
		}

		loadIcon();
		return true;
	}

	private void loadIcon() {
		// One-based file name, e.g. cityIndex 0 loads "/city_1_ico.png".
		cityIcon = ImageLoader.load(new StringBuffer("/city_").append(cityIndex + 1).append("_ico.png").toString());
	}

	public final boolean onLeftSoftKey() {

		return launchRace();
	}

	protected final void buildLapControl() {
		int gs = GameState.screenWidth;
		int x = gs / 2 - HudImages.buttonImages[0].getWidth() / 2;
		int lw = HudImages.buttonImages[0].getWidth();
		gs = GameState.screenHeight;
		// The +5 and -5 cancel, so the button sits at three quarters of the screen height plus
		// topOffset, centred horizontally.
		int y = (gs * 3) / 4 + 5 + topOffset - 5;
		lapButton2 = new TextButton(x, y, HudImages.buttonImages[1], HudImages.buttonImages[0], HudImages.buttonImages[0], 501);
		// The starting label follows startLap: 3 and 5 pick their own text, and every other value
		// falls back to one lap.
		if (startLap != 1) {
			if (startLap == 3) {
				lapButton2.setText(GameState.texts.getText(GameSettings.language, "ID_LAP3"));
				lapId = "ID_LAP3";
			}
			else if (startLap == 5) {
				lapButton2.setText(GameState.texts.getText(GameSettings.language, "ID_LAP5"));
				lapId = "ID_LAP5";
			}
			else {
				lapButton2.setText(GameState.texts.getText(GameSettings.language, "ID_LAP1"));
				lapId = "ID_LAP1";
			}
		}
		else {
			lapButton2.setText(GameState.texts.getText(GameSettings.language, "ID_LAP1"));
			lapId = "ID_LAP1";
		}

		lapButton2.setListener(this);
		super.addItem(lapButton2);
	}

	protected final void drawDetails(int _y) {
		super.drawDetails(_y);
	}

	static {
		// Track titles, not used anywhere
		String[] trackTitles = {"Fun Fair Fare", "Fun Park", "Halloween", "Spooky Town", "Safari", "Wild Ride", "City 17",
				"Pandhora", "Arkam", "Na zapas", "Na wszelki wypadek"};
	}
}
