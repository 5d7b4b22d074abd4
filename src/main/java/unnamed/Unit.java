/*
 * Models the game's field objects as mutable units that each carry a type code, a fixed-point
 * physics body, a sprite, countdown timers and a shared bit-flag word. The per-type table in init
 * sets sizes, sprite, sound, delay and flags. update then runs one phase machine per type, and
 * paint draws the result at the screenX and screenY computed elsewhere. Many machines wait on a
 * timer or a flag bit and then call trySpawn, which creates a blast unit of type 2, 3 or 4; that
 * unit's own init fires a particle burst through spawnBurst and takes Effects.focus. Positions and
 * speeds carry 12 fractional bits, so 4096 is one pixel, and all units share the static screen and
 * game references.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All instances share the static screen and game. init overwrites them on every typed
 * construction, while the labelled constructor sets them only once, guarded by initState.
 */
public final class Unit {

	private static GameScreen2 screen;
	private static GameScreen game;
	/**
	 * Becomes 1 after the first labelled unit stores the shared references, so later labelled
	 * units keep the first screen and game.
	 */
	private static byte initState = 0;
	public int ownerIndex;
	public int targetIndex;
	public int type;
	public int frameCount;
	public int hitWidth;
	public int hitHeight;
	public int spriteWidth;
	public int spriteHeight;
	public String label;
	private int colorIndex;
	public int value;
	/**
	 * Scale handed to PhysicsBody. 4096 is 1.0 in the 12-bit fixed point used throughout.
	 */
	public int unitScale;
	public PhysicsBody body;
	public int lastTick;
	public int tickCounter;
	public int screenX;
	public int screenY;
	public int pickWidth;
	public int pickHeight;
	/**
	 * Current step of the per-type machine in update. setPhase changes it only behind guards,
	 * while update often assigns it directly and so bypasses them; phase 99 locks it against
	 * setPhase.
	 */
	public int phase;
	/**
	 * Bit word read and written by this class and the object manager. For example, bit 1 drives
	 * moving in paint, and bit 8 is set whenever a phase spawns its follow-up or the unit falls
	 * below the horizon. 0x8000 is cleared at the start of each update and set again by active
	 * phases, and 0x400 or 0x800 freeze setPhase.
	 */
	public int flags;
	public BitmapFont sprite;
	public byte moving;
	public byte frame;
	public byte maxFrame;
	public byte step;
	/**
	 * Overloaded counter: it starts as the constructor's colour variant or player id, then counts
	 * toggles for type 12 and drops for type 22.
	 */
	public byte spawnCount;
	public int soundId;
	/**
	 * Milliseconds since GameScreen.startTime at creation, or at the last timer restart. Phase
	 * timers compare the elapsed time from here against delayMs.
	 */
	public long spawnTime;
	/**
	 * Shared by every type-33 unit: the time of the last sound effect, reset to 0 when one enters
	 * phase 1.
	 */
	private static long lastTimeStamp = 0;
	public int delayMs;
	/**
	 * moveAccum and fireAccum add the frame's elapsed milliseconds, and walkAccum adds a speed.
	 * Each triggers its action once past a threshold and then resets to 0.
	 */
	public int moveAccum;
	public int fireAccum;
	public int walkAccum;
	/**
	 * Frame index for the held icon in paintIcon, recomputed on every call.
	 */
	public byte drawOffset;
	public int offsetX;
	public int attackOffset;
	public boolean visible;
	/**
	 * Cached name-tag and value-box images. Only the labelled constructor creates them, so
	 * buildImages needs them non-null.
	 */
	private Image labelImage;
	private Graphics labelGraphics;
	private Image valueImage;
	private Graphics valueGraphics;
	public int count;

	/**
	 * Creates a type-0 labelled unit. It sets default sizes, the default sprite and sound, and
	 * flags 32 and 0x4000; paintIcon draws nothing without 0x4000. The label image is the label's
	 * pixel width plus 3 wide and 13 high so buildImages' outer frame fits. The value box is a
	 * fixed 18 by 11.
	 */
	public Unit(GameScreen2 ownerScreen, GameScreen screen, String label, int colorIndex, int posX, int posY, int value, byte colorVariant) {
		if (initState < 1)
		{
			this.screen = ownerScreen;
			this.game = screen;
			initState = 1;
		}
		this.type = 0;
		this.frameCount = 1;
		this.hitWidth = 10;
		this.hitHeight = 24;
		this.spriteWidth = 20;
		this.spriteHeight = 24;
		this.pickWidth = 10;
		this.pickHeight = 23;
		this.sprite = GameScreen.defaultSprite;
		this.flags = 0;
		this.flags |= 32;
		this.flags |= 16384;
		this.phase = 0;
		this.frame = 0;
		this.walkAccum = 0;
		this.delayMs = 0;
		this.offsetX = 0;
		this.count = 0;
		this.unitScale = 4096;
		this.soundId = GameScreen.soundDefault;
		this.visible = true;
		this.label = label;
		this.colorIndex = colorIndex;
		// Measured relative to startTime so spawnTime is on the same clock as the timer checks in
		// update and paint.
		this.spawnTime = System.currentTimeMillis() - GameScreen.startTime;
		// Pixel coordinates are shifted into fixed point, so posX 100 becomes 409600.
		this.body = new PhysicsBody(ownerScreen, screen, posX << 12, posY << 12, this.unitScale);
		this.labelImage = javax.microedition.lcdui.Image.createImage(GameScreen.font.stringWidth(label) + 3, 13);
		this.labelGraphics = this.labelImage.getGraphics();
		this.valueImage = javax.microedition.lcdui.Image.createImage(18, 11);
		this.valueGraphics = this.valueImage.getGraphics();
		this.value = value;
		this.spawnCount = colorVariant;
		// Runs only after both images, label, colorIndex and value are in place, since it paints
		// from all of them.
		this.buildImages();
	}

	/**
	 * Creates a typed unit; all setup lives in init.
	 */
	public Unit(GameScreen2 owner, GameScreen gameScreen, int classId, int posX, int posY, int colorIndex, byte playerId) {
		init(owner, gameScreen, classId, posX, posY, colorIndex, playerId);
	}

