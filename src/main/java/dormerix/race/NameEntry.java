/*
 * Lets the player type a name of up to seven characters on a 4 by 7 on-screen keyboard. Each key
 * is a KeyButton whose id is 1000 + row * 7 + column, and selectedRow and selectedColumn track the
 * focused key, so the arrow handlers, fire and activateItem all agree on which key acts. The
 * bottom-right key deletes instead of typing. If a delete is the very first key pressed, it clears
 * the whole starting name. The typed text lives in the protected name field.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.scene.KeyButton;
import dormerix.scene.TextButton;
import dormerix.system.HudImages;

public class NameEntry extends TextScreen {
  private int maxNameLength = 7;
  protected String name;
  private int selectedColumn = 0;
  private int selectedRow = 0;
  private boolean firstInput = true;
  private long lastInputTime = 0L;
  /**
   * This flag is static and shared by all instances, so the static key labels are converted with
   * toDisplay only once, on the first construction.
   */
  private static boolean keyboardReady = false;
  private static String[][] keyboardChars =
      {{"A", "B", "C", "D", "E", "F", "G"}, {"H", "I", "J", "K", "L", "M", "N"}, {"O", "P", "Q", "R", "S", "T", "U"},
          {"V", "W", "X", "Y", "Z", " ", "#"}};

  public NameEntry(String name) {
    this.name = name;
    if (!keyboardReady) {
      keyboardReady = true;
      for (int row = 0; row < 4; ++row) {
        for (int column = 0; column < 7; ++column) {
          keyboardChars[row][column] = GameState.primaryScreen.toDisplay(keyboardChars[row][column]);
        }
      }
    }
    int left = GameState.screenWidth / 2 - 160;
    int rowHeight = 3 * HudImages.keyImage.getHeight() / 2;
    int top = HudImages.header.getHeight() * 3 / 2;
    int id = 1000;

    for (int row = 0; row < 4; ++row) {
      for (int column = 0; column < 7; ++column) {
        // Keys sit 45 pixels apart, starting from a left edge 160 pixels left of center, and rows
        // are one and a half key heights apart.
        int x = left + column * 45 + HudImages.keyImage.getWidth() / 2;
        KeyButton button;
        (button = new KeyButton(x, top + row * rowHeight, HudImages.keyImage, HudImages.keyImageFocused, HudImages.keyImage, id)).setText(keyboardChars[row][column]);
        this.addItem(button);
        ++id;
      }
    }

    this.selectedColumn = 0;
    this.selectedRow = 0;
    // Clears any focus before marking the key at row 0, column 0 (id 1000) as selected.
    this.releaseAll();
    TextButton item;
    if ((item = this.findItem(1000 + this.selectedRow * 7 + this.selectedColumn)) != null) {
      item.setSelected(true);
    }
  }

  public final void onShow() {
    int width = this.screenWidth;
    this.offsetX = 0;
    this.offsetY = this.panelHeight;
  }

  public final void drawContent() {
    // Cursor blinks on every other tick
    String text = this.name + GameState.primaryScreen.toDisplay(this.tick % 2 == 0 ? " " : "_");
    int y = GameState.screenHeight - 30 - HudImages.keyImage.getHeight();
    TextDrawer.draw(text, GameState.screenWidth / 3, y, 36, 0);
  }

  private void appendChar(String text) {
    // Characters beyond maxNameLength are dropped silently.
    if (this.name.length() < this.maxNameLength) {
      this.name += text;
    }

  }

  public final boolean activateItem(int keyCode, boolean keyEvent) {
    if (super.activateItem(keyCode, keyEvent)) {
      if (keyCode >= 1000) {
        // Key presses that arrive within 400 ms of the previous accepted one are ignored and
        // reported as unhandled.
        if (GameState.currentTimeMillis() - this.lastInputTime < 400L) {
          return false;
        }

        keyCode -= 1000;
        // Turns the id back into a grid position. For example, id 1017 gives 17, which is column 3
        // and row 2, the R key.
        this.selectedColumn = keyCode % 7;
        this.selectedRow = keyCode / 7;
        // The last key of the bottom row deletes
        if (this.selectedColumn == 6 && this.selectedRow == 3) {
          if (this.firstInput) {
            this.name = "";
          } else if (this.name.length() > 0) {
            this.name = this.name.substring(0, this.name.length() - 1);
          }

          this.lastInputTime = GameState.currentTimeMillis();
        } else {
          this.appendChar(keyboardChars[this.selectedRow][this.selectedColumn]);
          this.lastInputTime = GameState.currentTimeMillis();
        }

        // Moves focus to the pressed key, so later arrow moves start from it.
        this.releaseAll();
        TextButton item;
        if ((item = this.findItem(keyCode + 1000)) != null) {
          item.setSelected(true);
        }

        // This is cleared after any key, so only a delete pressed as the very first key wipes the
        // whole name; later deletes remove one character each.
        this.firstInput = false;
      }

      return true;
    } else {
      return false;
    }
  }

  public final boolean onLeftReleased() {
    // Moving past either edge wraps round within the row. The up and down handlers use the same
    // wrap for rows.
    --this.selectedColumn;
    if (this.selectedColumn < 0) {
      this.selectedColumn = 6;
    }

    this.releaseAll();
    TextButton item;
    if ((item = this.findItem(1000 + this.selectedRow * 7 + this.selectedColumn)) != null) {
      item.setSelected(true);
    }

    return true;
  }

  public final boolean onRightReleased() {
    ++this.selectedColumn;
    if (this.selectedColumn > 6) {
      this.selectedColumn = 0;
    }

    this.releaseAll();
    TextButton item;
    if ((item = this.findItem(1000 + this.selectedRow * 7 + this.selectedColumn)) != null) {
      item.setSelected(true);
    }

    return true;
  }

  public final boolean onUpReleased() {
    --this.selectedRow;
    if (this.selectedRow < 0) {
      this.selectedRow = 3;
    }

    this.releaseAll();
    TextButton item;
    if ((item = this.findItem(1000 + this.selectedRow * 7 + this.selectedColumn)) != null) {
      item.setSelected(true);
    }

    return true;
  }

  public final boolean onDownReleased() {
    ++this.selectedRow;
    if (this.selectedRow > 3) {
      this.selectedRow = 0;
    }

    this.releaseAll();
    TextButton item;
    if ((item = this.findItem(1000 + this.selectedRow * 7 + this.selectedColumn)) != null) {
      item.setSelected(true);
    }

    return true;
  }

  public final boolean allowsScroll() {
    return false;
  }

  public final boolean onFireReleased() {

    // Acts on the focused key the same way activateItem does, but without the 400 ms debounce.
    if (this.selectedColumn == 6 && this.selectedRow == 3) {
      if (this.firstInput) {
        this.name = "";
      } else if (this.name.length() > 0) {
        this.name = this.name.substring(0, this.name.length() - 1);
      }
    } else {
      this.appendChar(keyboardChars[this.selectedRow][this.selectedColumn]);
    }

    this.firstInput = false;
    return true;
  }
}
