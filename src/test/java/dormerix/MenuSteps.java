package dormerix;

import java.lang.reflect.Method;

import dormerix.scene.Scene;
import dormerix.scene.TextButton;

/** Helpers of the Menu* tests: touch an item by id, read a row, resize the display. */
public abstract class MenuSteps extends Harness {
    public static TextButton item(int id) throws Exception {
        Method find = Scene.class.getDeclaredMethod("findItem", int.class);
        find.setAccessible(true);
        return (TextButton) find.invoke(current(), id);
    }

    /** Touches the current scene's item with this id (rows 1000+i, left soft 1, right soft 2, arrows 100/101). */
    public static void tapItem(int id) throws Exception {
        TextButton button = item(id);
        tap(button.x + 2, button.y + 2);
        Thread.sleep(450);
    }

    public static String rowText(int row) throws Exception {
        return item(1000 + row).getText();
    }

    public static void waitScene(Class type, int key) throws Exception {
        press(key);
        waitForScene(type);
    }
}
