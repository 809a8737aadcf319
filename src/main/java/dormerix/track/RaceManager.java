/*
 * Sets up, runs and draws one race using static state shared with RaceHud and the results screens.
 * startRace builds the track only when the chosen track differs from the last one built, then
 * creates players for the mode and resets the timers. Each frame, updateRace advances raceTime,
 * runs a 3000 ms countdown, applies input, renders, and opens a results scene 2000 ms after the
 * finish. drawStatus reads the same raceTime and engine state to draw the countdown, HUD and
 * finish figures. raceMode chooses between 0 (eight players, placed by distance), 1 (two players,
 * manual gearbox, no steering) and 2 (one player against award times).
 */
package dormerix.track;

import java.io.DataInputStream;
import java.util.Vector;

import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;
import dormerix.scene.Scene;
import dormerix.race.FourteenMileResult;
import dormerix.race.ResultsScreen;
import dormerix.race.TimeAttackResult;
import dormerix.system.GameSettings;

public final class RaceManager
{
	/**
	 * Wrapped lines of the boost hint, filled by loadBoostHint and drawn by RaceHud.drawNitro.
	 */
	public static Vector hintLines = new Vector();

	public static final int placeValues[] = { 8, 7, 6, 5, 4, 3, 2, 1 };

	// indexed by trackIndex * 3 + raceMode
	public static final int goldTimes[] = { 200000, 20000, 200000, 
		200000, 20000, 200000, 
		200000, 20000, 200000,
		200000, 20000, 200000, 
		200000, 20000, 200000,
		200000, 20000, 200000, 200000, 20000, 200000, 200000, 20000, 200000, 200000, 20000, 200000 };
	
