/*
 * Declares three track-generation steps and shares RaceManager's engine as a constant.
 */
package dormerix.track;

public interface Lifecycle
{
    public static final Engine2D defaults = RaceManager.engine;
    
    void generateMainTrack();
    
    void generateRightDetours();
    
    void generateLeftDetours();
}
