/*
 * No-op base sound: isPlaying always returns false and every other call does nothing.
 */
package unnamed;

class Sound {

	void stop() {
	}

	void play() {
	}

	boolean isPlaying() {
		return false;
	}

	void setVolume(int setVolume) {
	}

}
