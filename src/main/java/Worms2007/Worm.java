/*
 * Represents one game object whose behaviour is chosen by the integer type. Type 0 carries name
 * and health plates and an aim overlay, timed types count a fuse from startTime, and types 2 to 4
 * are explosion objects with a white flash. Each frame update first handles sinking below
 * Landscape.baseY and then runs a per-type phase machine. On detonation, that machine calls
 * spawnChild to carve terrain and add a new explosion object. paint draws the result at screenX
 * and screenY. State is shared through the bits in flags, static fields of GameScreen and
 * MainMenuScreen, and the static game and resources references.
 */
package Worms2007;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * game and resources are static, so every object reads the canvas and menu state through the same
 * two references. The first constructor sets them only once, while reinit overwrites them on each
 * call. spawnExplosionParticles and tickSmoke rely on resources already being set.
 */
public final class Worm {

    private static GameCanvas game;
    private static MainMenuScreen resources;
    private static byte initialized = 0;

	/**
	 * owner and unitIndex tie this object to a team slot and member: drawAim only draws when
	 * unitIndex equals GameScreen.currentTeam and owner equals that team's currentIndex. reinit
	 * sets both to -1, which cannot equal currentTeam because currentTeam indexes
	 * MainMenuScreen.units.
	 */
	public int owner;
    public int unitIndex;

	public int type;
    /**
     * stepCount also marks split-bomb generations: children of types 18 and 30 get stepCount 2,
     * and phase 2 of those types only splits when stepCount is not 2. Types 19 and 28 skip their
     * fuse check when it is 2.
     */
    public int stepCount;
	public int frameCount;
	public int hitWidth;
    public int hitHeight;
	public int hitSize;
	public String name;
    private int teamIndex;
    /**
     * For type 0 this value is drawn into countImage by buildLabels. For types 32 and 33 it is
     * compared with the current worm's health, and any difference ends the tool.
     */
    public int health;

    /**
     * Fixed point with 12 fractional bits, so 4096 is 1.0; it is handed to the PhysicsBody on
     * construction and on every reinit.
     */
    public int scale;
	public PhysicsBody body;

    public int reserve;
    public int subtype;
    /**
     * screenX and screenY are screen pixel coordinates assigned outside this class; paint draws at
     * them and compares them with game.screenWidth for the off-screen markers.
     */
    public int screenX;
	public int screenY;

	public int halfWidth;
    public int halfHeight;
	
	/**
	 * phase is the per-type state number that update steps through. setState changes it only past
	 * its guards, but many update branches assign it directly, which bypasses those guards and the
	 * cycle reset.
	 */
	public int phase;
    /**
     * flags is a bit set shared by update, paint and drawAim. For example, bit 1 sets facing and
     * 128 enables off-screen markers. Bit 8192 hides aim and plates, and 131072 shows the fuse
     * countdown. Bit 32768 is cleared at the start of each update and set again by moving
     * branches, and 1024 or 2048 freeze setState.
     */
    public int flags;

	public SpriteStrip sprite;
    /**
     * facing is written by paint from bit 1 of flags and read by drawAim and by type 33, so
     * between paints it can disagree with flags.
     */
    public byte facing;

	/**
	 * Tile index drawn by paint. paint adds sprite.columns to it when mirrored, so the stored
	 * value itself changes during drawing, and whatever sets frame next must start from the
	 * unmirrored index.
	 */
	public byte frame;
    /**
     * cycle counts animation steps and is reset by setState when the phase changes. loopLimit is
     * the last cycle value a loop allows: 5 for type 9 and 1 for type 33.
     */
    public byte loopLimit;
    public byte cycle;
	public byte counter;

	/**
	 * weaponType is given one of the MainMenuScreen tenth constants by the first constructor and
	 * by reinit for types 12, 14, 15, 16, 18 and 30; nothing in this class reads it.
	 */
	public int weaponType;
	/**
	 * Milliseconds since MainMenuScreen.startTime at creation. Every fuse compares the current
	 * time minus MainMenuScreen.startTime minus this value against timeout.
	 */
	public long startTime;
	/**
	 * Static, so a single value is shared by all type 33 objects. Phase 0 of type 33 zeroes it,
	 * and phase 1 uses it to space terrain carving 2000 ms apart.
	 */
	private static long lastTick = 0L;
	public int timeout;
    /**
     * tickAccum, smokeTimer and wobbleTimer accumulate frame time in milliseconds. Each is zeroed
     * when it passes its threshold (80 or 480, 100, and 80 ms), so each fires at most once per
     * update however long the frame was.
     */
    public int tickAccum;
	public int smokeTimer;
    public int wobbleTimer;

	/**
	 * Overlay tile chosen by drawAim; though a field, it is recomputed from zero on every drawAim
	 * call.
	 */
	byte frameOffset;
    public int pendingDamage;
	/**
	 * Set per type in reinit and copied onto the explosion object by spawnChild; nothing else in
	 * this class reads it.
	 */
	public int angleOffset;

	public boolean active;

	/**
	 * Only the name-taking constructor creates these bitmaps; reinit does not, so objects built or
	 * revived through reinit have null plates.
	 */
	private Image nameImage;
    private Graphics nameGraphics;
    private Image countImage;
    private Graphics countGraphics;
    /**
     * Drawn as a plain number in place of the plates when a type 0 object has bit 2097152.
     */
    public int lifeTime;

    /** Pool bookkeeping (MainMenuScreen.effects): modeA 1 = slot free, modeE 1 = taken from the pool, modeG = pool index. */
    public byte modeA;
    public byte modeE;
    public byte modeG;

    /**
     * Builds a type 0 object with a fixed hit box, the wormWf sprite and flags 32 and 16384; bit
     * 16384 is what lets drawAim draw. buildLabels runs last because it needs both bitmaps, name
     * and teamIndex. teamIndex indexes MainMenuScreen.teamColors, so it must lie inside that
     * array.
     */
    public Worm(GameCanvas theGame, MainMenuScreen theState, String displayName, int team, int px, int py, int startHealth, byte counter) {
        // Only the first object created this way sets the shared statics; later calls leave game
        // and resources untouched, unlike reinit.
        if (initialized < 1) {
            game = theGame;
            resources = theState;
            initialized = 1;
        }
        this.type = 0;
        this.stepCount = 1;
        this.frameCount = 10;
        this.hitWidth = 24;
        this.hitHeight = 20;
        this.hitSize = 24;
        this.halfWidth = 10;
        this.halfHeight = 23;
        this.sprite = MainMenuScreen.wormWf;
        this.flags = 0;
        this.flags |= 32;
        this.flags |= 16384;
        this.phase = 0;
        this.frame = 0;
        this.wobbleTimer = 0;
        this.timeout = 0;
        this.pendingDamage = 0;
        this.lifeTime = 0;
        this.scale = 4096;
        this.weaponType = MainMenuScreen.twoTenths;
        this.active = true;
        this.name = displayName;
        this.teamIndex = team;
        this.startTime = System.currentTimeMillis() - MainMenuScreen.startTime;
        // Positions and velocities are fixed point with 12 fractional bits.
        this.body = new PhysicsBody(theGame, theState, px << 12, py << 12, this.scale);
        // Example: a name 30 pixels wide gives a 33 by 13 bitmap. buildLabels uses 30 - 2 = 28 as
        // nameWidth and draws the outer frame from x 0 to 32 and y 0 to 12, filling it exactly.
        this.nameImage = Image.createImage(MainMenuScreen.smallFont.textWidth(displayName) + 3, 13);
        this.nameGraphics = this.nameImage.getGraphics();
        this.countImage = Image.createImage(18, 11);
        this.countGraphics = this.countImage.getGraphics();
        this.health = startHealth;
        this.counter = counter;
        this.buildLabels();
    }

    /**
     * Clears a pooled object before reinit. Type -99 matches no case in update. name and the pool
     * fields keep their values; the label bitmaps are dropped, so buildLabels must not follow.
     */
    public final void reset() {
        this.type = -99;
        this.stepCount = 0;
        this.frameCount = 0;
        this.hitWidth = 0;
        this.hitHeight = 0;
        this.hitSize = 0;
        this.health = 0;
        this.scale = 0;
        // The body is kept and zeroed rather than dropped, so a later reinit takes its body.reset
        // branch instead of allocating a new PhysicsBody.
        this.body.reset(0, 0, 0);
        this.reserve = 0;
        this.subtype = 0;
        this.screenX = 0;
        this.screenY = 0;
        this.halfWidth = 0;
        this.halfHeight = 0;
        this.phase = 0;
        this.flags = 0;
        this.facing = 0;
        this.frame = 0;
        this.loopLimit = 0;
        this.cycle = 0;
        this.counter = -99;
        this.weaponType = 0;
        this.startTime = 0;
        this.timeout = 0;
        this.tickAccum = 0;
        this.smokeTimer = 0;
        this.wobbleTimer = 0;
        this.frameOffset = 0;
        this.pendingDamage = 0;
        this.angleOffset = 0;
        this.active = false;
        this.nameImage = null;
        this.nameGraphics = null;
        this.countImage = null;
        this.countGraphics = null;
        this.lifeTime = 0;
    }

    /**
     * Creates a non-worm object by delegating to reinit; body is still null at this point, so
     * reinit allocates it.
     */
    public Worm(GameCanvas theGame, MainMenuScreen theState, int newKind, int px, int py, int startHealth, byte counter) {
        reinit(theGame, theState, newKind, px, py, startHealth, counter);
    }

