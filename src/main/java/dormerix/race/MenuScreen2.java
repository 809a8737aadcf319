package dormerix.race;

/** The standard screen under the name TrackSelect and LoadingScreen use: see TextScreen. */
public abstract class MenuScreen2 extends TextScreen {
}
