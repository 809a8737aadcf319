package dormerix;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import dormerix.race.MainMenu;
import dormerix.race.OptionsScreen;
import dormerix.scene.Scene;
import dormerix.scene.TextButton;

/** Helpers of the Menu* tests: start to the main menu, touch an item by id, read a screen's field, resize the display. */
public abstract class MenuSteps extends Harness {
    public static void startToMenu(String device, String... jadLines) throws Exception {
        start(device, jadLines);
        waitForScene(OptionsScreen.class);
        press(-6);
        waitForScene(MainMenu.class);
    }

    public static Object get(Object owner, String name) throws Exception {
        for (Class c = owner instanceof Class ? (Class) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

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
