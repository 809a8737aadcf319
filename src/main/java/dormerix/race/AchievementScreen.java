/*
 * Shows one of six achievements at a time: a badge picked by whether menuData reports the index
 * unlocked, an "n / 6" counter, a short name, a locked or unlocked status and a scrolling long
 * description. The two arrow buttons, ids 100 and 101, act in activateItem when released. There
 * they step the static currentIndex with wraparound and call updateLabels, which rebuilds the
 * cached strings that drawContent paints. The constructor resets the index to 0, loads the badges
 * and lays out the buttons and scroll area before its first updateLabels call, which needs
 * scrollArea to exist. Leaving through the right soft key releases the badges and opens the main
 * menu.
 */
package dormerix.race;

public final class AchievementScreen extends TextScreen {
    /**
     * Static, so every instance shares it; the constructor resets it to 0 and the two step methods
     * keep it within 0..5.
     */
    private static int currentIndex = 0;
    private int listTop = 0;
    private int listBottom = 0;
    private int listHeight = 0;
    private dormerix.scene.ScrollList scrollArea;
    private String progressText;
    private String nameText;
    private String statusText;

    /**
     * Set once in the constructor from the screen size and badge height; drawContent and the arrow
     * buttons are both positioned against these values.
     */
    private int imageX = 0;
    private int imageY = 0;

    /**
     * Index 0 is the unlocked badge and 1 the locked one; releaseBadgeImages sets this to null,
     * and ensureImages treats null as the signal to load again.
     */
    private dormerix.graphics.Sprite[] badgeImages = null;
    public final void ensureImages() {
        super.ensureImages();
        // Loads only after a release, so repeated calls do not load the images twice.
        if (badgeImages == null) {
            badgeImages = new dormerix.graphics.Sprite[2];
            badgeImages[0] = dormerix.graphics.ImageLoader.load("/achi_yes.png");
            badgeImages[1] = dormerix.graphics.ImageLoader.load("/achi_no.png");
        }
    }

    public AchievementScreen() {
        fullScreen = true;
        currentIndex = 0;
        String title = dormerix.core.GameState.texts.getText(dormerix.system.GameSettings.language, "ID_ACHIEVEMENTS_HEADER");
        layoutSoftKeys(null, null, dormerix.system.HudImages.backIcon, dormerix.system.HudImages.backIconPressed);
        
        // Loaded here rather than left to ensureImages because imageY below needs the badge
        // height.
        badgeImages = new dormerix.graphics.Sprite[2];
        badgeImages[0] = dormerix.graphics.ImageLoader.load("/achi_yes.png");
        badgeImages[1] = dormerix.graphics.ImageLoader.load("/achi_no.png");

        // Example: with a 320-pixel-high screen and a 64-pixel badge, imageY = 160 - 32 = 128.
        imageY = dormerix.core.GameState.screenHeight / 2 - badgeImages[0].getHeight() / 2;
        imageX = dormerix.core.GameState.screenWidth / 2;

        // Both arrows share this y; each sits 5 pixels in from its screen edge.
        int navButtonY = imageY - (dormerix.system.HudImages.rightArrow.getHeight() / 2);

        int rightNavX = dormerix.core.GameState.screenWidth - dormerix.system.HudImages.rightArrow.getWidth() - 5;
        dormerix.scene.Button nextButton = new dormerix.scene.Button(rightNavX, navButtonY, dormerix.system.HudImages.rightArrow, dormerix.system.HudImages.rightArrowPressed, 101);
        nextButton.setListener(this);
        nextButton.setDirection(1);
        addItem(nextButton);

        dormerix.scene.Button prevButton = new dormerix.scene.Button(5, navButtonY, dormerix.system.HudImages.leftArrow, dormerix.system.HudImages.leftArrowPressed, 100);
        prevButton.setListener(this);
        prevButton.setDirection(-1);
        addItem(prevButton);

        // 120 pixels below mid-screen minus the select icon height, clamped so it never rises
        // above mid-screen; an icon 150 pixels high would give mid - 30, which is clamped to mid.
        listTop = dormerix.core.GameState.screenHeight / 2 + 120 - dormerix.system.HudImages.selectIcon.getHeight();
        if (listTop < dormerix.core.GameState.screenHeight / 2) {
            listTop = dormerix.core.GameState.screenHeight / 2;
        }

        // The list spans three text lines; listHeight is passed as the scroll area's width, screen
        // width minus 4, and the x offset (screenWidth - listHeight) / 2 centres it at 2.
        listBottom = listTop + 3 * dormerix.core.GameState.screenAt(0).getLineHeight();
        listHeight = dormerix.core.GameState.screenWidth - 4;
        scrollArea = new dormerix.scene.ScrollList(false, (dormerix.core.GameState.screenWidth - listHeight) / 2, dormerix.core.GameState.screenHeight / 2 + dormerix.core.GameState.primaryScreen.getLineHeight() * 3, listHeight, listBottom - listTop);
        updateLabels();
    }