	/**
	 * Turns this object into type newKind at pixel position px, py: timers and phase are reset,
	 * then the matching case applies sizes, sprite, fuse, flags and angleOffset. Fields a case
	 * does not set keep their earlier values. Types with no case, such as 0, 11, 24 to 27 and 34,
	 * keep sprite, sizes and scale as they were; on a fresh object those are Java defaults, so the
	 * body gets scale 0.
	 */
	public final void reinit(GameCanvas theGame, MainMenuScreen theState, int newKind, int px, int py, int startHealth, byte counter) {
        game = theGame;
        resources = theState;
        // Restarting startTime here arms the fuse: every timeout of the new type is measured from
        // this moment.
        this.startTime = System.currentTimeMillis() - MainMenuScreen.startTime;
        this.timeout = 0;
        this.owner = -1;
        this.unitIndex = -1;
        this.type = newKind;

        // Cleared before the switch because each case builds its bits with |=; bits left from a
        // pooled object would otherwise carry into the new type.
        this.flags = 0;

        this.phase = 0;
        this.frame = 0;
        this.wobbleTimer = 0;
        this.health = startHealth;
        this.counter = counter;
        this.smokeTimer = 0;
        this.pendingDamage = 0;

        switch (this.type) {
            case 1: // '\001'
                this.stepCount = 2;
                this.frameCount = 2;
                this.hitWidth = 2;
                this.hitHeight = 4;
                this.hitSize = 4;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = null;
                this.halfWidth = 8;
                this.halfHeight = 8;
                this.scale = 4096;
                this.angleOffset = -25;
                break;

            case 2: // '\002'
                this.stepCount = 5;
                this.frameCount = 24;
                this.hitWidth = 24;
                this.hitHeight = 48;
                this.hitSize = 48;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = null;
                this.halfWidth = 15;
                this.halfHeight = 28;
                this.scale = 4096;
                // Types 2 to 4 are explosion objects. Each spawns particles in the matching mode 1
                // to 3 at the creation point, becomes GameScreen.activeUnit and hides the aim.
                spawnExplosionParticles((byte) 1, px, py);
                GameScreen.activeUnit = this;
                GameScreen.aimVisible = false;
                break;

            case 3: // '\003'
                this.stepCount = 5;
                this.frameCount = 50;
                this.hitWidth = 50;
                this.hitHeight = 100;
                this.hitSize = 100;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = null;
                this.halfWidth = 32;
                this.halfHeight = 56;
                this.scale = 4096;
                spawnExplosionParticles((byte) 2, px, py);
                GameScreen.activeUnit = this;
                GameScreen.aimVisible = false;
                break;

            case 4: // '\004'
                this.stepCount = 5;
                this.frameCount = 60;
                this.hitWidth = 60;
                this.hitHeight = 120;
                this.hitSize = 120;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = null;
                this.halfWidth = 32;
                this.halfHeight = 56;
                this.scale = 4096;
                spawnExplosionParticles((byte) 3, px, py);
                GameScreen.activeUnit = this;
                GameScreen.aimVisible = false;
                break;

            case 5: // '\005'
                this.stepCount = 0;
                this.frameCount = 16;
                this.hitWidth = 16;
                this.hitHeight = 32;
                this.hitSize = 32;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = MainMenuScreen.bigX;
                this.halfWidth = 16;
                this.halfHeight = 16;
                this.scale = 4096;
                // Rounds odd coordinates up to even, as spawnChild does: 101 becomes 102, while a
                // negative odd value such as -3 leaves remainder -1 and is not changed.
                if (px % 2 == 1) {
                    px++;
                }
                if (py % 2 == 1) {
                    py++;
                }
                break;

            case 6: // '\006'
                this.stepCount = 0;
                this.frameCount = 9;
                this.hitWidth = 18;
                this.hitHeight = 19;
                this.hitSize = 18;
                this.halfWidth = 9;
                this.halfHeight = 18;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = null;
                this.scale = 4096;
                break;

            case 7: // '\007'
                this.stepCount = 0;
                this.frameCount = 9;
                this.hitWidth = 13;
                this.hitHeight = 19;
                this.hitSize = 13;
                this.halfWidth = 9;
                this.halfHeight = 13;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = null;
                this.scale = 4096;
                break;

            case 8: // '\b'
                this.stepCount = 0;
                this.frameCount = 8;
                this.hitWidth = 16;
                this.hitHeight = 16;
                this.hitSize = 16;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = null;
                this.halfWidth = 8;
                this.halfHeight = 16;
                this.scale = 4096;
                break;

            case 9: // '\t'
                this.stepCount = 0;
                this.frameCount = 15;
                this.hitWidth = 31;
                this.hitHeight = 31;
                this.hitSize = 31;
                this.halfWidth = 15;
                this.halfHeight = 31;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = MainMenuScreen.teleport;
                this.scale = 4096;
                break;

            case 10: // '\n'
                this.stepCount = 0;
                this.frameCount = 14;
                this.hitWidth = 14;
                this.hitHeight = 16;
                this.hitSize = 16;
                this.halfWidth = 14;
                this.halfHeight = 14;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = MainMenuScreen.targetCursor;
                this.scale = 4096;
                if (px % 2 == 1) {
                    px++;
                }
                if (py % 2 == 1) {
                    py++;
                }
                break;

            case 12: // '\f'
                this.stepCount = 4;
                this.frameCount = 13;
                this.hitWidth = 16;
                this.hitHeight = 24;
                this.hitSize = 24;
                this.halfWidth = 8;
                this.halfHeight = 11;
                this.flags |= 32;
                this.sprite = MainMenuScreen.mine;
                this.scale = 4096;
                this.weaponType = MainMenuScreen.twoTenths;
                this.flags |= 131072;

                this.angleOffset = -35;
                break;

            case 13: // '\r'
                this.stepCount = 2;
                this.frameCount = 8;
                this.hitWidth = 8;
                this.hitHeight = 16;
                this.hitSize = 16;
                this.sprite = MainMenuScreen.bazookaSprite;
                this.halfWidth = 8;
                this.halfHeight = 8;
                this.scale = 4096;
                this.angleOffset = -45;
                break;

            case 14: // '\016'
                this.stepCount = 6;
                this.frameCount = 8;
                this.hitWidth = 8;
                this.hitHeight = 16;
                this.hitSize = 16;
                this.flags |= 32;
                this.sprite = MainMenuScreen.grenade;
                this.halfWidth = 8;
                this.halfHeight = 8;
                this.scale = 4096;
                this.weaponType = MainMenuScreen.threeTenths;
                // Fuse in milliseconds; bit 131072 makes paint show the remaining whole seconds
                // above the sprite.
                this.timeout = 3000;

                this.flags |= 131072;
                this.angleOffset = -45;
                break;

            case 15: // '\017'
                this.stepCount = 6;
                this.frameCount = 8;
                this.hitWidth = 8;
                this.hitHeight = 16;
                this.hitSize = 16;
                this.flags |= 32;
                this.sprite = MainMenuScreen.holyGrenade;
                this.halfWidth = 8;
                this.halfHeight = 8;
                this.scale = 4096;
                this.weaponType = MainMenuScreen.halfValue;
                this.timeout = 3000;

                this.flags |= 131072;
                this.angleOffset = -90;
                break;

            case 16: // '\020'
                this.stepCount = 6;
                this.frameCount = 8;
                this.hitWidth = 8;
                this.hitHeight = 16;
                this.hitSize = 16;
                this.flags |= 32;
                this.sprite = MainMenuScreen.clusterBomb;
                this.halfWidth = 8;
                this.halfHeight = 8;
                this.scale = 4096;
                this.weaponType = MainMenuScreen.twoTenths;
                this.timeout = 3000;

                this.flags |= 131072;
                this.angleOffset = -15;
                break;

            case 17: // '\021'
                this.stepCount = 2;
                this.frameCount = 3;
                this.hitWidth = 3;
                this.hitHeight = 6;
                this.hitSize = 6;
                this.flags |= 32;
                this.sprite = MainMenuScreen.clusterlet;
                this.halfWidth = 3;
                this.halfHeight = 3;
                this.scale = 4096;
                this.angleOffset = -15;
                break;

            case 18: // '\022'
                this.stepCount = 6;
                this.frameCount = 8;
                this.hitWidth = 8;
                this.hitHeight = 16;
                this.hitSize = 16;
                this.flags |= 32;
                this.sprite = MainMenuScreen.bananaBomb;
                this.halfWidth = 8;
                this.halfHeight = 8;
                this.scale = 4096;
                this.weaponType = MainMenuScreen.sixTenths;
                this.timeout = 5000;

                this.flags |= 131072;
                this.angleOffset = -60;
                break;

            case 19: // '\023'
                this.stepCount = 4;
                this.frameCount = 4;
                this.hitWidth = 4;
                this.hitHeight = 9;
                this.hitSize = 9;
                this.halfWidth = 4;
                this.halfHeight = 9;
                this.flags |= 32;
                this.sprite = MainMenuScreen.dynamite;
                this.scale = 4096;
                this.timeout = 5000;

                this.flags |= 131072;
                this.angleOffset = -70;
                break;

            case 20: // '\024'
                this.stepCount = 2;
                this.frameCount = 11;
                this.hitWidth = 11;
                this.hitHeight = 22;
                this.hitSize = 22;
                this.halfWidth = 11;
                this.halfHeight = 11;
                this.flags |= 32;
                this.sprite = MainMenuScreen.homingMissile;
                this.scale = 4096;
                // The 500 ms timeout is what update turns into the switch to phase 2, where
                // timeout becomes 10000 ms.
                this.timeout = 500;

                this.angleOffset = -45;
                break;

            case 21: // '\025'
                this.stepCount = 4;
                this.frameCount = 10;
                this.hitWidth = 22;
                this.hitHeight = 20;
                this.hitSize = 23;
                this.halfWidth = 10;
                this.halfHeight = 22;
                this.flags |= 32;
                this.sprite = MainMenuScreen.barrel;
                this.scale = 4096;

                this.angleOffset = -35;
                break;

            case 22: // '\026'
                this.stepCount = 0;
                this.frameCount = 0;
                this.hitWidth = 20;
                this.hitHeight = 1;
                this.hitSize = 1;
                this.halfWidth = 8;
                this.halfHeight = 20;
                this.flags |= 32;
                this.flags |= 64;
                // No scale is assigned for type 22, so the body receives whatever scale the field
                // already holds.
                this.sprite = MainMenuScreen.airstrikePlane;
                break;

            case 23: // '\027'
                this.stepCount = 2;
                this.frameCount = 6;
                this.hitWidth = 8;
                this.hitHeight = 12;
                this.hitSize = 16;
                this.flags |= 32;
                this.sprite = MainMenuScreen.airstrikeMissile;
                this.halfWidth = 6;
                this.halfHeight = 8;
                this.scale = 4096;
                this.angleOffset = -40;
                break;

            case 28: // '\034'
                this.stepCount = 4;
                this.frameCount = 5;
                this.hitWidth = 13;
                this.hitHeight = 8;
                this.hitSize = 14;
                this.halfWidth = 4;
                this.halfHeight = 12;
                this.flags |= 32;
                this.sprite = MainMenuScreen.mingVase;
                this.scale = 4096;
                this.timeout = 5000;

                this.flags |= 131072;
                this.angleOffset = -70;
                break;

            case 29: // '\035'
                this.stepCount = 2;
                this.frameCount = 4;
                this.hitWidth = 4;
                this.hitHeight = 8;
                this.hitSize = 8;
                this.flags |= 32;
                this.sprite = MainMenuScreen.bazookaSprite;
                this.halfWidth = 8;
                this.halfHeight = 8;
                this.scale = 4096;
                this.angleOffset = -30;
                break;

            case 30: // '\036'
                this.stepCount = 6;
                this.frameCount = 8;
                this.hitWidth = 8;
                this.hitHeight = 16;
                this.hitSize = 16;
                this.flags |= 32;
                this.sprite = MainMenuScreen.bananaBomb;
                this.halfWidth = 8;
                this.halfHeight = 8;
                this.scale = 4096;
                this.weaponType = MainMenuScreen.sixTenths;
                this.timeout = 5000;

                this.flags |= 131072;
                this.angleOffset = -60;
                break;

            case 31: // '\037'
                this.stepCount = 4;
                this.frameCount = 11;
                this.hitWidth = 21;
                this.hitHeight = 22;
                this.hitSize = 22;
                this.halfWidth = 15;
                this.halfHeight = 31;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = MainMenuScreen.challengeTarget;
                this.scale = 4096;
                this.angleOffset = -35;
                break;

            case 32: // ' '
                this.stepCount = 0;
                this.frameCount = 4;
                this.hitWidth = 4;
                this.hitHeight = 8;
                this.hitSize = 8;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = MainMenuScreen.ropehook;
                this.timeout = 1000;
                this.halfWidth = 4;
                this.halfHeight = 4;
                this.scale = 4096;
                this.angleOffset = 0;
                break;

            case 33: // '!'
                this.stepCount = 0;
                this.frameCount = 10;
                this.hitWidth = 24;
                this.hitHeight = 20;
                this.hitSize = 24;
                this.halfWidth = 30;
                this.halfHeight = 24;
                this.flags |= 32;
                this.flags |= 64;
                this.sprite = MainMenuScreen.wormBlowtorch;
                this.timeout = 5000;
                this.scale = 4096;
                this.angleOffset = 0;
                break;

            default:
                break;
        }

        // A fresh object from the second constructor has no body yet, while a pooled one reuses
        // its body. Pixel coordinates become fixed point by shifting left 12, so px 100 becomes
        // 409600.
        if (this.body == null) {
            this.body = new PhysicsBody(theGame, theState, px << 12, py << 12, this.scale);
        } else {
            this.body.reset(px << 12, py << 12, this.scale);
        }
    }


