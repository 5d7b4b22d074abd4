/*
 * Wraps one MMAPI Player that is built from a resource under res/ and is realized and prefetched
 * up front. The constructor picks the MIME type from soundType: 0 is WAV, 1 is MIDI and 2 is AMR.
 * Any other value, or a failed creation, leaves player null; then play, stop and setVolume do
 * nothing and isPlaying returns false.
 */
package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class PlayerSound extends Sound {

	private Player player;
	private String name;

	PlayerSound(String name, byte soundType) {
		// Builds res/ plus the name, so Explosion1.amr becomes res/Explosion1.amr.
		String fullName = 'r' + "es" + '/' + name;
		if (soundType == 0) {
			loadWav(fullName);
		} else if (soundType == 1) {
			loadMidi(fullName);
		} else if (soundType == 2) {
			loadAmr(fullName);
		}
	}

	/**
	 * Follows the same steps as loadWav and loadMidi. A creation failure nulls player, while a
	 * realize or prefetch failure returns false but keeps the player.
	 */
	private boolean loadAmr(String name) {
		this.name = name;
		try {
			player = Manager.createPlayer(
					this.getClass().getResourceAsStream(this.name),
					"audio/amr");
		} catch (Exception e) {
			if (player != null) {
				player.close();
			}
			player = null;
			return false;
		}
		try {
			player.realize();
		} catch (Exception e) {
			return false;
		}
		try {
			player.prefetch();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private boolean loadWav(String name) {
		this.name = name;
		try {
			player = Manager.createPlayer(
					this.getClass().getResourceAsStream(this.name),
					"audio/x-wav");
		} catch (Exception e) {
			if (player != null) {
				player.close();
			}
			player = null;
			return false;
		}
		try {
			player.realize();
		} catch (Exception e) {
			return false;
		}
		try {
			player.prefetch();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private boolean loadMidi(String name) {
		this.name = name;
		try {
			player = Manager.createPlayer(
					this.getClass().getResourceAsStream(this.name),
					"audio/midi");
		} catch (Exception e) {
			if (player != null) {
				player.close();
			}
			player = null;
			return false;
		}
		try {
			player.realize();
		} catch (Exception e) {
			return false;
		}
		try {
			player.prefetch();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	final void stop() {
		try {
			if (player != null) {
				player.stop();
				player.setMediaTime(-1);
			}
		} catch (Exception e) {
		}
	}

	final void play() {
		if (player == null) {
			return;
		}
		// A sound that has already started keeps playing instead of restarting.
		if (this.isPlaying()) {
			return;
		}
		try {
			player.start();
		} catch (Exception e) {
		}
	}

	public final boolean isPlaying() {
		if (player == null) {
			return false;
		}
		try {
			// 400 is Player.STARTED, so a player that is realized or prefetched but stopped counts
			// as not playing, as does a state query that throws.
			if (player.getState() != 400) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	final void setVolume(int volume) {
		if (player == null) {
			return;
		}
		VolumeControl vc = null;
		try {
			// Looks the control up by its full class name. setLevel takes 0..100, and a missing
			// control or a failed call is skipped without notice.
			vc = (VolumeControl) ((Controllable) player)
					.getControl('j' + "avax.microedition.media.control.Volume"
							+ "Control");
		} catch (Exception e) {
		}
		if (vc == null) {
			return;
		}
		try {
			vc.setLevel(volume);
		} catch (Exception e) {
		}
	}

}