	/**
	 * Resets common state, then applies the per-type table of frame count, hit, sprite and pick
	 * sizes, flags, sprite, sound, countdown delay and attackOffset. Types not listed keep zero
	 * sizes and no sprite on a fresh object. colorIndex is stored in value and playerId in
	 * spawnCount, and the shared static screen and game are overwritten.
	 */
	private void init(GameScreen2 owner, GameScreen gameScreen, int classId, int posX, int posY, int colorIndex, byte playerId) {
		this.screen = owner;
		this.game = gameScreen;
		this.spawnTime = System.currentTimeMillis() - GameScreen.startTime;
		this.delayMs = 0;
		// -1 means no owner and no target. paintIcon draws only when both match the selected unit.
		this.ownerIndex = -1;
		this.targetIndex = -1;
		this.type = classId;
		this.flags = 0;
		this.phase = 0;
		this.frame = 0;
		this.walkAccum = 0;
		this.value = colorIndex;
		this.spawnCount = playerId;
		this.fireAccum = 0;
		this.offsetX = 0;
		switch (this.type) {
			case 1:
				this.frameCount = 2;
				this.hitWidth = 2;
				this.hitHeight = 2;
				this.spriteWidth = 4;
				this.spriteHeight = 4;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = null;
				this.pickWidth = 8;
				this.pickHeight = 8;
				this.unitScale = 4096;
				this.attackOffset = -25;
				break;

			case 32:
				this.frameCount = 0;
				this.hitWidth = 4;
				this.hitHeight = 4;
				this.spriteWidth = 8;
				this.spriteHeight = 8;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = GameScreen.spriteTotem;
				// Types given a delayMs wait that long after spawnTime before their timer in
				// update moves them on.
				this.delayMs = 1000; // 0x3e8
				this.pickWidth = 4;
				this.pickHeight = 4;
				this.unitScale = 4096;
				this.attackOffset = 0;
				break;

			case 18:
				this.frameCount = 6;
				this.hitWidth = 8;
				this.hitHeight = 8;
				this.spriteWidth = 16;
				this.spriteHeight = 16;
				this.flags |= 32;
				this.sprite = GameScreen.spriteGuard;
				this.pickWidth = 8;
				this.pickHeight = 8;
				this.unitScale = 4096;
				this.soundId = GameScreen.soundFire;
				this.delayMs = 5000; // 0x1388
				// 0x20000 makes paint show the remaining seconds of delayMs above the sprite.
				this.flags |= 0x20000;
				this.attackOffset = -60;
				break;

			case 20:
				this.frameCount = 2;
				this.hitWidth = 11;
				this.hitHeight = 11;
				this.spriteWidth = 22;
				this.spriteHeight = 22;
				this.pickWidth = 11;
				this.pickHeight = 11;
				this.flags |= 32;
				this.sprite = GameScreen.spriteSpark;
				this.unitScale = 4096;
				this.delayMs = 500; // 0x1f4
				this.attackOffset = -45;
				break;

			case 17:
				this.frameCount = 2;
				this.hitWidth = 3;
				this.hitHeight = 3;
				this.spriteWidth = 6;
				this.spriteHeight = 6;
				this.flags |= 32;
				this.sprite = GameScreen.spriteOrb;
				this.pickWidth = 3;
				this.pickHeight = 3;
				this.unitScale = 4096;
				this.attackOffset = -15;
				break;

			case 15:
				this.frameCount = 6;
				this.hitWidth = 8;
				this.hitHeight = 8;
				this.spriteWidth = 16;
				this.spriteHeight = 16;
				this.flags |= 32;
				this.sprite = GameScreen.spriteRanger;
				this.pickWidth = 8;
				this.pickHeight = 8;
				this.unitScale = 4096;
				this.soundId = GameScreen.soundCharge;
				this.delayMs = 3000; // 0xbb8
				this.flags |= 0x20000;
				this.attackOffset = -90;
				break;

			case 30:
				this.frameCount = 6;
				this.hitWidth = 8;
				this.hitHeight = 8;
				this.spriteWidth = 16;
				this.spriteHeight = 16;
				this.flags |= 32;
				this.sprite = GameScreen.spriteGuard;
				this.pickWidth = 8;
				this.pickHeight = 8;
				this.unitScale = 4096;
				this.soundId = GameScreen.soundFire;
				this.delayMs = 5000; // 0x1388
				this.flags |= 0x20000;
				this.attackOffset = -60;
				break;

			case 31:
				this.frameCount = 4;
				this.hitWidth = 11;
				this.hitHeight = 21;
				this.spriteWidth = 22;
				this.spriteHeight = 22;
				this.pickWidth = 15;
				this.pickHeight = 31;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = GameScreen.spriteShield;
				this.unitScale = 4096;
				this.attackOffset = -35;
				break;

			case 19:
				this.frameCount = 4;
				this.hitWidth = 4;
				this.hitHeight = 4;
				this.spriteWidth = 9;
				this.spriteHeight = 9;
				this.pickWidth = 4;
				this.pickHeight = 9;
				this.flags |= 32;
				this.sprite = GameScreen.spriteDrone;
				this.unitScale = 4096;
				this.delayMs = 5000; // 0x1388
				this.flags |= 0x20000;
				this.attackOffset = -70;
				break;

			case 21:
				this.frameCount = 4;
				this.hitWidth = 10;
				this.hitHeight = 22;
				this.spriteWidth = 20;
				this.spriteHeight = 23;
				this.pickWidth = 10;
				this.pickHeight = 22;
				this.flags |= 32;
				this.sprite = GameScreen.spriteBlob;
				this.unitScale = 4096;
				this.attackOffset = -35;
				break;

			case 16:
				this.frameCount = 6;
				this.hitWidth = 8;
				this.hitHeight = 8;
				this.spriteWidth = 16;
				this.spriteHeight = 16;
				this.flags |= 32;
				this.sprite = GameScreen.spriteCaster;
				this.pickWidth = 8;
				this.pickHeight = 8;
				this.unitScale = 4096;
				this.soundId = GameScreen.soundDefault;
				this.delayMs = 3000; // 0xbb8
				this.flags |= 0x20000;
				this.attackOffset = -15;
				break;

			case 22:
				this.frameCount = 0;
				this.hitWidth = 0;
				this.hitHeight = 20;
				this.spriteWidth = 1;
				this.spriteHeight = 1;
				this.pickWidth = 8;
				this.pickHeight = 20;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = GameScreen.spriteHeart;
				break;

			case 23:
				this.frameCount = 2;
				this.hitWidth = 6;
				this.hitHeight = 8;
				this.spriteWidth = 12;
				this.spriteHeight = 16;
				this.flags |= 32;
				this.sprite = GameScreen.spriteStar;
				this.pickWidth = 6;
				this.pickHeight = 8;
				this.unitScale = 4096;
				this.attackOffset = -40;
				break;

			case 13:
				this.frameCount = 2;
				this.hitWidth = 8;
				this.hitHeight = 8;
				this.spriteWidth = 16;
				this.spriteHeight = 16;
				this.sprite = GameScreen.spriteChaser;
				this.pickWidth = 8;
				this.pickHeight = 8;
				this.unitScale = 4096;
				this.attackOffset = -45;
				break;

			case 14:
				this.frameCount = 6;
				this.hitWidth = 8;
				this.hitHeight = 8;
				this.spriteWidth = 16;
				this.spriteHeight = 16;
				this.flags |= 32;
				this.sprite = GameScreen.spriteBrute;
				this.pickWidth = 8;
				this.pickHeight = 8;
				this.unitScale = 4096;
				this.soundId = GameScreen.soundHit;
				this.delayMs = 3000; // 0xbb8
				this.flags |= 0x20000;
				this.attackOffset = -45;
				break;

			case 28:
				this.frameCount = 4;
				this.hitWidth = 5;
				this.hitHeight = 13;
				this.spriteWidth = 8;
				this.spriteHeight = 14;
				this.pickWidth = 4;
				this.pickHeight = 12;
				this.flags |= 32;
				this.sprite = GameScreen.spriteBoss;
				this.unitScale = 4096;
				this.delayMs = 5000; // 0x1388
				this.flags |= 0x20000;
				this.attackOffset = -70;
				break;

			case 29:
				this.frameCount = 2;
				this.hitWidth = 4;
				this.hitHeight = 4;
				this.spriteWidth = 8;
				this.spriteHeight = 8;
				this.flags |= 32;
				this.sprite = GameScreen.spriteChaser;
				this.pickWidth = 8;
				this.pickHeight = 8;
				this.unitScale = 4096;
				this.attackOffset = -30;
				break;

			case 33:
				this.frameCount = 0;
				this.hitWidth = 10;
				this.hitHeight = 24;
				this.spriteWidth = 20;
				this.spriteHeight = 24;
				this.pickWidth = 30;
				this.pickHeight = 24;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = GameScreen.spriteRune;
				this.delayMs = 5000; // 0x1388
				this.unitScale = 4096;
				this.attackOffset = 0;
				break;

			case 2:
				this.frameCount = 5;
				this.hitWidth = 24;
				this.hitHeight = 24;
				this.spriteWidth = 48;
				this.spriteHeight = 48;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = null;
				this.pickWidth = 15;
				this.pickHeight = 28;
				this.unitScale = 4096;
				// Types 2, 3 and 4 are the blasts that trySpawn creates for kinds 2, 3 and 4. Each
				// fires burst 1, 2 or 3 at its own pixel position and becomes Effects.focus.
				spawnBurst((byte) 1, posX, posY);
				Effects.focus = this;
				Effects.selected = false;
				Effects.active = true;
				break;

			case 3:
				this.frameCount = 5;
				this.hitWidth = 50;
				this.hitHeight = 50;
				this.spriteWidth = 100;
				this.spriteHeight = 100;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = null;
				this.pickWidth = 32;
				this.pickHeight = 56;
				this.unitScale = 4096;
				spawnBurst((byte) 2, posX, posY);
				Effects.focus = this;
				Effects.selected = false;
				Effects.active = true;
				break;

			case 4:
				this.frameCount = 5;
				this.hitWidth = 60;
				this.hitHeight = 60;
				this.spriteWidth = 120;
				this.spriteHeight = 120;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = null;
				this.pickWidth = 32;
				this.pickHeight = 56;
				this.unitScale = 4096;
				spawnBurst((byte) 3, posX, posY);
				Effects.focus = this;
				Effects.selected = false;
				Effects.active = true;
				break;

			case 5:
				this.frameCount = 0;
				this.hitWidth = 16;
				this.hitHeight = 16;
				this.spriteWidth = 32;
				this.spriteHeight = 32;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = GameScreen.spriteBox;
				this.pickWidth = 16;
				this.pickHeight = 16;
				this.unitScale = 4096;
				// Snaps to even pixels to match the 2-pixel tile grid used by trySpawn. Only
				// positive odd values move, since a negative odd number has remainder -1.
				if (posX % 2 == 1)
					posX++;
				if (posY % 2 == 1)
					posY++;
				break;

			case 6:
				this.frameCount = 0;
				this.hitWidth = 9;
				this.hitHeight = 18;
				this.spriteWidth = 19;
				this.spriteHeight = 18;
				this.pickWidth = 9;
				this.pickHeight = 18;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = null;
				this.unitScale = 4096;
				break;

			case 7:
				this.frameCount = 0;
				this.hitWidth = 9;
				this.hitHeight = 13;
				this.spriteWidth = 19;
				this.spriteHeight = 13;
				this.pickWidth = 9;
				this.pickHeight = 13;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = null;
				this.unitScale = 4096;
				break;

			case 8:
				this.frameCount = 0;
				this.hitWidth = 8;
				this.hitHeight = 16;
				this.spriteWidth = 16;
				this.spriteHeight = 16;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = null;
				this.pickWidth = 8;
				this.pickHeight = 16;
				this.unitScale = 4096;
				break;

			case 9:
				this.frameCount = 0;
				this.hitWidth = 15;
				this.hitHeight = 31;
				this.spriteWidth = 31;
				this.spriteHeight = 31;
				this.pickWidth = 15;
				this.pickHeight = 31;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = GameScreen.spriteCrate;
				this.unitScale = 4096;
				break;

			case 10:
				this.frameCount = 0;
				this.hitWidth = 14;
				this.hitHeight = 14;
				this.spriteWidth = 16;
				this.spriteHeight = 16;
				this.pickWidth = 14;
				this.pickHeight = 14;
				this.flags |= 32;
				this.flags |= 64;
				this.sprite = GameScreen.spriteGate;
				this.unitScale = 4096;
				// Same even-pixel snap as type 5.
				if (posX % 2 == 1)
					posX++;
				if (posY % 2 == 1)
					posY++;
				break;

			case 12:
				this.frameCount = 4;
				this.hitWidth = 13;
				this.hitHeight = 16;
				this.spriteWidth = 24;
				this.spriteHeight = 24;
				this.pickWidth = 8;
				this.pickHeight = 11;
				this.flags |= 32;
				this.sprite = GameScreen.spriteTurret;
				this.unitScale = 4096;
				this.soundId = GameScreen.soundDefault;
				this.flags |= 0x20000;
				this.attackOffset = -35;
				break;

			default:
				break;
		}
		// A fresh object has no body, so one is created. The reset branch reuses an existing body
		// with the new position and scale.
		if (this.body == null)
			this.body = new PhysicsBody(owner, gameScreen, posX << 12, posY << 12, this.unitScale);
		else
			this.body.reset(posX << 12, posY << 12, this.unitScale);
	}