	/**
	 * Draws the name plate and health plate in team colour into the per-object bitmaps, so
	 * nameGraphics and countGraphics must be non-null. That holds only for objects from the
	 * name-taking constructor that have not been reset. The health box is centred: with countImage
	 * 18 wide and a text width of 10, box and digits start at x 9 - 5 = 4.
	 */
	public final void buildLabels() {
		int nameWidth = MainMenuScreen.smallFont.textWidth(this.name) - 2;
		this.nameGraphics.setColor(0x000000);
        this.nameGraphics.drawRect(1, 1, nameWidth + 2, 10);
		this.nameGraphics.setColor(MainMenuScreen.teamColors[this.teamIndex]);
        this.nameGraphics.fillRect(2, 2, nameWidth + 1, 9);
        this.nameGraphics.drawRect(0, 0, nameWidth + 4, 12);
        MainMenuScreen.smallFont.drawString(this.nameGraphics, this.name, 2, 2);

		// The health text is built from the current health, so the plate only matches a changed
		// health after buildLabels runs again.
		int countWidth = MainMenuScreen.smallFont.textWidth((new StringBuffer()).append("").append(this.health).toString());
        this.countGraphics.setColor(0x000000);
        this.countGraphics.fillRect(1, 1, this.countImage.getWidth() - 1, 9);
        this.countGraphics.setColor(MainMenuScreen.teamColors[this.teamIndex]);

		this.countGraphics.fillRect((this.countImage.getWidth() >> 1) - (countWidth >> 1), 2, countWidth, 7);
        MainMenuScreen.smallFont.drawString(this.countGraphics, (new StringBuffer()).append("").append(this.health).toString(), (this.countImage.getWidth() >> 1) - (countWidth >> 1), 2);
        this.countGraphics.drawRect(0, 0, this.countImage.getWidth() - 1, 10);
	}

	/**
	 * Draws this object at screenX, screenY; clipWidth and clipHeight restore the full clip after
	 * the sprite. The order matters: the flash goes under the sprite, while the aim overlay, rope
	 * line and labels go on top.
	 */
	final void paint(Graphics graphics, int clipWidth, int clipHeight) {
		// Recomputed from bit 1 on every paint, so a facing written elsewhere lasts only until the
		// next paint.
		if ((this.flags & 1) == 1) {
            this.facing = 1;
        } else {
            this.facing = 0;
        }

		if (this.type == 2 || this.type == 3 || this.type == 4) {
			drawFlash(graphics);
		}

		// With bit 128, an object off either side of the screen gets a short white tick at its row
		// and a number. On the right that number is its x in pixels minus 768, so x 800 shows 32.
		// On the left it is minus its x, so x -40 shows 40.
		if ((this.flags & 128) == 128) {
			if (this.screenX > game.screenWidth) {
				graphics.setColor(0xffffff);
				String label = (new StringBuffer()).append("").append((this.body.position.x >> 12) - 768).toString();
                graphics.drawLine(game.screenWidth - 5, this.screenY, game.screenWidth, this.screenY);
				resources.drawLabel(graphics, game.screenWidth - 18, this.screenY - 6, label, 0xffffff, false);
			}

			if (this.screenX < 0) {
				graphics.setColor(0xffffff);
                graphics.drawLine(0, this.screenY, 5, this.screenY);
				String label = (new StringBuffer()).append("").append(-(this.body.position.x >> 12)).toString();
				resources.drawLabel(graphics, 5, this.screenY - 6, label, 0xffffff, false);
			}
		}

		if (this.sprite != null) {
			// Mirrored tiles are one row further in the strip, so columns is added to frame. Type
			// 0 in phases 4, 5 and 10 is never mirrored and has facing forced to 0, and bit
			// 2097152 disables mirroring altogether.
			if (this.facing != 0 && (this.flags & 2097152) != 2097152) {
                if (this.type == 0) {
					if (this.phase == 4 || this.phase == 5 || this.phase == 10) {
                        this.facing = 0;
                    } else {
                        this.frame += this.sprite.columns;
                    }
                } else {
                    this.frame += this.sprite.columns;
                }
            }

            this.sprite.drawTile(graphics, this.frame, this.screenX, this.screenY);
			if (this.type == 0) {
				// Only type 0 in phases 0, 11, 12 and 13 draws the aim overlay, and only while bit
				// 8192 is clear.
				switch (this.phase) {
					case 0: // '\0'
					case 11: // '\013'
					case 12: // '\f'
					case 13: // '\r'
						if ((this.flags & 8192) != 8192) {
							drawAim(graphics);
						}
						break;

					case 1: // '\001'
					case 2: // '\002'
					case 3: // '\003'
					case 4: // '\004'
					case 5: // '\005'
					case 6: // '\006'
					case 7: // '\007'
					case 8: // '\b'
					case 9: // '\t'
					case 10: // '\n'
					default:
						break;
				}
			}

			graphics.setClip(0, 0, clipWidth, clipHeight);

			// While a type 32 object is in phases 0 to 2, a line joins it to the current team's
			// current worm. The line is offset 4 pixels on this object and 12, 16 on the worm.
			if (this.type == 32) {
				switch (this.phase) {
					case 0: // '\0'
					case 1: // '\001'
					case 2: // '\002'
						graphics.setColor(11570979);
                        graphics.drawLine(this.screenX + 4, this.screenY + 4, MainMenuScreen.units[GameScreen.currentTeam].currentWorm.screenX + 12, MainMenuScreen.units[GameScreen.currentTeam].currentWorm.screenY + 16);
						break;
				}
            }
        }

		// Non-type-0 objects, and type 0 with bit 1024 or 2048, get the fuse countdown when bit
		// 131072 is set. Other type 0 objects get the plates.
		if (this.type != 0 || (this.flags & 1024) == 1024 || (this.flags & 2048) == 2048) {
			if (this.timeout != 0 && this.sprite != null && (this.flags & 131072) == 131072) {
				// Seconds left are remaining milliseconds plus one, divided by 1000 with
				// truncation. With timeout 3000, elapsed 0 shows 3 and elapsed 1200 shows 1.
				String label = (new StringBuffer()).append("").append((this.timeout + 1 - (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime)) / 1000L).toString();
				int labelWidth = MainMenuScreen.smallFont.textWidth(label);
				resources.drawLabel(graphics, (this.screenX + (this.sprite.cellWidth >> 1)) - (labelWidth >> 1) - 4, this.screenY - 13, label, 0xffffff, false);

				resources.drawLabel(graphics, (this.screenX + (this.sprite.cellWidth >> 1)) - (labelWidth >> 1) - 4, this.screenY - 13, label, 0xffffff, false);
			}
		} else {
			if ((this.flags & 8192) != 8192 && this.sprite != null) {
				if ((this.flags & 2097152) != 2097152) {
                    int pad = 0;
					// labelMode 0 shows both plates, 2 only the name and 1 only the health; any
					// other value shows neither. Both plates are centred on screenX + 10.
					if (MainMenuScreen.labelMode == 0 || MainMenuScreen.labelMode == 2) {
                        graphics.drawImage(this.nameImage, this.screenX + 10 - (this.nameImage.getWidth() >> 1), this.screenY - 26, 0);
                    }
					if (MainMenuScreen.labelMode == 0 || MainMenuScreen.labelMode == 1) {
                        graphics.drawImage(this.countImage, this.screenX + 10 - (this.countImage.getWidth() >> 1), this.screenY - 11, 0);
                    }
                } else {
                    resources.drawLabel(graphics, this.screenX - 5, this.screenY - 13, (new StringBuffer()).append("").append(this.lifeTime).toString(), 0xffffff, false);
                }
            }
        }
    }

