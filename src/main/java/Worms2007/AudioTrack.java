/*
 * No-op audio track; subclasses override play, stop, release and volume.
 */
package Worms2007;

class AudioTrack {
	void release() {
	}

	void stop() {
	}

	void play() {
	}

	boolean isPlaying() {
		return false;
	}

	void setVolume(int level) {
	}
}