    /**
     * Rebuilds every cached label from currentIndex and must run after each index change, because
     * drawContent only reads these fields. For index 2 it reads ID_ACH_SHORT_2 and ID_ACH_LONG_2
     * and shows "3 / 6".
     */
    private void updateLabels() {
        progressText = dormerix.core.GameState.primaryScreen.toDisplay((currentIndex + 1) + " / 6");
        nameText = dormerix.core.GameState.texts.getText(dormerix.system.GameSettings.language, "ID_ACH_SHORT_" + currentIndex);
        if (currentIndex >= 3) {
            dormerix.core.GameState.texts.getText(dormerix.system.GameSettings.language, "ID_ACH_QR");
        }

        if (dormerix.core.GameState.menuData.isUnlocked(currentIndex)) {
            statusText = dormerix.core.GameState.texts.getText(dormerix.system.GameSettings.language, "ID_UNLOCKED");
        } else {
            statusText = dormerix.core.GameState.texts.getText(dormerix.system.GameSettings.language, "ID_LOCKED");
        }

        String longText = dormerix.core.GameState.texts.getText(dormerix.system.GameSettings.language, "ID_ACH_LONG_" + currentIndex);
        scrollArea.setText(longText);
    }

    public final void onShow() {
    }

    public final void drawContent() {
        // Text starts 5 pixels below imageY plus half the badge height and moves down one line
        // height per label.
        int y = imageY + badgeImages[0].getHeight() / 2 + 5;

        boolean achieved = dormerix.core.GameState.menuData.isUnlocked(currentIndex);
        if (achieved) {
            dormerix.graphics.Graphics.drawImage(badgeImages[0], imageX, imageY, 3);
        } else {
            dormerix.graphics.Graphics.drawImage(badgeImages[1], imageX, imageY, 3);
        }

        dormerix.core.TextDrawer.draw(progressText, dormerix.core.GameState.screenWidth >> 1, y, 17, 0);
        y = y + dormerix.core.GameState.screenAt(0).getLineHeight();
        dormerix.core.TextDrawer.draw(nameText, dormerix.core.GameState.screenWidth >> 1, y, 17, 0);
        y = y + dormerix.core.GameState.screenAt(0).getLineHeight();

        scrollArea.paint();

        // The status line ignores the running y and is placed a full badge height above
        // mid-screen.
        y = dormerix.core.GameState.screenHeight / 2 - badgeImages[0].getHeight();
        dormerix.core.TextDrawer.draw(statusText, dormerix.core.GameState.screenWidth >> 1, y, 33, 0);
    }

    public final boolean onRightSoftKey() {
        // The badges are freed before the scene changes; ensureImages reloads them if this screen
        // draws again.
        releaseBadgeImages();
        dormerix.scene.Scene.setCurrent(new MainMenu());
        return true;
    }

    private void releaseBadgeImages() {
        for (int i = 0; i < 2; i++) {
            dormerix.graphics.ImageLoader.release(badgeImages[i]);
            badgeImages[i] = null;
        }
        badgeImages = null;
    }

    public final boolean onLeftSoftKey() {
        return false;
    }

    /**
     * A press only selects the arrow button; the index changes later, when activateItem sees the
     * release. Returns false when no item with id 100 is present.
     */
    public final boolean onLeftPressed() {
        dormerix.scene.TextButton prevButton = findItem(100);
        if (prevButton != null) {
            prevButton.setSelected(true);
            return true;
        }
        return false;
    }

    public final boolean onRightPressed() {
        dormerix.scene.TextButton nextButton = findItem(101);
        if (nextButton != null) {
            nextButton.setSelected(true);
            return true;
        }
        return false;
    }

    public final boolean nextAchievement() {
        currentIndex = currentIndex + 1;
        // Wraps from 5 back to 0; returning true reports the input as handled.
        if (currentIndex >= 6) {
            currentIndex = 0;
        }
        updateLabels();
        return true;
    }

    public final boolean previousAchievement() {
        currentIndex = currentIndex - 1;
        // Wraps from 0 round to 5.
        if (currentIndex < 0) {
            currentIndex = 5;
        }
        updateLabels();
        return true;
    }

    public final boolean onFireReleased() {
        return onLeftSoftKey();
    }

    public final boolean activateItem(int key, boolean pressed) {
        // The superclass gets the first chance at the key. Otherwise presses are ignored, and only
        // a release plays the click and steps the index by button id.
        if (super.activateItem(key, pressed)) {

            return true;
        } else if (pressed) {
            return false;
        } else {
            playClickSound();
            if (key == 100) {
                return previousAchievement();
            } else if (key == 101) {
                return nextAchievement();
            } else {
                return false;
            }
        }
    }
}