    /**
     * Draws the held-weapon overlay for the worm whose turn it is. The tile comes from
     * GameScreen.aimAngle through a chain of rising thresholds where the last match wins. For
     * example, 30 passes -90, -54, -18 and 18 but not 54, giving tile 1. Below -90 nothing matches
     * and the tile stays 0. Weapons not listed leave aimSprite null and nothing is drawn.
     */
    private void drawAim(Graphics graphics) {
        // Bit 16384 is set only by the name-taking constructor, so objects built through reinit
        // never draw an aim.
        if ((this.flags & 16384) != 16384) {
            return;
        }
        SpriteStrip aimSprite = null;
        this.frameOffset = 0;
        if (this.unitIndex == GameScreen.currentTeam && this.owner == MainMenuScreen.units[GameScreen.currentTeam].currentIndex) {
            if (GameScreen.aimAngle >= -90) {
                this.frameOffset = 4;
            }
            if (GameScreen.aimAngle > -54) {
                this.frameOffset = 3;
            }
            if (GameScreen.aimAngle > -18) {
                this.frameOffset = 2;
            }
            if (GameScreen.aimAngle > 18) {
                this.frameOffset = 1;
            }
            if (GameScreen.aimAngle > 54) {
                this.frameOffset = 0;
            }
            int dx = 0;
            int dy = 0;

			switch (MainMenuScreen.units[GameScreen.currentTeam].currentWeapon) {
				case 2: // '\002'
					this.frameOffset = 0;
					aimSprite = MainMenuScreen.radioOverlay;
                    if (this.facing != 0) {
                        dx = -4;
                    }
                    break;

                case 4: // '\004'
					aimSprite = MainMenuScreen.ninjaOverlay;
                    dy = 5;
                    if (this.facing != 0) {
                        dx = -4;
                        // Overlay strips keep mirrored tiles one row down, so facing adds columns.
                        // Thrown-item strips count back from columns instead, so tile 1 becomes
                        // columns - 1 when facing.
                        this.frameOffset += aimSprite.columns;
                    }
                    break;

                case 7: // '\007'
				case 8: // '\b'
				case 9: // '\t'
					aimSprite = MainMenuScreen.bazookaOverlay;
                    dy = 5;
                    if (this.facing != 0) {
                        dx = -4;
                        this.frameOffset += aimSprite.columns;
                    }
                    break;

                case 14: // '\016'
					dy = 8;
                    aimSprite = MainMenuScreen.grenade;
                    if (this.facing != 0) {
                        dx = 3;
                        this.frameOffset = (byte) (aimSprite.columns - this.frameOffset);
                    }
                    break;

                case 15: // '\017'
					dy = 8;
                    aimSprite = MainMenuScreen.clusterBomb;
                    if (this.facing != 0) {
                        dx = 3;
                        this.frameOffset = (byte) (aimSprite.columns - this.frameOffset);
                    }
                    break;

                case 17: // '\021'
				case 19: // '\023'
					dy = 8;
                    aimSprite = MainMenuScreen.bananaBomb;
                    if (this.facing != 0) {
                        dx = 3;
                        this.frameOffset = (byte) (aimSprite.columns - this.frameOffset);
                    }
                    break;

                case 18: // '\022'
					dy = 8;
                    aimSprite = MainMenuScreen.holyGrenade;
                    if (this.facing != 0) {
                        dx = 5;
                        this.frameOffset = (byte) (aimSprite.columns - this.frameOffset);
                    }
                    break;

                case 26: // '\032'
					aimSprite = MainMenuScreen.shotgunOverlay;
                    dy = 5;
                    if (this.facing != 0) {
                        dx = -4;
                        this.frameOffset += aimSprite.columns;
                    }
                    break;

                // Weapons 38, 39 and 40 always use tile 0 and only shift sideways when facing.
                case 38: // '&'
					dy = 14;
                    dx = 4;
                    aimSprite = MainMenuScreen.mingVase;
                    this.frameOffset = 0;
                    if (this.facing != 0) {
                        dx = 8;
                    }
                    break;

                case 39: // '\''
					dy = 8;
                    dx = 3;
                    aimSprite = MainMenuScreen.dynamite;
                    this.frameOffset = 0;
                    if (this.facing != 0) {
                        dx = 8;
                    }
                    break;

                case 40: // '('
					aimSprite = MainMenuScreen.mine;
                    dy = 10;
                    this.frameOffset = 0;
                    if (this.facing != 0) {
                        dx = 4;
                    }
                    break;

                case 44: // ','
					aimSprite = MainMenuScreen.blowtorchOverlay;
                    dy = 5;
                    if (this.facing != 0) {
                        dx = -4;
                        this.frameOffset = 1;
                    } else {
                        this.frameOffset = 0;
                    }
                    break;
            }

			if (aimSprite != null) {
				aimSprite.drawTile(graphics, this.frameOffset, this.screenX + dx, this.screenY + dy);
            }
        }
    }

    /**
     * Changes phase, and resets cycle, only on a real change; phase 99 is final and bits 1024 or
     * 2048 freeze the phase. Asking for the current phase again keeps cycle, so cycle-driven
     * animations are not restarted.
     */
    public final void setState(int newPhase) {
        if (this.phase == 99) {
            return;
        }
        if ((this.flags & 1024) != 1024 && (this.flags & 2048) != 2048) {
			if (this.phase != newPhase) {
                this.cycle = 0;
                this.phase = newPhase;
            }
        } else {
            return;
        }
    }

