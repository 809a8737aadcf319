package dormerix.scene;

/** A Table column spec: width in percent of the screen width, lcdui anchor of the text in the column (8 right, 4 left, 1 centre). */
public class MenuItem {
  int width;
  int anchor;

  public MenuItem(int width, int anchor) {
    this.width = width;
    this.anchor = anchor;
  }
}
