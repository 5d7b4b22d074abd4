/*
 * Loads six sounds at init, five AMR clips and one MIDI tune, and maps numeric event ids onto
 * them. Playback is refused while any sound has started, or when priority minus threshold is
 * negative. As a result, play never starts a second sound while one is running.
 */
package unnamed;

final class SoundManager {

	int currentSound = -1;

	final String[] fileNames = { "RocketPowerUp.amr", "Explosion1.amr",
			"GrenBounce.amr", "Throwrelease.amr", "Teleport.amr",
			"wormsapoc01.mid", };

	Sound[] sounds = new Sound[fileNames.length];

	private Sound activeSound;
	int priority;
	int threshold;

	final void init() {
		try {
			// If the MMAPI classes are absent, Class.forName throws and the exception is caught,
			// leaving every slot null; each caller checks for null before using a slot.
			Class.forName("javax.microedition.media.Player");
			Class.forName("javax.microedition.media.Manager");
			// Every name but the last loads as AMR (type 2); the last loads as MIDI (type 1).
			for (int i = 0; i < fileNames.length - 1; i++) {
				sounds[i] = new PlayerSound(fileNames[i], (byte) 2);
			}
			sounds[fileNames.length - 1] = new PlayerSound(
					fileNames[fileNames.length - 1], (byte) 1);
			for (int i = 0; i < fileNames.length; i++) {
				sounds[i].setVolume(100);
			}
		} catch (Exception e) {
		}
	}

	final void play(int sound) {
		switch (sound) {
		case 0:
			playSound(sounds[0]);
			break;
		case 7:
		case 2:
			playSound(sounds[1]);
			break;
		case 10:
		case 5:
		case 6:
			playSound(sounds[2]);
			break;
		case 14:
		case 1:
			playSound(sounds[3]);
			break;
		case 19:
			playSound(sounds[4]);
			break;
		case 23:
			playSound(sounds[5]);
			break;
		}
	}

	final boolean isPlaying(int sound) {
		// Ids not listed report true, so an unknown id reads as busy. Ids 9 and 11 are handled
		// here, though play ignores them.
		boolean soundPlaying = true;
		switch (sound) {
		case 0:
		case 11:
			soundPlaying = sounds[0] != null && sounds[0].isPlaying();
			break;
		case 7:
		case 2:
			soundPlaying = sounds[1] != null && sounds[1].isPlaying();
			break;
		case 9:
		case 10:
		case 5:
		case 6:
			soundPlaying = sounds[2] != null && sounds[2].isPlaying();
			break;
		case 14:
		case 1:
			soundPlaying = sounds[3] != null && sounds[3].isPlaying();
			break;
		case 19:
			soundPlaying = sounds[4] != null && sounds[4].isPlaying();
			break;
		case 23:
			soundPlaying = sounds[5] != null && sounds[5].isPlaying();
			break;
		}
		return soundPlaying;
	}

	final boolean isAnyPlaying() {
		for (int i = 0; i < fileNames.length; i++) {
			if (sounds[i] != null) {
				if (sounds[i].isPlaying()) {
					return true;
				}
			}
		}
		return false;
	}

	private void playSound(Sound sound) {
		if (sound == null) {
			return;
		}
		if (isAnyPlaying()) {
			return;
		}
		// A sound plays only when priority is at least threshold; for example, 3 and 5 give -2, so
		// the sound is skipped.
		int _priority = priority - threshold;
		if (_priority < 0) {
			return;
		}
		sound.play();
		if (sound == null) {
			activeSound = null;
		}
	}

	final void release() {
		try {
			for (int i = 0; i < fileNames.length; i++) {
				if (sounds[i] != null) {
					sounds[i].stop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stopping everything first clears isAnyPlaying, so the requested sound is not refused for
	 * overlapping.
	 */
	final void releaseAndPlay(int sound) {
		release();
		play(sound);
	}

}