	/**
	 * Runs one tick for this object. backdrop supplies the handlers for types 0, 1 and 6 to 8 and
	 * receives split-bomb children. Each call handles only the current phase, so a phase assigned
	 * here takes effect on the next update, except where a branch falls through into a second
	 * switch in the same tick.
	 */
	public final void update(ObjectManager backdrop) {
		int posX = this.body.position.x >> 12;
        int posY = this.body.position.y >> 12;
        // -32769 is every bit except 32768, so the moving bit is cleared here and stays clear
        // unless a branch below sets it again.
        this.flags &= -32769;

		// Sank below the water line.
		if (posY >= Landscape.baseY && this.type != 11 && (this.flags & 2048) != 2048 && this.type != 5 && this.type != 10 && this.type != 24 && this.type != 25 && this.type != 26 && this.type != 27 && this.type != 34 && !((this.type == 32 || this.type == 33) && this.phase >= 10)) {
			// Types 32 and 33 are sent to their own cleanup phase, which the next update runs.
			// Other types get bits 8, 32 and 64 and lose bit 4096, which 0xffffefff clears.
			if (this.type == 32 || this.type == 33) {
				this.phase = 10;
			} else {
				this.flags |= 8;
                this.flags |= 32;
                this.flags |= 64;
                this.flags &= 0xffffefff;
            }

            // pendingDamage holds minus the remaining health when applyScoreDelta is called (-40
            // for a worm with 40 health) and is zeroed right after, with health set to 0.
            if (this.type == 0) {
                this.pendingDamage = -this.health;
				game.gameplay.applyScoreDelta(this, this.unitIndex);
				setState(5);
            }

            this.pendingDamage = 0;
			this.health = 0;
            this.sprite = null;

            if (MainMenuScreen.loadedFlag) {
                resources.startup.playCue(13);
            }

            return;
        } else {

            switch (this.type) {
				case 0: // '\0'
					backdrop.updateObject(this);
                    break;

                case 1: // '\001'
					backdrop.updateWaiting(this);
                    break;

                case 2: // '\002'
				case 3: // '\003'
				case 4: // '\004'
					ObjectManager.updateIdle(this);
                    break;

                case 6: // '\006'
				case 7: // '\007'
				case 8: // '\b'
					backdrop.updateSpawning(this);
                    break;

                case 9: // '\t'
					switch (this.phase) {
						case 0: // '\0'
		                    // Type 9 advances cycle every 80 ms and, once cycle passes 5, switches
		                    // to phase 1, sets bit 8 and drops the sprite. setState also resets
		                    // cycle to 0, so frames come from patternSeven[0..5] over six steps of
		                    // more than 80 ms each.
		                    this.tickAccum = (int) (this.tickAccum + game.frameTime);
		                    if (this.tickAccum > 80) {
		                        this.tickAccum = 0;
		                        this.cycle++;
		                    }
		                    this.loopLimit = 5;
							if (this.cycle > this.loopLimit) {
		                        setState(1);

		                        this.flags |= 8;
		                        this.sprite = null;
		                    }

		                    this.frame = MainMenuScreen.patternSeven[this.cycle];
                            break;

						default:
                            break;
					}
                    break;

                case 10: // '\n'
				case 11: // '\013'
				case 24: // '\030'
				case 25: // '\031'
				case 26: // '\032'
				case 27: // '\033'
				default:
					break;

                case 12: // '\f'
					switch (this.phase) {
						case 0: // '\0'
		                    // Type 12 animates only while moving, using moveStep mode 0 plus its
		                    // own wrap to frames 0 to 7. Once bit 512 is set it toggles between
		                    // the two 8-frame halves every 480 ms and counts counter up. Starting
		                    // from counter 0, the eighth toggle triggers detonation, no sooner
		                    // than 8 × 481 = 3848 ms later.
		                    if (this.body.velocity.x == 0) {
		                        this.flags &= -32769;
		                    } else {
		                        this.flags |= 32768;
		                        moveStep(0);
		                        if (this.frame > 7) {
		                            this.frame = 0;
		                        }
								if (this.frame < 0) {
		                            this.frame = 7;
								}
		                    }
		                    if ((this.flags & 512) == 512) {
		                        this.flags |= 32768;
		                        this.tickAccum = (int) (this.tickAccum + game.frameTime);
		                        if (this.tickAccum > 480) {
		                            this.tickAccum = 0;
		                            if (this.frame > 7) {
		                                this.frame -= 8;
		                            } else {
		                                this.frame += 8;
		                            }
		                            this.counter++;
		                            if (this.counter == 8) {
		                                setState(2);
		                            }
		                        }
		                    }
                            break;

						// Spawns a kind 3 explosion at the pixel position and parks the object in
						// phase 6, which has no case, so it stays inert.
						case 2: // '\002'
							this.flags |= 32768;
                            this.flags |= 8;
                            spawnChild(this.body.position.x >> 12, this.body.position.y >> 12, (byte) 3);
                            setState(6);
                            break;

						default:
                            break;
					}
                    break;

                case 13: // '\r'
					switch (this.phase) {
						case 0: // '\0'
							this.flags |= 32768;
                            // On bit 4 the phase becomes 1 and update returns at once, so the
                            // explosion is spawned on the next tick.
                            if ((this.flags & 4) == 4) {
                                this.phase = 1;
                                return;
							}
                            // The travel angle in degrees is divided by 45 in fixed point, since
                            // 184320 is 45 << 12; an angle of 90 gives index 2. Indices below
                            // columns are drawn as columns minus the index, others as columns plus
                            // the tile count minus the index. A result equal to the tile count
                            // wraps to 0.
                            this.frame = (byte) (FixedMath.divide(getAngleDeg() << 12, 184320) >> 12);
							if (this.frame < this.sprite.columns) {
                                this.frame = (byte) (this.sprite.columns - this.frame);
                            } else {
                                this.frame = (byte) ((this.sprite.columns + (this.sprite.columns * this.sprite.rows)) - this.frame);
								if (this.frame == this.sprite.columns * this.sprite.rows) {
                                    this.frame = 0;
                                }
                            }
							tickSmoke((byte) 1);
                            break;

						case 1: // '\001'
							this.flags |= 32768;

                            this.flags |= 8;
                            spawnChild(this.body.position.x >> 12, this.body.position.y >> 12, (byte) 3);
                            // After the explosion object is added, phase 2 waits for bit 2048,
                            // which this class never sets itself, before reaching terminal phase
                            // 3.
                            GameScreen.explosionPending = true;
							this.phase = 2;
                            break;

						case 2: // '\002'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 3;
							}
                            break;

                        case 3: // '\003'
						case 4: // '\004'
						case 5: // '\005'
							break;
					}

                    break;

                case 14: // '\016'
					switch (this.phase) {
						case 0: // '\0'
							moveStep(1);
                            // A 3000 ms grenade moves to phase 2 on the first update at least 3000
                            // ms after reinit and explodes in phase 2 on the following tick.
                            if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
								this.phase = 2;
                            }
                            break;

						case 1: // '\001'
							break;

                        case 2: // '\002'
							this.flags |= 32768;

                            this.flags |= 8;
                            spawnChild(posX, posY, (byte) 3);
                            GameScreen.explosionPending = true;

							this.phase = 3;
                            break;

						case 3: // '\003'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 4;
                            }
                            break;

						case 4: // '\004'
							break;
					}
					break;

				case 15: // '\017'
                    switch (this.phase) {
						case 0: // '\0'
							this.flags |= 32768;

                            moveStep(1);

                            tickSmoke((byte) 2);
                            // At the fuse, type 15 stops all sound and clears bit 131072, hiding
                            // the countdown. Phase 2 then keeps rolling and restarts cue 9 each
                            // tick until 1800 ms more have passed, so with timeout 3000 the kind 4
                            // explosion comes at 4800 ms.
                            if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
                                this.phase = 2;
                                resources.startup.stopAll();
								this.flags &= -131073;
                            }
                            break;

                        case 1: // '\001'
                            break;

                        case 2: // '\002'
                            this.flags |= 32768;

                            moveStep(1);

