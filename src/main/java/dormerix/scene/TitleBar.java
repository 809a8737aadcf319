package dormerix.scene;

import dormerix.core.GameState;
import dormerix.system.HudImages;

/** The screen title: the header strip at the top centre with the title text on it; not touchable. */
public class TitleBar extends TextButton {
  public TitleBar(String title) {
    super((GameState.screenWidth - HudImages.header.getWidth()) / 2, 0, HudImages.header, HudImages.header, HudImages.header, 0);
    setText(title);
  }

  public boolean contains(int x, int y) {
    return false;
  }
}
