package dormerix.scene;

import java.util.Vector;
import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;

/** A text box at (x,y,w,h): setText wraps the text ("+" breaks), paint draws it clipped, scrolling slowly when taller than h. */
public class ScrollList {
  private boolean leftAligned;
  private int x;
  private int y;
  private int width;
  private int height;
  private Vector lines;
  private long shownAt;

  public ScrollList(boolean leftAligned, int x, int y, int width, int height) {
    this.leftAligned = leftAligned;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public void setText(String text) {
    lines = TextDrawer.wrapText(text, "+", width, 0);
    shownAt = GameState.currentTimeMillis();
  }

  public void paint() {
    if (lines == null) {
      return;
    }
    int lineHeight = GameState.primaryScreen.getLineHeight();
    int over = lines.size() * lineHeight - height;
    int top = 0;
    if (over > 0) {
      // pause at the top, scroll one pixel every 50 ms, pause at the bottom
      top = (int) ((GameState.currentTimeMillis() - shownAt) / 50 % (over + 40)) - 20;
      top = top < 0 ? 0 : top > over ? over : top;
    }
    Graphics.setClip(x, y, width, height);
    for (int i = 0; i < lines.size(); i++) {
      TextDrawer.draw((String) lines.elementAt(i), leftAligned ? x : x + width / 2, y - top + i * lineHeight, leftAligned ? 20 : 17, 0);
    }
    Graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
  }
}
