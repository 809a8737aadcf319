/*
 * Holds the frame sequence of a falling animation and picks the frame to show from accumulated
 * time. The constructor builds two per-shade tables from the engine's road height and camera
 * depth, and loadFrames passes them to ImageLoader.loadSprite for each frame image. Each
 * currentFrame call adds GameState.frameDelta to distance, caps it at maxDistance and clears
 * Gameplay.falling near the end.
 */
package dormerix.track;

import dormerix.core.GameState;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;
import java.util.Vector;

public final class FallAnimation
{
    /**
     * Accumulated time, starting at 0 and capped at maxDistance (2000).
     */
    int distance;
    private int maxDistance;
    private Vector frames;
    private int[] bufferA;
    private int[] bufferB;

    public FallAnimation() {
        this.maxDistance = 2000;
        this.frames = new Vector();
        // Holds one entry per shade level, at least one. shadeLevels is forced to 1 when it is 0,
        // so the division below never uses zero. Entry i is (depth << 6) * (n + i * n2) / 4096 /
        // 4096, where n is 80% of the road height. For a road height of 1000 and 4 levels, n is
        // 800 and n2 is 824, so the entries use 800, 1624, 2448 and 3272.
        this.bufferA = new int[((Sprite.shadeLevels == 0) ? 1 : Sprite.shadeLevels)];
        if (Sprite.shadeLevels == 0) {
            Sprite.shadeLevels = 1;
        }
        final long n = 8L * RaceManager.engine.getRoadHeight() / 10L;
        final long n2 = (4096L - n) / Sprite.shadeLevels;
        for (int i = 0; i < Sprite.shadeLevels; ++i) {
            this.bufferA[i] = (int)((RaceManager.engine.camera.depth << 6) * (n + i * n2) / 4096L / 4096L);
        }
        // Computed with the same formula and inputs as bufferA.
        this.bufferB = new int[(Sprite.shadeLevels == 0) ? 1 : Sprite.shadeLevels];
        if (Sprite.shadeLevels == 0) {
            Sprite.shadeLevels = 1;
        }
        final long n3 = 8L * RaceManager.engine.getRoadHeight() / 10L;
        final long n4 = (4096L - n3) / Sprite.shadeLevels;
        for (int j = 0; j < Sprite.shadeLevels; ++j) {
            this.bufferB[j] = (int)((RaceManager.engine.camera.depth << 6) * (n3 + j * n4) / 4096L / 4096L);
        }
    }

    /**
     * Tries /gameplay/fall<n+1>/1.png up to 16.png and stops at the first null sprite or
     * exception, keeping the frames loaded so far. New frames are appended to any already held.
     */
    public final void loadFrames(final int n) {
        new StringBuffer("/gameplay/fall").append(n + 1).append("/1").append(".png").toString();
        Sprite sprite = null;
        int fileMax = 1;
        while (fileMax <= 16) {
            final String string = new StringBuffer("/gameplay/fall").append(n + 1).append("/").append(fileMax).append(".png").toString();
            try {
                if ((sprite = ImageLoader.loadSprite(string, 0, 1, this.bufferA, this.bufferB)) == null) {
                    return;
                }
                this.frames.addElement(sprite);
                System.out.println(new StringBuffer("Loaded file = ").append(string).toString());
                ++fileMax;
                continue;
            }
            catch (Exception ex) {
                return;
            }
        }
    }

    public final Sprite firstFrame(final int n) {
        // Returns element 0 whatever n is; Vector.elementAt throws if no frame was loaded.
        return (Sprite)this.frames.elementAt(0);
    }

    public final int frameCount() {
        return this.frames.size();
    }

    public final Sprite currentFrame() {
        this.distance += GameState.frameDelta;
        if (this.distance > this.maxDistance) {
            this.distance = this.maxDistance;
        }
        // Scales the elapsed fraction to the last frame index and truncates it. With 10 frames,
        // distance 1000 gives 0.5 * 9 = 4.5, which becomes frame 4, and the cap gives frame 9.
        final int n = (int)(this.distance / (float)this.maxDistance * (this.frames.size() - 1));
        // The fall ends once the next-to-last frame is reached
        if (n + 1 == this.frames.size() - 1) {
            // With 10 frames this is index 8, reached for distances from 1778 to 1999.
            Gameplay.falling = false;
        }
        return (Sprite)this.frames.elementAt(n);
    }
}
