package dormerix.scene;

import dormerix.graphics.Sprite;

/** An on-screen keyboard key, centred on x. */
public class KeyButton extends TextButton {
  public KeyButton(int x, int y, Sprite image, Sprite focusedImage, Sprite pressedImage, int id) {
    super(x - (image == null ? 0 : image.getWidth() / 2), y, image, focusedImage, pressedImage, id);
  }
}
