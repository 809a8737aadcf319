package dormerix.race;

import java.util.Vector;

import dormerix.core.GameState;
import dormerix.scene.Scene;
import dormerix.system.GameSettings;
import dormerix.track.RaceManager;

// Track names and lengths (metres) for the track screens.
public final class TrackInfo {
    public TrackInfo(Scene owner) {
    }

    public Vector getNames() {
        Vector names = new Vector();
        for (int i = 0; i < 9; i++) {
            names.addElement(GameState.texts.getText(GameSettings.language, TrackSelect.envIds[i]));
        }
        return names;
    }

    // trackLengths are 16.16 fixed point metres
    public Integer getLength(int track) {
        return new Integer(RaceManager.trackLengths[track] >> 16);
    }
}
