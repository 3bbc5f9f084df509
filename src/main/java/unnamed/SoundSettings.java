package unnamed;

/**
 * The music: one looping MidiPlayer for the current track, played only while sound is on.
 */
public final class SoundSettings {

    public byte[] volumes = {80};
    public boolean loaded;
    public MidiPlayer player;
    private String track = "/music/menu.mid";

    public void load(boolean loop) {
        if (player != null)
            player.release();
        player = loop ? new MidiPlayer(track, 0) : new MidiPlayer(track, 0, "audio/midi");
        loaded = true;
    }

    /** Plays the menu music. */
    public void play() {
        play("/music/menu.mid");
    }

    public void play(String file) {
        if (!GameData.soundOn)
            return;
        if (!loaded || !file.equals(track)) {
            track = file;
            load(true);
        } else {
            player.rewind();
        }
        player.startPlayback();
    }

    public void stop() {
        if (player != null)
            player.rewind();
    }
}
