/*
 * Shows a track carousel with the selected track's image or a locked placeholder, a row of page
 * dots, the track length and best time, and arrow buttons that cycle through nine entries.
 * currentIndex selects the unlock flag, the environment name and the icon file. trackIndex feeds
 * the length and best-time lookups. Both indexes advance together and wrap. The left soft key
 * starts a race only on an unlocked track by opening TrackSelect2, and the right soft key leaves
 * to a screen chosen by RaceManager.raceState.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;
import dormerix.scene.Button;
import dormerix.scene.Scene;
import dormerix.scene.TextButton;
import dormerix.scene.TitleBar;
import java.util.Vector;

public class TrackSelect extends TextScreen
{
    public int trackIndex;
    public int currentIndex;
    /**
     * trackCount, 9, bounds currentIndex and sets the number of dots drawn. envIds holds 11 ids,
     * so every index below 9 has a name.
     */
    private static int trackCount;
    private boolean customTrack;
    public static String[] envIds;
    private Sprite icon;
    private Sprite background;
    private Sprite lockedImage;
    /**
     * In the custom constructor these come from the caller, and launchRace passes them on to
     * TrackSelect2.
     */
    private Vector carNames;
    private Vector carIcons;
    private String title;
    /**
     * topOffset shifts every vertical position on this screen. Because it is static, a value set
     * by one instance also applies to the others.
     */
    public static int topOffset;
    public static int spare;
    private static int rowSpacing;
    private TrackInfo trackData;
    private TextButton lapButton;
    
    static {
        TrackSelect.envIds = new String[] { "ID_ENV_1", "ID_ENV_2", "ID_ENV_3", "ID_ENV_4", "ID_ENV_5", "ID_ENV_6", "ID_ENV_7", "ID_ENV_8", "ID_ENV_9", "ID_ENV_10", "ID_ENV_11" };
        TrackSelect.trackCount = 9;
    }
    
    public void onShow() {
    }
    
    /**
     * Sets topOffset and rowSpacing to 10 before building track 0, because setTrack and drawing
     * read them. The four-argument constructor leaves them as last stored, or 0 if never set.
     */
    public TrackSelect() {
        this.trackIndex = 0;
        this.currentIndex = 0;
        this.customTrack = false;
        this.carNames = new Vector();
        this.carIcons = new Vector();
        this.title = null;
        this.trackData = new TrackInfo(this);
        this.active = true;
        TrackSelect.topOffset = 10;
        TrackSelect.rowSpacing = 10;
        this.setTrack(0);
    }
    
    /**
     * Starts at track n and marks the screen as custom, so the lap button shows the text for the
     * given title id instead of the single-lap label.
     */
    public TrackSelect(final int n, final Vector carNames, final Vector carIcons, final String title) {
        this.trackIndex = 0;
        this.currentIndex = 0;
        this.customTrack = false;
        this.carNames = new Vector();
        this.carIcons = new Vector();
        this.title = null;
        this.trackData = new TrackInfo(this);
        this.carNames = carNames;
        this.carIcons = carIcons;
        this.title = title;
        this.customTrack = true;
        this.setTrack(n);
    }
    
    /**
     * Loads the images, stores the index in both counters, and adds the soft keys, title bar, lap
     * button and two arrow buttons. Both arrows share one y: half the background height, plus the
     * header height, plus half the arrow height, plus topOffset. For example, 120, 30, 20 and 10
     * give 60 + 30 + 10 + 10 = 110. The right arrow (id 101) sits 5 px from the right edge, and
     * the left arrow (id 100) at x 5.
     */
    public void setTrack(final int trackIndex) {
        this.background = ImageLoader.load("/track_bg.png");
        ImageLoader.release("/track_bg.png");
        this.currentIndex = (this.trackIndex = trackIndex);
        this.currentIndex = trackIndex;
        this.trackIndex = trackIndex;
        this.layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
        this.addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_SELECT_CAR")));
        this.lockedImage = ImageLoader.load("/city_locked.png");
        final int n = this.background.getHeight() / 2 + HudImages.header.getHeight() + HudImages.rightArrow.getHeight() / 2 + TrackSelect.topOffset;
        final int n2 = GameState.screenWidth - HudImages.rightArrow.getWidth() - 5;
        // loadIcon builds the file name from currentIndex, so it must run after the index is
        // stored.
        this.loadIcon();
        this.buildLapControl();
        final Button button;
        (button = new Button(n2, n, HudImages.rightArrow, HudImages.rightArrowPressed, 101)).setListener(this);
        button.setDirection(1);
        this.addItem(button);
        final Button button2;
        (button2 = new Button(5, n, HudImages.leftArrow, HudImages.leftArrowPressed, 100)).setListener(this);
        button2.setDirection(-1);
        this.addItem(button2);
    }
    
    public void addTime(final int n) {
        this.elapsedTime += n;
    }
    
    public void drawContent() {
        this.active = true;
        // A locked track draws only lockedImage. An unlocked one draws the background and then the
        // icon on the same point, so the icon appears on top.
        if (RaceAssets.unlocked[this.currentIndex]) {
            Graphics.drawImage(this.background, GameState.screenWidth / 2, this.background.getHeight() / 2 + HudImages.header.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + TrackSelect.topOffset, 3);
            Graphics.drawImage(this.icon, GameState.screenWidth / 2, this.background.getHeight() / 2 + HudImages.header.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + TrackSelect.topOffset, 3);
        }
        else {
            Graphics.drawImage(this.lockedImage, GameState.screenWidth / 2, this.background.getHeight() / 2 + HudImages.header.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + TrackSelect.topOffset, 3);
        }
        final int count = TrackSelect.trackCount;
        final int currentIndex = this.currentIndex;
        final int rowSpacing = TrackSelect.rowSpacing;
        final int n = HudImages.header.getHeight() + this.background.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + HudImages.dotOn.getHeight() / 2 + TrackSelect.topOffset;
        int i = currentIndex;
        int n2 = count;
        if (count > 0) {
            // The first dot starts at half the screen width minus trackCount * 18 / 3, and dots
            // step 14 px apart. On a 240 px screen with 9 dots the first dot is at 120 - 54 = 66
            // and the last at 66 + 112 = 178.
            final int n3 = GameState.screenWidth / 2 - n2 * 18 / 3;
            for (int j = 0; j < n2; ++j) {
                Graphics.drawImage((j == i) ? HudImages.dotOn : HudImages.dotOff, n3 + j * 14, n, 17);
            }
        }
        // The details block starts one dot height below the dot row's y, which is itself half a
        // dot height below the image area.
        drawDetails(HudImages.header.getHeight() + this.background.getHeight() + GameState.primaryScreen.getLineHeight() * 3 / 2 + HudImages.dotOn.getHeight() / 2 + HudImages.dotOn.getHeight() + TrackSelect.topOffset);
        // The environment name uses currentIndex, so it stays in step with the image and the
        // highlighted dot.
        TextDrawer.draw(GameState.texts.getText(GameSettings.language, TrackSelect.envIds[this.currentIndex]), GameState.screenWidth / 2, HudImages.header.getHeight() + GameState.primaryScreen.getLineHeight() / 2 + TrackSelect.topOffset, 17, 0);
    }
    
    /**
     * raceState 1 returns to CarSelect for this screen and 2 opens the player editor. 3 shows a
     * hint screen with CarSelect and a new MainMenu as its targets. Any other value changes
     * nothing, but the key still counts as handled.
     */
    public boolean onRightSoftKey() {
        if (RaceManager.raceState == 1) {
            Scene.setCurrent(new CarSelect(this));
        }
        else if (RaceManager.raceState == 2) {
            Scene.setCurrent(new EditPlayersScreen());
        }
        else if (RaceManager.raceState == 3) {
            HintScreen.showHint(new CarSelect(this), new MainMenu(), HintScreen.maxIndex, "GAME_TYPE_TIMEATTACK");
        }
        return true;
    }
    
    /**
     * Copies currentIndex into both trackIndex and RaceManager.trackIndex before opening
     * TrackSelect2. A locked track does nothing yet still returns true, so the key is consumed.
     */
    public boolean launchRace() {
        if (RaceAssets.unlocked[this.currentIndex]) {
            RaceManager.trackIndex = (this.trackIndex = this.currentIndex);
            Scene.setCurrent(new TrackSelect2(this.currentIndex, this.carNames, this.carIcons, 0));
        }
        return true;
    }
    
    @Override
    public boolean onLeftPressed() {
        // Only marks the arrow button as pressed; the track change itself happens in activateItem
        // for ids 100 and 101.
        final TextButton textButton;
        if ((textButton = this.findItem(100)) != null) {
            textButton.setPressed(true);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onRightPressed() {
        final TextButton textButton;
        if ((textButton = this.findItem(101)) != null) {
            textButton.setPressed(true);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean activateItem(final int n, final boolean b) {
        if (super.activateItem(n, b)) {
            return true;
        }
        // The base class gets the first chance at the event. When b is false, the selection is
        // cleared and the arrow ids move the carousel.
        if (!b) {
            this.deselectAll();
            if (n == 100) {
                return this.previousTrack();
            }
            if (n == 101) {
                return this.nextTrack();
            }
        }
        return false;
    }
    
    /**
     * trackIndex wraps at a fixed 9 and currentIndex at trackCount, and with trackCount at 9 both
     * wrap together (8 goes to 0). The icon is then reloaded for the new index.
     */
    public boolean nextTrack() {
        if (++this.trackIndex >= 9) {
            this.trackIndex = 0;
        }
        if (++this.currentIndex >= TrackSelect.trackCount) {
            this.currentIndex = 0;
        }
        this.loadIcon();
        return true;
    }
    
    /**
     * Steps both counters back, and going below 0 wraps both to 8, the last of the nine tracks.
     */
    public boolean previousTrack() {
        if (--this.trackIndex < 0) {
            this.trackIndex = 8;
        }
        if (--this.currentIndex < 0) {
            this.currentIndex = TrackSelect.trackCount - 1;
        }
        this.loadIcon();
        return true;
    }
    
    private void loadIcon() {
        // The file number is 1-based, so currentIndex 0 loads /city_1_ico.png.
        this.icon = ImageLoader.load(new StringBuffer().append("/city_").append(this.currentIndex + 1).append("_ico.png").toString());
    }
    
    @Override
    public boolean onLeftSoftKey() {

        return this.launchRace();
    }
    
    protected void buildLapControl() {
        // Centres the lap button horizontally using the width of buttonImages[0]. Its y works out
        // to three quarters of the screen height plus topOffset, since the +5 and -5 cancel.
        int n = GameState.screenWidth / 2 - HudImages.buttonImages[0].getWidth() / 2;
        HudImages.buttonImages[0].getWidth();
        final int n2 = GameState.screenHeight * 3 / 4 + 5 + TrackSelect.topOffset - 5;
        this.lapButton = new TextButton(n, n2, HudImages.buttonImages[1], HudImages.buttonImages[0], HudImages.buttonImages[0], 501);
        if (this.customTrack) {
            this.lapButton.setText(GameState.texts.getText(GameSettings.language, this.title));
        }
        else {
            this.lapButton.setText(GameState.texts.getText(GameSettings.language, "ID_LAP1"));
        }
        this.lapButton.setListener(this);
        this.addItem(this.lapButton);
    }
    
    protected void drawDetails(int n) {
        // Each detail row steps down by two line gaps plus one line height. Labels sit at a
        // twelfth of the screen width and values at 70% of it.
        final int n2 = (GameState.primaryScreen.getLineGap() << 1) + GameState.primaryScreen.getLineHeight();
        TextDrawer.draw(GameState.texts.getText(GameSettings.language, "ID_TRACK_LENGTH"), GameState.screenWidth / 12, n + 15, 20, 0);
        this.trackData.getNames();
        // The length comes from trackData for trackIndex, with "m" appended.
        TextDrawer.draw(GameState.primaryScreen.toDisplay(new StringBuffer().append(this.trackData.getLength(this.trackIndex).toString()).append("m").toString()), GameState.screenWidth * 70 / 100, n + 15, 20, 0);
        n += n2;
        TextDrawer.draw(GameState.texts.getText(GameSettings.language, "ID_TRACK_BESTTIME"), GameState.screenWidth / 12, n + 15, 20, 0);
        final int n3;
        // Integer.MAX_VALUE marks a track with no recorded best time, which is shown as dashes
        // instead of a formatted time.
        if ((n3 = RaceAssets.bestTimes[this.trackIndex]) == Integer.MAX_VALUE) {
            TextDrawer.draw(GameState.primaryScreen.toDisplay("--:--:--"), GameState.screenWidth * 70 / 100, n + 15, 20, 0);
        }
        else {
            TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(n3)), GameState.screenWidth * 70 / 100, n + 15, 20, 0);
        }
    }
}
