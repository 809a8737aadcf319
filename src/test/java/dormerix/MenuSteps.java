package dormerix;

/** Helpers of the Menu* tests: read a row, race to the results, a key that opens a screen. */
public abstract class MenuSteps extends Harness {
    public static String rowText(int row) throws Exception {
        // Row i has item id 1000 + i.
        return item(1000 + row).getText();
    }

    /** Keypad phone: holds UP until the race ends in its results. */
    public static void accelerateToResults() throws Exception {
        // UP is released afterwards, so the next step starts with no key held; up to 150 s is
        // allowed.
        hold(-1, true);
        waitFor("the results", new Condition() {
            public boolean holds() {
                return current() instanceof dormerix.race.ResultsScreen;
            }
        }, 150000);
        hold(-1, false);
    }

    public static void waitScene(Class type, int key) throws Exception {
        press(key);
        waitForScene(type);
    }
}
