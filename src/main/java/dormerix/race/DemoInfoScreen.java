package dormerix.race;

import dormerix.core.GameState;
import dormerix.scene.Scene;
import dormerix.scene.ScrollList;
import dormerix.scene.TitleBar;
import dormerix.system.Application;
import dormerix.system.GameSettings;
import dormerix.system.HudImages;

// A message with a "get the game" left soft key that asks the phone to open url; right soft back to the main menu.
// DemoInfoScreen explains the demo; the other demo and upsell screens are this with their own text and url.
public class DemoInfoScreen extends TextScreen {
    private ScrollList text;
    private String url;

    public DemoInfoScreen() {
        // Uses the demo's download url, so this screen's left soft key can send the player to the
        // full game.
        this("ID_DEMO_VERSION", "ID_DEMO_INFO", GameState.demoUrl);
    }

    protected DemoInfoScreen(String titleId, String textId, String url) {
        this.url = url;
        // The text area fills the space between the header and the back icon with 4 px margins.
        // For example, a 30 px header, 28 px icon and 320 px screen give top 34 and height 254.
        int top = HudImages.header.getHeight() + 4;
        text = new ScrollList(false, 8, top, GameState.screenWidth - 16,
                GameState.screenHeight - HudImages.backIcon.getHeight() - top - 4);
        text.setText(GameState.texts.getText(GameSettings.language, textId));
        layoutSoftKeys(HudImages.selectIcon, HudImages.selectIconPressed, HudImages.backIcon, HudImages.backIconPressed);
        addItem(new TitleBar(GameState.texts.getText(GameSettings.language, titleId)));
    }

    public void drawContent() {
        text.paint();
    }

    public boolean onLeftSoftKey() {
        // With no url the key is left unhandled.
        if (url == null) {
            return false;
        }
        try {
            // platformRequest returns true when the MIDlet has to exit before the phone can serve
            // the request.
            if (Application.getStore().platformRequest(url)) {
                Application.exit();
            }
        } catch (Exception e) {
            // A failed request is only logged, and the player stays on this screen.
            System.out.println("platformRequest " + url + ": " + e);
        }
        return true;
    }

    public boolean onRightSoftKey() {
        Scene.setCurrent(new MainMenu());
        return true;
    }
}
