/*
 * Builds the main menu list and routes a selected row to the next scene. The constructor appends
 * rows in display order. When it inserts the optional demo and upsell rows, it shifts the stored
 * row positions of every later entry, so handleSelect can compare the selected position against
 * those fields. Choosing a row may set RaceManager.raceState and other shared static state before
 * Scene.setCurrent swaps the screen.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceAssets;
import dormerix.track.RaceManager;
import dormerix.scene.Scene;
import dormerix.scene.TitleBar;

public final class MainMenu extends MenuScreen
{
    /**
     * Row position of each menu entry; -1 marks an entry that the constructor does not add to the
     * list.
     */
    private int demoIndex;
    private int upsellIndex;
    private int raceIndex;
    private int playIndex;
    private int optionsIndex;
    private int trophyIndex;
    private int helpIndex;
    private int quitIndex;
    
    public MainMenu() {
        demoIndex = -1;
        upsellIndex = -1;
        raceIndex = -1;
        // These defaults assume there are no demo or upsell rows, so play, options, trophy, help
        // and quit sit at rows 0 to 4.
        playIndex = 0;
        optionsIndex = 1;
        trophyIndex = 2;
        helpIndex = 3;
        quitIndex = 4;
        // The demo row goes first and pushes every later entry down by one. With both demo and
        // upsell on, the rows are play 1, upsell 2, options 3, trophy 4, help 5 and quit 6.
        if (GameState.demoEnabled) {
            addTextItem(GameState.texts.getText(GameSettings.language, "ID_DEMO_VERSION"));
            demoIndex = 0;
            ++playIndex;
            ++optionsIndex;
            ++helpIndex;
            ++trophyIndex;
            ++quitIndex;
        }
        addIconItem(GameState.texts.getText(GameSettings.language, "ID_PLAY"), 0);
        if (GameState.upsellEnabled) {
            addHighlightedItem(GameState.texts.getText(GameSettings.language, "ID_UPSELL_GAME"), true);
            // The upsell row sits directly under play, so it takes playIndex + 1 and shifts the
            // four entries below it; playIndex itself stays unchanged.
            upsellIndex = playIndex + 1;
            ++optionsIndex;
            ++helpIndex;
            ++trophyIndex;
            ++quitIndex;
        }
        layoutItems();
        addSeparator();
        addIconItem(GameState.texts.getText(GameSettings.language, "ID_OPTIONS"), 1);
        addIconItem(GameState.texts.getText(GameSettings.language, "ID_TROPHY"), 3);
        addIconItem(GameState.texts.getText(GameSettings.language, "ID_HELP"), 15);
        addIconItem(GameState.texts.getText(GameSettings.language, "ID_QUIT"), 18);
        layoutItems();
        // Only the select icon pair is given and the second pair is null, so this menu sets no
        // back-key images.
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, null, null);
        addItem(new TitleBar(GameState.texts.getText(GameSettings.language, "ID_MAIN_MENU")));
    }
    
    /**
     * Checks the selected position against each stored index in turn, and the first match decides
     * the next screen. Play records raceState 1. The full game then resets the track to 0 and
     * opens the race mode menu, while a demo build shows the intro screen or, once
     * GameState.demoExpired is set, the expired screen.
     */
    public void handleSelect(final int n) {
        if (n == this.playIndex) {
            RaceManager.raceState = 1;
            if (!GameState.demoEnabled) {
                RaceManager.trackIndex = 0;
                Scene.setCurrent(new RaceModeMenu());
            }
            else if (!GameState.demoExpired) {
                Scene.setCurrent(new DemoIntroScreen());
            }
            else {
                Scene.setCurrent(new DemoExpiredScreen());
            }
        }
        else if (n == this.raceIndex) {
            // The championship path records raceState 2 only outside the demo. It goes straight to
            // the championship menu when players exist; otherwise it first seeds the default
            // player name and resets the player list, then opens the editor.
            if (GameState.demoEnabled) {
                Scene.setCurrent(new DemoRestrictionScreen());
            }
            else {
                RaceManager.raceState = 2;
                if (RaceAssets.hasPlayers()) {
                    Scene.setCurrent(new ChampionshipMenu());
                }
                else {
                    EditPlayersScreen.playerName = GameState.texts.getText(GameSettings.language, "EDIT_PLAYERS_DEFAULT_PLAYER");
                    RaceAssets.resetPlayers();
                    Scene.setCurrent(new EditPlayersScreen());
                }
            }
        }
        else if (n == this.optionsIndex) {
            Scene.setCurrent(new GameSettings());
        }
        else if (n == this.helpIndex) {
            Scene.setCurrent(new HelpScreen());
        }
        else if (n == this.trophyIndex) {
            Scene.setCurrent(new AchievementScreen());
        }
        else if (n == this.quitIndex) {
            Scene.setCurrent(new QuitScreen());
        }
        else if (n == this.demoIndex) {
            Scene.setCurrent(new DemoInfoScreen());
        }
        else if (n == this.upsellIndex) {
            Scene.setCurrent(new UpsellScreen());
        }
    }
    
    @Override
    public boolean onLeftSoftKey() {

        // The left soft key confirms the highlighted row through the same routing as a direct
        // select.
        this.handleSelect(this.selectedIndex);
        return true;
    }
}
