/*
 * Rows go into items and become scene items only when layoutItems places them. The selection lives
 * in selectedIndex, which drawContent copies to each row every frame and move wraps around the
 * ends. A release on a row selects it and runs onLeftSoftKey, so subclasses handle taps and keys
 * in one place.
 */
package dormerix.race;

import java.util.Vector;
import dormerix.core.GameState;
import dormerix.graphics.Graphics;
import dormerix.graphics.Sprite;
import dormerix.scene.TextButton;
import dormerix.system.HudImages;

/**
 * A list menu (MainMenu, RaceModeMenu, PauseMenuScreen, ResultsScreen2; CarSelect uses only the frame).
 * Add rows with addIconItem(text, icon), addTextItem(text), addHighlightedItem(text, highlighted), addSeparator()
 * (a gap, not a row), then call layoutItems() (again after adding more). Rows are TextButtons in `items`, id 1000+i,
 * centred between topY and bottomY. selectedIndex is the highlighted row: UP/DOWN move it (LEFT/RIGHT too while
 * leftEnabled/rightEnabled); FIRE, left soft and a tap on a row call onLeftSoftKey(), which the subclass overrides to act on
 * selectedIndex; right soft returns to the parent scene (TextScreen). clearItems() removes all rows.
 */
public abstract class MenuScreen extends TextScreen {
    protected Vector items = new Vector();
    protected int selectedIndex;
    protected boolean leftEnabled = true;
    protected boolean rightEnabled = true;
    /**
     * Vertical band for the rows, from the header's bottom to the select icon's top; subclasses
     * can change it before calling layoutItems.
     */
    protected int topY;
    protected int bottomY;
    /**
     * Pending flag set by addSeparator and consumed by the next added row, which then gets a
     * half-pitch gap above it.
     */
    private boolean separator;

    public MenuScreen() {
        topY = HudImages.header.getHeight();
        bottomY = GameState.screenHeight - HudImages.selectIcon.getHeight();
    }

    public void addTextItem(String text) {
        addRow(text, -1, false);
    }

    public void addIconItem(String text, int icon) {
        addRow(text, icon, false);
    }

    public void addHighlightedItem(String text, boolean highlighted) {
        addRow(text, -1, highlighted);
    }

    public void addSeparator() {
        separator = true;
    }

    private void addRow(String text, int icon, boolean highlighted) {
        Row row = new Row(1000 + items.size(), icon, highlighted, separator);
        row.setText(text);
        separator = false;
        items.addElement(row);
    }

    public void layoutItems() {
        removeTransientItems(0);
        int count = items.size();
        int gaps = 0;
        for (int i = 0; i < count; i++) {
            if (items.elementAt(i) instanceof Row && ((Row) items.elementAt(i)).gap) {
                gaps++;
            }
        }
        // Pitch is row height plus 4. The block is 2 * count + gaps half-pitches tall, and the
        // pitch shrinks when that exceeds the band.
        int pitch = HudImages.rowBackground.getHeight() + 4;
        if (count > 0 && pitch * (2 * count + gaps) > 2 * (bottomY - topY)) {
            pitch = 2 * (bottomY - topY) / (2 * count + gaps);
        }
        // Centres the block: topY 40, bottomY 280, pitch 40, three rows and one gap give 7
        // half-pitches = 140 pixels, so y = (320 - 140) / 2 = 90.
        int y = (topY + bottomY - pitch * (2 * count + gaps) / 2) / 2;
        for (int i = 0; i < count; i++) {
            TextButton row = (TextButton) items.elementAt(i);
            if (row instanceof Row && ((Row) row).gap) {
                y += pitch / 2;
            }
            row.y = y;
            y += pitch;
            addItem(row);
        }
    }

    public void clearItems() {
        items.removeAllElements();
        removeTransientItems(0);
        selectedIndex = 0;
    }

    public void drawContent() {
        for (int i = 0; i < items.size(); i++) {
            TextButton row = (TextButton) items.elementAt(i);
            row.setSelected(i == selectedIndex);
            row.setPressed(false);
        }
    }

    private boolean move(int step) {
        int count = items.size();
        if (count == 0) {
            return false;
        }
        // Adding count keeps the sum non-negative, so -1 from row 0 of 3 wraps to row 2.
        selectedIndex = (selectedIndex + step + count) % count;
        return true;
    }

    public boolean onUpPressed() {
        return move(-1);
    }

    public boolean onDownPressed() {
        return move(1);
    }

    /**
     * LEFT/RIGHT move the selection only while enabled; when disabled they return false and the
     * key stays unhandled.
     */
    public boolean onLeftPressed() {
        return leftEnabled && move(-1);
    }

    public boolean onRightPressed() {
        return rightEnabled && move(1);
    }

    /**
     * Ids from 1000 up map to rows. A press goes to the base class, while a release selects the
     * row and acts; other ids go to the base class.
     */
    public boolean activateItem(int id, boolean pressed) {
        int index = id - 1000;
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            return pressed ? super.activateItem(id, true) : onLeftSoftKey();
        }
        return super.activateItem(id, pressed);
    }

    private static final class Row extends TextButton {
        private int icon;
        private boolean highlighted;
        private boolean gap;

        Row(int id, int icon, boolean highlighted, boolean gap) {
            super((GameState.screenWidth - HudImages.rowBackground.getWidth()) / 2, 0, HudImages.rowBackground,
                    HudImages.selectorImage, HudImages.selectorImage, id);
            this.icon = icon;
            this.highlighted = highlighted;
            this.gap = gap;
        }

        public void draw() {
            if (highlighted) {
                // Amber frame 2 pixels larger on each side, drawn before the button so it shows as
                // a border.
                Graphics.fillRect(0xFFFFC000, x - 2, y - 2, image.getWidth() + 4, image.getHeight() + 4);
            }
            super.draw();
            Sprite icons = HudImages.iconImage;
            if (icon >= 0 && icons != null) {
                int size = icons.getHeight();
                // The icon sheet is a strip of square frames as tall as the sheet. Frame icon
                // starts at icon * size and is drawn 2 pixels in from the row's left edge, centred
                // vertically.
                Graphics.drawRegion(icons, icon * size, 0, size, size, 0, x + 2, y + image.getHeight() / 2, 6);
            }
        }
    }
}
