/*
 * Offers a choice between a single race and a championship, and sets RaceManager.raceState to 1 or
 * 2 before opening the matching screen. A selection arrives either from the left soft key with the
 * highlighted row or through activateItem with ids offset by 1000. The right soft key returns to a
 * new MainMenu.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;
import dormerix.track.RaceManager;
import dormerix.scene.Scene;

public final class RaceModeMenu extends MenuScreen
{
    private int singleRaceIndex;
    private int championshipIndex;
    
    public RaceModeMenu() {
        this.singleRaceIndex = 0;
        this.championshipIndex = 1;
        this.addIconItem(GameState.texts.getText(GameSettings.language, "ID_SINGLE_RACE"), 9);
        this.addIconItem(GameState.texts.getText(GameSettings.language, "ID_CHAMPIONSHIP"), 14);
        this.layoutItems();
        this.layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
    }
    
    public void handleSelect(final int n) {
        // Row 0 is the single-race entry, which is the same value held in singleRaceIndex.
        if (n == 0) {
            RaceManager.raceState = 1;
            Scene.setCurrent(new RaceMenu());
        }
        else if (n == this.championshipIndex) {
            RaceManager.raceState = 2;
            // A demo build still records championship state, but it opens the restriction screen
            // instead of the championship menu.
            Scene.setCurrent(GameState.demoEnabled ? (Scene) new DemoRestrictionScreen() : new ChampionshipMenu());
        }
    }
    
    @Override
    public boolean activateItem(final int n, final boolean b) {
        if (b) {
            return super.activateItem(n, b);
        }
        // When b is false, ids of 1000 and up map to rows; for example, id 1001 selects the
        // championship row. A true b, or any lower id, goes to the base class.
        if (n >= 1000) {
            this.handleSelect(n - 1000);
            return true;
        }
        return super.activateItem(n, b);
    }
    
    @Override
    public boolean onLeftSoftKey() {
        this.handleSelect(this.selectedIndex);
        return true;
    }
    
    @Override
    public boolean onRightSoftKey() {

        Scene.setCurrent(new MainMenu());
        return true;
    }
}