	public static final int silverTimes[] = { 25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000 };
	public static final int bronzeTimes[] = { 30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000 };
	public static int bestTimes[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static int trackLengths[] = {131072000, 61440000, 122880000, 131072000, 61440000, 131072000, 131072000, 61440000, 131072000, 144588800, 61440000, 144588800, 139264000, 61440000, 139264000};
	public static int lapCount = 3;
	// race mode of each championship event: every event is a race scored by place
	public static int trackModes[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static int loadProgress;
	

	public static void loadEngineData(final DataInputStream stream) {
		final int trackIndex;
		trackIndex = RaceManager.trackIndex;
		// Two values scaled from a 320-pixel height; e.g. height 320 gives 80 and 82. At height
		// 100 both come to 25, so the second is raised to 26 to stay above the first.
		final int n = 80 * GameState.screenHeight / 320;
		int n2 = 82 * GameState.screenHeight / 320;
		if (n2 <= n) {
			n2 = n + 1;
		}
		RaceManager.engine.createTrack(GameState.screenWidth, GameState.screenHeight, n, n2, 38400 / GameState.screenHeight, (GameState.screenWidth << 12) / 240, 21);
		RaceManager.engine.loadLevel(stream, trackIndex);
	}

	private static Sprite[] countdownImages = null;

	public static Sprite tachoImage = ImageLoader.load("/gameplay/tacho.png");
	private static int phaseTime = 0;
	public static boolean paused = false;
	public static int raceTime = 0;
	/**
	 * Copied from the lead player each frame and read by the tachometer readout.
	 */
	private static long shownSpeed = 0L;
	public static int raceState = 0;
	public static int raceMode = 0;

	public static int trackIndex;

	public static Engine2D engine = new Engine2D();

	public static int currentStage;
	
	private static RaceHud hud = new RaceHud();
	
	public static void startRace() {
		
		final int lastTrack = RaceManager.trackIndex;
		Player.finished = false;

		engine.getRoad().setLength(engine.getRoad().totalLength);

		int selectedTrack;
		// Two-player races use a separate slot, 10 + trackIndex, so they are tracked apart from
		// the other modes.
		if (RaceManager.raceMode == 1) {
			selectedTrack = 10 + lastTrack;
		}
		else {
			selectedTrack = lastTrack;
		}
		// Generation is skipped when the same track slot was built last time.
		if (selectedTrack != Track.lastTrackIndex) {
			System.out.println("nTrackIndex != CGTrack.m_nLastTrackIndex");
			new TrackSetupFirst();

			// Setup class cycles with the track index: 0, 3, 6 use the first, 1, 4, 7 the second,
			// and so on.
			final int variant = RaceManager.trackIndex%3;
			Lifecycle track;
			if (variant == 0) {
				track = new TrackSetupFirst();
			}
			else if (variant == 1) {
				track = new TrackSetupSecond();
			}
			else if (variant == 2) {
				track = new TrackSetupThird();
			}
			else {
				track = new TrackSetupFirst();
			}
			try
			{
				// A failure here is printed and generation goes on.
				engine.roadData.endGenerateObjects();
				
			}
			catch(Exception e)
			{
				System.out.println("Fatal error = " + e.getMessage());
				e.printStackTrace();
			}
			
			System.out.println("selectedTrack = " + RaceManager.trackIndex);
			// Main track first, then right detours, then left detours.
			track.generateMainTrack();
			track.generateRightDetours();
			
			track.generateLeftDetours();
			
		}
		else {
			System.out.println("nTrackIndex == CGTrack.m_nLastTrackIndex");
		}
		Track.lastTrackIndex = selectedTrack;
		if (RaceManager.raceMode == 1) {
			Track.lastTrackIndex = selectedTrack;
		}

		engine.yOffset = 0;
		if (RaceManager.raceMode == 0) {
			// Eight players in mode 0, two in mode 1 and one otherwise.
			engine.createPlayers(8);
		}
		else if (RaceManager.raceMode == 1) {
			engine.createPlayers(2);
		}
		else {
			engine.createPlayers(1);
		}
		engine.stopRace(RaceManager.lapCount);

		if (RaceManager.raceMode == 1) {
			engine.getPlayer(0).setManualGearbox(true);
		}

		engine.getPlayer(0).setAcceleration(5324L);
		engine.getPlayer(0).setGrip(5324L);
		engine.getPlayer(0).setTopSpeed(9011L);
		
		RaceManager.raceTime = 0;
		RaceManager.shownSpeed = 0;
		RaceManager.paused = false;

		phaseTime = 0;

		// Countdown images load once and are kept for later races.
		if (countdownImages == null) {
			countdownImages = new Sprite[4];
			countdownImages[0] = ImageLoader.load("/gameplay/start_01.png");
			countdownImages[1] = ImageLoader.load("/gameplay/start_02.png");
			countdownImages[2] = ImageLoader.load("/gameplay/start_03.png");
			countdownImages[3] = ImageLoader.load("/gameplay/start_04.png");
		}

		// The tachometer image is reloaded on every start.
		tachoImage = ImageLoader.load("/gameplay/tacho.png");
		ImageLoader.load("/gameplay/tachorpm.png");
		ImageLoader.load("/gameplay/nitro_active.png");

		RaceAssets.reset();

		RaceManager.loadProgress = 0;
		GameSettings.saveSettings();
	}

	public static int loadBoostHint() {
		// Sets up the math tables before the hint is wrapped; the tachometer needle reads the same
		// tables.
		MathUtil.init();
		// Wrapping uses spacing 10 by 7, then spacing goes back to 4 by 4 for later text.
		Sprite.spacingX = 10;
		Sprite.spacingY = 7;
		final String boostText;
		RaceManager.hintLines = TextDrawer.wrapText(boostText = GameState.texts.getText(GameSettings.language, "ID_PRESS_2_TO_BOOST"), "+", GameState.screenWidth, 0);
		Sprite.spacingX = 4;
		Sprite.spacingY = 4;
		return 1;
	}

	
	public static void beginPhase() {
		// Starts a phase timer; updateRace adds frame time to it and clears it to 0 once it passes
		// 2000 ms.
		RaceManager.phaseTime = 1;
	}

	
	public static void updateRace(final int n) {
		// While paused, nothing advances and nothing is rendered.
		if (RaceManager.paused) {
			return;
		}
		// frame time in 20.12 fixed point seconds
        engine.deltaTime = (n << 12) / 1000;
		// Frames are in milliseconds; e.g. 33 ms gives a delta of (33 << 12) / 1000 = 135.
		RaceManager.raceTime += n;
		RaceManager.shownSpeed = engine.getLeadPlayer().speed;
		if (RaceManager.phaseTime > 0 && (RaceManager.phaseTime+= n) > 2000) {
			RaceManager.phaseTime = 0;
		}
		if (engine.raceState == 0) {
			// The countdown lasts 3000 ms, then the engine starts and the clock restarts at zero
			// for the race itself.
			if (RaceManager.raceTime >= 3000) {
				engine.startRace();
				RaceManager.raceTime = 0;
			}
		}
		else if (engine.getRaceState() == 1) {

			if (GameState.isAccelerateHeld() || TrackScreen.accelPressed) {
				engine.getLeadPlayer().accelerate();
			}
			else if (GameState.isBrakeHeld() || TrackScreen.brakePressed) {
				engine.getLeadPlayer().brake();
				engine.getLeadPlayer().setBrakeMode(1);
			}
			else {
				engine.getLeadPlayer().coast();
			}

			// Drag races (mode 1) accept no steering.
			if (RaceManager.raceMode != 1) {

				if (GameState.isSteerRightHeld() || TrackScreen.rightPressed) {
					engine.getLeadPlayer().steerRight();
				}
				else if (GameState.isSteerLeftHeld() || TrackScreen.leftPressed) {
					engine.getLeadPlayer().steerLeft();
				}
				else {
					engine.getLeadPlayer().setSteering(0);
				}
			}
		}
		else if (engine.raceState == 2 && RaceManager.raceTime >= 2000) {
			GameState.gameState = GameState.STATE_MENU;
			if (RaceManager.raceMode == 0) {
				Scene.setCurrent(new ResultsScreen());
			}
			else if (RaceManager.raceMode == 1) {
				Scene.setCurrent(new FourteenMileResult());
			}
			else if (RaceManager.raceMode == 2) {
				Scene.setCurrent(new TimeAttackResult());
			}
		}
		
		// State is read before render so that a finish during this frame can be detected.
		final int previousState = engine.getRaceState();
		engine.render();
		
		if (previousState == 1 && engine.getRaceState() == 2) {
			// Restarting the clock at the finish makes the results delay above count from this
			// point.
			RaceManager.raceTime = 0;
			GameSettings.saveSettings();
			System.out.println("FINISH!!!");
		}
	}

	public static void drawStatus() {

		// Shares the pause check with updateRace, so a paused race draws no HUD.
		if (RaceManager.paused) {
			return;
		}
		
		if (engine.raceState == 0) {


			// One image per second of the 3000 ms countdown, with digit text if the image is
			// missing.
			if (RaceManager.raceTime < 1000) {

				if (countdownImages != null && countdownImages[0] != null) {
					Graphics.drawImage(countdownImages[0], GameState.screenWidth / 2, GameState.screenHeight / 2, 3);
				}
				else {
					TextDrawer.draw(GameState.primaryScreen.toDisplay("03"), GameState.screenWidth / 2, GameState.screenHeight / 2, 3, 0);
				}
			}
			else if (RaceManager.raceTime < 2000) {
				if (countdownImages != null && countdownImages[1] != null) {
					Graphics.drawImage(countdownImages[1], GameState.screenWidth / 2, GameState.screenHeight / 2, 3);
				}
				else {
					TextDrawer.draw(GameState.primaryScreen.toDisplay("02"), GameState.screenWidth / 2, GameState.screenHeight / 2, 3, 0);
				}
			}
			else {
				if (countdownImages != null && countdownImages[2] != null) {
					Graphics.drawImage(countdownImages[2], GameState.screenWidth / 2, GameState.screenHeight / 2, 3);
				}
				else {
					TextDrawer.draw(GameState.primaryScreen.toDisplay("01"), GameState.screenWidth / 2, GameState.screenHeight / 2, 3, 0);
				}
			}
		}
		else if (engine.raceState == 1) {
			// GO shows during the first second after the clock restarts.
			if (RaceManager.raceTime < 1000) {
				if (countdownImages != null && countdownImages[3] != null) {
					Graphics.drawImage(countdownImages[3], GameState.screenWidth / 2, GameState.screenHeight / 2, 3);
				}
				else {
					TextDrawer.draw(GameState.primaryScreen.toDisplay("GO"), GameState.screenWidth / 2, GameState.screenHeight / 2, 3, 0);
				}
			}
			
			if (raceMode == 0)
			{
				hud.drawLapCounter();
				hud.drawRaceTime();
				
				long leadTime = engine.getPlayer(0).distance;
				int placing = engine.playersNr;
				// The player's place is the player count minus each opponent with less distance;
				// e.g. eight players with five behind gives 3. Ties do not improve it.
				for (int i = 1; i < engine.playersNr; i++) {
					if (leadTime > engine.getPlayer(i).distance) {
						placing--;
						continue;
					}
				}
				
				hud.drawPosition(placing);
				
			}
			else if (raceMode == 1)
			{
				
				TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(RaceManager.raceTime)), GameState.screenWidth / 2, GameState.primaryScreen.getLineHeight() / 2, 17, 0);
				
				if (engine.getPlayer(0).isManualGearbox() && engine.getPlayer(0).isShiftReady()) {
					TextDrawer.draw(GameState.texts.getText(GameSettings.language, "TID_GEAR_UP"), GameState.screenWidth / 2, 4 * GameState.primaryScreen.getLineHeight() / 2, 17, 0);
				}
				
			}
			else if (raceMode == 2) //Zeit Rennen
			{
				
				final int nChartIndex = trackIndex * 3 + raceMode;

				// Shows the time left to the best award still reachable; e.g. at 205000 ms on
				// track 0 it shows 5000 to silver.
				if (RaceManager.raceTime < RaceManager.goldTimes[nChartIndex]) {
					TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(RaceManager.goldTimes[nChartIndex] - RaceManager.raceTime)), GameState.screenWidth / 2, GameState.primaryScreen.getLineHeight() / 2, 17, 0);
					TextDrawer.draw(GameState.texts.getText(GameSettings.language, "TID_TIME_TO_GOLD_AWARD"), GameState.screenWidth / 2, 3 * GameState.primaryScreen.getLineHeight() / 2, 17, 0);
					
				}
				else if (RaceManager.raceTime < RaceManager.silverTimes[nChartIndex]) {
					TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(RaceManager.silverTimes[nChartIndex] - RaceManager.raceTime)), GameState.screenWidth / 2, GameState.primaryScreen.getLineHeight() / 2, 17, 0);
					TextDrawer.draw(GameState.texts.getText(GameSettings.language, "TID_TIME_TO_SILVER_AWARD"), GameState.screenWidth / 2, 3 * GameState.primaryScreen.getLineHeight() / 2, 17, 0);
					
				}
				else if (RaceManager.raceTime < RaceManager.bronzeTimes[nChartIndex]) {
					TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(RaceManager.bronzeTimes[nChartIndex] - RaceManager.raceTime)), GameState.screenWidth / 2, GameState.primaryScreen.getLineHeight() / 2, 17, 0);
					TextDrawer.draw(GameState.texts.getText(GameSettings.language, "TID_TIME_TO_BRONZE_AWARD"), GameState.screenWidth / 2, 3 * GameState.primaryScreen.getLineHeight() / 2, 17, 0);
					
				}
				else {
					// Once past bronze, the countdown reads zero.
					TextDrawer.draw(GameState.primaryScreen.toDisplay("00:00:00"), GameState.screenWidth / 2, GameState.primaryScreen.getLineHeight() / 2, 17, 0);
					
				}
			}

			hud.drawTachometer();
			hud.drawNitro();
		}
		else if (engine.raceState == 2) {
			if (RaceManager.raceMode == 0) {
				TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(engine.getPlayer(0).getFinishTime())), GameState.screenWidth / 2, GameState.primaryScreen.getLineHeight() / 2, 17, 0);

				final int lastRaceTime = engine.getPlayer(0).getFinishTime();
				int place = engine.playersNr;
				// Counts the players who finished later; each one moves the place up by one.
				for (int j = 1; j < engine.playersNr; j++) {
					if (lastRaceTime < engine.getPlayer(j).getFinishTime()) {
						place--;
						continue;
					}
				}
				TextDrawer.draw(GameState.primaryScreen.toDisplay(" " + place + " / 8"), 0, GameState.primaryScreen.getLineHeight() / 2, 20, 0);
			}
			else if (RaceManager.raceMode == 1) {
				TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(engine.getPlayer(0).getFinishTime())), GameState.screenWidth / 2, GameState.primaryScreen.getLineHeight() / 2, 17, 0);
			}
			else if (RaceManager.raceMode == 2) {

				final int nChartIndex = trackIndex * 3 + raceMode;
				
				// Same award thresholds as during the race, applied to the finish time.
				if (engine.getPlayer(0).getFinishTime() < RaceManager.goldTimes[nChartIndex]) {
					TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(RaceManager.goldTimes[nChartIndex] - engine.getPlayer(0).getFinishTime())), GameState.screenWidth / 2, GameState.primaryScreen.getLineHeight() / 2, 17, 0);

					TextDrawer.draw(GameState.texts.getText(GameSettings.language, "TID_TIME_TO_GOLD_AWARD"), GameState.screenWidth / 2, 3 * GameState.primaryScreen.getLineHeight() / 2, 17, 0);
				}
				else if (engine.getPlayer(0).getFinishTime() < RaceManager.silverTimes[nChartIndex]) {
					TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(RaceManager.silverTimes[nChartIndex] - engine.getPlayer(0).getFinishTime())), GameState.screenWidth / 2, GameState.primaryScreen.getLineHeight() / 2, 17, 0);

					TextDrawer.draw(GameState.texts.getText(GameSettings.language, "TID_TIME_TO_SILVER_AWARD"), GameState.screenWidth / 2, 3 * GameState.primaryScreen.getLineHeight() / 2, 17, 0);
				}
				else if (engine.getPlayer(0).getFinishTime() < RaceManager.bronzeTimes[nChartIndex]) {
					TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(RaceManager.bronzeTimes[nChartIndex] - engine.getPlayer(0).getFinishTime())), GameState.screenWidth / 2, GameState.primaryScreen.getLineHeight() / 2, 17, 0);
					TextDrawer.draw(GameState.texts.getText(GameSettings.language, "TID_TIME_TO_BRONZE_AWARD"), GameState.screenWidth / 2, 3 * GameState.primaryScreen.getLineHeight() / 2, 17, 0);
				}
				else {
					TextDrawer.draw(GameState.primaryScreen.toDisplay("00:00:00"), GameState.screenWidth / 2, GameState.primaryScreen.getLineHeight() / 2, 17, 0);
				}
			}
		}
	}


	static long getShownSpeed() {
		return RaceManager.shownSpeed;
	}

	/**
	 * Clears the stored speed and returns 0 whatever the argument; the next updateRace copies the
	 * lead speed again.
	 */
	static long resetShownSpeed(final long shownSpeed) {
		RaceManager.shownSpeed = 0L;
		return 0L;
	}
}
