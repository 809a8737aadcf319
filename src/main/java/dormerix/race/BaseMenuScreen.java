package dormerix.race;

/** The standard screen under the name TrackBriefing and FourteenMileResult use: see TextScreen. */
public abstract class BaseMenuScreen extends TextScreen {
}
