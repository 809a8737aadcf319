/*
 * Shows in-game hints. The static showHint builds a non-cancellable HintPopup with select and back
 * soft keys, looks up the text for a position in hintKeys and makes the popup the current scene.
 * Touch handling splits the screen at a separator line and raises TouchInput.touchTop or
 * touchBottom for a touch with action 1. Any other action clears all four TouchInput flags.
 */
package dormerix.race;

import java.util.Vector;

import dormerix.core.GameState;
import dormerix.core.PointerEvent;
import dormerix.core.TextDrawer;
import dormerix.input.TouchInput;
import dormerix.scene.Popup;
import dormerix.scene.Scene;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

public final class HintScreen extends TextScreen {
    public static int minIndex = 5;
    public static int maxIndex = 6;

    /**
     * Callers pass positions into this array, so the order matters: index 5 selects
     * ID_HINT_ENTER_SINGLE_RACE. The 33 entries make 0..32 the valid range, and any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String[] hintKeys = {
        "ID_HINT_HOTSEAT",
        "ID_HINT_ENTER_CHAMPIONSHIPS",
        "ID_HINT_ENTER_CAREER_SCREEN",
        "ID_HINT_ENTER_GARAGE",
        "ID_HINT_MULTIPLAYER",
        "ID_HINT_ENTER_SINGLE_RACE",
        "ID_HINT_ENTER_TIME_ATTACK",
        "ID_HINT_LOCAL_RESULTS",
        "ID_HINT_WORLD_RESULTS",
        "ID_HINT_ENTER_SYNCHRONIZATION",
        "ID_HINT_END_OF_CHAMPIONSHIPS",
        "ID_GAME_OVER",
        "ID_HINT_START_LEAGUE1",
        "ID_HINT_START_LEAGUE2",
        "ID_HINT_START_LEAGUE3",
        "ID_HINT_PROMOTED_TO_NEXT_LEAGUE1",
        "ID_HINT_PROMOTED_TO_NEXT_LEAGUE2",
        "ID_HINT_FAILED_TO_PROMOTE",
        "ID_HINT_PROMOTED_TO_NEXT_LEAGUE1B",
        "ID_HINT_PROMOTED_TO_NEXT_LEAGUE2B",
        "ID_HINT_FAILED_CHAMPIONSHIPS",
        "ID_HINT_GOLD_IN_CHAMPIONSHIPS",
        "ID_HINT_NOT_IN_DEMO",
        "ID_HINT_QUALIFICATIONS",
        "ID_HINT_SPONSORED_KART1",
        "ID_HINT_SPONSORED_KART2",
        "ID_HINT_SILVER_IN_CHAMPIONSHIPS",
        "ID_HINT_BRONZE_IN_CHAMPIONSHIPS",
        "ID_HINT_NO_TROPHY_IN_CHAMPIONSHIPS",
        "ID_HINT_WATCH_YOUR_TYRES",
        "ID_HINT_WATCH_YOUR_DAMAGES",
        "ID_HINT_YOU_DESTROYED_CAR",
        "ID_HINT_YOUR_TYRES_EXPLODED"
    };

    /**
     * onShow runs on the popup before its text is set and before it becomes current. defaultText
     * goes to the popup constructor, apart from the looked-up hint text.
     */
    public static void showHint(Scene hintScreen, Scene previousScreen, int hintIndex, String defaultText) {
        Popup hintPopup = new HintPopup(hintScreen, previousScreen, defaultText);
        hintPopup.layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
        hintPopup.onShow();
        hintPopup.setCancellable(false);

        String hintText = GameState.texts.getText(GameSettings.language, hintKeys[hintIndex]);
        hintPopup.setText(hintText);
        Scene.setCurrent(hintPopup);
    }

    public final void drawContent() {
        int textY = GameState.screenHeight - 30;
        Vector lines = null;

        int maxHeight = textY - 90;

        TextDrawer.draw(lines, GameState.screenWidth >> 1, maxHeight, 3, 2);
    }

    public final boolean onRightSoftKey() {
        return false;
    }

    public final boolean onLeftSoftKey() {
        return false;
    }

    public final void addTime(int delta) {
        super.addTime(delta);
    }

    public final void onShow() {
        int w = screenWidth;
        this.offsetX = 0;
        this.offsetY = this.panelHeight;
    }

    public final boolean onPointerEvent(PointerEvent event) {
        super.onPointerEvent(event);

        if (event.action == 1) {
            int x = event.x;
            int y = event.y;

            int adBottomY = (GameState.screenHeight - 30) - 180;
            int separatorY = (GameState.screenHeight + adBottomY) / 2;

            if (y < separatorY) {
                TouchInput.touchTop = true;
            } else {
                TouchInput.touchBottom = true;
            }
        } else {
            TouchInput.touchRelease = false;
            TouchInput.touchMiddle = false;
            TouchInput.touchBottom = false;
            TouchInput.touchTop = false;
        }
        // Always returns true once the superclass has seen the event.
        return true;
    }
}
