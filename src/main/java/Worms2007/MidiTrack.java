/*
 * Plays MIDI music through the MIDP media API. play builds a fresh Player from a bundled resource,
 * realizes, prefetches and starts it, while stop halts the player and closes it through release.
 * isPlaying and setVolume act only while a player is held, and both return quietly when the player
 * is missing or a call throws.
 */
package Worms2007;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class MidiTrack extends AudioTrack {
	private Player player;

	String path;

	MidiTrack(String midiPath) {
		path = "/res/" + midiPath;
	}

	/**
	 * A failed realize or prefetch returns false but leaves the player assigned.
	 */
	private boolean load(String path) {
		this.path = path;
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(this.path), "audio/midi");
		} catch (Exception ex) {
			if (player != null) {
				player.close();
			}
			player = null;
			return false;
		}
		try {
			player.realize();
		} catch (Exception ex) {
			return false;
		}
		try {
			player.prefetch();
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	final void release() {
		if (player == null) {
			return;
		}
		player.close();
		player = null;
	}

	final void stop() {
		try {
			if (player != null) {
				player.stop();
				player.setMediaTime(-1);
				release();
			}
		} catch (Exception ex) {
			return;
		}
	}

	final void play() {
		// Loads again on every call and replaces the player field, so the isPlaying check below
		// looks at the freshly built player.
		SoundManager.instance.tickAll();
		load(path);
		if (player == null) {
			return;
		}
		if (isPlaying()) {
			return;
		}
		try {
			player.start();
		} catch (Exception ex) {
			return;
		}
	}

	public final boolean isPlaying() {
		if (player == null) {
			return false;
		}
		try {
			// 400 is Player.STARTED
			if (player.getState() != 400) {
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	final void setVolume(int level) {
		if (player == null) {
			return;
		}
		// Returns without change if the player has no VolumeControl or setLevel throws.
		VolumeControl control = null;
		try {
			control = (VolumeControl) ((Controllable) player).getControl("javax.microedition.media.control.VolumeControl");
		} catch (Exception ex) {
		}
		if (control == null) {
			return;
		}
		try {
			control.setLevel(level);
		} catch (Exception ex) {
			return;
		}
	}
}
