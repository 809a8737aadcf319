package dormerix;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import dormerix.core.GameCanvas;
import dormerix.core.GameState;
import dormerix.race.MainMenu;
import dormerix.race.OptionsScreen;
import dormerix.scene.Scene;
import dormerix.scene.TextButton;
import dormerix.system.Application;

/** Starts the real MIDlet in MicroEmulator headless (once per test JVM) and drives it as a player would. */
public abstract class Harness {
    /**
     * Polled by waitFor every 20 ms until it holds or time runs out.
     */
    public interface Condition {
        boolean holds();
    }

    /** Starts the game with the shipped JAD plus the given property lines; device null = the resizable 320x240 touch phone. */
    public static void start(String device, String... jadLines) throws Exception {
        File jad = File.createTempFile("dormerix", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        // The shipped JAD is copied first and the extra property lines appended after it.
        out.write(new String(java.nio.file.Files.readAllBytes(new File("src/main/resources/dormerix.jad").toPath()), "UTF-8"));
        for (String line : jadLines) {
            out.write(line + "\n");
        }
        out.close();
        String[] where = device == null ? new String[] {"--resizableDevice", "320", "240"} : new String[] {"--device", device};
        // Six fixed arguments plus the two or three device arguments.
        String[] args = new String[where.length + 6];
        args[0] = "--usesystemclassloader";
        // RMS is kept in memory, so saved records last only for this test JVM.
        args[1] = "--rms";
        args[2] = "memory";
        System.arraycopy(where, 0, args, 3, where.length);
        args[3 + where.length] = "--propertiesjad";
        args[4 + where.length] = jad.getPath();
        args[5 + where.length] = "dormerix.system.Application";
        org.microemu.app.Headless.main(args);
        waitFor("the first screen", new Condition() {
            public boolean holds() {
                return GameState.loaded && Scene.getCurrent() != null;
            }
        });
    }

    /** Starts the game and answers the sound question: the main menu. */
    public static void startToMenu(String device, String... jadLines) throws Exception {
        start(device, jadLines);
        // The first scene is the sound question; the left soft key (-6) answers it.
        waitForScene(OptionsScreen.class);
        press(-6);
        waitForScene(MainMenu.class);
    }

    /** A field of the game's, private or not, searched up the class chain (owner may be a Class for statics). */
    public static Object get(Object owner, String name) throws Exception {
        // Searches the nearest class first, so a field hidden by a subclass is the one read; for a
        // Class owner only static fields can be read.
        for (Class c = owner instanceof Class ? (Class) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
            }
        }
        // Thrown only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    public static GameCanvas canvas() {
        return (GameCanvas) Application.instance;
    }

    public static Scene current() {
        return Scene.getCurrent();
    }

    public static void frames(int count) throws InterruptedException {
        // Assumes 40 ms per frame; it only sleeps and does not sync with the game loop.
        Thread.sleep(count * 40L);
    }

    /** A key pressed and released on the canvas (raw codes: -1..-4 arrows, -5 FIRE, -6/-7 soft keys, '0'..'9', '#'). */
    public static void press(int key) throws InterruptedException {
        canvas().keyPressed(key);
        // Three frames between press and release so the game loop sees the key down.
        frames(3);
        canvas().keyReleased(key);
        frames(3);
    }

    public static void hold(int key, boolean down) throws InterruptedException {
        if (down) {
            canvas().keyPressed(key);
        } else {
            canvas().keyReleased(key);
        }
        frames(2);
    }

    /** A touch pressed and released at (x, y). */
    public static void tap(int x, int y) throws Exception {
        pointer("pointerPressed", x, y);
        frames(3);
        pointer("pointerReleased", x, y);
        frames(3);
    }

    public static TextButton item(int id) throws Exception {
        // findItem is not public, so it is called by reflection.
        Method find = Scene.class.getDeclaredMethod("findItem", int.class);
        find.setAccessible(true);
        return (TextButton) find.invoke(current(), id);
    }

    /** Touches the current scene's item with this id (rows 1000+i, left soft 1, right soft 2, arrows 100/101). */
    public static void tapItem(int id) throws Exception {
        TextButton button = item(id);
        // Touches 2 pixels inside the button's top-left corner so the point falls on it.
        tap(button.x + 2, button.y + 2);
        Thread.sleep(450);
    }

    public static void pointer(String phase, int x, int y) throws Exception {
        java.lang.reflect.Method method = GameCanvas.class.getDeclaredMethod(phase, int.class, int.class);
        method.setAccessible(true);
        method.invoke(canvas(), x, y);
    }

    public static void waitFor(String what, Condition condition) throws InterruptedException {
        // Default limit: 20 seconds.
        waitFor(what, condition, 20000);
    }

    public static void waitFor(String what, Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                // The message names the current scene to show where navigation stopped.
                throw new AssertionError("timed out waiting for " + what + " (current scene: " + current() + ")");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the current scene is of the given class. */
    public static Scene waitForScene(final Class type) throws InterruptedException {
        waitFor(type.getSimpleName(), new Condition() {
            public boolean holds() {
                return type.isInstance(current());
            }
        });
        return current();
    }
}
