package dormerix.race;

import dormerix.scene.Table;

/**
 * A results table screen (ResultsScreen, RaceResultsScreen), see dormerix.scene.Table: set `columns` (MenuItem specs),
 * fill `headers`, showHeaders/showContinue, layoutSoftKeys, then clearRows() and addCell(text, column); act in
 * onLeftSoftKey(). ListScreen(firstRow, scrollable): the first row shown, and whether UP/DOWN scroll the rows.
 */
public abstract class ListScreen extends Table {
    private boolean scrollable;

    public ListScreen(int firstRow, boolean scrollable) {
        this.firstRow = firstRow;
        this.scrollable = scrollable;
    }

    public boolean onUpPressed() {
        return scroll(-1);
    }

    public boolean onDownPressed() {
        return scroll(1);
    }

    /**
     * With scrolling off the key stays unhandled.
     */
    private boolean scroll(int step) {
        if (!scrollable) {
            return false;
        }
        // Keeps firstRow between 0 and the last row. With 5 rows, DOWN at row 4 stays at 4, and
        // with no rows firstRow stays 0.
        firstRow = Math.max(0, Math.min(rows.size() - 1, firstRow + step));
        return true;
    }
}
