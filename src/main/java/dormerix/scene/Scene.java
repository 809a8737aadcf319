/*
 * Implements a screen base class that keeps one static current scene, a list of TextButton items,
 * and routes key and pointer input into overridable hooks. Pressing a key or touching a button
 * only highlights it (selected and pressed). The matching release clears every highlight and then
 * runs the action hook. render runs update, recomputes the layout, calls the subclass's
 * drawContent, and then draws the buttons. Button ids 1 and 2 are the two soft keys, and ids of
 * 1000 or more count as transient.
 */
package dormerix.scene;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import dormerix.core.GameState;
import dormerix.core.InputEvent;
import dormerix.core.PointerEvent;
import dormerix.graphics.Graphics;
import dormerix.graphics.Sprite;

public abstract class Scene {
  /**
   * These are button ids stored in items, not key codes; the hardware soft-key codes come from
   * GameState.leftSoftKey and GameState.rightSoftKey.
   */
  public static int LEFT_SOFT_KEY = 1;
  public static int RIGHT_SOFT_KEY = 2;
  /**
   * One field for the whole class, so only one scene at a time receives input through getCurrent
   * and draws its soft-key buttons.
   */
  private static Scene current = null;
  protected TitleBar manager;
  protected int elapsedTime = 0;
  protected boolean finished = false;
  protected int itemX;
  protected int itemY;
  protected int itemWidth;
  protected int itemHeight;
  protected int originX;
  protected int originY;
  protected int screenWidth;
  protected int panelHeight;
  protected int offsetX;
  protected int offsetY;
  protected boolean active = false;
  protected Scene parent = null;
  /**
   * Insertion order matters: findItemAt returns the earliest-added button under a point, and
   * render draws in list order, so later buttons paint over earlier ones.
   */
  private Vector items = null;
  private boolean initialized = false;
  private int margin = 180;

  /**
   * A null argument leaves no current scene and skips both hooks. Otherwise onShow clears leftover
   * highlights, and addTime(0) runs the hook without changing elapsedTime.
   */
  public static void setCurrent(Scene nextScene) {
    current = nextScene;

    if (current != null) {
      current.onShow();
      current.addTime(0);
    }
  }

  public static Scene getCurrent() {
    return current;
  }

  public final int getElapsedTime() {
    return elapsedTime;
  }

  public final boolean isFinished() {
    return finished;
  }

  protected final void addItem(TextButton item) {
    items.addElement(item);
  }

  /**
   * Returns the first button with this id, or null when none matches; later duplicates are never
   * reached.
   */
  protected final TextButton findItem(int id) {
    int count = items.size();

    for (int index = 0; index < count; ++index) {
      TextButton item;
      if ((item = (TextButton) items.elementAt(index)).getId() == id) {
        return item;
      }
    }

    return null;
  }

  /**
   * Removes at most one button, the first with the id, and reports whether one was found.
   */
  protected final boolean removeItem(int id) {
    int count = items.size();

    for (int index = 0; index < count; ++index) {
      TextButton item;
      if ((item = (TextButton) items.elementAt(index)).getId() == id) {
        items.removeElementAt(index);
        return true;
      }
    }

    return false;
  }

  /**
   * Walks from the end so that removeElementAt, which shifts later elements down, never skips an
   * unvisited button. Every button with id 1000 or more is removed, and the result is always true.
   */
  protected final boolean removeTransientItems(int id) {
    int count = items.size();

    for (int index = count - 1; index >= 0; --index) {
      TextButton item;
      if ((item = (TextButton) items.elementAt(index)).getId() >= 1000) {
        items.removeElementAt(index);
      }
    }

    return true;
  }

  private TextButton findItemAt(int x, int y) {
    int count = items.size();

    for (int index = 0; index < count; ++index) {
      TextButton item;
      if ((item = (TextButton) items.elementAt(index)).contains(x, y)) {
        return item;
      }
    }

    return null;
  }

  protected final void deselectAll() {
    int count = items.size();

    for (int index = 0; index < count; ++index) {
      ((TextButton) items.elementAt(index)).setSelected(false);
    }

  }

