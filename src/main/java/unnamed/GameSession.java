/*
 * Keeps the display and game references; each construction zeroes the static frame and tick
 * counters and records the start time.
 */
package unnamed;

public final class GameSession {

	af display;
	private d game;

	static int frameCounter;
	static int tickCounter;
	long startTime;

	public GameSession(af display, d game) {
		this.display = display;
		this.game = game;
		frameCounter = 0;
		tickCounter = 0;
		startTime = System.currentTimeMillis();
	}

}
