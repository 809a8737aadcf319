/*
 * Runs a menu screen where the player steps through four cars with left and right arrow buttons.
 * For each car it shows the car image (or a locked image), five labelled stat bars and a row of
 * position dots. Arrow ids 100 and 101 reach activateItem, which calls prevCar or nextCar. Those
 * wrap the index and call loadCar, which publishes the choice to RaceAssets.selectedCar, reloads
 * the sprite and offers the select soft key only for unlocked cars. The left soft key launches the
 * next screen, and the right soft key goes back to a menu chosen by RaceManager.raceState.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;
import dormerix.scene.Button;
import dormerix.scene.Scene;
import dormerix.scene.TextButton;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;

public final class CarSelect extends MenuScreen {
	private int selected = 0;
	/**
	 * Number of position dots drawn under the car; it matches the four entries of carKeys.
	 */
	private static int statCount = 4;
	/**
	 * Indexed by selected in loadCar, so it must have at least as many entries as carKeys.
	 */
	private String[] carNames = {"MAD WHELLS", "ROAD RAGE", "CRASH'N'BURN", "BLE"};
	private Sprite carImage;
	private int startX;
	private Sprite lockedImage;
	private int margin = 0;
	private int spare = 0;
	/**
	 * Pixels per time unit that boostLeft drops in addTime.
	 */
	private static int statStep = 40;
	private int boostLeft = 0;
	/**
	 * Its length bounds the selection: nextCar and prevCar wrap selected into 0..carKeys.length-1.
	 */
	private String[] carKeys = {"ID_KART1_NAME", "ID_KART2_NAME", "ID_KART3_NAME", "ID_KART4_NAME"};
	private int spare2 = 0;
	private int spare3 = 0;

	public final void onShow() {
	}

	public CarSelect(Scene _parent) {
		super();
		margin = 20;
		RaceAssets.selectIndex(0);
		leftEnabled = false;
		rightEnabled = false;
		active = true;
		RaceAssets.selectedCar = selected;
		// Starts the countdown at the full screen width; addTime counts it down and refills it.
		boostLeft = GameState.screenWidth;
		// Must run before the layout below, because carY reads carImage's height.
		loadCar();
		lockedImage = ImageLoader.load("/city_locked.png");
		topY = HudImages.header.getHeight();
		bottomY = GameState.screenHeight - 2 * HudImages.bottomBar.getHeight() - HudImages.selectorImage.getHeight() / 2;
		startX = (topY + HudImages.header.getHeight() / 2 + bottomY - HudImages.selectorImage.getHeight() / 2) / 2 + margin;
		int dotY = GameState.screenHeight;
		// Vertically centres the arrow row on the car: half the screen, less half the car and half
		// the arrow.
		int carY = dotY / 2 - carImage.getHeight() / 2 - HudImages.leftArrow.getHeight() / 2;
		int rx = GameState.screenWidth - HudImages.rightArrow.getWidth();
		// Right arrow, id 101, inset from the right edge by one dot height; the left arrow below
		// uses id 100, inset the same from the left edge.
		Button r1 = new Button(rx - HudImages.dotOn.getHeight(), carY, HudImages.rightArrow, HudImages.rightArrowPressed, 101);
		r1.setListener(this);
		r1.setDirection(1);
		super.addItem(r1);
		r1 = new Button(0 + HudImages.dotOn.getHeight(), carY, HudImages.leftArrow, HudImages.leftArrowPressed, 100);
		r1.setListener(this);
		r1.setDirection(-1);
		super.addItem(r1);
	}

	public final void addTime(int delta) {
		elapsedTime += delta;
		// For example, with screen width 240 and delta 2, each call subtracts 80; after the fourth
		// call the value is -80 and is reset to 240.
		boostLeft -= statStep * delta;
		if (boostLeft < 0) {
			boostLeft = GameState.screenWidth;
		}

	}

	public final void drawContent() {
		if (RaceAssets.isUnlocked(selected)) {
			Graphics.drawImage(carImage, GameState.screenWidth / 2, HudImages.header.getHeight() + carImage.getHeight() / 2 + margin, 3);
		}
		else {
			Graphics.drawImage(lockedImage, GameState.screenWidth / 2, HudImages.header.getHeight() + carImage.getHeight() / 2 + margin, 3);
		}

		int x = GameState.screenWidth / 2;
		// Top of the stat block; each later row sits one font line height lower.
		int topy = GameState.screenHeight / 2 + carImage.getHeight() / 3 - HudImages.dotOn.getHeight() * 3 / 2 + margin;
		int startx = x;
		HudImages.statBarTrack.getHeight();
		HudImages.statBarTrack.getHeight();
		int h = GameState.primaryScreen.getLineHeight();
		startx += 15;
		// Each car has a fixed set of five bars (power, handling, nitro, boost power, boost time).
		// The first float is the filled fraction of the bar.
		if (selected == 0) {
			drawStatBar(startx, topy, 0.2F, 0f);
			drawStatBar(startx, topy + h, 0.1F, 3f);
			drawStatBar(startx, topy + 2 * h, 0.3F, 1f);
			drawStatBar(startx, topy + 3 * h, 0.1F, 1f);
			drawStatBar(startx, topy + 4 * h, 0.1F, 2f);
		}
		else if (selected == 1) {
			drawStatBar(startx, topy, 0.5F, 1f);
			drawStatBar(startx, topy + h, 0.2F, 3f);
			drawStatBar(startx, topy + 2 * h, 0.4F, 1f);
			drawStatBar(startx, topy + 3 * h, 0.2F, 1f);
			drawStatBar(startx, topy + 4 * h, 0.1F, 2f);
		}
		else if (selected == 2) {
			drawStatBar(startx, topy, 0.4F, 1f);
			drawStatBar(startx, topy + h, 0.6F, 3f);
			drawStatBar(startx, topy + 2 * h, 0.2F, 1f);
			drawStatBar(startx, topy + 3 * h, 0.3F, 1f);
			drawStatBar(startx, topy + 4 * h, 0.2F, 2f);
		}
		else if (selected == 3) {
			drawStatBar(startx, topy, 0.5F, 1f);
			drawStatBar(startx, topy + h, 0.5F, 3f);
			drawStatBar(startx, topy + 2 * h, 0.6F, 1f);
			drawStatBar(startx, topy + 3 * h, 0.7F, 1f);
			drawStatBar(startx, topy + 4 * h, 0.4F, 2f);
		}

		// Labels sit on the vertical middle of each bar row, a tenth of the track width left of
		// the bars.
		int textY = topy + HudImages.statBarTrack.getHeight() / 2;
		TextDrawer.draw(GameState.texts.getText(GameSettings.language, "ID_TUNING_POWER"), startx - HudImages.statBarTrack.getWidth() / 10, textY, 10, 0);
		TextDrawer.draw(GameState.texts.getText(GameSettings.language, "ID_TUNING_HANDLING"), startx - HudImages.statBarTrack.getWidth() / 10, textY + h, 10, 0);
		TextDrawer.draw(GameState.texts.getText(GameSettings.language, "ID_TUNING_NITRO"), startx - HudImages.statBarTrack.getWidth() / 10, textY + 2 * h, 10, 0);
		TextDrawer.draw(GameState.texts.getText(GameSettings.language, "ID_TUNING_BOOST_POWER"), startx - HudImages.statBarTrack.getWidth() / 10, textY + 3 * h, 10, 0);
		TextDrawer.draw(GameState.texts.getText(GameSettings.language, "ID_TUNING_BOOST_TIME"), startx - HudImages.statBarTrack.getWidth() / 10, textY + 4 * h, 10, 0);
		int count = statCount;
		int current = selected;
		int dotsY = HudImages.header.getHeight() + carImage.getHeight() + margin;
		// One dot per car, the current one highlighted
		if (count > 0) {
			// For four dots, 4*18/3 = 24, so at width 240 the dots are drawn at x 96, 114, 132 and
			// 150.
			int dotsX = GameState.screenWidth / 2 - count * 18 / 3;
			for (int i = 0; i < count; i++) {
				Graphics.drawImage(i == current ? HudImages.dotOn : HudImages.dotOff, dotsX + i * 18, dotsY, 17);
			}
		}
	}

	public final boolean onRightSoftKey() {
		// States 1 and 3 return to RaceMenu and state 2 to ChampionshipMenu; any other state stays
		// here, but the key is still reported as handled.
		if (RaceManager.raceState == 1) {
			Scene.setCurrent(new RaceMenu());
		}
		else if (RaceManager.raceState == 2) {
			Scene.setCurrent(new ChampionshipMenu());
		}
		else if (RaceManager.raceState == 3) {
			Scene.setCurrent(new RaceMenu());
		}

		return true;
	}

	public final boolean launchRace() {
		// A locked car returns false, so the soft key press does nothing.
		if (RaceAssets.isUnlocked(selected)) {
			if (RaceAssets.isUnlocked(selected)) {
				RaceAssets.selectedCar = selected;
			}

			// Championship mode skips track choice and goes straight to the briefing.
			if (RaceManager.raceState == 2) {
				Scene.setCurrent(new TrackBriefing());
			}
			else {
				Scene.setCurrent(new TrackSelect());
			}

			return true;
		}

		return false;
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

	/**
	 * The parent handles the event first. Here only the key release changes the car, so holding an
	 * arrow moves one step.
	 */
	public final boolean activateItem(int keyCode, boolean pressed) {
		if (super.activateItem(keyCode, pressed))
			return true;

		if (!pressed) {
			deselectAll();
			if (100 == keyCode) {
				prevCar();
				return true;
			}
			else if (101 == keyCode) {
				nextCar();
				return true;
			}
		}

		return false;
	}

	public final boolean nextCar() {
		++selected;
		// For example, with four cars, selected 3 becomes 4 and wraps to 0; prevCar wraps 0 to 3.
		if (selected >= carKeys.length) {
			selected = 0;
		}

		loadCar();
		return true;
	}

	public final boolean prevCar() {
		--selected;
		if (selected < 0) {
			selected = carKeys.length - 1;
		}

		loadCar();
		return true;
	}

	private void loadCar() {
		RaceAssets.selectedCar = selected;
		// Builds a one-based path, e.g. selected 2 gives "/car_3.png"; a failed load falls back to
		// the first car so drawing never gets a null sprite.
		carImage = ImageLoader.load(String.valueOf((new StringBuffer("/car_")).append(1 + selected).append(".png")));
		if (carImage == null) {
			carImage = ImageLoader.load("/car_1.png");
		}

		if (RaceAssets.isUnlocked(selected)) {
			layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
		}
		else {
			// Passing null for the left key hides the select key while the car is locked.
			layoutSoftKeys(null, null, HudImages.backIcon, HudImages.backIconPressed);
		}

		GameState.primaryScreen.stringWidth(carNames[selected]);
		GameState.primaryScreen.stringWidth(String.valueOf((new StringBuffer()).append(1 + selected).append("/").append(carKeys.length)));
		GameState.primaryScreen.stringWidth(String.valueOf((new StringBuffer("$50")).append(selected)));
	}

	public final boolean onLeftSoftKey() {
		return launchRace();

	}

	/**
	 * Draws the empty track, then the frame image clipped to _filled of the track width. For
	 * example, width 100 and 0.3 show 30 pixels. The clip height is the font line height. The clip
	 * is reset to the full screen afterwards so later drawing is not cut off.
	 */
	private static void drawStatBar(int _x, int _y, float _filled, float _gradientStart) {
		int w = HudImages.statBarTrack.getWidth();
		int h = HudImages.statBarTrack.getHeight();
		h = GameState.primaryScreen.getLineHeight();
		Graphics.drawImage(HudImages.statBarTrack, _x, _y, 20);
		Graphics.setClip(_x, _y, (int) (_gradientStart * w), h);
		Graphics.setClip(_x, _y, (int) (_filled * w), h);
		Graphics.drawImage(HudImages.statBarFrame, _x, _y, 20);
		Graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
	}

}
