package dormerix.track;

public interface Lifecycle
{
    public static final Engine2D defaults = RaceManager.engine;
    
    void start();
    
    void update();
    
    void stop();
}