  protected final void releaseAll() {
    int count = items.size();

    for (int index = 0; index < count; ++index) {
      ((TextButton) items.elementAt(index)).setPressed(false);
    }

  }

  public final void setManager(TitleBar manager) {
    this.manager = manager;
  }

  public final void setParent(Scene parent) {
    this.parent = parent;
  }

  public final Scene getParent() {
    return parent;
  }

  public final void setActive(boolean active) {
    this.active = active;
  }

  /**
   * The old button for each soft key is removed before a new one is added, so each id appears at
   * most once. A null image leaves that key with no button. Example: screen 240x320 with a 60x20
   * right image places it at (180, 300), flush with the bottom-right corner.
   */
  public void layoutSoftKeys(Sprite leftImage, Sprite leftPressedImage,
                             Sprite rightImage, Sprite rightPressedImage) {
    removeItem(LEFT_SOFT_KEY);
    if (leftImage != null) {
      leftImage.getWidth();
      int leftHeight = leftImage.getHeight();
      int leftY = GameState.screenHeight - leftHeight;
      addItem(new TextButton(0, leftY, leftImage, leftPressedImage, leftImage, LEFT_SOFT_KEY));
    }

    removeItem(RIGHT_SOFT_KEY);
    if (rightImage != null) {
      int rightWidth = rightImage.getWidth();
      int rightHeight = rightImage.getHeight();
      int rightX = GameState.screenWidth - rightWidth;
      int rightY = GameState.screenHeight - rightHeight;
      addItem(new TextButton(rightX, rightY, rightImage, rightPressedImage, rightImage, RIGHT_SOFT_KEY));
    }
  }

  public abstract void drawContent();

  public abstract void update();

  public void onEnter() {
  }

  /**
   * Runs from setCurrent each time this scene becomes current.
   */
  public void onShow() {
    deselectAll();
  }

  /**
   * Only highlights the left soft-key button on key press; its action, onLeftSoftKey, runs on
   * release through onKeyEvent. Returns false when no such button exists.
   */
  public final boolean confirmSelection() {
    TextButton item = findItem(LEFT_SOFT_KEY);
    deselectAll();
    if (item == null) {
      return false;
    } else {
      item.setSelected(true);
      item.setPressed(true);
      return true;
    }
  }

  public boolean onFirePressed() {
    return confirmSelection();
  }

  public boolean onLeftPressed() {
    return false;
  }

  public boolean onRightPressed() {
    return false;
  }

  public boolean onLeftReleased() {
    return false;
  }

  public boolean onRightReleased() {
    return false;
  }

  public boolean onUpPressed() {
    return false;
  }

  public boolean onUpReleased() {
    return false;
  }

  public boolean onDownPressed() {
    return false;
  }

  public boolean onDownReleased() {
    return false;
  }

  public boolean onLeftSoftKey() {
    return false;
  }

  public boolean onRightSoftKey() {
    return false;
  }

  /**
   * Expects a button with this id to be in items, because the result of findItem is used without a
   * null check. A press highlights only that button and returns true. A release returns false
   * here, so subclasses override this to act on their own buttons.
   */
  public boolean activateItem(int id, boolean pressed) {
    if (pressed) {
      TextButton item;
      item = findItem(id);
      deselectAll();
      item.setSelected(true);
      item.setPressed(true);
      return true;
    }
    return false;
  }

  public boolean onFireReleased() {
    return onLeftSoftKey();
  }

