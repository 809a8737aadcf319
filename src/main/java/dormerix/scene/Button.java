package dormerix.scene;

import dormerix.graphics.Sprite;

/** An arrow button (ids 100 = previous, 101 = next); drawn nudged by its direction (-1/+1) while held. */
public class Button extends TextButton {
  private int direction;

  public Button(int x, int y, Sprite image, Sprite pressedImage, int id) {
    super(x, y, image, pressedImage, pressedImage, id);
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public void draw() {
    int nudge = isPressed() || isSelected() ? 2 * direction : 0;
    x += nudge;
    super.draw();
    x -= nudge;
  }
}