	/**
	 * Paints the name tag and value box into their cached images. For a label 30 pixels wide,
	 * width is 28. That gives a black outline from (1,1) spanning 30 by 10, and a colour fill at
	 * (2,2) of 29 by 9. Last comes an outer frame in the same colour from (0,0) spanning 32 by 12,
	 * which ends on the last column of the 33-pixel image.
	 */
	public final void buildImages() {
		int width = GameScreen.font.stringWidth(this.label) - 2;
		this.labelGraphics.setColor(0);
		this.labelGraphics.drawRect(1, 1, width + 2, 10);
		this.labelGraphics.setColor(GameScreen.colors[this.colorIndex]);
		this.labelGraphics.fillRect(2, 2, width + 1, 9);
		this.labelGraphics.drawRect(0, 0, width + 4, 12);
		GameScreen.font.drawString(this.labelGraphics, this.label, 2, 2);
		int w = GameScreen.font.stringWidth(new StringBuffer().append("").append(this.value).toString());
		this.valueGraphics.setColor(0);
		// The black fill clears the previous number first, since the image persists between calls.
		this.valueGraphics.fillRect(1, 1, this.valueImage.getWidth() - 1, 9);
		this.valueGraphics.setColor(GameScreen.colors[this.colorIndex]);
		// Centres the value on the 18-pixel box: a 10-pixel-wide value starts at 9 - 5 = 4.
		this.valueGraphics.fillRect((this.valueImage.getWidth() >> 1) - (w >> 1), 2, w, 7);
		GameScreen.font.drawString(this.valueGraphics, new StringBuffer().append("").append(this.value).toString(), (this.valueImage.getWidth() >> 1) - (w >> 1), 2);
		// drawRect spans width plus one pixel, so this border covers the full 18 by 11 image in
		// the team colour.
		this.valueGraphics.drawRect(0, 0, this.valueImage.getWidth() - 1, 10);
	}

	/**
	 * Draws the unit on the cw by ch canvas in this order: the aura for blasts, edge markers when
	 * bit 128 is set and the unit is off screen, and the sprite. It then draws the held icon, and
	 * after that either the name and value tags for labelled units or a countdown for timed ones.
	 */
	public final void paint(javax.microedition.lcdui.Graphics g, int cw, int ch) {
		// Bit 1 is mirrored into moving. moving selects the walking row here and is copied by
		// type-33 units.
		if ((this.flags & 1) == 1)
			this.moving = 1;
		else
			this.moving = 0;
		if (this.type == 2 || this.type == 3 || this.type == 4)
			paintAura(g);
		if ((this.flags & 128) == 128) {
			// Off the right edge, it draws a white tick at the edge and posX minus 768 pixels, so
			// a unit at 800 shows 32.
			if (this.screenX > this.screen.screenWidth) {
				g.setColor(0xffffff);
				String xCoord = new StringBuffer().append("").append((this.body.position.posX >> 12) - 768).toString();
				g.drawLine(this.screen.screenWidth - 5, this.screenY, this.screen.screenWidth, this.screenY);
				this.game.drawText(g, this.screen.screenWidth - 18, this.screenY - 6, xCoord, 0xffffff, false);
			}
			// Off the left edge, it shows the distance left of 0, so a unit at -50 shows 50.
			if (this.screenX < 0) {
				g.setColor(0xffffff);
				g.drawLine(0, this.screenY, 5, this.screenY);
				String xCoord = new StringBuffer().append("").append(-(this.body.position.posX >> 12)).toString();
				this.game.drawText(g, 5, this.screenY - 6, xCoord, 0xffffff, false);
			}
		}
		if (this.sprite != null) {
			// While moving, and unless 0x200000 is set, frame is advanced by one row of the sheet
			// (columns cells), and the shift is stored in the field. A type-0 unit in phase 4, 5
			// or 10 instead has moving set to 0 and keeps its frame.
			if (this.moving != 0 && (this.flags & 0x200000) != 2097152)
				if (this.type == 0) {
					if (this.phase == 4 || this.phase == 5 || this.phase == 10)
						this.moving = 0;
					else
						this.frame += this.sprite.columns;
				} else {
					this.frame += this.sprite.columns;
				}
			this.sprite.draw(g, this.frame, this.screenX, this.screenY);
			// Type-0 units in phases 0, 11, 12 or 13 draw their held icon unless bit 0x2000 hides
			// it.
			if (this.type == 0) {
				switch (this.phase) {
					case 0:
					case 11:
					case 12:
					case 13:
						if ((this.flags & 0x2000) != 8192)
							paintIcon(g);
						break;
				}
			}
			// Restores the clip to the whole cw by ch canvas before the overlays that follow.
			g.setClip(0, 0, cw, ch);
			// A type-32 unit in phases 0 to 2 draws a gold line from its own point (+4,+4) to the
			// selected unit's linked unit at (+12,+16).
			if (this.type == 32)
				switch (this.phase) {
					case 0:
					case 1:
					case 2:
						g.setColor(0xb08f23);
						g.drawLine(this.screenX + 4, this.screenY + 4, GameScreen.units[Effects.selectedIndex].linked.screenX + 12, GameScreen.units[Effects.selectedIndex].linked.screenY + 16);
						break;
				}
		}
		// Labelled units show tags only when none of 0x400, 0x800 and 0x2000 is set. labelMode 0
		// draws both tags, 1 only the value and 2 only the name, each centred on screenX + 10.
		// With 0x200000 set, count is drawn instead.
		if (this.type == 0 && (this.flags & 0x400) != 1024 && (this.flags & 0x800) != 2048) {
			if ((this.flags & 0x2000) != 8192 && this.sprite != null) {
				if ((this.flags & 0x200000) != 2097152) {
					int h = 0;
					if (GameScreen.labelMode == 0 || GameScreen.labelMode == 2)
						g.drawImage(this.labelImage, (this.screenX + 10) - (this.labelImage.getWidth() >> 1), this.screenY - 26, 0);
					if (GameScreen.labelMode == 0 || GameScreen.labelMode == 1)
						g.drawImage(this.valueImage, (this.screenX + 10) - (this.valueImage.getWidth() >> 1), this.screenY - 11, 0);
				} else {
					this.game.drawText(g, this.screenX - 5, this.screenY - 13, new StringBuffer().append("").append(this.count).toString(), 0xffffff, false);
				}
			}
		} else if (this.delayMs != 0 && this.sprite != null && (this.flags & 0x20000) == 0x20000) {
			// remaining seconds of the countdown
			String rounded = new StringBuffer().append("").append((this.delayMs + 1 - ((System.currentTimeMillis() - GameScreen.startTime) - this.spawnTime)) / 1000L).toString();
			// For delayMs 5000 with 1200 ms elapsed, (5000 + 1 - 1200) / 1000 gives 3.
			int w = GameScreen.font.stringWidth(rounded);
			// Centres the number over the sprite's frame width, shifted 4 pixels left.
			this.game.drawText(g, (this.screenX + (this.sprite.frameWidth >> 1)) - (w >> 1) - 4, this.screenY - 13, rounded, 0xffffff, false);
			this.game.drawText(g, (this.screenX + (this.sprite.frameWidth >> 1)) - (w >> 1) - 4, this.screenY - 13, rounded, 0xffffff, false);
		}
	}