  /**
   * Soft-key codes are tested before the Canvas game-action constants, so a device whose soft-key
   * code equals one of those constants gets the soft-key behaviour. Every release first clears all
   * highlights, whatever key it is.
   */
  public boolean onKeyEvent(InputEvent event) {
    int keyCode = event.keyCode;
    if (!event.pressed) {
      deselectAll();
      if (keyCode == GameState.leftSoftKey) {
        return onLeftSoftKey();
       } else if (keyCode == GameState.rightSoftKey) {
        return onRightSoftKey();
       } else if (keyCode == Canvas.FIRE) {
        return onFireReleased();
       } else if (keyCode == Canvas.UP) {
        return onUpReleased();
       } else if (keyCode == Canvas.DOWN) {
        return onDownReleased();
       } else if (keyCode == Canvas.LEFT) {
        return onLeftReleased();
       } else if (keyCode == Canvas.RIGHT) {
        return onRightReleased();
       } else {
        return false;
      }
     } else {
      TextButton item;
      // کلید چپ
      if (keyCode == GameState.leftSoftKey) {
        return confirmSelection();
       } else if (keyCode == GameState.rightSoftKey) {
        // کلید راست
        item = findItem(RIGHT_SOFT_KEY);
        deselectAll();
        if (item == null) {
          return false;
         } else {
          item.setSelected(true);
          item.setPressed(true);
          return true;
         }
       } else if (keyCode == Canvas.FIRE) {
        // کلید ok
        return onFirePressed();
       } else if (keyCode == Canvas.LEFT) {
        return onLeftPressed();
       } else if (keyCode == Canvas.RIGHT) {
        return onRightPressed();
       } else if (keyCode == Canvas.DOWN) {
        // کلید down
        return onDownPressed();
       } else if (keyCode == Canvas.UP) {
        // کلید up
        return onUpPressed();
       } else {
        // کلید مجهول دیگر
        return false;
      }
    }
  }

  /**
   * Action 1 is a touch down and highlights the touched button. Any other action is treated as a
   * release. A release acts only if the button under the finger is still highlighted. For example,
   * after pressing button A and lifting over button B, nothing fires, because the press
   * highlighted only A.
   */
  public boolean onPointerEvent(PointerEvent event) {
    if (event.action == 1) {
      TextButton touched;
      if ((touched = findItemAt(event.x, event.y)) != null) {
        return activateItem(touched.getId(), true);
      }
    } else {
      TextButton released;
      if ((released = findItemAt(event.x, event.y)) != null && (released.isSelected() || released.isPressed())) {
        deselectAll();
        int id;
        if ((id = released.getId()) == LEFT_SOFT_KEY) {
          return onLeftSoftKey();
        }

        if (id == RIGHT_SOFT_KEY) {
          return onRightSoftKey();
        }

        return activateItem(id, false);
      }
    }

    return false;
  }

  /**
   * update runs before initLayout and drawContent, so each frame draws the state it just computed.
   * Calling initLayout every frame picks up any change in GameState screen size.
   */
  public final void render() {
    Graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    update();

    initLayout();
    drawContent();
    // Only the current scene draws its soft-key buttons; any other scene rendered, for example
    // underneath it, draws its remaining buttons only.
    if (current == this) {
      Graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
      int count = items.size();

      for (int index = 0; index < count; ++index) {
        ((TextButton) items.elementAt(index)).draw();
      }

      return;
    }

    // a scene that is not current draws its buttons without the soft keys
    Graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    int count = items.size();

    for (int index = 0; index < count; ++index) {
      TextButton button = (TextButton) items.elementAt(index);
      if (button != null && button.getId() != LEFT_SOFT_KEY && button.getId() != RIGHT_SOFT_KEY) {
        button.draw();
      }
    }
  }

  /**
   * Adds to the running total with no upper bound; setCurrent calls this with 0.
   */
  public void addTime(int ms) {
    this.elapsedTime += ms;
  }

  /**
   * items must exist before anything calls the item helpers, and initLayout fills the panel fields
   * before subclass constructors run.
   */
  public Scene() {
    this.finished = false;
    this.parent = null;
    this.items = new Vector();
    initLayout();
  }

  /**
   * Places a panel margin pixels tall whose top sits 30 pixels plus margin above the screen
   * bottom. Example: screen height 320 with margin 180 gives originY 110 and panelHeight 180.
   */
  public void initLayout() {
    int top = GameState.screenHeight - 30 - this.margin;
    this.originX = 0;
    this.originY = top;
    screenWidth = GameState.screenWidth;
    panelHeight = this.margin;
  }
}
