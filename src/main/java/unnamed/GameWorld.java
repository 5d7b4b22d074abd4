/*
 * M3G World that stores its camera and makes it the active one.
 */
package unnamed;

import javax.microedition.m3g.World;

public final class GameWorld extends World {

	private ab camera;

	public final void setCamera(ab camera) {
		this.camera = camera;
		super.setActiveCamera(camera);
	}

}