	/**
	 * Draws the item held by the selected unit beside this unit. It does so only when bit 0x4000
	 * is set and this unit's target and owner match the selected unit. The frame comes from
	 * Effects.rotation in five bands, and the sprite and offsets come from the selected unit's
	 * kind.
	 */
	private void paintIcon(javax.microedition.lcdui.Graphics g) {
		if ((this.flags & 0x4000) != 16384)
			return;
		BitmapFont sprite = null;
		this.drawOffset = 0;
		if (this.targetIndex == Effects.selectedIndex && this.ownerIndex == GameScreen.units[Effects.selectedIndex].id) {
			// The tests overwrite each other, so the last one that passes wins. Rotation 30 passes
			// >= -90, > -54, > -18 and > 18 but not > 54, giving 1; rotation below -90 leaves 0.
			if (Effects.rotation >= -90)
				this.drawOffset = 4;
			if (Effects.rotation > -54)
				this.drawOffset = 3;
			if (Effects.rotation > -18)
				this.drawOffset = 2;
			if (Effects.rotation > 18)
				this.drawOffset = 1;
			if (Effects.rotation > 54)
				this.drawOffset = 0;
			int xOffset = 0;
			int yOffset = 0;
			// Kinds 4, 7 to 9 and 26 move to the next row while moving. Kinds 14, 15 and 17 to 19
			// mirror the band index against columns. Kinds 2, 38, 39 and 40 always use frame 0,
			// and 44 uses 0 or 1. Any other kind leaves sprite null and draws nothing.
			switch (GameScreen.units[Effects.selectedIndex].kind) {
				case 2:
					this.drawOffset = 0;
					sprite = GameScreen.heldIconKind2;
					if (this.moving != 0)
						xOffset = -4;
					break;

				case 4:
					sprite = GameScreen.heldIconKind4;
					yOffset = 5;
					if (this.moving != 0) {
						xOffset = -4;
						this.drawOffset += sprite.columns;
					}
					break;

				case 7:
				case 8:
				case 9:
					sprite = GameScreen.heldIconKind7;
					yOffset = 5;
					if (this.moving != 0) {
						xOffset = -4;
						this.drawOffset += sprite.columns;
					}
					break;

				case 14:
					yOffset = 8;
					sprite = GameScreen.spriteBrute;
					if (this.moving != 0) {
						xOffset = 3;
						this.drawOffset = (byte) (sprite.columns - this.drawOffset);
					}
					break;

				case 15:
					yOffset = 8;
					sprite = GameScreen.spriteCaster;
					if (this.moving != 0) {
						xOffset = 3;
						this.drawOffset = (byte) (sprite.columns - this.drawOffset);
					}
					break;

				case 17:
				case 19:
					yOffset = 8;
					sprite = GameScreen.spriteGuard;
					if (this.moving != 0) {
						xOffset = 3;
						this.drawOffset = (byte) (sprite.columns - this.drawOffset);
					}
					break;

				case 18:
					yOffset = 8;
					sprite = GameScreen.spriteRanger;
					if (this.moving != 0) {
						xOffset = 5;
						this.drawOffset = (byte) (sprite.columns - this.drawOffset);
					}
					break;

				case 26:
					sprite = GameScreen.heldIconKind26;
					yOffset = 5;
					if (this.moving != 0) {
						xOffset = -4;
						this.drawOffset += sprite.columns;
					}
					break;

				case 38:
					yOffset = 14;
					xOffset = 4;
					sprite = GameScreen.spriteBoss;
					this.drawOffset = 0;
					if (this.moving != 0)
						xOffset = 8;
					break;

				case 39:
					yOffset = 8;
					xOffset = 3;
					sprite = GameScreen.spriteDrone;
					this.drawOffset = 0;
					if (this.moving != 0)
						xOffset = 8;
					break;

				case 40:
					sprite = GameScreen.spriteTurret;
					yOffset = 10;
					this.drawOffset = 0;
					if (this.moving != 0)
						xOffset = 4;
					break;

				case 44:
					sprite = GameScreen.heldIconKind44;
					yOffset = 5;
					if (this.moving != 0) {
						xOffset = -4;
						this.drawOffset = 1;
					} else {
						this.drawOffset = 0;
					}
					break;

				default:
					break;
			}
			if (sprite != null) {
				sprite.draw(g, this.drawOffset, this.screenX + xOffset, this.screenY + yOffset);
			}
		}
	}

	/**
	 * Changes phase and restarts step, but only on a real change, so calling it with the current
	 * phase keeps step running. A unit in phase 99, or with 0x400 or 0x800 set, ignores the call.
	 */
	public final void setPhase(int phase) {
		if (this.phase == 99)
			return;
		if ((this.flags & 0x400) == 1024 || (this.flags & 0x800) == 2048) {
			return;
		} else {
			if (this.phase != phase) {
				this.step = 0;
				this.phase = phase;
			}
			return;
		}
	}

