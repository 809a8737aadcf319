/*
 * Draws a full-screen table: update paints the background, header strip and optional bottom bar,
 * and drawContent lays the rows out below the header. Rows are vectors of cell strings built
 * through addCell. The column specs set each cell's share of the screen width and its text
 * alignment.
 */
package dormerix.scene;

import java.util.Vector;
import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.system.HudImages;

/**
 * Rows of text cells under column specs: `columns` (MenuItem), `headers` (the header texts, drawn when showHeaders),
 * addCell(text, column) (column 0 starts a row), clearRows(); rows are drawn from `firstRow`; showContinue draws the
 * bottom bar behind the continue soft key.
 */
public abstract class Table extends Scene {
  protected Vector columns = new Vector();
  protected Vector headers = new Vector();
  protected boolean showHeaders;
  protected boolean showContinue;
  protected Vector rows = new Vector();
  protected int firstRow;

  public void addCell(String text, int column) {
    // A cell for a later column goes to the last row, but the first cell ever starts a row
    // whatever its column.
    if (column == 0 || rows.isEmpty()) {
      rows.addElement(new Vector());
    }
    Vector row = (Vector) rows.lastElement();
    // Skipped columns are padded with null, which drawRow leaves blank: A at column 0 then B at
    // column 2 gives A, null, B.
    if (row.size() <= column) {
      row.setSize(column + 1);
    }
    row.setElementAt(text, column);
  }

  public void clearRows() {
    rows.removeAllElements();
  }

  public void update() {
    // The alpha byte is masked off, leaving 0x10203C as the current color.
    Graphics.fillRect(0xFF10203C, 0, 0, GameState.screenWidth, GameState.screenHeight);
    Graphics.drawImage(HudImages.header, GameState.screenWidth / 2, 0, 17);
    if (showContinue) {
      Graphics.drawImage(HudImages.bottomBar, GameState.screenWidth / 2, GameState.screenHeight, 33);
    }
  }

  public void drawContent() {
    // Two pixels of gap between rows.
    int lineHeight = GameState.primaryScreen.getLineHeight() + 2;
    int y = HudImages.header.getHeight() + 4;
    if (showHeaders) {
      drawRow(headers, y);
      y += lineHeight;
      Graphics.drawLine(0xFFFFFFFF, 8, y, GameState.screenWidth - 8, y);
      y += 3;
    }
    int bottom = GameState.screenHeight - HudImages.selectIcon.getHeight();
    // Stops at the first row that would reach into the select icon's height at the bottom.
    for (int r = firstRow; r < rows.size() && y + lineHeight <= bottom; r++) {
      drawRow((Vector) rows.elementAt(r), y);
      y += lineHeight;
    }
  }

  private void drawRow(Vector cells, int y) {
    int total = 0;
    for (int c = 0; c < columns.size(); c++) {
      total += ((MenuItem) columns.elementAt(c)).width;
    }
    // Centres the columns as a group: on a 240 px screen, two 40% columns leave 20%, so drawing
    // starts at 24 and each column is 96 px wide; a right-anchored cell ends at 24+94.
    int x = GameState.screenWidth * (100 - total) / 200;
    // Cells beyond the column count are not drawn.
    for (int c = 0; c < columns.size() && c < cells.size(); c++) {
      MenuItem column = (MenuItem) columns.elementAt(c);
      int width = GameState.screenWidth * column.width / 100;
      int anchor = column.anchor;
      if (cells.elementAt(c) != null) {
        TextDrawer.draw((String) cells.elementAt(c), (anchor & 8) != 0 ? x + width - 2 : (anchor & 1) != 0 ? x + width / 2 : x + 2, y, anchor | 16, 0);
      }
      x += width;
    }
  }
}
