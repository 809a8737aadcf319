package dormerix.race;

import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.scene.Popup;
import dormerix.scene.Scene;
import dormerix.system.GameSettings;

// A hint over the previous scene: left soft goes on to next, right soft back to previous; label is the title.
public final class HintPopup extends Popup {
    private Scene next;
    private String title;

    public HintPopup(Scene next, Scene previous, String label) {
        super(previous);
        this.next = next;
        // label is a text id and is looked up once, in the language that is current at
        // construction.
        title = GameState.texts.getText(GameSettings.language, label);
    }

    public void drawContent() {
        super.drawContent();
        TextDrawer.draw(title, screenWidth / 2, originY + 4, 17, 0);
    }

    public boolean onLeftSoftKey() {
        Scene.setCurrent(next);
        return true;
    }

    /**
     * Goes back to the previous scene even though Popup's cancellable flag is not checked here.
     */
    public boolean onRightSoftKey() {
        Scene.setCurrent(parent);
        return true;
    }
}
