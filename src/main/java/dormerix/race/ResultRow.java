/*
 * Draws a standings row over the row background: the owner's bar image at the right, then rank,
 * name and score text. The setters only store strings until the next draw.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.graphics.Sprite;
import dormerix.scene.TextButton;
import dormerix.system.HudImages;

// A standings row of ResultsScreen2: rank, name, and the score on the owner's bar image.
public final class ResultRow extends TextButton {
    private ResultsScreen2 owner;
    private String name = "";
    private String score = "";
    private String rank = "";

    public ResultRow(ResultsScreen2 owner, int x, int y, int id) {
        super(x, y, HudImages.rowBackground, HudImages.selectorImage, HudImages.selectorImage, id);
        this.owner = owner;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setRank(String rank) {
        // Adds the trailing dot before display conversion, so rank 3 shows as 3. with its dot.
        this.rank = GameState.primaryScreen.toDisplay(rank + ".");
    }

    public void draw() {
        super.draw();
        // Anchor 10 is RIGHT|VCENTER and 6 is LEFT|VCENTER, both centred on the row's middle. The
        // score sits right-aligned 8 px in from the edge over the bar, and the name starts a fifth
        // of the way across.
        int w = image.getWidth();
        int cy = y + image.getHeight() / 2;
        Sprite bar = ResultsScreen2.getBarImage(owner);
        if (bar != null) {
            Graphics.drawImage(bar, x + w - 4, cy, 10);
        }
        TextDrawer.draw(rank, x + 6, cy, 6, 0);
        TextDrawer.draw(name, x + w / 5, cy, 6, 0);
        TextDrawer.draw(score, x + w - 8, cy, 10, 0);
    }
}