                            if (MainMenuScreen.loadedFlag) {
                                resources.startup.restartCue(9);
                            }
                            if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= 1800L + this.timeout) {
                                this.flags |= 8;
                                spawnChild(posX, posY, (byte) 4);
                                GameScreen.explosionPending = true;
							this.phase = 3;
                            }
                            break;

						case 3: // '\003'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 4;
                            }
                            break;

						case 4: // '\004'
							break;
					}
					break;

                case 16: // '\020'
					switch (this.phase) {
						case 0: // '\0'
							moveStep(1);
                            if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
								this.phase = 2;
                            }
                            break;

						case 1: // '\001'
							break;

                        case 2: // '\002'
							this.flags |= 32768;

                            this.flags |= 8;
                            // Even rounding matches spawnChild's; the three children start 2
                            // pixels right of the rounded centre.
                            if (posX % 2 == 1) {
                                posX++;
                            }
                            if (posY % 2 == 1) {
                                posY++;
                            }

                            spawnChild(posX, posY, (byte) 2);
                            GameScreen.explosionPending = true;
                            for (int idx = 0; idx < 3; idx++) {
								Worm child = new Worm(game, resources, 17, posX + 2, posY, 1, (byte) 0);
								// nextInt can be negative and % keeps the sign, so the first
								// formula gives -99 to 99 and the second, (-r) % 50, gives -49 to
								// 49, both shifted to fixed point. Vertical speed -(100 + r % 100)
								// ranges from -199 to -1, so it is always negative.
								if (resources.random.nextInt() % 2 == 0) {
                                    child.body.velocity.x = (resources.random.nextInt() % 100) << 12;
                                } else {
                                    child.body.velocity.x = (-resources.random.nextInt() % 50) << 12;
								}
								child.body.velocity.y = -(100 + (resources.random.nextInt() % 100)) << 12;

								// Children go only to backdrop; with a null backdrop they are
								// created and dropped.
								if (backdrop != null) {
                                    backdrop.add(child);
                                }
                            }

							this.phase = 3;
                            break;

						case 3: // '\003'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 4;
                            }
                            break;

						case 4: // '\004'
						case 5: // '\005'
							break;
					}

                    break;

                case 17: // '\021'
					switch (this.phase) {
						case 0: // '\0'
							this.flags |= 32768;

                            tickSmoke((byte) 1);
                            if ((this.flags & 4) == 4) {
                                this.phase = 2;
							}
                            break;

						case 1: // '\001'
							break;

                        case 2: // '\002'
							this.flags |= 32768;

                            this.flags |= 8;
                            spawnChild(posX, posY, (byte) 2);
                            GameScreen.explosionPending = true;
                            this.phase = 3;
                            break;

						case 3: // '\003'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 4;
                            }
                            break;

						case 4: // '\004'
							break;
					}
					break;

                case 18: // '\022'
					switch (this.phase) {
						case 0: // '\0'
							moveStep(1);
                            if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
								this.phase = 2;
                            }
                            break;

						case 1: // '\001'
							break;

                        case 2: // '\002'
							this.flags |= 32768;
                            this.flags |= 8;
                            // Only a first-generation bomb splits. Its three children get
                            // stepCount 2 and fuses of 3000, 3100 and 3200 ms, so they explode one
                            // after another. Their vertical speed -(200 + r % 200) ranges from
                            // -399 to -1.
                            if (this.stepCount != 2) {
                                for (int idx = 0; idx < 3; idx++) {
                                    Worm child = new Worm(game, resources, 18, posX + 2, posY, 1, (byte) 0);
                                    if (resources.random.nextInt() % 2 == 0) {
                                        child.body.velocity.x = (resources.random.nextInt() % 100) << 12;
                                    } else {
                                        child.body.velocity.x = (-resources.random.nextInt() % 50) << 12;
                                    }
                                    child.body.velocity.y = -(200 + (resources.random.nextInt() % 200)) << 12;
                                    child.stepCount = 2;
                                    child.timeout = 3000 + idx * 100;
                                    if (backdrop != null) {
                                        backdrop.add(child);
                                    }
                                }
                            }
                            // The parent explodes as kind 3 whether or not it split.
                            spawnChild(posX, posY, (byte) 3);
                            GameScreen.explosionPending = true;
							this.phase = 3;
                            break;

						case 3: // '\003'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 4;
                            }
                            break;

						case 4: // '\004'
						case 5: // '\005'
							break;
					}
					break;

                case 19: // '\023'
					switch (this.phase) {
						case 0: // '\0'
							this.flags |= 32768;

                            // reinit presets stepCount 4 for type 19, so the fuse runs unless
                            // stepCount has been set to 2 after reinit.
                            if (this.stepCount != 2 && System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
								this.phase = 2;
                            }
                            this.tickAccum = (int) (this.tickAccum + game.frameTime);
                            if (this.tickAccum > 80) {
                                this.tickAccum = 0;
                                // Frames alternate 1 and 2 every 80 ms; the early return after
                                // choosing 2 only skips the rest of this tick.
                                if (this.frame == 1) {
                                    this.frame = 2;
                                    return;
								}
                                this.frame = 1;
                            }
                            break;

						case 1: // '\001'
							break;

                        case 2: // '\002'
							this.flags |= 32768;

                            this.flags |= 8;
                            spawnChild(posX, posY, (byte) 3);
                            GameScreen.explosionPending = true;
                            this.phase = 3;
                            break;

						case 3: // '\003'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 4;
                            }
                            break;

						case 4: // '\004'
							break;
					}
					break;

                case 20: // '\024'
					switch (this.phase) {
						// Phase 0 is straight flight: bits 64 and 262144 are cleared and frames
						// cycle through the whole strip. Bit 4 leads to phase 2, not phase 1, so
						// an impact here passes through phase 2, where bit 4 then selects the
						// explosion phase.
						case 0: // '\0'
							this.flags &= -65;
                            this.flags |= 32768;
                            this.flags &= 0xfffbffff;
							if ((this.flags & 4) == 4) {
                                this.phase = 2;
								return;
							}
                            this.frame++;
							if (this.frame == this.sprite.columns * this.sprite.rows) {
                                this.frame = 0;
                            }
                            // Both the 500 ms and the new 10000 ms limit count from the same
                            // startTime, so phase 2 lasts about 9.5 seconds.
                            if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
                                this.phase = 2;
								this.timeout = 10000;
                                if (MainMenuScreen.loadedFlag) {
                                    resources.startup.playCue(16);
                                }
                            }
                            break;

                        case 1: // '\001'
							this.flags |= 32768;
                            this.flags |= 8;
                            spawnChild(posX, posY, (byte) 3);
                            GameScreen.explosionPending = true;
                            this.phase = 3;
							break;

                        case 2: // '\002'
							this.flags |= 32768;

                            this.flags |= 64;
                            this.flags |= 262144;

                            this.frame = (byte) (FixedMath.divide(getAngleDeg() << 12, 184320) >> 12);
							if (this.frame < this.sprite.columns) {
                                this.frame = (byte) (this.sprite.columns - this.frame);
                            } else {
                                this.frame = (byte) ((this.sprite.columns + (this.sprite.columns * this.sprite.rows)) - this.frame);
								if (this.frame == this.sprite.columns * this.sprite.rows) {
                                    this.frame = 0;
                                }
                            }

                            // The countdown label appears once 7000 ms have passed since launch.
                            // At the 10000 ms limit the object returns to phase 0 with timeout
                            // 1000000, so it flies on straight and the label is hidden again.
                            if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime > 7000L) {
                                this.flags |= 131072;
                            }

                            if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
                                this.phase = 0;
								this.timeout = 1000000;
                                this.flags &= -131073;
                            }
                            tickSmoke((byte) 1);
                            if ((this.flags & 4) == 4) {
                                this.phase = 1;
							}
                            break;

						case 3: // '\003'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 4;
							}
							break;
					}
					break;

                case 21: // '\025'
					switch (this.phase) {
						case 0: // '\0'
							// Bit 512 arms it. The next tick spawns a kind 4 explosion without
							// setting GameScreen.explosionPending, and phase 2 is then inert.
							if ((this.flags & 512) == 512) {
								setState(1);
							}
							break;

						case 1: // '\001'
							this.flags |= 8;
                            spawnChild(posX, posY, (byte) 4);
                            setState(2);
                            break;

						case 2: // '\002'
						case 3: // '\003'
							break;
					}
					break;

                case 22: // '\026'
					switch (this.phase) {
						case 0: // '\0'
							this.flags |= 32768;
                            // Bit 4 sets phase 1, but the rest of this case still runs in the same
                            // tick; the explosion follows on the next one.
                            if ((this.flags & 4) == 4) {
								this.phase = 1;
							}
                            // Drop point: horizontal distance covered while a missile falls to the target height.
                            if (this.body.velocity.x > 0) {
                                this.frame = 0;
                                // Passing 968 pixels on the right, or -200 on the left, sets bit 8
                                // and ends in inert phase 2.
                                if (this.body.position.x > 3964928) {
                                    this.flags |= 8;
                                    setState(2);
                                }
                                // The lead is vx times the fall time sqrt(2h / g), where h is the
                                // target's depth below the plane and g is gravity.y, plus 100
                                // pixels. For example, if gravity.y were 400 << 12 with the target
                                // 200 pixels below, the fall takes 1 unit and the lead is 100.
                                // Drops would then begin once the plane's x passes targetX - 200;
                                // spawnY holds that x threshold.
                                int step = 409600;
                                int height = FixedMath.multiply(8192, (GameScreen.targetY << 12) - this.body.position.y);
                                int force = FixedMath.divide(height, ObjectManager.gravity.y);
                                int impulse = FixedMath.multiply(step, FixedMath.sqrt(force));
                                int spawnYOffset = (impulse >> 12) + 100;
                                int spawnY = GameScreen.targetX - spawnYOffset;
                                this.tickAccum = (int) (this.tickAccum + game.frameTime);
                                // At most five missiles are dropped, at least 80 ms apart, counted
                                // in counter from its constructor value. The one dropped at
                                // counter 2 becomes GameScreen.activeUnit, and each missile starts
                                // at y 10 with the plane's horizontal speed.
                                if (this.tickAccum > 80 && this.counter < 5 && this.body.position.x >> 12 > spawnY) {
                                    this.tickAccum = 0;
                                    Worm child = new Worm(game, resources, 23, this.body.position.x >> 12, 10, 1, (byte) 0);
                                    child.body.velocity.x = step;
                                    if (this.counter == 2) {
                                        GameScreen.activeUnit = child;
                                    }
                                    game.gameplay.objects.add(child);
                                    this.counter++;
                                }
                            } else {
                                this.frame = 1;
                                if (this.body.position.x < -819200) {
                                    this.flags |= 8;
                                    setState(2);
                                }
                                int step = -409600;
                                int height = FixedMath.multiply(8192, (GameScreen.targetY << 12) - this.body.position.y);
                                int force = FixedMath.divide(height, ObjectManager.gravity.y);
                                int impulse = FixedMath.multiply(step, FixedMath.sqrt(force));
                                // Flying left, step and lead are negative, so the threshold lies
                                // past the target on the right and drops begin once x falls below
                                // it.
                                int spawnYOffset = (impulse >> 12) - 100;
                                int spawnY = GameScreen.targetX - spawnYOffset;
                                this.tickAccum = (int) (this.tickAccum + game.frameTime);
                                if (this.tickAccum > 80 && this.counter < 5 && this.body.position.x >> 12 < spawnY) {
                                    this.tickAccum = 0;
                                    Worm child = new Worm(game, resources, 23, this.body.position.x >> 12, 10, 1, (byte) 0);
                                    child.body.velocity.x = step;
                                    if (this.counter == 2) {
                                        GameScreen.activeUnit = child;
                                    }
                                    game.gameplay.objects.add(child);
                                    this.counter++;
                                }
                            }
                            break;

						case 1: // '\001'
							this.flags |= 8;
                            spawnChild(posX, posY, (byte) 4);
                            GameScreen.explosionPending = true;
                            setState(2);
                            break;

						case 2: // '\002'
						case 3: // '\003'
							break;
					}
					break;

                case 23: // '\027'
					switch (this.phase) {
						case 0: // '\0'
							this.flags |= 32768;

                            // Type 23 shows tile 0 moving right and tile 1 otherwise, trails
                            // smoke, and on bit 4 explodes on the next tick.
                            if (this.body.velocity.x > 0) {
                                this.frame = 0;
                            } else {
                                this.frame = 1;
                            }
                            tickSmoke((byte) 1);
                            if ((this.flags & 4) == 4) {
								this.phase = 1;
                            }
                            break;

                        case 1: // '\001'
							this.flags |= 32768;

                            this.flags |= 8;
                            // Cue 2 plays here and again inside spawnChild when its cell check
                            // passes.
                            if (MainMenuScreen.loadedFlag) {
                                resources.startup.playCue(2);
                            }
                            spawnChild(posX, posY, (byte) 2);
                            GameScreen.explosionPending = true;
							this.phase = 2;
                            break;

						case 2: // '\002'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 3;
                            }
                            break;

						case 3: // '\003'
							break;
					}
					break;

                case 28: // '\034'
					switch (this.phase) {
						case 0: // '\0'
							this.flags |= 32768;

                            // Same split as type 16 but with a kind 4 explosion; the return after
                            // the fuse only ends this tick early.
                            if (this.stepCount != 2 && System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
								this.phase = 2;
								return;
							}
                            break;

						case 1: // '\001'
							break;

                        case 2: // '\002'
							this.flags |= 32768;

                            this.flags |= 8;
                            if (posX % 2 == 1) {
                                posX++;
                            }
                            if (posY % 2 == 1) {
                                posY++;
                            }

                            spawnChild(posX, posY, (byte) 4);
                            GameScreen.explosionPending = true;
                            for (int idx = 0; idx < 3; idx++) {
								Worm child = new Worm(game, resources, 17, posX + 2, posY, 1, (byte) 0);
								if (resources.random.nextInt() % 2 == 0) {
                                    child.body.velocity.x = (resources.random.nextInt() % 100) << 12;
                                } else {
                                    child.body.velocity.x = (-resources.random.nextInt() % 50) << 12;
								}
								child.body.velocity.y = -(100 + (resources.random.nextInt() % 100)) << 12;

								if (backdrop != null) {
                                    backdrop.add(child);
                                }
                            }

							this.phase = 3;
                            break;

						case 3: // '\003'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 4;
                            }
                            break;

						case 4: // '\004'
							break;
					}
					break;

                case 29: // '\035'
					switch (this.phase) {
						case 0: // '\0'
							this.flags |= 32768;
                            if ((this.flags & 4) == 4) {
								this.phase = 1;
                                return;
							}
                            this.frame = (byte) (FixedMath.divide(getAngleDeg() << 12, 184320) >> 12);
							if (this.frame < this.sprite.columns) {
                                this.frame = (byte) (this.sprite.columns - this.frame);
                            } else {
                                this.frame = (byte) ((this.sprite.columns + (this.sprite.columns * this.sprite.rows)) - this.frame);
								if (this.frame != this.sprite.columns * this.sprite.rows) {
									break;
                                }
                                this.frame = 0;
                            }
                            break;

                        case 1: // '\001'
							this.flags |= 32768;

                            this.flags |= 8;
                            spawnChild(posX, posY, (byte) 3);
                            GameScreen.explosionPending = true;
                            for (int idx = 0; idx < 3; idx++) {
								Worm child = new Worm(game, resources, 17, posX + 2, posY, 1, (byte) 0);
								// The choice between the two speed formulas follows this object's
								// own horizontal direction instead of a coin flip, though both
								// formulas can still give either sign.
								if (this.body.velocity.x > 0) {
                                    child.body.velocity.x = (resources.random.nextInt() % 100) << 12;
                                } else {
                                    child.body.velocity.x = (-resources.random.nextInt() % 50) << 12;
								}
								child.body.velocity.y = -(100 + (resources.random.nextInt() % 100)) << 12;

								if (backdrop != null) {
                                    backdrop.add(child);
                                }
                            }

							this.phase = 2;
                            break;

						case 2: // '\002'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 3;
                            }
                            break;

						case 3: // '\003'
							break;
					}
					break;

                case 30: // '\036'
					switch (this.phase) {
						case 0: // '\0'
							moveStep(1);
                            if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
								this.phase = 2;
								// fireCount rises once per type 30 object, children included, when
								// its fuse expires.
								GameScreen.fireCount++;
								return;
							}
                            break;

						case 1: // '\001'
							break;

                        case 2: // '\002'
							this.flags |= 32768;
                            this.flags |= 8;
                            if (this.stepCount != 2) {
                                for (int idx = 0; idx < 3; idx++) {
                                    Worm child = new Worm(game, resources, 30, posX + 2, posY, 1, (byte) 0);
                                    if (resources.random.nextInt() % 2 == 0) {
                                        child.body.velocity.x = (resources.random.nextInt() % 100) << 12;
                                    } else {
                                        child.body.velocity.x = (-resources.random.nextInt() % 50) << 12;
                                    }
                                    child.body.velocity.y = -(200 + (resources.random.nextInt() % 200)) << 12;
                                    child.stepCount = 2;
                                    // Children fuse at 5000, 5100 and 5200 ms and, with stepCount
                                    // 2, do not split again.
                                    child.timeout = 5000 + idx * 100;
                                    if (backdrop != null) {
                                        backdrop.add(child);
                                    }
                                }
                            }
                            spawnChild(posX, posY, (byte) 3);
                            GameScreen.explosionPending = true;
							this.phase = 3;
                            break;

						case 3: // '\003'
							this.flags |= 32768;
                            if ((this.flags & 2048) == 2048) {
                                this.phase = 4;
                            }
                            break;

						case 4: // '\004'
						case 5: // '\005'
							break;
					}
					break;

                case 31: // '\037'
					switch (this.phase) {
						case 0: // '\0'
							if ((this.flags & 512) == 512) {
								setState(1);
							}
							break;

						case 1: // '\001'
							// barrelsDestroyed is static; once it reaches 5, texts[71] is shown on
							// this and on every later destruction.
							MainMenuScreen.barrelsDestroyed++;
							if (MainMenuScreen.barrelsDestroyed >= 5) {
								GameScreen.showMessage(MainMenuScreen.texts[71], (byte) 3);
							}
							this.flags |= 8;
                            spawnChild(posX, posY, (byte) 4);
                            GameScreen.explosionPending = true;
                            setState(2);
                            break;

						case 2: // '\002'
						case 3: // '\003'
							break;
					}
					break;

				case 32: // ' '
					// Phases above 10 are finished and do nothing. Below 10 the hook ends if its
					// health no longer equals the current worm's, if that worm has bit 8, or if
					// gameplay.state has left 35. Ending means phase 10, which the switch below
					// runs in this same tick.
					if (this.phase > 10) {
                        return;
                    }
					if (this.phase < 10) {
                        if (this.health != MainMenuScreen.units[GameScreen.currentTeam].currentWorm.health || (MainMenuScreen.units[GameScreen.currentTeam].currentWorm.flags & 8) == 8) {
                            this.phase = 10;
                        }
                        if (game.gameplay.state != 35) {
                            this.phase = 10;
                        }
                    }

                    switch (this.phase) {
						case 0: // '\0'
							// After the timeout, 1000 ms from reinit, the hook latches only if bit
							// 4 is set; otherwise it ends.
							if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
								if ((this.flags & 4) == 4) {
									this.phase = 1;
                                } else {
                                    this.phase = 10;
                                }
                            }
                            break;

						case 1: // '\001'
							// Vec2 is a class, so this assigns the hook body's velocity object to
							// the worm and both bodies then share one velocity. The timer is
							// restarted for the 500 ms pull phase.
							MainMenuScreen.units[GameScreen.currentTeam].currentWorm.body.velocity = this.body.velocity;
                            GameScreen.activeUnit = MainMenuScreen.units[GameScreen.currentTeam].currentWorm;
                            MainMenuScreen.units[GameScreen.currentTeam].currentWorm.setState(2);
                            this.startTime = System.currentTimeMillis() - MainMenuScreen.startTime;
                            this.timeout = 500;
                            this.phase = 2;
                            break;

						case 2: // '\002'
							if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
								this.phase = 10;
                            }
                            break;

						case 10: // '\n'
							// Cleanup clears bit 0x1000000 on the worm and marks the hook with bit
							// 8. It hands control back by setting gameplay.state to 8 only while
							// it is still 35.
							MainMenuScreen.units[GameScreen.currentTeam].currentWorm.flags &= 0xfeffffff;
                            this.flags |= 8;
                            if (game.gameplay.state == 35) {
                                GameScreen.activeUnit = MainMenuScreen.units[GameScreen.currentTeam].currentWorm;
                                game.gameplay.state = 8;
                            }
                            this.phase = 11;
                            break;

						case 3: // '\003'
						case 4: // '\004'
						case 5: // '\005'
						case 6: // '\006'
						case 7: // '\007'
						case 8: // '\b'
						case 9: // '\t'
						case 11: // '\013'
						default:
                            break;
					}

                    break;

                case 33: // '!'
					if (this.phase > 10) {
                        return;
                    }
					if (this.phase < 10) {
                        if (this.health != MainMenuScreen.units[GameScreen.currentTeam].currentWorm.health || (MainMenuScreen.units[GameScreen.currentTeam].currentWorm.flags & 8) == 8) {
                            this.phase = 10;
                        }
                        if (game.gameplay.state != 36) {
                            this.phase = 10;
                        }

                        // While running, this object sits on the current worm's position and
                        // copies its facing. It animates two frames every 80 ms and adds 2 for the
                        // mirrored pair.
                        this.body.position.x = MainMenuScreen.units[GameScreen.currentTeam].currentWorm.body.position.x;
                        this.body.position.y = MainMenuScreen.units[GameScreen.currentTeam].currentWorm.body.position.y;

                        this.tickAccum = (int) (this.tickAccum + game.frameTime);
                        if (this.tickAccum > 80) {
                            this.tickAccum = 0;
                            this.cycle++;
                        }
                        this.loopLimit = 1;
                        if (this.cycle > this.loopLimit) {
                            this.cycle = 0;
                        }

						this.frame = this.cycle;
                        this.facing = MainMenuScreen.units[GameScreen.currentTeam].currentWorm.facing;
						if (this.facing != 0) {
                            this.frame += 2;
                        }
                    }

                    switch (this.phase) {
						case 0: // '\0'
							// Zeroing the shared lastTick means the first carve happens on the
							// next tick as long as the game clock is past 2000 ms.
							MainMenuScreen.units[GameScreen.currentTeam].currentWorm.setState(1);
							this.phase = 1;
							lastTick = 0L;
							break;

                        case 1: // '\001'
							// Every 2000 ms a kind 1 shape is placed 14 pixels beside the worm, on
							// the left when facing is set, and 12 pixels up. After the 5000 ms
							// timeout the worm returns to phase 0 with zero velocity.
							if (System.currentTimeMillis() - MainMenuScreen.startTime - lastTick >= 2000L) {
								lastTick = System.currentTimeMillis() - MainMenuScreen.startTime;
								if (MainMenuScreen.units[GameScreen.currentTeam].currentWorm.facing != 0) {
									resources.level.placeShape((short) ((this.body.position.x >> 12) - 14), (short) ((this.body.position.y >> 12) - 12), (byte) 1, 1);
								} else {
									resources.level.placeShape((short) ((this.body.position.x >> 12) + 14), (short) ((this.body.position.y >> 12) - 12), (byte) 1, 1);
								}
							}
							if (System.currentTimeMillis() - MainMenuScreen.startTime - this.startTime >= this.timeout) {
								MainMenuScreen.units[GameScreen.currentTeam].currentWorm.setState(0);
								MainMenuScreen.units[GameScreen.currentTeam].currentWorm.body.velocity.x = 0;
								MainMenuScreen.units[GameScreen.currentTeam].currentWorm.body.velocity.y = 0;
								this.phase = 10;
                            }
                            break;

                        case 2: // '\002'
							break;

                        case 10: // '\n'
							this.flags |= 8;
                            if (game.gameplay.state == 36) {
                                GameScreen.activeUnit = MainMenuScreen.units[GameScreen.currentTeam].currentWorm;
								game.gameplay.state = 8;
							}
							this.phase = 11;
                            break;

                        case 3: // '\003'
						case 4: // '\004'
						case 5: // '\005'
						case 6: // '\006'
						case 7: // '\007'
						case 8: // '\b'
						case 9: // '\t'
						case 11: // '\013'
						default:
							break;
					}
					break;

                case 34: // '"'
					switch (this.phase) {
						case 0: // '\0'
							// Type 34 wraps horizontally: past -1064 pixels it jumps to 1868, and
							// past 1868 back to -1064, both held shifted left 12.
							if (this.body.position.x < -4358144) {
                                this.body.position.x = 7651328;
                            }
                            if (this.body.position.x > 7651328) {
                                this.body.position.x = -4358144;
                            }
                            break;
                    }
                    break;
			}

            return;
        }
    }

    /**
     * Returns the direction of travel from the body's velocity, choosing the reference axis by the
     * sign of the integer parts. When vy is zero or negative, the angle is taken to the +x axis;
     * otherwise it is taken to the -x axis plus 180. The four conditions do not overlap, so
     * exactly one applies. The arithmetic shift floors, so a vx of -2048 (-0.5) counts as
     * negative.
     */
    private int getAngleDeg() {
        int angle = 0;
        new Vec2();
        Object xAxis = null;

		if (this.body.velocity.x >> 12 >= 0 && this.body.velocity.y >> 12 <= 0) {
			Vec2 p1 = new Vec2(4096, 0);
            angle = this.body.velocity.angleTo(p1);
        }

		if (this.body.velocity.x >> 12 < 0 && this.body.velocity.y >> 12 <= 0) {
			Vec2 p1 = new Vec2(4096, 0);
            angle = this.body.velocity.angleTo(p1);
        }

		if (this.body.velocity.x >> 12 < 0 && this.body.velocity.y >> 12 > 0) {
			Vec2 p1 = new Vec2(-4096, 0);
            angle = this.body.velocity.angleTo(p1) + 180;
        }

		if (this.body.velocity.x >> 12 >= 0 && this.body.velocity.y >> 12 > 0) {
			Vec2 p1 = new Vec2(-4096, 0);
            angle = this.body.velocity.angleTo(p1) + 180;
        }

        return angle;
    }

	/**
	 * Splits power into x and y by the cosine and sine of an angle built from angle, 360 and
	 * MainMenuScreen.piFixed. y takes the negated sine, so a positive sine gives a negative
	 * vertical speed.
	 */
	final void setVelocity(int power, int angle) {
        int half = FixedMath.multiply((angle / 360) << 1, MainMenuScreen.piFixed);
        this.body.velocity.x = FixedMath.multiply(power, FixedMath.cos(half));
        this.body.velocity.y = FixedMath.multiply(power, -FixedMath.sin(half));
    }

	/**
	 * Emits particles through resources.progressBar at offsets keyA[i], keyB[i] around px, py, so
	 * both arrays need at least 10 entries. Mode 1 emits ten kind 0 particles with last argument
	 * 2000. Mode 2 emits ten with -2000 plus four kind 1. Mode 3 emits ten with -5000 and a
	 * vertical value of 0 to -2, plus eight kind 1. Kind 1 particles get a horizontal value of -5
	 * to 5 and a vertical one of -9 to -1. Other modes emit nothing.
	 */
	private static void spawnExplosionParticles(byte mode, int px, int py) {
        switch (mode) {
			default:
                break;

            case 1: // '\001'
                for (int idx = 0; idx < 10; idx++) {
                    resources.progressBar.spawn((byte) 0, px + MainMenuScreen.keyA[idx], py + MainMenuScreen.keyB[idx], 0, -1, 2000);
                }
                break;

            case 2: // '\002'
                for (int idx = 0; idx < 10; idx++) {
                    resources.random.nextInt();
                    resources.progressBar.spawn((byte) 0, px + MainMenuScreen.keyA[idx], py + MainMenuScreen.keyB[idx], 0, -1, -2000);
                }
                for (int idx = 0; idx < 4; idx++) {
                    int vx = resources.random.nextInt() % 6;
                    int vy = 5 + (resources.random.nextInt() % 5);
                    if (vx % 1 == 0) {
                        vx = -vx;
                    }
                    resources.progressBar.spawn((byte) 1, px + MainMenuScreen.keyA[idx], py + MainMenuScreen.keyB[idx], vx, -vy, 0);
                }
                break;

            case 3: // '\003'
                for (int idx = 0; idx < 10; idx++) {
                    int vx = resources.random.nextInt() % 2;
                    resources.progressBar.spawn((byte) 0, px + MainMenuScreen.keyA[idx], py + MainMenuScreen.keyB[idx], 0, -vx - 1, -5000);
                }
                for (int idx = 0; idx < 8; idx++) {
                    int vx = resources.random.nextInt() % 6;
                    int vy = 5 + (resources.random.nextInt() % 5);
                    if (vx % 1 == 0) {
                        vx = -vx;
                    }
                    resources.progressBar.spawn((byte) 1, px + MainMenuScreen.keyA[idx], py + MainMenuScreen.keyB[idx], vx, -vy, 0);
                }
                break;
        }
    }

	/**
	 * Draws a white disc over an explosion for its first three frames. The diameters are 25, 50
	 * and 85 pixels for types 2, 3 and 4, offset by 12, 25 and 42 to centre the disc on the body
	 * position after subtracting the landscape scroll.
	 */
	private void drawFlash(Graphics graphics) {
        if (this.frame < 3) {
			switch (this.type) {
				default:
                    break;

                case 2: // '\002'
					graphics.setColor(0xffffff);
                    graphics.fillArc(
                            (this.body.position.x >> 12) - Landscape.getScrollX() - 12,
                            (this.body.position.y >> 12) - Landscape.getScrollY() - 12,
                            25, 25, 0, 360);
                    break;

                case 3: // '\003'
					graphics.setColor(0xffffff);
                    graphics.fillArc(
                            (this.body.position.x >> 12) - Landscape.getScrollX() - 25,
                            (this.body.position.y >> 12) - Landscape.getScrollY() - 25,
                            50, 50, 0, 360);
                    break;

                case 4: // '\004'
					graphics.setColor(0xffffff);
                    graphics.fillArc(
                            (this.body.position.x >> 12) - Landscape.getScrollX() - 42,
                            (this.body.position.y >> 12) - Landscape.getScrollY() - 42,
                            85, 85, 0, 360);
                    break;
            }
        }
    }

    /**
     * Whenever more than 100 ms of frame time has built up, emits one particle at the body
     * position minus half the sprite cell: kind 2 for mode 1, kind 4 for mode 2. sprite must be
     * non-null.
     */
    public final void tickSmoke(byte mode) {
        this.smokeTimer = (int) (this.smokeTimer + game.frameTime);
        if (this.smokeTimer > 100) {
            this.smokeTimer = 0;
            int posX = (this.body.position.x >> 12) - (this.sprite.cellWidth >> 1);
            int posY = (this.body.position.y >> 12) - (this.sprite.cellHeight >> 1);
            switch (mode) {
				default:
                    break;

                case 1: // '\001'
					resources.progressBar.spawn((byte) 2, posX, posY, 0, 0, 0);
                    break;

                case 2: // '\002'
					resources.progressBar.spawn((byte) 4, posX, posY, 0, 0, 0);
                    break;
            }
        }
    }

    /**
     * Advances the rolling animation at a rate proportional to horizontal speed. speed is |vx|
     * divided by 200 pixels in fixed point, so a vx of 400 << 12 over a 50 ms frame adds 100 to
     * wobbleTimer and steps the frame once. The sign of vx decides up or down. Mode 1 wraps over
     * the whole strip; mode 0 leaves wrapping to the caller. This reads gameplay.frameTime, while
     * the other timers read game.frameTime.
     */
    private void moveStep(int mode) {
        this.flags |= 32768;
        int speed = FixedMath.divide(FixedMath.abs(this.body.velocity.x), 819200);
        this.wobbleTimer = this.wobbleTimer + (FixedMath.multiply(game.gameplay.frameTime << 12, speed) >> 12);
        if (this.wobbleTimer > 80) {
            if (this.body.velocity.x < 0) {
                this.frame--;
            } else {
                this.frame++;
            }
            this.wobbleTimer = 0;
        }
        if (mode == 1) {
            if (this.frame >= this.sprite.columns * this.sprite.rows) {
                this.frame = 0;
            }
            if (this.frame < 0) {
                this.frame = (byte) ((this.sprite.columns * this.sprite.rows) - 1);
            }
        }
    }

	/**
	 * Places a crater shape and adds an explosion object of type childKind. Callers here pass 2, 3
	 * or 4, giving shape kinds 1 to 3. When Landscape.validCell returns false for the rounded
	 * position nothing happens at all: no crater, object, sound or shake.
	 */
	public final void spawnChild(int px, int py, byte childKind) {
        if (px % 2 == 1) {
            px++;
        }
        if (py % 2 == 1) {
            py++;
        }

        // Terrain cells are stored at half resolution, 32 per word.
        int tileY = py >> 1;
        // Example: px 101 becomes 102, half is 51, giving word 1 and bit 51 - 32 = 19; py 40 gives
        // row 20.
        int tileX = (px >> 1) / 32;
        boolean blocked = Landscape.validCell(tileX, tileY, (px >> 1) - 32 * tileX);
		if (blocked) {
            resources.level.placeShape((short) px, (short) py, (byte) (childKind - 1), 1);
            Worm child = new Worm(game, resources, childKind, px + 2, py, 1, (byte) 0);
            // The explosion inherits angleOffset. It is added only when gameplay.objects exists,
            // yet the sound and the 200 shake happen either way.
            child.angleOffset = this.angleOffset;

            if (game.gameplay.objects != null) {
                game.gameplay.objects.add(child);
            }

            if (MainMenuScreen.loadedFlag) {
                resources.startup.playCue(2);
            }

            GameScreen.shake(200);
        }
    }
}
