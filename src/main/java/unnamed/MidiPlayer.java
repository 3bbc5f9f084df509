/*
 * Wraps a MIDP media Player for a sound resource: a constructor creates, realizes and prefetches
 * it, startPlayback applies the volume from GameData.music and starts it, rewind seeks it back to
 * the start, and release frees it. It also listens to its own player's events. On a
 * device-available or error event, it restarts the shared music player when sound is on and audio
 * is active.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements PlayerListener {

    /**
     * Looping player: the resource plays as MIDI and repeats without end. Any failure is only
     * printed, and the instance is still returned; it then stays silent.
     */
    public MidiPlayer(String fileName, int type) {
        System.out.println("fileName = " + fileName);
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(fileName), "audio/midi");
            player.addPlayerListener(this);
            player.realize();
            player.setLoopCount(-1);
            player.prefetch();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-shot variant: the caller gives the media type, and a loop count of 1 plays the resource
     * once per start.
     */
    public MidiPlayer(String fileName, int type, String mediaType) {
        System.out.println("fileName = " + fileName);
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(fileName), mediaType);
            player.addPlayerListener(this);
            player.realize();
            player.setLoopCount(1);
            player.prefetch();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void startPlayback() {
        byte volume;
        VolumeControl volumecontrol;
        if (player == null)
            return;
        volume = GameData.music.volumes[0];
        volumecontrol = (VolumeControl) player.getControl("VolumeControl");
        volumecontrol.setLevel(volume);
        // A volume of 0 still sets the level but leaves the player stopped.
        if (volume == 0) {
            return;
        } else {
            try {
                player.start();
                return;
            } catch(Exception exception) {
                return;
            }
        }
    }

    public final void rewind() {
        if (player == null)
            return;
        try {
            // Only a running player is stopped before seeking to zero. It is not restarted here.
            if (player.getState() == Player.STARTED)
                player.stop();
            player.setMediaTime(0L);
        } catch(MediaException mediaexception) {
            return;
        }
    }

    public final void release() {
        try {
            // Afterwards player is null, so startPlayback and rewind return at once; a second
            // release only prints the exception it raises.
            if (player.getState() == Player.STARTED)
                player.stop();
            player.deallocate();
            player.close();
            player = null;
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        SoundSettings soundsettings;
        // The restart acts on GameData.music's player, which need not be the player that sent the
        // event.
        if (event == DEVICE_AVAILABLE || event == ERROR)
            if (GameData.soundOn && GameData.audioActive) {
                soundsettings = GameData.music;
                if (soundsettings.player != null) {
                    soundsettings.player.rewind();
                    soundsettings.player.startPlayback();
                }
            }
    }

    private Player player;
}