	/**
	 * Advances one tick. A unit whose pixel y reaches Level.horizonY falls out unless its type is
	 * exempt; otherwise the type picks a handler in ObjectManager or one of the machines here.
	 * Many machines follow one shape: wait for a timer or a flag bit, spawn a blast through
	 * trySpawn and set bit 8, then wait in phase 3 for 0x800 before phase 4. Child units are added
	 * only when g is non-null.
	 */
	public final void update(ObjectManager g) {
		int level;
		int limit;
		// level and limit hold the unit's whole-pixel x and y.
		level = this.body.position.posX >> 12;
		limit = this.body.position.posY >> 12;
		// Cleared each tick, so 0x8000 stays set only when this tick's handler sets it again.
		this.flags &= 0xffff7fff;
		// Types 5, 10, 11, 24 to 27 and 34, and units with 0x800 set, never fall out. Types 32 and
		// 33 fall only before reaching phase 10.
		if (limit >= Level.horizonY && this.type != 11 && (this.flags & 0x800) != 2048 && this.type != 5 && this.type != 10 && this.type != 24 && this.type != 25 && this.type != 26 && this.type != 27 && this.type != 34 && !((this.type == 32 || this.type == 33) && this.phase >= 10)) {
			// fell below the horizon
			if (this.type != 32 && this.type != 33) {
				this.flags |= 8;
				this.flags |= 32;
				this.flags |= 64;
				this.flags &= 0xffffefff;
			} else {
				this.phase = 10;
			}
			// For labelled units, offsetX carries the negated value into onUnitFell before the
			// reset below, and the unit moves to phase 5.
			if (this.type == 0) {
				this.offsetX = -this.value;
				this.screen.objects.onUnitFell(this, this.targetIndex);
				setPhase(5);
			}
			this.offsetX = 0;
			this.value = 0;
			// Clearing sprite stops paint from drawing the unit. value and offsetX are zeroed for
			// every falling unit.
			this.sprite = null;
			if (GameScreen.soundEnabled)
				this.game.objects.playSound(13);
		} else {
			switch (this.type) {
				case 0:
					g.updateObject(this);
					break;
				case 1:
					ObjectManager.updateProjectile(this);
					break;
				case 2:
				case 3:
				case 4:
					ObjectManager.updateTimer(this);
					break;
				// Type 12 walks with animate(0), which does not wrap, so frame is kept in 0..7
				// here. Once bit 0x200 appears it toggles between frame f and f + 8 every 480 ms.
				// When spawnCount reaches 8 after these toggles, it spawns kind 3 and moves to
				// phase 6.
				case 12:
					switch (this.phase) {
						case 0:
							if (this.body.velocity.posX == 0) {
								this.flags &= 0xffff7fff;
							} else {
								this.flags |= 0x8000;
								animate(0);
								if (this.frame > 7)
									this.frame = 0;
								if (this.frame < 0)
									this.frame = 7;
							}
							if ((this.flags & 0x200) == 512) {
								this.flags |= 0x8000;
								this.moveAccum = (int) (this.moveAccum + this.screen.elapsedTime);
								if (this.moveAccum > 480) {
									this.moveAccum = 0;
									if (this.frame > 7)
										this.frame -= 8;
									else
										this.frame += 8;
									if (++this.spawnCount == 8)
										setPhase(2);
								}
							}
							break;
						case 2:
							this.flags |= 0x8000;
							this.flags |= 8;
							trySpawn(this.body.position.posX >> 12, this.body.position.posY >> 12, (byte) 3);
							setPhase(6);
							break;
					}
					break;
				case 16:
					// Type 16 waits delayMs (3000), snaps to even pixels, spawns kind 2 and throws
					// three type-17 units 2 pixels to the right.
					switch (this.phase) {
						case 0:
							animate(1);
							if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs)
								this.phase = 2;
							break;
						case 2:
							this.flags |= 0x8000;
							this.flags |= 8;
							if (level % 2 == 1)
								level++;
							if (limit % 2 == 1)
								limit++;
							trySpawn(level, limit, (byte) 2);
							for (int i = 0; i < 3; i++) {
								Unit newUnit;
								newUnit = new Unit(this.screen, this.game, 17, level + 2, limit, 1, (byte) 0);
								// Java's remainder keeps the sign of nextInt, so nextInt() % 100
								// lies in -99..99 and either branch can give either direction. The
								// unary minus applies before % 50, giving -49..49 whole pixels
								// before the shift.
								if (this.game.random.nextInt() % 2 == 0)
									newUnit.body.velocity.posX = (this.game.random.nextInt() % 100) << 12;
								else
									newUnit.body.velocity.posX = -this.game.random.nextInt() % 50 << 12;
								// -100 minus a value in -99..99 gives -199..-1, so the y speed is
								// always negative.
								newUnit.body.velocity.posY = (-100 - this.game.random.nextInt() % 100) << 12;
								if (g != null)
									g.addObject(newUnit);
							}

							this.phase = 3;
							break;
						case 3:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 4;
							break;
					}
					break;
				case 17:
					// Type 17 leaves a trail until bit 4 is set, then spawns kind 2.
					switch (this.phase) {
						case 0:
							this.flags |= 0x8000;
							emitTrail((byte) 1);
							if ((this.flags & 4) == 4)
								this.phase = 2;
							break;
						case 2:
							this.flags |= 0x8000;
							this.flags |= 8;
							trySpawn(level, limit, (byte) 2);
							this.phase = 3;
							break;
						case 3:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 4;
							break;
					}
					break;
				case 18:
					switch (this.phase) {
						case 0:
							animate(1);
							if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs)
								this.phase = 2;
							break;
						case 2:
							this.flags |= 0x8000;
							this.flags |= 8;
							// Children are made with frameCount 2, so they skip this loop and
							// spawn no further copies. Their delays are 3000, 3100 and 3200 ms.
							if (this.frameCount != 2)
								for (int i = 0; i < 3; i++) {
									Unit newUnit;
									newUnit = new Unit(this.screen, this.game, 18, level + 2, limit, 1, (byte) 0);
									if (this.game.random.nextInt() % 2 == 0)
										newUnit.body.velocity.posX = (this.game.random.nextInt() % 100) << 12;
									else
										newUnit.body.velocity.posX = -this.game.random.nextInt() % 50 << 12;
									newUnit.body.velocity.posY = (-200 - this.game.random.nextInt() % 200) << 12;
									newUnit.frameCount = 2;
									newUnit.delayMs = 3000 + i * 100;
									if (g != null)
										g.addObject(newUnit);
								}

							trySpawn(level, limit, (byte) 3);
							this.phase = 3;
							break;
						case 3:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 4;
							break;
					}
					break;
				case 14:
					// Type 14 waits delayMs (3000) and spawns kind 3.
					switch (this.phase) {
						case 0:
							animate(1);
							if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs)
								this.phase = 2;
							break;
						case 2:
							this.flags |= 0x8000;
							this.flags |= 8;
							trySpawn(level, limit, (byte) 3);
							this.phase = 3;
							break;
						case 3:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 4;
							break;
					}
					break;
				// In type 15, once delayMs passes, the sound stops and 0x20000 is cleared, hiding
				// the countdown. It then loops sound 9 and spawns kind 4 1800 ms later; for
				// delayMs 3000 that is 4800 ms after spawnTime.
				case 15:
					switch (this.phase) {
						case 0:
							this.flags |= 0x8000;
							animate(1);
							emitTrail((byte) 2);
							if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs) {
								this.phase = 2;
								this.game.objects.stopSound();
								this.flags &= 0xfffdffff;
							}
							break;
						case 2:
							this.flags |= 0x8000;
							animate(1);
							if (GameScreen.soundEnabled)
								this.game.objects.playLoop(9);
							if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= 1800 + this.delayMs) {
								this.flags |= 8;
								trySpawn(level, limit, (byte) 4);
								this.phase = 3;
							}
							break;
						case 3:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 4;
							break;
					}
					break;
				case 6:
				case 7:
				case 8:
					g.updateEnemy(this);
					break;
				case 20:
					// Type 20 cycles its frames in phase 0, then after delayMs (500) flies in
					// phase 2 for up to 10000 ms with heading frames. The countdown shows after
					// 7000 ms, and the unit returns to phase 0 with delayMs 1000000. Bit 4 in
					// phase 0 starts flight at once; in phase 2 it leads through phase 1 to a
					// kind-3 spawn.
					switch (this.phase) {
						case 0:
							this.flags &= 0xffffffbf;
							this.flags |= 0x8000;
							this.flags &= 0xfffbffff;
							if ((this.flags & 4) == 4) {
								this.phase = 2;
							} else {
								frame++;
								// Wraps over the whole sheet of columns times rows cells.
								if (frame == sprite.columns * sprite.rows)
									frame = 0;
								if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs) {
									this.phase = 2;
									this.delayMs = 10000; // 0x2710
									if (GameScreen.soundEnabled)
										this.game.objects.playSound(16);
								}
							}
							break;
						case 2:
							this.flags |= 0x8000;
							this.flags |= 0x40;
							this.flags |= 0x40000;
							// pick the sprite frame matching the flight direction
							frame = (byte) (FixedMath.div(getHeading() << 12, 0x2d000) >> 12);
							// 0x2d000 is 45 in fixed point, so the quotient is the heading's
							// octant. With a 4-column, 2-row sheet, heading 100 gives octant 2 and
							// frame 4 - 2 = 2. Heading 300 gives octant 6 and frame 4 + 8 - 6 = 6,
							// and octant 4 gives 8, wrapped to 0.
							if (frame < sprite.columns) {
								frame = (byte) (sprite.columns - frame);
							} else {
								frame = (byte) ((sprite.columns + sprite.columns * sprite.rows) - frame);
								if (frame == sprite.columns * sprite.rows)
									frame = 0;
							}
							if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime > 7000L)
								this.flags |= 0x20000;
							if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs) {
								this.phase = 0;
								this.delayMs = 0xf4240; // 1000000
								this.flags &= 0xfffdffff;
							}
							emitTrail((byte) 1);
							if ((this.flags & 4) == 4)
								this.phase = 1;
							break;
						case 3:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 4;
							break;
						case 1:
							this.flags |= 0x8000;
							this.flags |= 8;
							trySpawn(level, limit, (byte) 3);
							this.phase = 3;
							break;
					}
					break;
				case 22:
					// Type 22 crosses horizontally, using frame 0 when heading right and 1 when
					// heading left. It ends (bit 8, phase 2) past 968 pixels to the right or -200
					// to the left, and bit 4 makes it spawn kind 4.
					switch (this.phase) {
						case 0:
							this.flags |= 0x8000;
							if ((this.flags & 4) == 4)
								this.phase = 1;
							if (this.body.velocity.posX > 0) {
								this.frame = 0;
								if (this.body.position.posX > 3964928) {
									this.flags |= 8;
									setPhase(2);
								}
								// 100 pixels in fixed point. Each dropped unit keeps this
								// horizontal speed.
								int dropSpeed = 409600;
								// horizontal distance a dropped unit travels while falling to the target
								int fallTime = FixedMath.div(FixedMath.mul(8192, (Effects.targetY << 12) - this.body.position.posY), ObjectManager.gravity.posY);
								// fallTime is 2 times the drop height over gravity, the square of
								// the fall time, and travel is speed times its root. If the target
								// is 200 pixels below and gravity.posY were 8 pixels, fallTime is
								// 50, its root about 7.07, travel about 707 and lead 807.
								int travel = FixedMath.mul(dropSpeed, FixedMath.sqrt(fallTime));
								int lead = travel >> 12;
								lead += 100;
								int releaseX = Effects.targetX - lead;
								this.moveAccum = (int) (this.moveAccum + this.screen.elapsedTime);
								// At most 5 drops, at least 80 ms apart, and only past the release
								// point. The third drop (spawnCount 2) becomes Effects.focus, and
								// drops start at y 10.
								if (this.moveAccum > 80 && this.spawnCount < 5 && this.body.position.posX >> 12 > releaseX) {
									this.moveAccum = 0;
									Unit dropped;
									dropped = new Unit(this.screen, this.game, 23, this.body.position.posX >> 12, 10, 1, (byte) 0);
									dropped.body.velocity.posX = dropSpeed;
									if (this.spawnCount == 2)
										Effects.focus = dropped;
									this.screen.objects.spawnListener.onSpawn(dropped);
									this.spawnCount++;
								}
							} else {
								this.frame = 1;
								if (this.body.position.posX < -819200) {
									this.flags |= 8;
									setPhase(2);
								}
								// Mirror for leftward flight. The negative speed makes travel
								// negative, so lead is about -807 in the example and releaseX lies
								// right of the target.
								int dropSpeed = -409600;
								int fallTime = FixedMath.div(FixedMath.mul(8192, (Effects.targetY << 12) - this.body.position.posY), ObjectManager.gravity.posY);
								int travel = FixedMath.mul(dropSpeed, FixedMath.sqrt(fallTime));
								int lead = travel >> 12;
								lead -= 100;
								int releaseX = Effects.targetX - lead;
								this.moveAccum = (int) (this.moveAccum + this.screen.elapsedTime);
								if (this.moveAccum > 80 && this.spawnCount < 5 && this.body.position.posX >> 12 < releaseX) {
									this.moveAccum = 0;
									Unit dropped;
									dropped = new Unit(this.screen, this.game, 23, this.body.position.posX >> 12, 10, 1, (byte) 0);
									dropped.body.velocity.posX = dropSpeed;
									if (this.spawnCount == 2)
										Effects.focus = dropped;
									this.screen.objects.spawnListener.onSpawn(dropped);
									this.spawnCount++;
								}
							}
							break;
						case 1:
							this.flags |= 8;
							trySpawn(level, limit, (byte) 4);
							setPhase(2);
							break;
					}
					break;
				case 30:
					// Type 30 matches type 18, but it counts Effects.kills when its timer ends and
					// gives children 5000, 5100 and 5200 ms.
					switch (this.phase) {
						case 0:
							animate(1);
							if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs) {
								this.phase = 2;
								Effects.kills++;
							}
							break;
						case 2:
							this.flags |= 0x8000;
							this.flags |= 8;
							if (this.frameCount != 2)
								for (int i = 0; i < 3; i++) {
									Unit newUnit;
									newUnit = new Unit(this.screen, this.game, 30, level + 2, limit, 1, (byte) 0);
									if (this.game.random.nextInt() % 2 == 0)
										newUnit.body.velocity.posX = (this.game.random.nextInt() % 100) << 12;
									else
										newUnit.body.velocity.posX = -this.game.random.nextInt() % 50 << 12;
									newUnit.body.velocity.posY = (-200 - this.game.random.nextInt() % 200) << 12;
									newUnit.frameCount = 2;
									newUnit.delayMs = 5000 + i * 100;
									if (g != null)
										g.addObject(newUnit);
								}

							trySpawn(level, limit, (byte) 3);
							this.phase = 3;
							break;
						case 3:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 4;
							break;
					}
					break;
				case 19:
					// Type 19 alternates frames 1 and 2 every 80 ms. A unit with frameCount 2
					// never leaves phase 0 by the timer.
					switch (this.phase) {
						case 0:
							this.flags |= 0x8000;
							if (this.frameCount != 2 && System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs)
								this.phase = 2;
							this.moveAccum = (int) (this.moveAccum + this.screen.elapsedTime);
							if (this.moveAccum > 80) {
								this.moveAccum = 0;
								if (this.frame == 1)
									this.frame = 2;
								else
									this.frame = 1;
							}
							break;
						case 2:
							this.flags |= 0x8000;
							this.flags |= 8;
							trySpawn(level, limit, (byte) 3);
							this.phase = 3;
							break;
						case 3:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 4;
							break;
					}
					break;
				case 28:
					// Type 28 uses the same timer gate, then snaps to even pixels and spawns kind
					// 4 and three type-17 units.
					switch (this.phase) {
						case 0:
							this.flags |= 0x8000;
							if (this.frameCount != 2 && System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs)
								this.phase = 2;
							break;
						case 2:
							this.flags |= 0x8000;
							this.flags |= 8;
							if (level % 2 == 1)
								level++;
							if (limit % 2 == 1)
								limit++;
							trySpawn(level, limit, (byte) 4);
							for (int i = 0; i < 3; i++) {
								Unit newUnit;
								newUnit = new Unit(this.screen, this.game, 17, level + 2, limit, 1, (byte) 0);
								if (this.game.random.nextInt() % 2 == 0)
									newUnit.body.velocity.posX = (this.game.random.nextInt() % 100) << 12;
								else
									newUnit.body.velocity.posX = -this.game.random.nextInt() % 50 << 12;
								newUnit.body.velocity.posY = (-100 - this.game.random.nextInt() % 100) << 12;
								if (g != null)
									g.addObject(newUnit);
							}

							this.phase = 3;
							break;
						case 3:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 4;
							break;
					}
					break;
				case 29:
					// Type 29 shows its heading frame until bit 4, then spawns kind 3 and three
					// type-17 units. When moving right it uses the -99..99 range for their x
					// speed, otherwise -49..49.
					switch (this.phase) {
						case 0:
							this.flags |= 0x8000;
							if ((this.flags & 4) == 4) {
								this.phase = 1;
							} else {
								frame = (byte) (FixedMath.div(getHeading() << 12, 0x2d000) >> 12);
								if (frame < sprite.columns) {
									frame = (byte) (sprite.columns - frame);
								} else {
									frame = (byte) ((sprite.columns + sprite.columns * sprite.rows) - frame);
									if (frame == sprite.columns * sprite.rows)
										frame = 0;
								}
							}
							break;
						case 1:
							this.flags |= 0x8000;
							this.flags |= 8;
							trySpawn(level, limit, (byte) 3);
							for (int i = 0; i < 3; i++) {
								Unit newUnit;
								newUnit = new Unit(this.screen, this.game, 17, level + 2, limit, 1, (byte) 0);
								if (this.body.velocity.posX > 0)
									newUnit.body.velocity.posX = (this.game.random.nextInt() % 100) << 12;
								else
									newUnit.body.velocity.posX = -this.game.random.nextInt() % 50 << 12;
								newUnit.body.velocity.posY = (-100 - this.game.random.nextInt() % 100) << 12;
								if (g != null)
									g.addObject(newUnit);
							}

							this.phase = 2;
							break;
						case 2:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 3;
							break;
					}
					break;
				case 13:
					// Type 13 shows its heading and leaves a trail until bit 4, then spawns only
					// kind 3.
					switch (this.phase) {
						case 0:
							this.flags |= 0x8000;
							if ((this.flags & 4) == 4) {
								this.phase = 1;
							} else {
								frame = (byte) (FixedMath.div(getHeading() << 12, 0x2d000) >> 12);
								if (frame < sprite.columns) {
									frame = (byte) (sprite.columns - frame);
								} else {
									frame = (byte) ((sprite.columns + sprite.columns * sprite.rows) - frame);
									if (frame == sprite.columns * sprite.rows)
										frame = 0;
								}
								emitTrail((byte) 1);
							}
							break;
						case 1:
							this.flags |= 0x8000;
							this.flags |= 8;
							trySpawn(level, limit, (byte) 3);
							this.phase = 2;
							break;
						case 2:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 3;
							break;
					}
					break;
				case 31:
					// Type 31 waits for bit 0x200, then raises GameScreen.warnCount and plays
					// soundIds entry 71 from the fifth count on. It then spawns kind 4.
					switch (this.phase) {
						case 0:
							if ((this.flags & 0x200) == 512)
								setPhase(1);
							break;
						case 1:
							GameScreen.warnCount++;
							if (GameScreen.warnCount >= 5) {
								Effects.play(GameScreen.soundIds[71], (byte) 3);
							}
							this.flags |= 8;
							trySpawn(level, limit, (byte) 4);
							setPhase(2);
							break;
					}
					break;
				case 21:
					// Type 21 waits for bit 0x200 and spawns kind 4.
					switch (this.phase) {
						case 0:
							if ((this.flags & 0x200) == 512)
								setPhase(1);
							break;
						case 1:
							this.flags |= 8;
							trySpawn(level, limit, (byte) 4);
							setPhase(2);
							break;
					}
					break;
				case 23:
					// Type 23 faces its travel direction and leaves a trail. On bit 4 it plays
					// sound 2 unless that is already looping, then spawns kind 2.
					switch (this.phase) {
						case 0:
							this.flags |= 0x8000;
							if (this.body.velocity.posX > 0)
								this.frame = 0;
							else
								this.frame = 1;
							emitTrail((byte) 1);
							if ((this.flags & 4) == 4)
								this.phase = 1;
							break;
						case 1:
							this.flags |= 0x8000;
							this.flags |= 8;
							if (GameScreen.soundEnabled && !this.game.objects.isLooping(2))
								this.game.objects.playSound(2);
							trySpawn(level, limit, (byte) 2);
							this.phase = 2;
							break;
						case 2:
							this.flags |= 0x8000;
							if ((this.flags & 0x800) == 2048)
								this.phase = 3;
							break;
					}
					break;
				case 9:
					// Type 9 steps through frameTable every 80 ms and ends once step passes 5.
					// setPhase resets step to 0, so the lookup below reads frameTable[0], unless
					// 0x400 or 0x800 blocked the call.
					switch (this.phase) {
						case 0:
							this.moveAccum = (int) (this.moveAccum + this.screen.elapsedTime);
							if (this.moveAccum > 80) {
								this.moveAccum = 0;
								this.step++;
							}
							this.maxFrame = 5;
							if (this.step > this.maxFrame) {
								setPhase(1);
								this.flags |= 8;
								this.sprite = null;
							}
							this.frame = GameScreen.frameTable[this.step];
							break;
					}
					break;
				case 32:
					// Phases above 10 are finished and return at once. Before 10, it goes to
					// cleanup when its value no longer matches the linked unit's value, the linked
					// unit has bit 8, or the object manager leaves state 35.
					if (this.phase > 10)
						return;
					if (this.phase < 10) {
						if (this.value != GameScreen.units[Effects.selectedIndex].linked.value || (GameScreen.units[Effects.selectedIndex].linked.flags & 8) == 8)
							this.phase = 10;
						if (this.screen.objects.stateId != 35)
							this.phase = 10;
					}
					switch (this.phase) {
						case 0:
							// After delayMs (1000 from init), bit 4 starts the hand-off; otherwise
							// it goes to cleanup.
							if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs) {
								if ((this.flags & 4) == 4) {
									this.phase = 1;
									break;
								}
								this.phase = 10;
							}
							break;
						case 1:
							// The linked unit receives this body's velocity object itself, not a
							// copy, so both share one vector from here on.
							GameScreen.units[Effects.selectedIndex].linked.body.velocity = this.body.velocity;
							Effects.focus = GameScreen.units[Effects.selectedIndex].linked;
							GameScreen.units[Effects.selectedIndex].linked.setPhase(2);
							// Restarts the timer for a 500 ms wait before cleanup.
							this.spawnTime = System.currentTimeMillis() - GameScreen.startTime;
							this.delayMs = 500;
							this.phase = 2;
							break;
						case 2:
							if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs)
								this.phase = 10;
							break;
						case 10:
							// Cleanup clears 0x1000000 on the linked unit and sets bit 8 here. It
							// hands focus back with state 8 only if state 35 is still current, and
							// phase 11 makes later ticks return early.
							GameScreen.units[Effects.selectedIndex].linked.flags &= 0xfeffffff;
							this.flags |= 8;
							if (this.screen.objects.stateId == 35) {
								Effects.focus = GameScreen.units[Effects.selectedIndex].linked;
								this.screen.objects.stateId = 8;
							}
							this.phase = 11;
							break;
					}
					break;
				case 33:
					// Type 33 uses the same abort rules with state 36. Each tick before phase 10
					// it copies the linked unit's position, flips step between 0 and 1 every 80
					// ms, and adds 2 to frame while the linked unit moves.
					if (this.phase > 10)
						return;
					if (this.phase < 10) {
						if (this.value != GameScreen.units[Effects.selectedIndex].linked.value || (GameScreen.units[Effects.selectedIndex].linked.flags & 8) == 8)
							this.phase = 10;
						if (this.screen.objects.stateId != 36)
							this.phase = 10;
						this.body.position.posX = GameScreen.units[Effects.selectedIndex].linked.body.position.posX;
						this.body.position.posY = GameScreen.units[Effects.selectedIndex].linked.body.position.posY;
						this.moveAccum = (int) (this.moveAccum + this.screen.elapsedTime);
						if (this.moveAccum > 80) {
							this.moveAccum = 0;
							this.step++;
						}
						this.maxFrame = 1;
						if (this.step > this.maxFrame)
							this.step = 0;
						this.frame = this.step;
						this.moving = GameScreen.units[Effects.selectedIndex].linked.moving;
						if (this.moving != 0)
							this.frame += 2;
					}
					switch (this.phase) {
						case 0:
							// Puts the linked unit in phase 1 and resets the shared timestamp, so
							// the first sound plays on the next tick once the game clock passes
							// 2000 ms.
							GameScreen.units[Effects.selectedIndex].linked.setPhase(1);
							this.phase = 1;
							lastTimeStamp = 0;
							break;

						case 1:
							// Every 2000 ms a sound effect plays 12 pixels up, either 14 pixels
							// left while the linked unit moves or 14 right otherwise.
							if (System.currentTimeMillis() - GameScreen.startTime - lastTimeStamp >= 2000L) {
								lastTimeStamp = System.currentTimeMillis() - GameScreen.startTime;
								if (GameScreen.units[Effects.selectedIndex].linked.moving != 0)
									this.game.sfx.play((short) ((this.body.position.posX >> 12) - 14), (short) ((this.body.position.posY >> 12) - 12), (byte) 1, 1);
								else
									this.game.sfx.play((short) ((this.body.position.posX >> 12) + 14), (short) ((this.body.position.posY >> 12) - 12), (byte) 1, 1);

							}
							// After delayMs (5000) the linked unit is stopped and returned to
							// phase 0.
							if (System.currentTimeMillis() - GameScreen.startTime - this.spawnTime >= this.delayMs) {
								GameScreen.units[Effects.selectedIndex].linked.setPhase(0);
								GameScreen.units[Effects.selectedIndex].linked.body.velocity.posX = 0;
								GameScreen.units[Effects.selectedIndex].linked.body.velocity.posY = 0;
								this.phase = 10;
							}
							break;
						case 10:
							this.flags |= 8;
							if (this.screen.objects.stateId == 36) {
								Effects.focus = GameScreen.units[Effects.selectedIndex].linked;
								this.screen.objects.stateId = 8;
							}
							this.phase = 11;
							break;
					}
					break;
				case 34:
					switch (this.phase) {
						// The bounds are -1064 and 1868 pixels in fixed point. Passing one edge
						// moves the unit to the other, and this runs only in phase 0.
						case 0:
							// wrap around horizontally
							if (this.body.position.posX < -4358144)
								this.body.position.posX = 7651328;
							if (this.body.position.posX > 7651328)
								this.body.position.posX = -4358144;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Returns the velocity's direction in degrees by splitting on the signs of its whole-pixel
	 * parts. With y at most 0 it measures against (1,0); with y above 0 it measures against (-1,0)
	 * and adds 180. The four tests cover every sign pair, so exactly one runs. The shift floors,
	 * so -0.5 pixel counts as negative while +0.5 counts as 0.
	 */
	private int getHeading() {
		int heading = 0;
		new Vector2();
		Object vec2 = null;
		if (this.body.velocity.posX >> 12 >= 0 && this.body.velocity.posY >> 12 <= 0) {
			Vector2 start2 = new Vector2(0x1000, 0);
			heading = this.body.velocity.dirAngle(start2);
		}
		if (this.body.velocity.posX >> 12 < 0 && this.body.velocity.posY >> 12 <= 0) {
			Vector2 start2 = new Vector2(0x1000, 0);
			heading = this.body.velocity.dirAngle(start2);
		}
		if (this.body.velocity.posX >> 12 < 0 && this.body.velocity.posY >> 12 > 0) {
			Vector2 start2 = new Vector2(-0x1000, 0);
			heading = this.body.velocity.dirAngle(start2) + 180;
		}
		if (this.body.velocity.posX >> 12 >= 0 && this.body.velocity.posY >> 12 > 0) {
			Vector2 start2 = new Vector2(-0x1000, 0);
			heading = this.body.velocity.dirAngle(start2) + 180;
		}
		return heading;
	}

	/**
	 * Sets the body's velocity from a speed and an angle. 90 degrees is 368640, and dividing by
	 * 360 gives 1024 (a quarter turn), doubled to 2048 before scaling by angleScale. The sine is
	 * negated because screen y grows downward, so a positive angle points up.
	 */
	public final void setVelocity(int speed, int angle) {
		// The angle is in fixed-point degrees, so angle / 360 is the fraction of a turn.
		int y = FixedMath.mul((angle / 360) << 1, GameScreen.angleScale);
		this.body.velocity.posX = FixedMath.mul(speed, FixedMath.cos(y));
		this.body.velocity.posY = FixedMath.mul(speed, -FixedMath.sin(y));
	}

	/**
	 * Fires the particle burst for blast types 2, 3 and 4 through the static game, so the shared
	 * references must be set first. Offsets come from the first entries of particleDx and
	 * particleDy. Other burst numbers do nothing.
	 */
	private static void spawnBurst(byte type, int particleX, int particleY) {
		switch (type) {
			case 1:
				for (int i = 0; i < 10; i++)
					game.particles.spawn((byte) 0, particleX + GameScreen.particleDx[i], particleY + GameScreen.particleDy[i], 0, -1, 2000);

				break;

			case 2:
				for (int i = 0; i < 10; i++) {
					game.random.nextInt();
					game.particles.spawn((byte) 0, particleX + GameScreen.particleDx[i], particleY + GameScreen.particleDy[i], 0, -1, -2000);
				}

				for (int i = 0; i < 4; i++) {
					// Remainders keep nextInt's sign, so pr is -5..5 and py is 1..9, giving these
					// particles a negative y speed.
					int pr = game.random.nextInt() % 6;
					int py = 5 + game.random.nextInt() % 5;
					if (pr % 1 == 0)
						pr = -pr;
					game.particles.spawn((byte) 1, particleX + GameScreen.particleDx[i], particleY + GameScreen.particleDy[i], pr, -py, 0);
				}

				break;

			case 3:
				for (int i = 0; i < 10; i++) {
					// pr is -1..1, so -pr - 1 gives these particles a y speed of -2..0.
					int pr = game.random.nextInt() % 2;
					game.particles.spawn((byte) 0, particleX + GameScreen.particleDx[i], particleY + GameScreen.particleDy[i], 0, -pr - 1, -5000);
				}

				for (int i = 0; i < 8; i++) {
					int pr = game.random.nextInt() % 6;
					int py = 5 + game.random.nextInt() % 5;
					if (pr % 1 == 0)
						pr = -pr;
					game.particles.spawn((byte) 1, particleX + GameScreen.particleDx[i], particleY + GameScreen.particleDy[i], pr, -py, 0);
				}
				break;

			default:
				return;
		}
	}

	/**
	 * While frame is below 3, draws a white disc 25, 50 or 85 pixels wide for types 2, 3 and 4.
	 * The disc is centred on the world position turned into screen space by subtracting the level
	 * scroll.
	 */
	private void paintAura(Graphics g) {
		if (this.frame < 3)
			switch (this.type) {
				case 3:
					g.setColor(0xffffff);
					g.fillArc((this.body.position.posX >> 12) - Level.getScrollX() - 25, (this.body.position.posY >> 12) - Level.getScrollY() - 25, 50, 50, 0, 360);
					break;

				case 4:
					g.setColor(0xffffff);
					g.fillArc((this.body.position.posX >> 12) - Level.getScrollX() - 42, (this.body.position.posY >> 12) - Level.getScrollY() - 42, 85, 85, 0, 360);
					break;

				case 2:
					g.setColor(0xffffff);
					g.fillArc((this.body.position.posX >> 12) - Level.getScrollX() - 12, (this.body.position.posY >> 12) - Level.getScrollY() - 12, 25, 25, 0, 360);
					break;
			}
	}

	/**
	 * Emits one trail particle each time more than 100 ms have built up: particle kind 2 for trail
	 * 1 and kind 4 for trail 2. It is placed at the position minus half the sprite frame, so a
	 * sprite is required.
	 */
	public final void emitTrail(byte trailType) {
		this.fireAccum = (int) (this.fireAccum + this.screen.elapsedTime);
		if (this.fireAccum > 100) {
			this.fireAccum = 0;
			int x = (this.body.position.posX >> 12) - (this.sprite.frameWidth >> 1);
			int y = (this.body.position.posY >> 12) - (this.sprite.cellHeight >> 1);
			switch (trailType) {
				case 1:
					this.game.particles.spawn((byte) 2, x, y, 0, 0, 0);
					break;

				case 2:
					this.game.particles.spawn((byte) 4, x, y, 0, 0, 0);
					break;
			}
		}
	}

	/**
	 * Steps frame at a rate proportional to horizontal speed, with slopeFactor being |vx| over 200
	 * pixels. With vx at 100 pixels, walkAccum grows by half of objects.speed per call and steps
	 * frame once past 80. The step goes backwards when moving left. Mode 1 wraps over the sheet,
	 * while mode 0 leaves the range to the caller.
	 */
	private void animate(int mode) {
		this.flags |= 0x8000;
		int slopeFactor = FixedMath.div(FixedMath.abs(this.body.velocity.posX), 819200);
		int speed = FixedMath.mul(this.screen.objects.speed << 12, slopeFactor) >> 12;
		this.walkAccum += speed;
		if (this.walkAccum > 80) {
			if (this.body.velocity.posX < 0)
				this.frame--;
			else
				this.frame++;
			this.walkAccum = 0;
		}
		if (mode == 1) {
			if (this.frame >= this.sprite.columns * this.sprite.rows)
				this.frame = 0;
			if (this.frame < 0)
				this.frame = (byte) ((this.sprite.columns * this.sprite.rows) - 1);
		}
	}

	/**
	 * Spawns a blast unit of type kind at a pixel position if the level tile there is free, adding
	 * sound, a shake and the parent's attackOffset. Positions snap up to even pixels and map to
	 * 2-pixel tiles in 32-column chunks. For example, x 101, y 50 becomes 102, 50, which is row
	 * 25, column 51, chunk 1 and column 19 within it; negative odd values are not snapped.
	 */
	public final void trySpawn(int x, int y, byte kind) {
		int row;
		int col;
		int colCoord;
		boolean hasTileRoom;
		if (x % 2 == 1)
			x++;
		if (y % 2 == 1)
			y++;
		row = y >> 1;
		col = x >> 1;
		colCoord = col / 32;
		hasTileRoom = Level.isTileFree(colCoord, row, col - 32 * colCoord);
		if (hasTileRoom) {
			// Passes kind - 1 as the effect number, so kinds 2 to 4 give 1 to 3.
			this.game.sfx.play((short) x, (short) y, (byte) (kind - 1), 1);
			Unit spawnNext;
			// The new unit's init fires its particle burst and takes Effects.focus. It reaches the
			// object manager only when a spawnListener exists.
			spawnNext = new Unit(this.screen, this.game, kind, x + 2, y, 1, (byte) 0);
			spawnNext.attackOffset = this.attackOffset;
			if (this.screen.objects.spawnListener != null)
				this.screen.objects.spawnListener.onSpawn(spawnNext);
			if (GameScreen.soundEnabled && !this.game.objects.isLooping(2))
				this.game.objects.playSound(2);
			Effects.shake(200);
		}
	}
}
