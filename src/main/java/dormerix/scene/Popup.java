package dormerix.scene;

import java.util.Vector;
import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;

/**
 * A message box drawn over its parent scene (parent rendered underneath, dimmed). setText(text) wraps the text
 * ("+" breaks) into the panel; left soft closes (back to the parent), right soft too while cancellable (default true).
 */
public class Popup extends Scene {
  protected boolean cancellable = true;
  protected Vector lines;

  public Popup(Scene parent) {
    setParent(parent);
  }

  public void setCancellable(boolean cancellable) {
    this.cancellable = cancellable;
  }

  public void setText(String text) {
    // 16 px narrower than the panel, which gives 8 px of padding on each side.
    lines = TextDrawer.wrapText(text, "+", screenWidth - 32, 0);
  }

  public void update() {
    if (parent != null) {
      // The parent draws underneath, so the popup shows over it. With no parent, the background
      // colour is used instead.
      parent.render();
    } else {
      Graphics.fillRect(0xFF10203C, 0, 0, GameState.screenWidth, GameState.screenHeight);
    }
  }


  public void drawContent() {
    Graphics.fillRect(0xFF203A66, 8, originY, screenWidth - 16, panelHeight);
    if (lines != null) {
      int lineHeight = GameState.primaryScreen.getLineHeight();
      // The wrapped lines are centred vertically in the panel. Before setText only the panel is
      // drawn.
      TextDrawer.draw(lines, screenWidth / 2, originY + (panelHeight - lines.size() * lineHeight) / 2, 17, 0);
    }
  }

  public boolean onLeftSoftKey() {
    finished = true;
    return true;
  }

  public boolean onRightSoftKey() {
    // When not cancellable the key is unhandled and the popup stays.
    finished = cancellable;
    return cancellable;
  }
}
