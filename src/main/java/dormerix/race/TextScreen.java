package dormerix.race;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import dormerix.core.GameState;
import dormerix.graphics.Graphics;
import dormerix.scene.Scene;
import dormerix.system.Application;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

/**
 * The standard screen (MenuScreen extends it). Used by HintScreen,
 * NameEntry, AchievementScreen, TimeAttackResult, TrackSelect(2), LoadingScreen, TrackBriefing, FourteenMileResult.
 * New screens: add a TitleBar, layoutSoftKeys(...), draw in drawContent(), act in onLeftSoftKey()/onRightSoftKey().
 * update() paints the background, the header strip (showTitle) and the bottom bar (showSoftKeys) unless fullScreen.
 * LEFT/RIGHT (release) run arrow Button 100/101's activateItem(id, false). Right soft returns to the parent scene
 * (setParent) while cancellable. tick counts 400 ms steps; playClickSound(); ensureImages() runs before each frame.
 */
public abstract class TextScreen extends Scene {
    protected boolean fullScreen;
    protected boolean cancellable = true;
    protected boolean showTitle = true;
    protected boolean showSoftKeys = true;
    protected boolean animated;
    protected int contentHeight;
    protected int topMargin;
    protected int tick;

    public void ensureImages() {
        // HudImages are loaded on first use, since every layout and draw here relies on header and
        // the icon sizes.
        if (HudImages.header == null) {
            HudImages.load();
        }
    }

    protected void playClickSound() {
        if (GameSettings.musicEnabled) {
            // The click sound follows the music setting and is silent when music is off.
            AlertType.CONFIRMATION.playSound(Display.getDisplay(Application.getStore()));
        }
    }

    public void update() {
        ensureImages();
        // The whole screen is repainted every frame, even with fullScreen set.
        Graphics.fillRect(0xFF10203C, 0, 0, GameState.screenWidth, GameState.screenHeight);
        if (!fullScreen && showTitle) {
            Graphics.drawImage(HudImages.header, GameState.screenWidth / 2, 0, 17);
        }
        if (!fullScreen && showSoftKeys) {
            Graphics.drawImage(HudImages.bottomBar, GameState.screenWidth / 2, GameState.screenHeight, 33);
        }
    }

    public void addTime(int delta) {
        super.addTime(delta);
        // A 400 ms step counter. For example, 1000 ms elapsed gives tick 2.
        tick = elapsedTime / 400;
    }

    public boolean onLeftReleased() {
        return runArrow(100);
    }

    public boolean onRightReleased() {
        return runArrow(101);
    }

    private boolean runArrow(int id) {
        // LEFT and RIGHT are unhandled unless this screen has the matching arrow button.
        if (findItem(id) == null) {
            return false;
        }
        // Other buttons are released first so none stays drawn pressed.
        releaseAll();
        return activateItem(id, false);
    }

    public boolean onRightSoftKey() {
        if (cancellable && parent != null) {
            // finished hands control back to the parent. Without a parent, or when not
            // cancellable, the key is left unhandled.
            finished = true;
            return true;
        }
        return false;
    }
}
