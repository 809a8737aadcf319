/*
 * Holds the game's global static state and runs each frame of the loop. initGame does the one-time
 * loading of fonts, settings, assets and texts, then picks the first scene. loadAppData creates
 * the race controller. updateFrame measures the frame time, then updates and draws either the
 * current Scene or, when no scene is up in game state, the race controller. It then dispatches
 * queued key and pointer events the same way and pops finished scenes to their parent.
 * transitionPending freezes updates while it is set: pauseGame sets it, and initGame or resetFlag
 * clear it.
 */
package dormerix.core;

import dormerix.control.AdController;
import dormerix.graphics.Graphics;
import dormerix.race.GameMenu;
import dormerix.race.LanguageScreen;
import dormerix.race.LoadingScreen2;
import dormerix.race.MainMenu;
import dormerix.race.OptionsScreen;
import dormerix.race.PauseMenuScreen;
import dormerix.scene.Scene;
import dormerix.system.Application;
import dormerix.system.GameBase;
import dormerix.system.ResourceManager;
import dormerix.track.TrackScreen;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

public final class GameState
{
    public static long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }
    
    public static boolean isGameState()
    {
        if (GameState.gameState == STATE_GAME)
        {
            return (true);

        }

        return (false);
    }
    
    public static boolean isMenuState()
    {
        if (GameState.gameState == STATE_MENU)
        {
            return (true);

        }

        return (false);
    }
    
    /**
     * Orders 0 to 2 select a screen and any other value gives null. After initGame's first run,
     * all three slots refer to the same Screen object.
     */
    public static Screen screenAt(int order)
    {
        switch (order)
        {
        case 0:
            return (primaryScreen);

        case 1:
            return (secondaryScreen);

        case 2:
            return (tertiaryScreen);
        }

        return (null);
    }
    
    // True when the screen is narrower than it is tall.
    public static boolean isPortrait()
    {
        // The sign of width minus height decides the result. A 240 by 320 screen gives -80 and is
        // portrait, while a square screen counts as landscape.
        if ((GameState.screenWidth - GameState.screenHeight) * 80 < 0)
        {
            return (true);

        }

        return (false);
    }
    
    // Touch-screen mode (keys off, on-screen race controls on) when the canvas takes pointer events.
    public static void updateTouchMode()
    {
        // When the application object is not a Canvas, the flag keeps its previous value.
        if (Application.instance instanceof javax.microedition.lcdui.Canvas)
            GameState.touchMode = ((javax.microedition.lcdui.Canvas) Application.instance).hasPointerEvents();
    }
    
    public static void showPauseMenu()
    {
        // With no parent, a finished pause menu pops to no scene, so updateFrame hands drawing and
        // input back to the race controller.
        PauseMenuScreen pauseMenu = new PauseMenuScreen();
        pauseMenu.setParent(null);

        Scene.setCurrent(pauseMenu);
    }
    
    public static void showMainMenu()
    {
        // The state is set before playMusic because playMusic chooses the menu track from it.
        GameState.gameState = STATE_MENU;
        playMusic();
        MainMenu mainMenu = new MainMenu();
        Scene.setCurrent(mainMenu);
    }
    
    public static void showOptionsScreen()
    {
        OptionsScreen optionsScreen = new OptionsScreen();
        Scene.setCurrent(optionsScreen);
    }
    
    public static void showLoadingScreen()
    {
        LoadingScreen2 loadingScreen = new LoadingScreen2();
        Scene.setCurrent(loadingScreen);
    }
    
    public static void readUpsellConfig()
    {
        // Each feature stays enabled only when its flag is true and its URL is present. A missing
        // URL turns the flag back off.
        upsellEnabled = Application.getStore().getBoolean("UpsellEnabled", false);
        if (upsellEnabled)
        {
            upsellUrl = Application.getStore().getString("UpsellURL", null);
            if (upsellUrl == null)
                upsellEnabled = false;

        }

        demoEnabled = Application.getStore().getBoolean("DemoEnabled", false);
        if (demoEnabled)
        {
            demoUrl = Application.getStore().getString("DemoURL", null);
            if (demoUrl == null)
                demoEnabled = false;

        }
    }
    
    public static void initGame()
    {
        // The heavy loading runs only on the first call. Later calls only flag a reload request on
        // GameBase and restart music.
        if (GameState.firstRun)
        {
            String fontSize = dormerix.system.Config.fontSize;
            // One Screen, loaded at the configured font size, fills all three screen slots.
            Screen screen = new Screen();
            screen.load(fontSize);
            GameState.primaryScreen = screen;
            GameState.secondaryScreen = screen;
            GameState.tertiaryScreen = GameState.primaryScreen;
            // A fixed seed makes the random sequence the same on every run.
            GameState.random.setSeed(10000000L);
            dormerix.graphics.Sprite.setup(0, 0);
            dormerix.system.GameSettings.loadSettings();
            dormerix.system.GameSettings.applySettings();
            dormerix.track.RaceAssets.load();
            GameState.menuData.init();
            GameState.resources.load();
            // A stored locale overrides the language setting: en gives 0, fr 1, de 2, it 3, es 4
            // and pt 5, and any other code gives 0. With no locale stored, the language screen is
            // shown instead of the options screen.
            String locale = Application.getStore().getString("Glu-Locale", "NULL");
            if (locale.compareTo("NULL") == 0)
            {
                GameState.localeUnset = true;
            }
            else
            {
                GameState.localeUnset = false;
                dormerix.system.GameSettings.language = 0;
                if (locale.compareTo("en") == 0)
                    dormerix.system.GameSettings.language = 0;

                if (locale.compareTo("fr") == 0)
                    dormerix.system.GameSettings.language = 1;

                if (locale.compareTo("de") == 0)
                    dormerix.system.GameSettings.language = 2;

                if (locale.compareTo("it") == 0)
                    dormerix.system.GameSettings.language = 3;

                if (locale.compareTo("es") == 0)
                    dormerix.system.GameSettings.language = 4;

                if (locale.compareTo("pt") == 0)
                    dormerix.system.GameSettings.language = 5;

            }

            // Texts are loaded only after the language is decided, because the table is read for
            // that one language.
            GameState.texts = TextTable.load("/gameTexts.EEE", dormerix.system.GameSettings.language);
            // This applies the same rule as readUpsellConfig under different store keys: a feature
            // stays on only if its URL is also present.
            GameState.upsellEnabled = Application.getStore().getBoolean("Glu-Upsell-Enabled", false);
            if (GameState.upsellEnabled)
            {
                GameState.upsellUrl = Application.getStore().getString("Glu-Upsell-URL", null);
                if (GameState.upsellUrl == null)
                    GameState.upsellEnabled = false;

            }

            GameState.demoEnabled = Application.getStore().getBoolean("Glu-Demo-Enabled", false);
            if (GameState.demoEnabled)
            {
                GameState.demoUrl = Application.getStore().getString("Glu-Demo-URL", null);
                if (GameState.demoUrl == null)
                    GameState.demoEnabled = false;

            }

            dormerix.system.HudImages.load();
            // The clock starts from the end of loading. updateFrame's first frame resets it again.
            GameState.frameStart = System.currentTimeMillis();
            GameState.elapsedTime = 0L;
            GameState.loaded = true;
            GameState.firstRun = false;
            if (GameState.localeUnset)
            {
                Scene.setCurrent(new LanguageScreen());
            }
            else
            {
                showOptionsScreen();
            }
        }
        else
        {
            ((GameBase) Application.instance).loadRequested = true;
            if (GameState.resources != null && !((GameBase) Application.instance).musicSkipped)
                playMusic();

            ((GameBase) Application.instance).musicSkipped = false;
        }

        // Both paths end by clearing transitionPending, so updateFrame resumes updating and
        // drawing.
        GameState.transitionPending = false;
    }
    
    public static int loadAppData()
    {
        // A resource load result of 0 means failure: 0 is returned and gameState is left
        // unchanged. Otherwise the state becomes menu and 1 is returned.
        GameState.adController = new TrackScreen();
        if (GameState.adController.loadResources() == 0)
            return (0);

        System.out.println("ApplicationData.loadApp()... OK");
        GameState.gameState = STATE_MENU;
        return (1);
    }
    
    public static boolean isSteerLeftHeld()
    {
        // Touch mode always reports not held. Otherwise the result follows GameBase's left flag.
        if (GameState.touchMode)
            return (false);

        if (((GameBase) Application.instance).isLeftHeld())
        {
            return (true);

        }

        return (false);
    }
    
    public static boolean isSteerRightHeld()
    {
        if (GameState.touchMode)
            return (false);

        if (((GameBase) Application.instance).isRightHeld())
        {
            return (true);

        }

        return (false);
    }
    
    public static boolean isAccelerateHeld()
    {
        boolean held;
        // Outside touch mode, this is true when up is held or AdController.adAvailable is set. It
        // is false only when both are off.
        if (GameState.touchMode)
            return (false);

        held = ((GameBase) Application.instance).isUpHeld();
        if (held == false && !AdController.adAvailable)
            return (false);

        return (true);
    }
    
    public static boolean isBrakeHeld()
    {
        boolean held;
        if (GameState.touchMode)
            return (false);

        // This uses the same rule as isAccelerateHeld, with the down flag and
        // AdController.moreAvailable.
        held = ((GameBase) Application.instance).isDownHeld();
        if (held == false && !AdController.moreAvailable)
            return (false);

        return (true);
    }
    
    public static void pauseGame()
    {
        // Setting the flag first makes updateFrame skip all updates and drawing until it is
        // cleared. The pause menu is added only when no scene is showing, so an open scene is not
        // replaced.
        GameState.transitionPending = true;
        GameState.resources.reset();
        if (Scene.getCurrent() == null)
        {
            PauseMenuScreen pauseScene = new PauseMenuScreen();
            Scene.setCurrent(pauseScene);
        }
    }
    
    public static void playMusic()
    {
        // Resources are reset even when music is disabled. The track follows gameState, so callers
        // set the state before calling this.
        GameState.resources.reset();
        if (dormerix.system.GameSettings.musicEnabled)
        {
            if (isMenuState())
            {
                Music.play("/mainmenu.mid");

            }
            else
            {
                Music.play("/skijump.mid");
            }
        }
    }
    
    public static void resetFlag()
    {
        GameState.transitionPending = false;
    }
    
    public static void destroyApp()
    {
        System.out.println("Destroying app");
        // Settings are saved before assets are released. Resources are released only when they
        // exist.
        dormerix.system.GameSettings.saveSettings();
        dormerix.track.RaceAssets.unload();
        GameState.menuData.release();
        if (GameState.resources != null)
            GameState.resources.release();

        System.out.println("App destroyed");
    }
    
    public static void clearLoaded()
    {
        GameState.loaded = false;
    }
    
    public static void updateFrame()
    {
        boolean handled = false;
        int fps = 0;
        long frameDeltaMs = 0;
        long prevCycleTime;
        // The size is read fresh every frame, so a change in orientation is noticed at once.
        GameState.screenWidth = ((Displayable) Application.instance).getWidth();
        GameState.screenHeight = ((Displayable) Application.instance).getHeight();
        if (isPortrait())
        {
            // In portrait, queued input is discarded and the two sizes are swapped. After the
            // swap, screenHeight holds the device width and screenWidth the device height, so the
            // fill below covers the real display.
            Input.resetKeys();
            Input.resetTouch();
            GameState.screenHeight = ((Displayable) Application.instance).getWidth();
            GameState.screenWidth = ((Displayable) Application.instance).getHeight();
            // Turning to portrait during play with no scene up opens the pause menu.
            if (GameState.gameState != STATE_MENU && Scene.getCurrent() == null)
                showPauseMenu();

            Graphics.setColor(0);
            Graphics.setClip(0, 0, GameState.screenHeight, GameState.screenWidth);
            Graphics.fillRect(0, 0, GameState.screenHeight, GameState.screenWidth);
            String text = GameState.texts.getText(dormerix.system.GameSettings.language, "ID_NO_LANDSCAPE");
            String breakChars = GameState.primaryScreen.toDisplay("+");
            // Text is wrapped to the device width, using break characters from the primary
            // screen's mapping of '+'. Each line is drawn centred, one line height below the last.
            GameState.wrappedLines = TextDrawer.wrapText(text, breakChars, GameState.screenHeight, 0);
            int centerX = GameState.screenHeight / 2;
            int centerY = GameState.screenWidth / 2;
            int lineH = GameState.primaryScreen.getLineHeight();
            for (int i = 0; i < GameState.wrappedLines.size(); i++)
                TextDrawer.draw((String)GameState.wrappedLines.elementAt(i), centerX, lineH * i + centerY, 17, 0);

            Graphics.flush();
            // The frame ends here, so no time passes, no scene updates and no input is dispatched
            // while in portrait.
            return;

        }
        else
        {
            GameState.frameCounter++;
            // Frames are counted over one-second windows, and the counter restarts at each new
            // window.
            if (System.currentTimeMillis() - GameState.fpsWindowStart >= 1000L)
            {
                fps = GameState.frameCounter;
                GameState.fpsWindowStart = System.currentTimeMillis();
                GameState.frameCounter = 0;
            }

            long currentTime;
            // The first frame has a zero delta and starts the clock. Later frames measure the time
            // since frameStart, capped at 100 ms, so a 250 ms stall advances the game by only 100
            // ms.
            if (GameState.firstFrame)
            {
                GameState.firstFrame = false;
                GameState.elapsedTime = 0L;
                currentTime = System.currentTimeMillis();
                GameState.frameStart = currentTime;
                frameDeltaMs = currentTime - GameState.frameStart;

            }
            else if (frameDeltaMs == 0L)
            {
                currentTime = System.currentTimeMillis();
                frameDeltaMs = currentTime - GameState.frameStart;
                if (frameDeltaMs > 100L)
                    frameDeltaMs = 100L;

            }
            else
            {
                currentTime = GameState.frameStart;
            }

            GameState.frameDelta = (int)frameDeltaMs;
            GameState.elapsedTime += frameDeltaMs;
            GameState.frameStart = currentTime;
            // While transitionPending is set, nothing is updated or drawn and the clock restarts
            // every frame. After the pause ends, the next delta covers only one frame.
            if (!GameState.transitionPending)
            {
                if (!GameState.transitionPending)
                {
                    // With no scene up in game state, the race controller gets the time and draws
                    // its controls. When a scene is present, it gets initLayout, onEnter and its
                    // time on every frame, then renders.
                    if (GameState.gameState == STATE_GAME && Scene.getCurrent() == null)
                        GameState.adController.updateTime(frameDeltaMs);

                    if (Scene.getCurrent() != null)
                    {
                        Scene.getCurrent().initLayout();
                        Scene.getCurrent().onEnter();
                        Scene.getCurrent().addTime((int)frameDeltaMs);
                    }

                    if (GameState.gameState == STATE_GAME && Scene.getCurrent() == null)
                        GameState.adController.renderControls();

                    if (Scene.getCurrent() != null)
                        Scene.getCurrent().render();

                    // Track logic and timers tick on every unpaused frame, whether or not a scene
                    // is showing, before the frame is flushed.
                    dormerix.track.TrackLogic.update();
                    dormerix.track.Timers.tick();
                    Graphics.flush();

                }
                else
                {
                    GameState.frameStart = System.currentTimeMillis();
                    GameState.elapsedTime = 0L;
                    if (Scene.getCurrent() != null)
                    {
                        Scene.getCurrent().initLayout();
                        Scene.getCurrent().onEnter();
                        Scene.getCurrent().addTime((int)frameDeltaMs);
                    }

                    if (Scene.getCurrent() != null)
                        Scene.getCurrent().render();

                    Graphics.flush();
                }

            }
            else
            {
                GameState.frameStart = System.currentTimeMillis();
                GameState.elapsedTime = 0L;
            }

        }

        prevCycleTime = frameDeltaMs;
        // Only a timed demo counts down. For example, 50 ms left and an 80 ms frame gives -30,
        // which is clamped to 0, marks the demo expired and saves settings.
        if (GameState.demoEnabled && !GameState.demoExpired)
        {
            if (GameState.demoTimed)
            {
                GameState.demoCountdown = (int)(GameState.demoCountdown - prevCycleTime);
                if (GameState.demoCountdown <= 0)
                {
                    GameState.demoCountdown = 0;
                    GameState.demoExpired = true;
                    dormerix.system.GameSettings.saveSettings();
                }
            }

            // With the demo timer on, a trial count at or below zero also ends the demo.
            if (GameState.demoTimerOn && GameState.trialCountdown <= 0)
            {
                GameState.trialCountdown = 0;
                GameState.demoExpired = true;
            }
        }

        // Each queued key goes to the current scene. The race controller gets it only when there
        // is no scene. Every event is consumed whether or not it was handled, and the key state is
        // reset afterwards.
        for (InputEvent key = Input.pollKey(false); key != null; key = Input.pollKey(false))
        {
            handled = false;
            if (Scene.getCurrent() != null)
                handled = Scene.getCurrent().onKeyEvent(key);

            if (!handled && GameState.adController != null && Scene.getCurrent() == null)
                GameState.adController.onKeyEvent(key);

            Input.consumeKey();
        }

        Input.resetKeys();
        // Pointer events are dispatched and consumed by the same rule as keys.
        for (PointerEvent pointer = Input.pollPointer(false); pointer != null; pointer = Input.pollPointer(false))
        {
            handled = false;
            if (Scene.getCurrent() != null)
                handled = Scene.getCurrent().onPointerEvent(pointer);

            if (!handled && GameState.adController != null && Scene.getCurrent() == null)
                GameState.adController.onPointerEvent(pointer);

            Input.consumePointer();
        }

        Input.resetTouch();
        // A finished scene is replaced by its parent, which then gets onShow. A null parent leaves
        // no scene, so in game state drawing and input go back to the race controller.
        if (Scene.getCurrent() != null && Scene.getCurrent().isFinished())
        {
            Scene parent = Scene.getCurrent().getParent();
            Scene.setCurrent(parent);
            if (parent != null)
                parent.onShow();

        }

        // A positive pending time counts down by the frame delta and restarts music once it
        // reaches zero.
        if (GameState.pendingSwitchTime > 0)
        {
            GameState.pendingSwitchTime = (int)(GameState.pendingSwitchTime - frameDeltaMs);
            if (GameState.pendingSwitchTime <= 0)
            {
                GameState.pendingSwitchTime = 0;
                playMusic();
            }
        }
    }
    
    /**
     * These are the two values gameState takes in this code.
     */
    public static final int STATE_MENU = 3;
    
    public static final int STATE_GAME = 4;
    
    public static String version = " 1.0.0";
    
    public static int screenWidth;
    
    public static int screenHeight;
    
    public static boolean touchMode = false;
    
    public static Screen primaryScreen = null;
    
    private static Screen secondaryScreen = null;
    
    public static Screen tertiaryScreen = null;
    
    public static TextTable texts = null;
    
    public static ResourceManager resources = new ResourceManager();
    
    /**
     * Raw key codes that GameCanvas checks before any other mapping and forwards as soft keys.
     */
    public static int leftSoftKey = -6;
    
    public static int rightSoftKey = -7;
    
    private static boolean startupDone = false;
    
    private static long startTime = 0;
    
    public static boolean upsellEnabled = false;
    
    public static String upsellUrl = null;
    
    public static boolean demoEnabled = false;
    
    public static boolean demoExpired = false;
    
    public static boolean demoTimed = false;
    
    public static boolean demoTimerOn = false;
    
    public static String demoUrl = null;
    
    /**
     * Milliseconds left of a timed demo. updateFrame decrements it only while demoTimed is set and
     * the demo is enabled and not yet expired.
     */
    public static int demoCountdown = -1;
    
    /**
     * updateFrame reads this value without decrementing it: with demoTimerOn set, zero or less
     * ends the demo.
     */
    public static int trialCountdown = -1;
    
    private static boolean localeUnset = false;
    
    private static boolean firstRun = true;
    
    /**
     * Stays set from pauseGame until initGame or resetFlag clears it.
     */
    public static boolean transitionPending = false;
    
    private static Random random = new Random();
    
    private static int pendingSwitchTime = 0;
    
    private static boolean firstFrame = true;
    
    public static boolean loaded = false;
    
    public static GameMenu menuData = new GameMenu();
    
    public static AdController adController;
    
    private static long frameStart;
    
    /**
     * The last landscape frame's time in milliseconds, capped at 100.
     */
    public static int frameDelta;
    
    private static long elapsedTime;
    
    public static int gameState;
    
    private static long fpsWindowStart;
    
    private static int frameCounter;
    
    private static Vector wrappedLines;

    static
    {
        // The game starts in the menu state before any loading.
        GameState.gameState = STATE_MENU;
        GameState.fpsWindowStart = 0L;
        GameState.frameCounter = 0;
        GameState.wrappedLines = new Vector();
    }
}
