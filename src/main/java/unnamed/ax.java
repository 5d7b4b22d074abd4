/*
 * Models one mutable game object: either a named type-0 figure or one of many typed objects, each
 * updated once per step and drawn to an MIDP lcdui Graphics. At setup, the type code in
 * InnerClasses picks the sizes, the sprite in Code_6, the flag bits in g and the timer in i.
 * Code(w) then moves the per-type state in f forward, using elapsed time from Code_8 and step
 * amounts from owner, and often ends by calling Code(int, int, byte) to spawn a type 2, 3 or 4
 * object at this one's pixel. Code(Graphics, int, int) draws the frame in Exceptions_2 plus tags,
 * edge markers or a countdown, chosen by the bits of g. Positions live in the ap held by Code_5,
 * stored shifted left by 12, and the static owner and game are shared by all instances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ax {
    /**
     * Shared by every instance. The first of the two upper constructors sets it, guarded by
     * initState. Every call of Code(af, d, int, ...) overwrites it, so the most recent caller's
     * value applies to all objects.
     */
    private static af owner;
    /**
     * Follows the same sharing rule as owner. Most drawing, random draws and spawns in this class
     * go through this one instance.
     */
    private static d game;
    /**
     * Becomes 1 after the first upper-constructor call, so later calls keep the first owner and
     * game. Code(af, d, int, ...) does not check it.
     */
    private static byte initState = 0;
    /**
     * Code(af, d, int, ...) sets Code_3 and Exceptions to -1. drawHeldItem draws only when
     * Exceptions equals b.StackMap_2 and Code_3 equals that entry's V.
     */
    public int Code_3;
    public int Exceptions;
    /**
     * The type code that every per-type switch keys on. It is 0 for the named object, -99 after
     * Code() resets the object, and otherwise the type passed to Code(af, d, int, ...).
     */
    public int InnerClasses;
    /**
     * A per-type value. For types 18, 19, 28 and 30 the value 2 blocks either the timed trigger or
     * the child spawn. Children are given 2, so they never split again.
     */
    public int StackMap;
    public int V;
    public int I;
    public int Z;
    public int B;
    public String Code_4;
    /**
     * Index into d.InnerClasses_9 that selects the tag colour used by Exceptions().
     */
    private int colorIndex;
    /**
     * The number painted into numberImage. Types 32 and 33 cancel when it differs from the target
     * object's C. It is set to 0 when the object drops out of the level.
     */
    public int C;
    /**
     * Passed as the third value to ap on creation and on repositioning. Every listed type sets
     * 4096 except type 22, which keeps whatever S_2 held before.
     */
    public int S_2;
    /**
     * Holds the position in Code_3 (whole pixels are the value >> 12) and a second pair,
     * Code_5.Exceptions. Code(int, int) fills that pair from a speed and an angle, and the rolling
     * and direction frames read its signs.
     */
    public ap Code_5;
    public int L;
    public int a;
    /**
     * b_2 and c are the draw coordinates that Code(Graphics, ...) uses for the sprite, tags and
     * markers. In this class only Code() assigns them, and only to 0.
     */
    public int b_2;
    public int c;
    public int d_2;
    public int e;
    public int f;
    /**
     * Bit set that drives both update and draw. Bit 1 mirrors the sprite. Bits 4 and 512 trigger
     * state changes. Bit 8 is set on dropping out and whenever a state calls Code(int, int, byte).
     * Bit 2048 moves finished states on. Bit 131072 shows the countdown. Bit 16384 enables the
     * held item, and bit 8192 hides both the held item and the tags.
     */
    public int g;
    /**
     * The sprite used for drawing and for frame counts. Its InnerClasses * StackMap bounds the
     * frame in updateRollFrame and in type 20. When it is null, nothing is drawn and the tags are
     * skipped.
     */
    public m Code_6;
    /**
     * Recomputed from bit 1 of g at the start of every draw. Update code mirrors the sprite by
     * setting that bit, not by writing this field.
     */
    public byte Code_7;
    /**
     * The current frame index handed to Code_6 when drawing. Each type's update steps it, wraps it
     * or sets it directly.
     */
    public byte Exceptions_2;
    public byte InnerClasses_2;
    /**
     * Animation counter for types 9 and 33. Code(int) resets it to 0 on every actual state change.
     */
    public byte StackMap_2;
    /**
     * Starts as the level byte from the constructor and is reused as a counter. Type 12 counts its
     * 480-step flips up to 8, and type 22 counts released type-23 objects up to 5.
     */
    public byte V_2;
    public int h;
    /**
     * Start time measured from d.Code_27. Elapsed time is now - d.Code_27 - Code_8 and is compared
     * with i. Apart from setup, only type 32 restarts it.
     */
    public long Code_8;
    /**
     * Static, so all type-33 objects share one 2000 ms spacing. It is reset to 0 whenever any of
     * them enters state 1.
     */
    private static long lastSmokeTime = 0;
    /**
     * Timer in milliseconds, compared with the elapsed time since Code_8. A value of 0 suppresses
     * the countdown.
     */
    public int i;
    /**
     * Accumulates owner.Exceptions_2 on each update. Crossing 80 (480 for type 12) triggers one
     * animation step or one release and resets it to 0.
     */
    public int j;
    /**
     * The same kind of accumulator for Code(byte), which emits one particle each time k passes
     * 100.
     */
    public int k;
    /**
     * Accumulator for updateRollFrame. The frame moves one step each time it exceeds 80.
     */
    public int l;
    /**
     * Frame of the held item, chosen in drawHeldItem.
     */
    public byte I_2;
    /**
     * Set to -C just before a falling type-0 object is passed to owner.Code_16.Code, then cleared
     * to 0.
     */
    public int m;
    /**
     * A per-type value that Code(int, int, byte) copies into every object it spawns.
     */
    public int n;
    public boolean Code_9;
    /**
     * Off-screen tag images. Only the named constructor creates them and only Exceptions() paints
     * them. Code() sets all four fields to null.
     */
    private Image nameImage;
    private Graphics nameGraphics;
    private Image numberImage;
    private Graphics numberGraphics;
    /**
     * Number drawn above a type-0 object in place of its tags while bit 2097152 of g is set.
     */
    public int o;
    public byte Z_2;
    public byte B_2;
    public byte C_2;

    /**
     * Builds a blank instance. The ap starts at 0, 0 with 0, then Code() clears every field.
     * InnerClasses is -99, so no type branch runs until Code(af, d, int, ...) assigns a type.
     */
    public ax(af parent, d world) {
        if (initState < 1) {
            owner = parent;
            game = world;
            initState = 1;
        }
        this.Z_2 = (byte) 1;
        this.B_2 = (byte) 1;
        // Code() below moves this ap back to 0, 0, 0, so the ap must exist before that call.
        this.Code_5 = new ap(parent, world, 0, 0, 0);
        Code();
    }

    /**
     * Resets the per-object state to defaults without allocating. Code_5 is moved back in place,
     * the tag images are dropped, and InnerClasses and V_2 become -99. Code_6, Code_4, colorIndex,
     * Code_3, Exceptions, Z_2, B_2 and C_2 keep their values.
     */
    public final void Code() {
        this.InnerClasses = -99;
        this.StackMap = 0;
        this.V = 0;
        this.I = 0;
        this.Z = 0;
        this.B = 0;
        this.C = 0;
        this.S_2 = 0;
        this.Code_5.Code(0, 0, 0);
        this.L = 0;
        this.a = 0;
        this.b_2 = 0;
        this.c = 0;
        this.d_2 = 0;
        this.e = 0;
        this.f = 0;
        this.g = 0;
        this.Code_7 = (byte) 0;
        this.Exceptions_2 = (byte) 0;
        this.InnerClasses_2 = (byte) 0;
        this.StackMap_2 = (byte) 0;
        this.V_2 = (byte) -99;
        this.h = 0;
        this.Code_8 = 0;
        this.i = 0;
        this.j = 0;
        this.k = 0;
        this.l = 0;
        this.I_2 = (byte) 0;
        this.m = 0;
        this.n = 0;
        this.Code_9 = false;
        this.nameImage = null;
        this.nameGraphics = null;
        this.numberImage = null;
        this.numberGraphics = null;
        this.o = 0;
    }

    /**
     * Creates the named type-0 object at pixel px, py. It uses fixed sizes and sprite d.B_3, and
     * sets bit 32 and bit 16384, which enables the held item. Code_3 and Exceptions stay at their
     * default 0, and the tags are painted once at the end.
     */
    public ax(af parent, d world, String name, int colorIndex, int px, int py, int color, byte level) {
        if (initState < 1) {
            owner = parent;
            game = world;
            initState = 1;
        }
        this.InnerClasses = 0;
        this.StackMap = 1;
        this.V = 10;
        this.I = 24;
        this.Z = 20;
        this.B = 24;
        this.d_2 = 10;
        this.e = 23;
        this.Code_6 = d.B_3;
        this.g = 0;
        this.g |= 32;
        this.g |= 16384;
        this.f = 0;
        this.Exceptions_2 = (byte) 0;
        this.l = 0;
        this.i = 0;
        this.m = 0;
        this.o = 0;
        this.S_2 = 4096;
        this.h = d.a_4;
        this.Code_9 = true;
        this.Code_4 = name;
        this.colorIndex = colorIndex;
        // Starts the object's clock. Every timer test in this class measures from here.
        this.Code_8 = System.currentTimeMillis() - d.Code_27;
        // Pixels are stored shifted left by 12, so px = 100 becomes 409600, and >> 12 gives 100
        // back.
        this.Code_5 = new ap(parent, world, px << 12, py << 12, this.S_2);
        // The name image is the text width plus 3 wide and 13 high; the number image is a fixed 18
        // by 11.
        this.nameImage = Image.createImage(d.StackMap_5.Code(name) + 3, 13);
        this.nameGraphics = this.nameImage.getGraphics();
        this.numberImage = Image.createImage(18, 11);
        this.numberGraphics = this.numberImage.getGraphics();
        this.C = color;
        this.V_2 = level;
        // Runs after both Graphics objects exist, painting Code_4 and C into the tags.
        Exceptions();
    }

    /**
     * Creates a typed object. All the work is in Code(af, d, int, ...), which finds Code_5 still
     * null and so allocates the ap.
     */
    public ax(af parent, d world, int type, int px, int py, int color, byte level) {
        Code(parent, world, type, px, py, color, level);
    }

    /**
     * Sets up this instance as an object of the given type at pixel px, py, either fresh or
     * recycled. It clears the timing, flag and state fields, lets the type's case set sizes,
     * sprite, flags, timer and n, then creates or moves Code_5. Fields a case does not touch keep
     * their earlier values and carry over on a recycled object. These include j, StackMap_2, h and
     * n, and, for types with no case, Code_6 and S_2.
     */
    public final void Code(af parent, d world, int type, int px, int py, int color, byte level) {
        // Unlike the constructors, this overwrites the shared owner and game on every call.
        owner = parent;
        game = world;
        // Restarts the clock so the type's timer i counts from this call.
        this.Code_8 = System.currentTimeMillis() - d.Code_27;
        this.i = 0;
        this.Code_3 = -1;
        this.Exceptions = -1;
        this.InnerClasses = type;
        this.g = 0;
        this.f = 0;
        this.Exceptions_2 = (byte) 0;
        this.l = 0;
        this.C = color;
        this.V_2 = level;
        this.k = 0;
        this.m = 0;
        // Each case fixes StackMap, the size values V, I, Z, B, d_2 and e, the sprite Code_6, and
        // flag bits. In this switch, bit 131072 is set for exactly types 12, 14, 15, 16, 18, 19,
        // 28 and 30, the types that show a countdown from the start.
        switch (this.InnerClasses) {
            case 1:
                this.StackMap = 2;
                this.V = 2;
                this.I = 2;
                this.Z = 4;
                this.B = 4;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = null;
                this.d_2 = 8;
                this.e = 8;
                this.S_2 = 4096;
                this.n = -25;
                break;
            // Types 2 to 4 spawn burst entries of size 1 to 3 around px, py and register
            // themselves in b.Code_6 with b.Code_7 cleared. Apart from the burst size, they differ
            // only in their size values.
            case 2:
                this.StackMap = 5;
                this.V = 24;
                this.I = 24;
                this.Z = 48;
                this.B = 48;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = null;
                this.d_2 = 15;
                this.e = 28;
                this.S_2 = 4096;
                spawnExplosion((byte) 1, px, py);
                b.Code_6 = this;
                b.Code_7 = false;
                break;
            case 3:
                this.StackMap = 5;
                this.V = 50;
                this.I = 50;
                this.Z = 100;
                this.B = 100;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = null;
                this.d_2 = 32;
                this.e = 56;
                this.S_2 = 4096;
                spawnExplosion((byte) 2, px, py);
                b.Code_6 = this;
                b.Code_7 = false;
                break;
            case 4:
                this.StackMap = 5;
                this.V = 60;
                this.I = 60;
                this.Z = 120;
                this.B = 120;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = null;
                this.d_2 = 32;
                this.e = 56;
                this.S_2 = 4096;
                spawnExplosion((byte) 3, px, py);
                b.Code_6 = this;
                b.Code_7 = false;
                break;
            // Types 5 and 10 round odd positive coordinates up to the next even pixel before the
            // ap is placed, and -3 stays -3 because -3 % 2 is -1. Type 5 sets no sprite, so Code_6
            // keeps its earlier value.
            case 5:
                this.StackMap = 0;
                this.V = 16;
                this.I = 16;
                this.Z = 32;
                this.B = 32;
                this.g |= 32;
                this.g |= 64;
                this.d_2 = 16;
                this.e = 16;
                this.S_2 = 4096;
                if (px % 2 == 1) {
                    px++;
                }
                if (py % 2 == 1) {
                    py++;
                    break;
                }
                break;
            case 6:
                this.StackMap = 0;
                this.V = 9;
                this.I = 18;
                this.Z = 19;
                this.B = 18;
                this.d_2 = 9;
                this.e = 18;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = null;
                this.S_2 = 4096;
                break;
            case 7:
                this.StackMap = 0;
                this.V = 9;
                this.I = 13;
                this.Z = 19;
                this.B = 13;
                this.d_2 = 9;
                this.e = 13;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = null;
                this.S_2 = 4096;
                break;
            case 8:
                this.StackMap = 0;
                this.V = 8;
                this.I = 16;
                this.Z = 16;
                this.B = 16;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = null;
                this.d_2 = 8;
                this.e = 16;
                this.S_2 = 4096;
                break;
            case 9:
                this.StackMap = 0;
                this.V = 15;
                this.I = 31;
                this.Z = 31;
                this.B = 31;
                this.d_2 = 15;
                this.e = 31;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = d.C_2;
                this.S_2 = 4096;
                break;
            case 10:
                this.StackMap = 0;
                this.V = 14;
                this.I = 14;
                this.Z = 16;
                this.B = 16;
                this.d_2 = 14;
                this.e = 14;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = d.S_2;
                this.S_2 = 4096;
                if (px % 2 == 1) {
                    px++;
                }
                if (py % 2 == 1) {
                    py++;
                    break;
                }
                break;
            case 12:
                this.StackMap = 4;
                this.V = 13;
                this.I = 16;
                this.Z = 24;
                this.B = 24;
                this.d_2 = 8;
                this.e = 11;
                this.g |= 32;
                this.Code_6 = d.a_2;
                this.S_2 = 4096;
                this.h = d.a_4;
                this.g |= 131072;
                this.n = -35;
                break;
            case 13:
                this.StackMap = 2;
                this.V = 8;
                this.I = 8;
                this.Z = 16;
                this.B = 16;
                this.Code_6 = d.Z_3;
                this.d_2 = 8;
                this.e = 8;
                this.S_2 = 4096;
                this.n = -45;
                break;
            // Types 14 to 16 get a 3000 ms timer, and types 18, 19, 28 and 30 get 5000 ms. Code(w)
            // leaves state 0 once that much time has passed, and the countdown reads the same i.
            case 14:
                this.StackMap = 6;
                this.V = 8;
                this.I = 8;
                this.Z = 16;
                this.B = 16;
                this.g |= 32;
                this.Code_6 = d.n;
                this.d_2 = 8;
                this.e = 8;
                this.S_2 = 4096;
                this.h = d.b_5;
                this.i = 3000;
                this.g |= 131072;
                this.n = -45;
                break;
            case 15:
                this.StackMap = 6;
                this.V = 8;
                this.I = 8;
                this.Z = 16;
                this.B = 16;
                this.g |= 32;
                this.Code_6 = d.o;
                this.d_2 = 8;
                this.e = 8;
                this.S_2 = 4096;
                this.h = d.c_4;
                this.i = 3000;
                this.g |= 131072;
                this.n = -90;
                break;
            case 16:
                this.StackMap = 6;
                this.V = 8;
                this.I = 8;
                this.Z = 16;
                this.B = 16;
                this.g |= 32;
                this.Code_6 = d.q;
                this.d_2 = 8;
                this.e = 8;
                this.S_2 = 4096;
                this.h = d.a_4;
                this.i = 3000;
                this.g |= 131072;
                this.n = -15;
                break;
            case 17:
                this.StackMap = 2;
                this.V = 3;
                this.I = 3;
                this.Z = 6;
                this.B = 6;
                this.g |= 32;
                this.Code_6 = d.r;
                this.d_2 = 3;
                this.e = 3;
                this.S_2 = 4096;
                this.n = -15;
                break;
            case 18:
                this.StackMap = 6;
                this.V = 8;
                this.I = 8;
                this.Z = 16;
                this.B = 16;
                this.g |= 32;
                this.Code_6 = d.s;
                this.d_2 = 8;
                this.e = 8;
                this.S_2 = 4096;
                this.h = d.d_5;
                this.i = 5000;
                this.g |= 131072;
                this.n = -60;
                break;
            case 19:
                this.StackMap = 4;
                this.V = 4;
                this.I = 4;
                this.Z = 9;
                this.B = 9;
                this.d_2 = 4;
                this.e = 9;
                this.g |= 32;
                this.Code_6 = d.v;
                this.S_2 = 4096;
                this.i = 5000;
                this.g |= 131072;
                this.n = -70;
                break;
            // Type 20 starts with a short 500 ms timer. Code(w) raises it to 10000 when state 2
            // begins.
            case 20:
                this.StackMap = 2;
                this.V = 11;
                this.I = 11;
                this.Z = 22;
                this.B = 22;
                this.d_2 = 11;
                this.e = 11;
                this.g |= 32;
                this.Code_6 = d.w;
                this.S_2 = 4096;
                this.i = 500;
                this.n = -45;
                break;
            case 21:
                this.StackMap = 4;
                this.V = 10;
                this.I = 22;
                this.Z = 20;
                this.B = 23;
                this.d_2 = 10;
                this.e = 22;
                this.g |= 32;
                this.Code_6 = d.y;
                this.S_2 = 4096;
                this.n = -35;
                break;
            // Type 22 sets neither S_2 nor n, so both keep their earlier values, or their defaults
            // on a fresh object.
            case 22:
                this.StackMap = 0;
                this.V = 0;
                this.I = 20;
                this.Z = 1;
                this.B = 1;
                this.d_2 = 8;
                this.e = 20;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = d.A;
                break;
            case 23:
                this.StackMap = 2;
                this.V = 6;
                this.I = 8;
                this.Z = 12;
                this.B = 16;
                this.g |= 32;
                this.Code_6 = d.D;
                this.d_2 = 6;
                this.e = 8;
                this.S_2 = 4096;
                this.n = -40;
                break;
            case 28:
                this.StackMap = 4;
                this.V = 5;
                this.I = 13;
                this.Z = 8;
                this.B = 14;
                this.d_2 = 4;
                this.e = 12;
                this.g |= 32;
                this.Code_6 = d.U;
                this.S_2 = 4096;
                this.i = 5000;
                this.g |= 131072;
                this.n = -70;
                break;
            case 29:
                this.StackMap = 2;
                this.V = 4;
                this.I = 4;
                this.Z = 8;
                this.B = 8;
                this.g |= 32;
                this.Code_6 = d.Z_3;
                this.d_2 = 8;
                this.e = 8;
                this.S_2 = 4096;
                this.n = -30;
                break;
            case 30:
                this.StackMap = 6;
                this.V = 8;
                this.I = 8;
                this.Z = 16;
                this.B = 16;
                this.g |= 32;
                this.Code_6 = d.s;
                this.d_2 = 8;
                this.e = 8;
                this.S_2 = 4096;
                this.h = d.d_5;
                this.i = 5000;
                this.g |= 131072;
                this.n = -60;
                break;
            case 31:
                this.StackMap = 4;
                this.V = 11;
                this.I = 21;
                this.Z = 22;
                this.B = 22;
                this.d_2 = 15;
                this.e = 31;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = d.h;
                this.S_2 = 4096;
                this.n = -35;
                break;
            // Types 32 and 33 set i to 1000 and 5000 ms and n to 0. Their update tracks the object
            // in d.Code_12[b.StackMap_2].
            case 32:
                this.StackMap = 0;
                this.V = 4;
                this.I = 4;
                this.Z = 8;
                this.B = 8;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = d.i;
                this.i = 1000;
                this.d_2 = 4;
                this.e = 4;
                this.S_2 = 4096;
                this.n = 0;
                break;
            case 33:
                this.StackMap = 0;
                this.V = 10;
                this.I = 24;
                this.Z = 20;
                this.B = 24;
                this.d_2 = 30;
                this.e = 24;
                this.g |= 32;
                this.g |= 64;
                this.Code_6 = d.g;
                this.i = 5000;
                this.S_2 = 4096;
                this.n = 0;
                break;
        }
        // A fresh object has no ap yet. A recycled one is moved to the new position and S_2
        // instead of allocating a new ap.
        if (this.Code_5 == null) {
            this.Code_5 = new ap(parent, world, px << 12, py << 12, this.S_2);
        } else {
            this.Code_5.Code(px << 12, py << 12, this.S_2);
        }
    }

    /**
     * Repaints both tag images from Code_4 and C in the colour d.InnerClasses_9[colorIndex].
     * Code(Graphics, ...) only copies these images, so this must run again after C or colorIndex
     * changes. It needs the images made by the named constructor, which are null after Code().
     */
    public final void Exceptions() {
        // For a 40-pixel name, w is 38. The final drawRect(0, 0, 42, 12) then covers columns 0 to
        // 42, which is exactly the 43-pixel-wide image, because drawRect covers width + 1 pixels.
        int w = d.StackMap_5.Code(this.Code_4) - 2;
        this.nameGraphics.setColor(0);
        this.nameGraphics.drawRect(1, 1, w + 2, 10);
        this.nameGraphics.setColor(d.InnerClasses_9[this.colorIndex]);
        this.nameGraphics.fillRect(2, 2, w + 1, 9);
        this.nameGraphics.drawRect(0, 0, w + 4, 12);
        d.StackMap_5.Code(this.nameGraphics, this.Code_4, 2, 2);
        int t = d.StackMap_5.Code(new StringBuffer().append("").append(this.C).toString());
        this.numberGraphics.setColor(0);
        this.numberGraphics.fillRect(1, 1, this.numberImage.getWidth() - 1, 9);
        this.numberGraphics.setColor(d.InnerClasses_9[this.colorIndex]);
        // Centres a box the width of the text in the 18-pixel image. For a text width t = 5, x is
        // 9 - 2 = 7.
        this.numberGraphics.fillRect((this.numberImage.getWidth() >> 1) - (t >> 1), 2, t, 7);
        d.StackMap_5.Code(this.numberGraphics, new StringBuffer().append("").append(this.C).toString(), (this.numberImage.getWidth() >> 1) - (t >> 1), 2);
        this.numberGraphics.drawRect(0, 0, this.numberImage.getWidth() - 1, 10);
    }

    /**
     * Draws the object for one frame. In order: the flash for types 2 to 4, edge markers when bit
     * 128 is set, the sprite and the type-0 held item, a line for type 32, then either the type-0
     * tags or a countdown. width and height restore the clip after the sprite is drawn.
     */
    public final void Code(Graphics graphics, int width, int height) {
        this.Code_7 = (byte) ((this.g & 1) == 1 ? 1 : 0);
        if (this.InnerClasses == 2 || this.InnerClasses == 3 || this.InnerClasses == 4) {
            drawFlash(graphics);
        }
        // With bit 128 set, an object whose b_2 is past owner.Exceptions_3 gets a short line there
        // and the text x - 768 (an x of 800 px shows 32). An object with b_2 below 0 gets a line
        // at 0 and the text -x.
        if ((this.g & 128) == 128) {
            if (this.b_2 > owner.Exceptions_3) {
                graphics.setColor(16777215);
                String str = new StringBuffer().append("").append((this.Code_5.Code_3.Code >> 12) - 768).toString();
                graphics.drawLine(owner.Exceptions_3 - 5, this.c, owner.Exceptions_3, this.c);
                game.Code(graphics, (owner.Exceptions_3 - 12) - 6, this.c - 6, str, 16777215, false);
            }
            if (this.b_2 < 0) {
                graphics.setColor(16777215);
                graphics.drawLine(0, this.c, 5, this.c);
                String str2 = new StringBuffer().append("").append(-(this.Code_5.Code_3.Code >> 12)).toString();
                game.Code(graphics, 5, this.c - 6, str2, 16777215, false);
            }
        }
        if (this.Code_6 != null) {
            // If the sprite's Code member is null, mirroring is done by adding Code_6.InnerClasses
            // to the stored frame index. Otherwise Code_7 is passed to the five-argument draw.
            if (this.Code_7 != 0 && this.Code_6.Code == null) {
                this.Exceptions_2 = (byte) (this.Exceptions_2 + this.Code_6.InnerClasses);
            }
            if (this.Code_6.Code != null) {
                this.Code_6.Code(graphics, this.Exceptions_2, this.b_2, this.c, this.Code_7);
            } else {
                this.Code_6.Code(graphics, this.Exceptions_2, this.b_2, this.c);
            }
            // The held item is drawn for a type-0 object only in states 0, 11, 12 and 13, and only
            // while bit 8192 is clear.
            if (this.InnerClasses == 0) {
                switch (this.f) {
                    case 0:
                    case 11:
                    case 12:
                    case 13:
                        if ((this.g & 8192) != 8192) {
                            drawHeldItem(graphics);
                            break;
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    default:
                        break;
                }
            }
            // Resets the clip to 0, 0, width, height so the markers and text drawn next are not
            // cut by a clip left from the sprite draw.
            graphics.setClip(0, 0, width, height);
            // In states 0 to 2, a type-32 object draws a line from its draw point + 4 to the
            // target object's draw point offset by 12 across and 16 down.
            if (this.InnerClasses == 32) {
                switch (this.f) {
                    case 0:
                    case 1:
                    case 2:
                        graphics.setColor(11570979);
                        graphics.drawLine(this.b_2 + 4, this.c + 4, d.Code_12[b.StackMap_2].Code_6.b_2 + 4 + 8, d.Code_12[b.StackMap_2].Code_6.c + 8 + 8);
                        break;
                }
            }
        }
        // Type-0 objects without bit 1024 or 2048 draw their tags here and return. Nothing is
        // drawn with bit 8192 or no sprite. Bit 2097152 replaces both tags with o. d.S_4 chooses
        // the tags: 0 draws both, 1 the number only, 2 the name only, and any other value neither.
        if (this.InnerClasses == 0 && (this.g & 1024) != 1024 && (this.g & 2048) != 2048) {
            if ((this.g & 8192) == 8192 || this.Code_6 == null) {
                return;
            }
            if ((this.g & 2097152) == 2097152) {
                game.Code(graphics, this.b_2 - 5, this.c - 13, new StringBuffer().append("").append(this.o).toString(), 16777215, false);
                return;
            }
            if (d.S_4 == 0 || d.S_4 == 2) {
                graphics.drawImage(this.nameImage, this.b_2 + 10 - (this.nameImage.getWidth() >> 1), this.c - 26, 0);
            }
            if (d.S_4 == 0 || d.S_4 == 1) {
                graphics.drawImage(this.numberImage, this.b_2 + 10 - (this.numberImage.getWidth() >> 1), this.c - 11, 0);
            }
            return;
        }
        // Any other object shows the countdown only when it has a nonzero timer, a sprite and bit
        // 131072.
        if (this.i == 0 || this.Code_6 == null || (this.g & 131072) != 131072) {
            return;
        }
        // Seconds left until the timer runs out
        String countdown = new StringBuffer().append("").append((this.i + 1 - (System.currentTimeMillis() - d.Code_27 - this.Code_8)) / 1000L).toString();
        // The digits are centred over half the sprite's Code_6 width, shifted 4 pixels left. For i
        // = 3000 and 1200 ms elapsed, the text is (3001 - 1200) / 1000 = 1 by integer division.
        int textWidth = d.StackMap_5.Code(countdown);
        game.Code(graphics, this.b_2 + (this.Code_6.Code_6 >> 1) - (textWidth >> 1) - 4, this.c - 13, countdown, 16777215, false);
        game.Code(graphics, this.b_2 + (this.Code_6.Code_6 >> 1) - (textWidth >> 1) - 4, this.c - 13, countdown, 16777215, false);
    }

    /**
     * Draws an item sprite beside a type-0 object, picked from the Code_9 of the current entry
     * d.Code_12[b.StackMap_2]. It runs only with bit 16384 set, when Exceptions equals
     * b.StackMap_2 and Code_3 equals that entry's V. The frame comes from b.InnerClasses, and some
     * items reverse it or shift it when Code_7 is set.
     */
    private void drawHeldItem(Graphics graphics) {
        m inv = null;
        if ((this.g & 16384) != 16384) {
            return;
        }
        this.I_2 = (byte) 0;
        if (this.Exceptions == b.StackMap_2) {
            if (this.Code_3 == d.Code_12[b.StackMap_2].V) {
                // Each later test overrides the earlier ones, so b.InnerClasses gives frame 4 for
                // -90 to -54, 3 for -53 to -18, 2 for -17 to 18, 1 for 19 to 54, and 0 above 54 or
                // below -90. A value of 30 gives frame 1.
                if (b.InnerClasses >= -90) {
                    this.I_2 = (byte) 4;
                }
                if (b.InnerClasses > -54) {
                    this.I_2 = (byte) 3;
                }
                if (b.InnerClasses > -18) {
                    this.I_2 = (byte) 2;
                }
                if (b.InnerClasses > 18) {
                    this.I_2 = (byte) 1;
                }
                if (b.InnerClasses > 54) {
                    this.I_2 = (byte) 0;
                }
                // o_x and o_y offset the item from the object's draw point. Each case picks a
                // sprite and an offset, and several use a different x offset when mirrored.
                byte o_x = 0;
                byte o_y = 0;
                switch (d.Code_12[b.StackMap_2].Code_9) {
                    case 2:
                        this.I_2 = (byte) 0;
                        inv = d.f_2;
                        if (this.Code_7 != 0) {
                            o_x = -4;
                            break;
                        }
                        break;
                    case 4:
                        inv = d.d_3;
                        if (this.Code_7 != 0) {
                            o_x = -4;
                        }
                        o_y = 5;
                        break;
                    case 7:
                    case 8:
                    case 9:
                        inv = d.b_3;
                        if (this.Code_7 != 0) {
                            o_x = -4;
                        }
                        o_y = 5;
                        break;
                    case 14:
                        o_y = 8;
                        inv = d.n;
                        if (this.Code_7 != 0) {
                            o_x = 3;
                            // For these items mirroring reverses the frame index against the
                            // sprite's InnerClasses, so frame 1 of 4 becomes 3.
                            this.I_2 = (byte) (inv.InnerClasses - this.I_2);
                            break;
                        }
                        break;
                    case 15:
                        o_y = 8;
                        inv = d.q;
                        if (this.Code_7 != 0) {
                            o_x = 3;
                            this.I_2 = (byte) (inv.InnerClasses - this.I_2);
                            break;
                        }
                        break;
                    case 17:
                    case 19:
                        o_y = 8;
                        inv = d.s;
                        if (this.Code_7 != 0) {
                            o_x = 3;
                            this.I_2 = (byte) (inv.InnerClasses - this.I_2);
                            break;
                        }
                        break;
                    case 18:
                        o_y = 8;
                        inv = d.o;
                        if (this.Code_7 != 0) {
                            o_x = 5;
                            this.I_2 = (byte) (inv.InnerClasses - this.I_2);
                            break;
                        }
                        break;
                    case 26:
                        inv = d.c_2;
                        if (this.Code_7 != 0) {
                            o_x = -4;
                        }
                        o_y = 5;
                        break;
                    case 38:
                        o_y = 8;
                        o_x = 4;
                        inv = d.U;
                        this.I_2 = (byte) 0;
                        if (this.Code_7 != 0) {
                            o_x = 8;
                            break;
                        }
                        break;
                    case 39:
                        o_y = 8;
                        o_x = 3;
                        inv = d.v;
                        this.I_2 = (byte) 0;
                        if (this.Code_7 != 0) {
                            o_x = 8;
                            break;
                        }
                        break;
                    case 40:
                        inv = d.a_2;
                        o_y = 10;
                        this.I_2 = (byte) 0;
                        if (this.Code_7 != 0) {
                            o_x = 4;
                            break;
                        }
                        break;
                    case 44:
                        inv = d.e_2;
                        if (this.Code_7 != 0) {
                            o_x = -4;
                            o_y = 5;
                            break;
                        } else {
                            this.I_2 = (byte) 0;
                            o_y = 5;
                            break;
                        }
                }
                // Codes with no case leave inv null, so nothing is drawn for them.
                if (inv != null) {
                    if (inv.Code != null) {
                        inv.Code(graphics, this.I_2, this.b_2 + o_x, this.c + o_y, this.Code_7);
                    } else {
                        inv.Code(graphics, this.I_2, this.b_2 + o_x, this.c + o_y);
                    }
                }
            }
        }
    }

    /**
     * Moves to a new state f and restarts StackMap_2 at 0. It does nothing when the state is
     * unchanged, when f is 99, or when bit 1024 or 2048 is set. Direct writes to f elsewhere skip
     * these checks and leave StackMap_2 as it was.
     */
    public final void Code(int state) {
        if (this.f == 99) {
            return;
        }
        if ((this.g & 1024) != 1024 && (this.g & 2048) != 2048) {
            if (this.f != state) {
                this.StackMap_2 = (byte) 0;
                this.f = state;
            }
        }
    }

    /**
     * Advances the object one step by its type and state f. First it clears bit 32768 and handles
     * dropping out of the level. Most types then run a small state machine: wait for a timer, bit
     * 4 or bit 512; call Code(int, int, byte) at the current pixel; then wait in a later state for
     * bit 2048.
     */
    public final void Code(w stage) {
        int action_x = this.Code_5.Code_3.Code >> 12;
        int action_y = this.Code_5.Code_3.Exceptions >> 12;
        // Cleared on every step; the active branches below set it again.
        this.g &= -32769;
        // Fell below the level: remove the object
        if (action_y >= ao.StackMap && this.InnerClasses != 11 && (this.g & 2048) != 2048 && this.InnerClasses != 5 && this.InnerClasses != 10 && this.InnerClasses != 24 && this.InnerClasses != 25 && this.InnerClasses != 26 && this.InnerClasses != 27 && this.InnerClasses != 34 && !((this.InnerClasses == 32 || this.InnerClasses == 33) && this.f >= 10)) {
            // Types 32 and 33 go to their state 10 instead of being flagged, so their own cleanup
            // runs on the next step.
            if (this.InnerClasses != 32 && this.InnerClasses != 33) {
                this.g |= 8;
                this.g |= 32;
                this.g |= 64;
                this.g &= -4097;
            } else {
                this.f = 10;
            }
            // A type-0 object passes itself to owner.Code_16.Code with m = -C and its Exceptions
            // value, then moves to state 5, before C is cleared below.
            if (this.InnerClasses == 0) {
                this.m = -this.C;
                owner.Code_16.Code(this, this.Exceptions);
                Code(5);
            }
            this.m = 0;
            this.C = 0;
            this.Code_6 = null;
            if (d.Z_6) {
                game.Code_15.Exceptions(13);
            }
            return;
        }
        // Types 0, 1 and 6 to 8 are updated through stage, which must be non-null for those calls.
        // Types 2 to 4 go to the static w.StackMap. The remaining types run their own state
        // machines below.
        switch (this.InnerClasses) {
            case 0:
                stage.Exceptions(this);
                return;
            case 1:
                stage.InnerClasses(this);
                return;
            case 2:
            case 3:
            case 4:
                w.StackMap(this);
                return;
            case 6:
            case 7:
            case 8:
                stage.V(this);
                return;
            // Steps StackMap_2 each time j passes 80. Once it exceeds 5, the object enters state
            // 1, gets bit 8 and loses its sprite. The frame is then read from d.L_3 at index 6, so
            // d.L_3 needs at least 7 entries.
            case 9:
                switch (this.f) {
                    case 0:
                        this.j = (int) (this.j + owner.Exceptions_2);
                        if (this.j > 80) {
                            this.j = 0;
                            this.StackMap_2 = (byte) (this.StackMap_2 + 1);
                        }
                        this.InnerClasses_2 = (byte) 5;
                        if (this.StackMap_2 > this.InnerClasses_2) {
                            Code(1);
                            this.g |= 8;
                            this.Code_6 = null;
                        }
                        this.Exceptions_2 = d.L_3[this.StackMap_2];
                        return;
                    default:
                        return;
                }
            // While the Code component of Code_5.Exceptions is nonzero, updateRollFrame(0) steps
            // the frame. The frame is wrapped into 0 to 7 here because mode 0 does not wrap.
            case 12:
                switch (this.f) {
                    case 0:
                        if (this.Code_5.Exceptions.Code == 0) {
                            this.g &= -32769;
                        } else {
                            this.g |= 32768;
                            updateRollFrame(0);
                            if (this.Exceptions_2 > 7) {
                                this.Exceptions_2 = (byte) 0;
                            }
                            if (this.Exceptions_2 < 0) {
                                this.Exceptions_2 = (byte) 7;
                            }
                        }
                        // With bit 512 set, each time j passes 480 the frame jumps by 8 between
                        // the 0 to 7 and 8 to 15 ranges, and V_2 counts up. When V_2 reaches 8,
                        // state 2 begins; starting from level 0, that takes eight jumps.
                        if ((this.g & 512) == 512) {
                            this.g |= 32768;
                            this.j = (int) (this.j + owner.Exceptions_2);
                            if (this.j > 480) {
                                this.j = 0;
                                if (this.Exceptions_2 > 7) {
                                    this.Exceptions_2 = (byte) (this.Exceptions_2 - 8);
                                } else {
                                    this.Exceptions_2 = (byte) (this.Exceptions_2 + 8);
                                }
                                this.V_2 = (byte) (this.V_2 + 1);
                                if (this.V_2 == 8) {
                                    Code(2);
                                }
                            }
                        }
                        return;
                    // Spawns a type-3 object at the current pixel, then parks in state 6, which
                    // has no branch.
                    case 2:
                        this.g |= 32768;
                        this.g |= 8;
                        Code(this.Code_5.Code_3.Code >> 12, this.Code_5.Code_3.Exceptions >> 12, (byte) 3);
                        Code(6);
                        return;
                    default:
                        return;
                }
            // Until bit 4 appears, the frame follows the direction of motion and Code(byte) 1
            // emits particles. After that, state 1 spawns type 3 and state 2 waits for bit 2048.
            case 13:
                switch (this.f) {
                    case 0:
                        this.g |= 32768;
                        if ((this.g & 4) == 4) {
                            this.f = 1;
                            return;
                        }
                        // The angle from velocityAngle and 184320 (45 << 12) go to z.Exceptions.
                        // The result >> 12 picks one of the direction cases in setDirectionFrame.
                        setDirectionFrame(z.Exceptions(velocityAngle() << 12, 184320) >> 12);
                        Code((byte) 1);
                        return;
                    case 1:
                        this.g |= 32768;
                        this.g |= 8;
                        // Spawns type 3 where this object is and sets b.Exceptions_2. It then
                        // waits in the next state for bit 2048; the other triggered types end the
                        // same way.
                        Code(this.Code_5.Code_3.Code >> 12, this.Code_5.Code_3.Exceptions >> 12, (byte) 3);
                        b.Exceptions_2 = true;
                        this.f = 2;
                        return;
                    case 2:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 3;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // Types 14, 16, 18 and 30 roll their frame with updateRollFrame(1) in state 0 until
            // the timer runs out, then act in state 2.
            case 14:
                switch (this.f) {
                    case 0:
                        updateRollFrame(1);
                        // With i = 3000, the switch to state 2 happens on the first update at
                        // least 3000 ms after Code_8.
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 < this.i) {
                            return;
                        }
                        this.f = 2;
                        return;
                    case 1:
                    default:
                        return;
                    case 2:
                        this.g |= 32768;
                        this.g |= 8;
                        Code(action_x, action_y, (byte) 3);
                        b.Exceptions_2 = true;
                        this.f = 3;
                        return;
                    case 3:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 4;
                            return;
                        }
                        return;
                }
            // Type 15 has two stages. When i runs out, it calls game.Code_15.Exceptions() and
            // hides the countdown. 1800 ms later it spawns type 4. With i = 3000, the spawn comes
            // 4800 ms after Code_8.
            case 15:
                switch (this.f) {
                    case 0:
                        this.g |= 32768;
                        updateRollFrame(1);
                        Code((byte) 2);
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 < this.i) {
                            return;
                        }
                        this.f = 2;
                        game.Code_15.Exceptions();
                        this.g &= -131073;
                        return;
                    case 1:
                    default:
                        return;
                    case 2:
                        this.g |= 32768;
                        updateRollFrame(1);
                        if (d.Z_6) {
                            game.Code_15.Code(9);
                        }
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 < this.i + 1800) {
                            return;
                        }
                        this.g |= 8;
                        Code(action_x, action_y, (byte) 4);
                        b.Exceptions_2 = true;
                        this.f = 3;
                        return;
                    case 3:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 4;
                            return;
                        }
                        return;
                }
            // After its timer, type 16 spawns type 2 at its rounded pixel and throws out three
            // type-17 objects.
            case 16:
                switch (this.f) {
                    case 0:
                        updateRollFrame(1);
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 < this.i) {
                            return;
                        }
                        this.f = 2;
                        return;
                    case 1:
                    default:
                        return;
                    case 2:
                        this.g |= 32768;
                        this.g |= 8;
                        // Odd positive coordinates are rounded up so the spawn lands on an even
                        // pixel, as Code(int, int, byte) does too.
                        if (action_x % 2 == 1) {
                            action_x++;
                        }
                        if (action_y % 2 == 1) {
                            action_y++;
                        }
                        Code(action_x, action_y, (byte) 2);
                        b.Exceptions_2 = true;
                        // Each child starts at x + 2 with a Code component of -99 to 99 or -49 to
                        // 49, and an Exceptions component of -199 to -1, both shifted by 12.
                        // Children are handed to the stage only when stage is non-null.
                        for (int shard = 0; shard < 3; shard++) {
                            ax newMonster = game.Code(owner, 17, action_x + 2, action_y, 1, (byte) 0);
                            // nextInt() % 2 is 0 for even values and 1 or -1 for odd ones, so each
                            // branch is taken for about half the draws.
                            if (game.Code_2.nextInt() % 2 == 0) {
                                newMonster.Code_5.Exceptions.Code = (game.Code_2.nextInt() % 100) << 12;
                            } else {
                                newMonster.Code_5.Exceptions.Code = (-game.Code_2.nextInt() % 50) << 12;
                            }
                            newMonster.Code_5.Exceptions.Exceptions = (-100 - game.Code_2.nextInt() % 100) << 12;
                            if (stage != null) {
                                stage.Code(newMonster);
                            }
                        }
                        this.f = 3;
                        return;
                    case 3:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 4;
                            return;
                        }
                        return;
                }
            case 17:
                switch (this.f) {
                    case 0:
                        this.g |= 32768;
                        Code((byte) 1);
                        if ((this.g & 4) == 4) {
                            this.f = 2;
                            return;
                        }
                        return;
                    case 1:
                    default:
                        return;
                    case 2:
                        this.g |= 32768;
                        this.g |= 8;
                        Code(action_x, action_y, (byte) 2);
                        b.Exceptions_2 = true;
                        this.f = 3;
                        return;
                    case 3:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 4;
                            return;
                        }
                        return;
                    case 4:
                        return;
                }
            case 18:
                switch (this.f) {
                    case 0:
                        updateRollFrame(1);
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 < this.i) {
                            return;
                        }
                        this.f = 2;
                        return;
                    case 1:
                    default:
                        return;
                    case 2:
                        this.g |= 32768;
                        this.g |= 8;
                        // Children get StackMap 2, so when their own timers run out they skip this
                        // block and only spawn type 3; the split happens once. Their timers are
                        // staggered at 3000, 3100 and 3200 ms, and their Exceptions components
                        // range from -399 to -1.
                        if (this.StackMap != 2) {
                            for (int shard = 0; shard < 3; shard++) {
                                ax newMonster2 = game.Code(owner, 18, action_x + 2, action_y, 1, (byte) 0);
                                if (game.Code_2.nextInt() % 2 == 0) {
                                    newMonster2.Code_5.Exceptions.Code = (game.Code_2.nextInt() % 100) << 12;
                                } else {
                                    newMonster2.Code_5.Exceptions.Code = (-game.Code_2.nextInt() % 50) << 12;
                                }
                                newMonster2.Code_5.Exceptions.Exceptions = (-200 - game.Code_2.nextInt() % 200) << 12;
                                newMonster2.StackMap = 2;
                                newMonster2.i = 3000 + (shard * 100);
                                if (stage != null) {
                                    stage.Code(newMonster2);
                                }
                            }
                        }
                        Code(action_x, action_y, (byte) 3);
                        b.Exceptions_2 = true;
                        this.f = 3;
                        return;
                    case 3:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 4;
                            return;
                        }
                        return;
                }
            // State 2 is reached only when StackMap is not 2 and the timer has passed. Until then
            // the frame alternates between 1 and 2 each time j passes 80.
            case 19:
                switch (this.f) {
                    case 0:
                        this.g |= 32768;
                        if (this.StackMap != 2 && System.currentTimeMillis() - d.Code_27 - this.Code_8 >= this.i) {
                            this.f = 2;
                        }
                        this.j = (int) (this.j + owner.Exceptions_2);
                        if (this.j > 80) {
                            this.j = 0;
                            if (this.Exceptions_2 == 1) {
                                this.Exceptions_2 = (byte) 2;
                                return;
                            } else {
                                this.Exceptions_2 = (byte) 1;
                                return;
                            }
                        } else {
                            return;
                        }
                    case 1:
                    default:
                        return;
                    case 2:
                        this.g |= 32768;
                        this.g |= 8;
                        Code(action_x, action_y, (byte) 3);
                        b.Exceptions_2 = true;
                        this.f = 3;
                        return;
                    case 3:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 4;
                            return;
                        }
                        return;
                }
            // Type 20 alternates between two modes. In state 0 it cycles its frames until i runs
            // out. In state 2 it aims its frame along its motion. Bit 4 in either mode leads to
            // state 1, which spawns type 3.
            case 20:
                switch (this.f) {
                    case 0:
                        this.g &= -65;
                        this.g |= 32768;
                        this.g &= -262145;
                        if ((this.g & 4) == 4) {
                            this.f = 2;
                            return;
                        }
                        this.Exceptions_2 = (byte) (this.Exceptions_2 + 1);
                        if (this.Exceptions_2 == this.Code_6.InnerClasses * this.Code_6.StackMap) {
                            this.Exceptions_2 = (byte) 0;
                        }
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 < this.i) {
                            return;
                        }
                        this.f = 2;
                        // Raises the timer to 10000 ms measured from the unchanged Code_8, so
                        // state 2 lasts until 10 s after Code_8. With the first switch at 500 ms,
                        // that is 9.5 s.
                        this.i = 10000;
                        if (d.Z_6) {
                            game.Code_15.Exceptions(16);
                            return;
                        }
                        return;
                    case 1:
                        this.g |= 32768;
                        this.g |= 8;
                        Code(action_x, action_y, (byte) 3);
                        b.Exceptions_2 = true;
                        this.f = 3;
                        return;
                    case 2:
                        this.g |= 32768;
                        this.g |= 64;
                        this.g |= 262144;
                        setDirectionFrame(z.Exceptions(velocityAngle() << 12, 184320) >> 12);
                        // The countdown appears once 7000 ms have passed, which is the last 3 s of
                        // the 10000 ms period.
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 > 7000) {
                            this.g |= 131072;
                        }
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 < this.i) {
                            Code((byte) 1);
                            if ((this.g & 4) == 4) {
                                this.f = 1;
                                return;
                            }
                            return;
                        }
                        this.f = 0;
                        // A 1000000 ms timer keeps state 0 from timing out again for 1000 s and
                        // hides the countdown.
                        this.i = 1000000;
                        this.g &= -131073;
                        Code((byte) 1);
                        if ((this.g & 4) == 4) {
                            this.f = 1;
                            return;
                        }
                        return;
                    case 3:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 4;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // Waits for bit 512, then spawns type 4 and ends in state 2, which has no branch.
            case 21:
                switch (this.f) {
                    case 0:
                        if ((this.g & 512) == 512) {
                            Code(1);
                            return;
                        }
                        return;
                    case 1:
                        this.g |= 8;
                        Code(action_x, action_y, (byte) 4);
                        Code(2);
                        return;
                    default:
                        return;
                }
            // Crosses the level while releasing up to five type-23 objects. The branch is chosen
            // by the sign of the Code component of Code_5.Exceptions. The negative side sets bit 1
            // so the sprite mirrors.
            case 22:
                switch (this.f) {
                    case 0:
                        this.g |= 32768;
                        if ((this.g & 4) == 4) {
                            this.f = 1;
                        }
                        if (this.Code_5.Exceptions.Code > 0) {
                            this.Exceptions_2 = 0;
                            // Past 968 px (3964928 >> 12) on this side, or before -200 px on the
                            // other side, the object gets bit 8 and moves to state 2, which has no
                            // branch.
                            if (this.Code_5.Code_3.Code > 3964928) {
                                this.g |= 8;
                                Code(2);
                            }
                            // speed is 100 << 12, and height is the distance from this y to b.b in
                            // the same shifted form. They pass through the z helpers with
                            // w.Code_5.Exceptions to give dx in pixels. The release point is b.a_2
                            // - (dx + 100).
                            int speed = 409600;
                            int height = (b.b << 12) - this.Code_5.Code_3.Exceptions;
                            int doubled = z.Code(8192, height);
                            int ratio = z.Exceptions(doubled, w.Code_5.Exceptions);
                            int fallTime = z.StackMap(ratio);
                            int dx = z.Code(speed, fallTime) >> 12;
                            int releaseX = (b.a_2 - (dx + 100));
                            // A release happens at most once each time j passes 80, only while
                            // fewer than five have been released, and only once x has passed the
                            // release point. The third release (V_2 == 2) is stored in b.Code_6.
                            this.j = (int) (this.j + owner.Exceptions_2);
                            if (this.j > 80 && this.V_2 < 5) {
                                if (this.Code_5.Code_3.Code >> 12 > releaseX) {
                                    this.j = 0;
                                    ax bomb = game.Code(owner, 23, this.Code_5.Code_3.Code >> 12, 10, 1, (byte) 0);
                                    bomb.Code_5.Exceptions.Code = speed;
                                    if (this.V_2 == 2) {
                                        b.Code_6 = bomb;
                                    }
                                    owner.Code_16.Code_10.Code(bomb);
                                    this.V_2 = (byte) (this.V_2 + 1);
                                    return;
                                }
                                return;
                            } else {
                                return;
                            }
                        } else {
                            this.g |= 1;
                            this.Exceptions_2 = 0;
                            if (this.Code_5.Code_3.Code < -819200) {
                                this.g |= 8;
                                Code(2);
                            }
                            int speed2 = -409600;
                            int height2 = (b.b << 12) - this.Code_5.Code_3.Exceptions;
                            int doubled2 = z.Code(8192, height2);
                            int ratio2 = z.Exceptions(doubled2, w.Code_5.Exceptions);
                            int fallTime2 = z.StackMap(ratio2);
                            int dx2 = z.Code(speed2, fallTime2) >> 12;
                            // On this side the release point is b.a_2 - (dx2 - 100), dx2 comes
                            // from the negative speed, and x must be below that point.
                            int releaseX2 = (b.a_2 - (dx2 - 100));
                            this.j = (int) (this.j + owner.Exceptions_2);
                            if (this.j > 80 && this.V_2 < 5) {
                                if (this.Code_5.Code_3.Code >> 12 < releaseX2) {
                                    this.j = 0;
                                    ax bomb2 = new ax(owner, game, 23, this.Code_5.Code_3.Code >> 12, 10, 1, (byte) 0);
                                    bomb2.Code_5.Exceptions.Code = speed2;
                                    if (this.V_2 == 2) {
                                        b.Code_6 = bomb2;
                                    }
                                    owner.Code_16.Code_10.Code(bomb2);
                                    this.V_2 = (byte) (this.V_2 + 1);
                                    return;
                                }
                                return;
                            } else {
                                return;
                            }
                        }
                    case 1:
                        this.g |= 8;
                        Code(action_x, action_y, (byte) 4);
                        b.Exceptions_2 = true;
                        Code(2);
                        return;
                    default:
                        return;
                }
            // Sets bit 1 when the Code component is zero or negative, so the sprite mirrors. It
            // emits particles, and when bit 4 appears it spawns type 2 and waits for bit 2048.
            case 23:
                switch (this.f) {
                    case 0:
                        this.g |= 32768;
                        if (this.Code_5.Exceptions.Code <= 0) {
                            this.g |= 1;
                        }
                        this.Exceptions_2 = (byte) 0;
                        Code((byte) 1);
                        if ((this.g & 4) == 4) {
                            this.f = 1;
                            return;
                        }
                        return;
                    case 1:
                        this.g |= 32768;
                        this.g |= 8;
                        if (d.Z_6 && !game.Code_15.Code_4(2)) {
                            game.Code_15.Exceptions(2);
                        }
                        Code(action_x, action_y, (byte) 2);
                        b.Exceptions_2 = true;
                        this.f = 2;
                        return;
                    case 2:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 3;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // Unlike type 16, this type has no rolling frame in state 0, StackMap 2 blocks the
            // timeout, and it spawns type 4 together with three type-17 children.
            case 28:
                switch (this.f) {
                    case 0:
                        this.g |= 32768;
                        if (this.StackMap != 2 && System.currentTimeMillis() - d.Code_27 - this.Code_8 >= this.i) {
                            this.f = 2;
                            return;
                        }
                        return;
                    case 1:
                    default:
                        return;
                    case 2:
                        this.g |= 32768;
                        this.g |= 8;
                        if (action_x % 2 == 1) {
                            action_x++;
                        }
                        if (action_y % 2 == 1) {
                            action_y++;
                        }
                        Code(action_x, action_y, (byte) 4);
                        b.Exceptions_2 = true;
                        for (int shard = 0; shard < 3; shard++) {
                            ax newMonster3 = game.Code(owner, 17, action_x + 2, action_y, 1, (byte) 0);
                            if (game.Code_2.nextInt() % 2 == 0) {
                                newMonster3.Code_5.Exceptions.Code = (game.Code_2.nextInt() % 100) << 12;
                            } else {
                                newMonster3.Code_5.Exceptions.Code = (-game.Code_2.nextInt() % 50) << 12;
                            }
                            newMonster3.Code_5.Exceptions.Exceptions = (-100 - game.Code_2.nextInt() % 100) << 12;
                            if (stage != null) {
                                stage.Code(newMonster3);
                            }
                        }
                        this.f = 3;
                        return;
                    case 3:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 4;
                            return;
                        }
                        return;
                }
            case 29:
                switch (this.f) {
                    case 0:
                        this.g |= 32768;
                        if ((this.g & 4) == 4) {
                            this.f = 1;
                            return;
                        }
                        setDirectionFrame(z.Exceptions(velocityAngle() << 12, 184320) >> 12);
                        return;
                    case 1:
                        this.g |= 32768;
                        this.g |= 8;
                        Code(action_x, action_y, (byte) 3);
                        b.Exceptions_2 = true;
                        for (int shard = 0; shard < 3; shard++) {
                            ax newMonster4 = game.Code(owner, 17, action_x + 2, action_y, 1, (byte) 0);
                            // Here each child's Code component takes its range from the sign of
                            // this object's own Code component instead of a coin flip.
                            if (this.Code_5.Exceptions.Code > 0) {
                                newMonster4.Code_5.Exceptions.Code = (game.Code_2.nextInt() % 100) << 12;
                            } else {
                                newMonster4.Code_5.Exceptions.Code = (-game.Code_2.nextInt() % 50) << 12;
                            }
                            newMonster4.Code_5.Exceptions.Exceptions = (-100 - game.Code_2.nextInt() % 100) << 12;
                            if (stage != null) {
                                stage.Code(newMonster4);
                            }
                        }
                        this.f = 2;
                        return;
                    case 2:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 3;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 30:
                switch (this.f) {
                    case 0:
                        updateRollFrame(1);
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 < this.i) {
                            return;
                        }
                        this.f = 2;
                        // b.Code_8 counts each type-30 object whose timer runs out. The rest
                        // matches type 18, except the child timers are 5000, 5100 and 5200 ms.
                        b.Code_8++;
                        return;
                    case 1:
                    default:
                        return;
                    case 2:
                        this.g |= 32768;
                        this.g |= 8;
                        if (this.StackMap != 2) {
                            for (int shard = 0; shard < 3; shard++) {
                                ax newMonster5 = game.Code(owner, 18, action_x + 2, action_y, 1, (byte) 0);
                                if (game.Code_2.nextInt() % 2 == 0) {
                                    newMonster5.Code_5.Exceptions.Code = (game.Code_2.nextInt() % 100) << 12;
                                } else {
                                    newMonster5.Code_5.Exceptions.Code = (-game.Code_2.nextInt() % 50) << 12;
                                }
                                newMonster5.Code_5.Exceptions.Exceptions = (-200 - game.Code_2.nextInt() % 200) << 12;
                                newMonster5.StackMap = 2;
                                newMonster5.i = 5000 + (shard * 100);
                                if (stage != null) {
                                    stage.Code(newMonster5);
                                }
                            }
                        }
                        Code(action_x, action_y, (byte) 3);
                        b.Exceptions_2 = true;
                        this.f = 3;
                        return;
                    case 3:
                        this.g |= 32768;
                        if ((this.g & 2048) == 2048) {
                            this.f = 4;
                            return;
                        }
                        return;
                }
            case 31:
                switch (this.f) {
                    case 0:
                        if ((this.g & 512) == 512) {
                            Code(1);
                            return;
                        }
                        return;
                    case 1:
                        // d.B counts type-31 triggers. From the fifth trigger onward, every
                        // trigger also calls b.Code with d.InnerClasses_7[71] and 3.
                        d.B++;
                        if (d.B >= 5) {
                            b.Code(d.InnerClasses_7[71], (byte) 3);
                        }
                        this.g |= 8;
                        Code(action_x, action_y, (byte) 4);
                        b.Exceptions_2 = true;
                        Code(2);
                        return;
                    default:
                        return;
                }
            // States above 10 are finished and return at once. Below 10, the object cancels to
            // state 10 when its C differs from the target d.Code_12[b.StackMap_2].Code_6, when the
            // target has bit 8, or when owner.Code_16.Exceptions_3 is no longer 35.
            case 32:
                if (this.f > 10) {
                    return;
                }
                if (this.f < 10) {
                    if (this.C != d.Code_12[b.StackMap_2].Code_6.C || (d.Code_12[b.StackMap_2].Code_6.g & 8) == 8) {
                        this.f = 10;
                    }
                    if (owner.Code_16.Exceptions_3 != 35) {
                        this.f = 10;
                    }
                }
                switch (this.f) {
                    case 0:
                        // After i (1000 ms), the object moves to state 1 only if bit 4 has been
                        // set by then; otherwise it cancels.
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 >= this.i) {
                            if ((this.g & 4) == 4) {
                                this.f = 1;
                                return;
                            }
                            this.f = 10;
                            return;
                        }
                        return;
                    case 1:
                        // Assigns this object's Code_5.Exceptions to the target, makes the target
                        // b.Code_6 and puts it in state 2. It then restarts its own clock with a
                        // 500 ms wait before cleanup.
                        d.Code_12[b.StackMap_2].Code_6.Code_5.Exceptions = this.Code_5.Exceptions;
                        b.Code_6 = d.Code_12[b.StackMap_2].Code_6;
                        d.Code_12[b.StackMap_2].Code_6.Code(2);
                        this.Code_8 = System.currentTimeMillis() - d.Code_27;
                        this.i = 500;
                        this.f = 2;
                        return;
                    case 2:
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 >= this.i) {
                            this.f = 10;
                            return;
                        }
                        return;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    default:
                        return;
                    case 10:
                        // Cleanup clears bit 16777216 on the target and gives this object bit 8.
                        // If Exceptions_3 is still 35, it becomes 8 and b.Code_6 points back at
                        // the target. State 11 makes later updates return at once.
                        d.Code_12[b.StackMap_2].Code_6.g &= -16777217;
                        this.g |= 8;
                        if (owner.Code_16.Exceptions_3 == 35) {
                            b.Code_6 = d.Code_12[b.StackMap_2].Code_6;
                            owner.Code_16.Exceptions_3 = 8;
                        }
                        this.f = 11;
                        return;
                }
            // While active, the object follows the target on every step. It takes the same y, and
            // either the same x or 6 px less (24576 >> 12) with its own bit 1 set when the target
            // has bit 1. Its frame toggles between 0 and 1.
            case 33:
                if (this.f > 10) {
                    return;
                }
                if (this.f < 10) {
                    if (this.C != d.Code_12[b.StackMap_2].Code_6.C || (d.Code_12[b.StackMap_2].Code_6.g & 8) == 8) {
                        this.f = 10;
                    }
                    if (owner.Code_16.Exceptions_3 != 36) {
                        this.f = 10;
                    }
                    this.j = (int) (this.j + owner.Exceptions_2);
                    if (this.j > 80) {
                        this.j = 0;
                        this.StackMap_2 = (byte) (this.StackMap_2 + 1);
                    }
                    this.InnerClasses_2 = (byte) 1;
                    if (this.StackMap_2 > this.InnerClasses_2) {
                        this.StackMap_2 = (byte) 0;
                    }
                    this.Exceptions_2 = this.StackMap_2;
                    if ((d.Code_12[b.StackMap_2].Code_6.g & 1) == 1) {
                        this.Code_5.Code_3.Code = d.Code_12[b.StackMap_2].Code_6.Code_5.Code_3.Code - 24576;
                        this.g |= 1;
                    } else {
                        this.Code_5.Code_3.Code = d.Code_12[b.StackMap_2].Code_6.Code_5.Code_3.Code;
                        this.g &= -2;
                    }
                    this.Code_5.Code_3.Exceptions = d.Code_12[b.StackMap_2].Code_6.Code_5.Code_3.Exceptions;
                }
                switch (this.f) {
                    case 0:
                        // Entering the effect puts the target in state 1 and restarts the shared
                        // lastSmokeTime clock.
                        d.Code_12[b.StackMap_2].Code_6.Code(1);
                        this.f = 1;
                        lastSmokeTime = 0;
                        return;
                    case 1:
                        // Every 2000 ms, game.Code_13 gets an entry 10 px above this object and 8
                        // px to the side, with the side chosen by the target's Code_7.
                        if (System.currentTimeMillis() - d.Code_27 - lastSmokeTime >= 2000) {
                            lastSmokeTime = System.currentTimeMillis() - d.Code_27;
                            if (d.Code_12[b.StackMap_2].Code_6.Code_7 != 0) {
                                game.Code_13.Code((short) ((this.Code_5.Code_3.Code >> 12) - 8), (short) ((this.Code_5.Code_3.Exceptions >> 12) - 10), (byte) 1, 1);
                            } else {
                                game.Code_13.Code((short) ((this.Code_5.Code_3.Code >> 12) + 8), (short) ((this.Code_5.Code_3.Exceptions >> 12) - 10), (byte) 1, 1);
                            }
                        }
                        // After i (5000 ms), the target goes back to state 0 with both
                        // Code_5.Exceptions components zeroed, and cleanup follows.
                        if (System.currentTimeMillis() - d.Code_27 - this.Code_8 < this.i) {
                            return;
                        }
                        d.Code_12[b.StackMap_2].Code_6.Code(0);
                        d.Code_12[b.StackMap_2].Code_6.Code_5.Exceptions.Code = 0;
                        d.Code_12[b.StackMap_2].Code_6.Code_5.Exceptions.Exceptions = 0;
                        this.f = 10;
                        return;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    default:
                        return;
                    case 10:
                        this.g |= 8;
                        if (owner.Code_16.Exceptions_3 == 36) {
                            b.Code_6 = d.Code_12[b.StackMap_2].Code_6;
                            owner.Code_16.Exceptions_3 = 8;
                        }
                        this.f = 11;
                        return;
                }
            // Wraps x across the level. Below -1064 px it jumps to 1868 px, and above 1868 px it
            // jumps to -1064 px; the constants are those pixel values shifted by 12.
            case 34:
                switch (this.f) {
                    case 0:
                        if (this.Code_5.Code_3.Code < -4358144) {
                            this.Code_5.Code_3.Code = 7651328;
                        }
                        if (this.Code_5.Code_3.Code > 7651328) {
                            this.Code_5.Code_3.Code = -4358144;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Returns an angle for the Code_5.Exceptions pair by sign. When the Exceptions component >> 12
     * is 0 or less, the angle is measured against x(4096, 0). Otherwise it is measured against
     * x(-4096, 0) and 180 is added. The four tests are disjoint and together cover every sign
     * combination, so exactly one sets the result.
     */
    private int velocityAngle() {
        int angle = 0;
        new x();
        x axis = null;
        if (this.Code_5.Exceptions.Code >> 12 >= 0 && this.Code_5.Exceptions.Exceptions >> 12 <= 0) {
            axis = new x(4096, 0);
            angle = this.Code_5.Exceptions.Code_2(axis);
        }
        if (this.Code_5.Exceptions.Code >> 12 < 0 && this.Code_5.Exceptions.Exceptions >> 12 <= 0) {
            axis = new x(4096, 0);
            angle = this.Code_5.Exceptions.Code_2(axis);
        }
        if (this.Code_5.Exceptions.Code >> 12 < 0 && this.Code_5.Exceptions.Exceptions >> 12 > 0) {
            axis = new x(-4096, 0);
            angle = this.Code_5.Exceptions.Code_2(axis) + 180;
        }
        if (this.Code_5.Exceptions.Code >> 12 >= 0 && this.Code_5.Exceptions.Exceptions >> 12 > 0) {
            axis = new x(-4096, 0);
            angle = this.Code_5.Exceptions.Code_2(axis) + 180;
        }
        return angle;
    }

    /**
     * Writes both components of Code_5.Exceptions from speed and a value derived from angle and
     * d.i_3. The Code component uses z.I, and the Exceptions component uses the negated z.V.
     */
    public final void Code(int speed, int angle) {
        int radians = z.Code((angle / 360) << 1, d.i_3);
        this.Code_5.Exceptions.Code = z.Code(speed, z.I(radians));
        this.Code_5.Exceptions.Exceptions = z.Code(speed, -z.V(radians));
    }

    /**
     * Adds entries through game.Code_14 at px, py plus the offsets in d.a_5 and d.b_6, so those
     * tables need at least 10 entries. Size 1 adds 10 kind-0 entries. Size 2 adds 10 kind-0 and 4
     * kind-1 entries. Size 3 adds 10 kind-0 entries with a random rise and 8 kind-1 entries.
     */
    private static void spawnExplosion(byte size, int px, int py) {
        switch (size) {
            case 1:
                for (int i = 0; i < 10; i++) {
                    game.Code_14.Code((byte) 0, px + d.a_5[i], py + d.b_6[i], 0, -1, 2000);
                }
                return;
            case 2:
                for (int i2 = 0; i2 < 10; i2++) {
                    // Draws one random value per loop and discards it, which advances the shared
                    // random sequence before the next loop.
                    game.Code_2.nextInt();
                    game.Code_14.Code((byte) 0, px + d.a_5[i2], py + d.b_6[i2], 0, -1, -2000);
                }
                for (int i3 = 0; i3 < 4; i3++) {
                    // spreadX lies in -5 to 5 and lift in 1 to 9, because nextInt() % n keeps the
                    // sign of nextInt().
                    int spreadX = game.Code_2.nextInt() % 6;
                    int lift = 5 + (game.Code_2.nextInt() % 5);
                    if (spreadX % 1 == 0) {
                        spreadX = -spreadX;
                    }
                    game.Code_14.Code((byte) 1, px + d.a_5[i3], py + d.b_6[i3], spreadX, -lift, 0);
                }
                return;
            case 3:
                for (int i4 = 0; i4 < 10; i4++) {
                    // rise is -1, 0 or 1, so the value passed is 0, -1 or -2.
                    int rise = game.Code_2.nextInt() % 2;
                    game.Code_14.Code((byte) 0, px + d.a_5[i4], py + d.b_6[i4], 0, (-rise) - 1, -5000);
                }
                for (int i5 = 0; i5 < 8; i5++) {
                    int spreadX2 = game.Code_2.nextInt() % 6;
                    int lift2 = 5 + (game.Code_2.nextInt() % 5);
                    if (spreadX2 % 1 == 0) {
                        spreadX2 = -spreadX2;
                    }
                    game.Code_14.Code((byte) 1, px + d.a_5[i5], py + d.b_6[i5], spreadX2, -lift2, 0);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Draws a filled white circle over types 2 to 4 while their frame index is below 3. It is
     * centred on the object's pixel minus ao.InnerClasses() and ao.StackMap(). The diameters are
     * 25, 50 and 85, and the offsets 12, 25 and 42 are half of each, rounded down.
     */
    private void drawFlash(Graphics graphics) {
        if (this.Exceptions_2 >= 3) {
            return;
        }
        switch (this.InnerClasses) {
            case 2:
                graphics.setColor(16777215);
                graphics.fillArc((this.Code_5.Code_3.Code >> 12) - ao.InnerClasses() - 12, (this.Code_5.Code_3.Exceptions >> 12) - ao.StackMap() - 12, 25, 25, 0, 360);
                return;
            case 3:
                graphics.setColor(16777215);
                graphics.fillArc((this.Code_5.Code_3.Code >> 12) - ao.InnerClasses() - 25, (this.Code_5.Code_3.Exceptions >> 12) - ao.StackMap() - 25, 50, 50, 0, 360);
                return;
            case 4:
                graphics.setColor(16777215);
                graphics.fillArc((this.Code_5.Code_3.Code >> 12) - ao.InnerClasses() - 42, (this.Code_5.Code_3.Exceptions >> 12) - ao.StackMap() - 42, 85, 85, 0, 360);
                return;
            default:
                return;
        }
    }

    /**
     * Emits at most one entry each time k passes 100, placed at the object's pixel minus half of
     * Code_6's Code_6 and Exceptions values. Kind 1 emits entry kind 2, kind 2 emits kind 4, and
     * any other kind emits nothing but still resets k. Code_6 must be non-null when the threshold
     * is crossed.
     */
    public final void Code(byte kind) {
        this.k = (int) (this.k + owner.Exceptions_2);
        if (this.k > 100) {
            this.k = 0;
            int dx = (this.Code_5.Code_3.Code >> 12) - (this.Code_6.Code_6 >> 1);
            int dy = (this.Code_5.Code_3.Exceptions >> 12) - (this.Code_6.Exceptions >> 1);
            switch (kind) {
                case 1:
                    game.Code_14.Code((byte) 2, dx, dy, 0, 0, 0);
                    return;
                case 2:
                    game.Code_14.Code((byte) 4, dx, dy, 0, 0, 0);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Steps the frame in proportion to the Code component of Code_5.Exceptions, scaled by
     * owner.Code_16.S. l gathers the amount, and each time it exceeds 80 the frame moves one step
     * in the direction of that sign and l restarts. Mode 1 wraps the frame into 0 to InnerClasses
     * * StackMap - 1 of Code_6; for example, 4 by 2 gives 0 to 7. Mode 0 leaves wrapping to the
     * caller.
     */
    private void updateRollFrame(int mode) {
        this.g |= 32768;
        int pc = z.Exceptions(z.InnerClasses(this.Code_5.Exceptions.Code), 819200);
        this.l += z.Code(owner.Code_16.S << 12, pc) >> 12;
        if (this.l > 80) {
            if (this.Code_5.Exceptions.Code < 0) {
                this.Exceptions_2 = (byte) (this.Exceptions_2 - 1);
            } else {
                this.Exceptions_2 = (byte) (this.Exceptions_2 + 1);
            }
            this.l = 0;
        }
        if (mode == 1) {
            if (this.Exceptions_2 >= this.Code_6.InnerClasses * this.Code_6.StackMap) {
                this.Exceptions_2 = (byte) 0;
            }
            if (this.Exceptions_2 < 0) {
                this.Exceptions_2 = (byte) ((this.Code_6.InnerClasses * this.Code_6.StackMap) - 1);
            }
        }
    }

    /**
     * Spawns an object of type kind at a pixel, but only if ao.Code accepts the cell. Odd positive
     * coordinates are rounded up. The row is py / 2, the column is (px / 2) / 32, and the
     * remainder is the third argument; for px = 131, py = 51 this gives 132, 52, row 26, column 2,
     * remainder 2. On success it adds a game.Code_13 entry of kind - 1, creates the object at px +
     * 2, copies n, and calls b.Exceptions(200). This class calls it with kinds 2, 3 and 4.
     */
    public final void Code(int px, int py, byte kind) {
        if (px % 2 == 1) {
            px++;
        }
        if (py % 2 == 1) {
            py++;
        }
        int row = py >> 1;
        int column = (px >> 1) / 32;
        if (ao.Code(column, row, (px >> 1) - 32 * column)) {
            game.Code_13.Code((short) px, (short) py, (byte) (kind - 1), 1);
            ax m = game.Code(owner, kind, px + 2, py, 1, (byte) 0);
            m.n = this.n;
            if (owner.Code_16.Code_10 != null) {
                // The new object is added only when owner.Code_16.Code_10 exists, but it has
                // already been created and copied n either way.
                owner.Code_16.Code_10.Code(m);
            }
            if (d.Z_6 && !game.Code_15.Code_4(2)) {
                game.Code_15.Exceptions(2);
            }
            b.Exceptions(200);
        }
    }

    /**
     * Maps a direction case to a frame and the mirror bit. Cases 0, 1, 2, 6 and 7 give frames 0,
     * 1, 2, 4 and 3 unmirrored. Cases 3, 4 and 5 give frames 1, 0 and 3 with bit 1 set. Any other
     * value keeps the frame but still clears bit 1.
     */
    private void setDirectionFrame(int direction) {
        this.g &= -2;
        switch (direction) {
            case 0:
                this.Exceptions_2 = (byte) 0;
                return;
            case 1:
                this.Exceptions_2 = (byte) 1;
                return;
            case 2:
                this.Exceptions_2 = (byte) 2;
                return;
            case 3:
                this.Exceptions_2 = (byte) 1;
                this.g |= 1;
                return;
            case 4:
                this.Exceptions_2 = (byte) 0;
                this.g |= 1;
                return;
            case 5:
                this.Exceptions_2 = (byte) 3;
                this.g |= 1;
                return;
            case 6:
                this.Exceptions_2 = (byte) 4;
                return;
            case 7:
                this.Exceptions_2 = (byte) 3;
                return;
            default:
                return;
        }
    }
}
