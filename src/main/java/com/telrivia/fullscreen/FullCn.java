package com.telrivia.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
    // Reports a fixed 130x130 drawing area regardless of the device screen.
    public int getWidth() {
        return 130;
    }

    public int getHeight() {
        return 130;
    }

	protected FullCn() {
        // Subclasses start in full-screen mode before their own constructors run.
        this.setFullScreenMode(true);
	}
}
