/*
 * Holds a position, three images, an id, selected and pressed flags and optional text. draw picks
 * the image from the flags and centres the text on the normal image. Hit testing uses the normal
 * image's box, so an item without one cannot be hit.
 */
package dormerix.scene;

import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.graphics.Sprite;

/** An item of a Scene: an image at (x,y) top-left (normal, selected, pressed), an id, an optional centred text. */
public class TextButton {
  public int x;
  public int y;
  protected Sprite image;
  protected Sprite selectedImage;
  protected Sprite pressedImage;
  protected Scene listener;
  private int id;
  private String text;
  private boolean selected;
  private boolean pressed;

  public TextButton(int x, int y, Sprite image, Sprite selectedImage, Sprite pressedImage, int id) {
    this.x = x;
    this.y = y;
    this.image = image;
    this.selectedImage = selectedImage;
    this.pressedImage = pressedImage;
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public boolean contains(int px, int py) {
    // Half-open box: with x 10 and a 20 px image, 10 to 29 hit and 30 misses.
    return image != null && px >= x && py >= y && px < x + image.getWidth() && py < y + image.getHeight();
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setPressed(boolean pressed) {
    this.pressed = pressed;
  }

  public boolean isPressed() {
    return pressed;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setListener(Scene listener) {
    this.listener = listener;
  }

  public void draw() {
    // Selected wins over pressed, and a null chosen image draws nothing; anchor 20 is TOP|LEFT.
    Graphics.drawImage(selected ? selectedImage : pressed ? pressedImage : image, x, y, 20);
    if (text != null && image != null) {
      // Anchor 3 centres the text both ways on the normal image's box, even while the selected or
      // pressed image is shown.
      TextDrawer.draw(text, x + image.getWidth() / 2, y + image.getHeight() / 2, 3, 0);
    }
  }
}
