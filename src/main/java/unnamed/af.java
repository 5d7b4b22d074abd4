/*
 * The main canvas, run as a state machine keyed on the byte field state. Each update handles keys
 * for the current state, runs that state's logic and records the frame time; if exitRequested is
 * set, it also destroys the MIDlet. paint draws the screen that belongs to the state.
 * initResources must follow construction and leaves the machine at state 16, a two-choice prompt.
 * The prompt moves it to state 0, then through loading, options, menu, game screen and level
 * states. pause and resume save and restore the prompt flag and track paused time.
 */
package unnamed;

import Worms2007.Worms2007_2;

import javax.microedition.lcdui.Graphics;

public final class af extends u {
   public static String variant;
   public static String portalUrl;
   public static String InnerClasses;
   public static String StackMap;
   public static String V;
   public static String I;
   public static String Z;
   public static String B;
   public static String C;
   public static String S;
   public static String L;
   public static String a;
   public static final long[] SECRET_CODES = new long[]{19688124885L, 18029743922670L, 31656335596974L, 43496349344522L};
   public boolean exitRequested;
   public long sessionStart = 0L;
   public Worms2007_2 app;
   public long frameTime;
   public byte state;
   public int visibleHeight;
   public int visibleWidth;
   public int halfWidth;
   public int halfHeight;
   /**
    * The rate constants are parsed from decimal strings by z.Code. Any rate derived in state 13 is
    * clamped to MIN_RATE..MAX_RATE.
    */
   private static final int DEFAULT_RATE = z.Code("0.09");
   private static final int MIN_RATE = z.Code("0.04");
   private static final int MAX_RATE = z.Code("0.25");
   private e menuScreen;
   public as gameScreen;
   public d resources;
   private i optionsScreen;
   public aq loader;
   public b level;
   /**
    * Shared static flags: paused is set by pause and cleared by resume, and pendingResume records
    * whether d.Z_6 or d.B_6 was set when pausing.
    */
   public static boolean paused;
   public static boolean pendingResume;
   public static boolean levelStarted;
   public static boolean pauseFlag;

   public af(Worms2007_2 midlet) {
      this.app = midlet;
      this.exitRequested = false;
      this.menuScreen = null;
      this.resources = null;
      this.gameScreen = null;
      this.optionsScreen = null;
      this.loader = null;
      paused = false;
      levelStarted = false;
      u.frameDelay = 35L;
      af.variant = "";

      // A missing property gives an empty string. A bad or truncated escape throws out of
      // readPortalUrl and leaves portalUrl null.
      try {
         portalUrl = readPortalUrl(midlet.getAppProperty("PORTALURL"));
      } catch (Exception e) {
         portalUrl = null;
      }

   }

   // Expands "\\uXXXX" escape sequences in the given text.
   private static String readPortalUrl(String text) {
      StringBuffer buffer;
      (buffer = new StringBuffer()).setLength(0);
      if(text != null) {
         int index = text.indexOf("\\u");
         int lastIndex = -2;

         while(index < text.length() && index >= 0) {
            if(index > 0) {
               buffer.append(text.substring(lastIndex >= 0?lastIndex + 6:0, index));
            }

            buffer.append(decodeEscape(text.substring(index + 2, index + 6)));
            lastIndex = index;
            index = text.indexOf("\\u", index + 1);
         }

         if(lastIndex >= 0) {
            buffer.append(text.substring(lastIndex + 6));
         } else if(lastIndex == -2) {
            buffer.append(text);
         }
      }

      return buffer.toString();
   }

   private static String decodeEscape(String hex) {
      int code;
      // Integer.parseInt takes hex up to FFFF; non-hex digits throw to the caller.
      return String.valueOf((char)(code = Integer.parseInt(hex.trim(), 16)));
   }

   public final void initResources() {
      this.visibleHeight = u.C_2;
      this.visibleWidth = u.S_2;
      // The halves are made by shifting, so an odd width of 175 gives halfWidth 87.
      this.halfWidth = this.visibleWidth >> 1;
      this.halfHeight = this.visibleHeight >> 1;
      this.loader = new aq(this);
      this.resources = new d(this, "rpWoRmS2RMS_050");
      d.R = new m(this, this.resources, "sound_onoff.png");
      d.R.setFrame(2, 1);
      d.T = new m(this, this.resources, "sound_note.png");
      d.T.setFrame(1, 1);
      this.menuScreen = new e(this, this.resources);
      this.optionsScreen = new i(this, this.resources);
      if(af.variant.equals("gmgwo")) {
         d.C_5 = 1;
      }

      this.gameScreen = new as(this, this.resources);
      // Starts at the prompt that handleKeys and paint serve for state 16.
      this.state = 16;
   }

   private void processState() {
      this.advanceState();
   }

   // Per-frame logic of the main state machine.
   private void advanceState() {
      switch(this.state) {
      case 0:
         // C_3 counts passes through state 2. At 1, the options screen gets a final update and is
         // dropped; at 2, the menu is dropped. The loader then starts at 100 and state 1 runs the
         // resources' update.
         switch(this.resources.C_3) {
         case 1:
            this.optionsScreen.update();
            this.optionsScreen = null;
         case 0:
         default:
            break;
         case 2:
            this.menuScreen = null;
         }

         this.loader.load(100);
         this.resources.I_4 = 0;
         this.state = 1;
         return;
      case 1:
         this.resources.update();
         return;
      case 2:
         byte nextState;
         af target;
         // A C_3 of 0 leads to state 6 then 7 (options), 1 leads to 3 then 4 (menu), and 2 leads
         // to 9 then 10 (game screen). Any other value changes nothing. The increment afterwards
         // makes successive passes visit these in that order.
         switch(this.resources.C_3) {
         case 0:
            target = this;
            nextState = 6;
            break;
         case 1:
            target = this;
            nextState = 3;
            break;
         case 2:
            target = this;
            nextState = 9;
            break;
         default:
            return;
         }

         target.state = nextState;
         ++this.resources.C_3;
         return;
      case 3:
         this.state = 4;
         return;
      case 4:
         return;
      case 6:
         this.state = 7;
         return;
      case 7:
         return;
      case 9:
         this.state = 10;
         levelStarted = false;
         return;
      case 10:
         // While d.Z_6 is set and the app is not paused, load(23) is called on every tick of this
         // state.
         this.gameScreen.tick();
         if(d.Z_6) {
            if(!paused) {
               this.resources.loader.load(23);
            }
         }
         break;
      case 11:
         this.resources.Code_13 = null;
         levelStarted = true;
         if(levelStarted) {
            this.loader.load(100);
            this.resources.Code_13 = new ao(this, this.resources);
            if(d.Z_6) {
               this.resources.loader.unload();
            }

            this.level = new b(this, this.resources);
            b.init();
            this.state = 12;
            return;
         }
         break;
      case 12:
         // The level is polled every tick. Until it is ready, loader.unload(1) runs; once ready,
         // the loader finishes and play begins in state 13.
         if(this.level.isReady()) {
            this.loader.finish();
            this.state = 13;
            return;
         }

         this.loader.unload(1);
         return;
      case 13:
         // The Code_7 flag of entry b.StackMap_2 in d.Code_12 chooses between resumeGame and
         // pauseGame each tick; neither is called while paused.
         if(d.Code_12[b.StackMap_2].Code_7) {
            if(!paused) {
               this.level.resumeGame();
            }
         } else if(!paused) {
            this.level.pauseGame();
         }

         if(d.Z_6) {
            this.resources.loader.reset();
         }

         if(this.level != null) {
            // S falls back to DEFAULT_RATE. When u.V_2 is nonzero, S is recomputed through
            // z.Exceptions and clamped, so a low result becomes MIN_RATE and a high one becomes
            // MAX_RATE.
            this.level.S = DEFAULT_RATE;
            if(u.V_2 != 0L) {
               this.level.S = z.Exceptions(z.Exceptions((int)u.V_2), 4096000);
               if(this.level.S < MIN_RATE) {
                  this.level.S = MIN_RATE;
               } else if(this.level.S > MAX_RATE) {
                  this.level.S = MAX_RATE;
               }
            }
         }

         return;
      case 14:
         if(af.variant.equals("demo")) {
            this.gameScreen.playDemo();
         }

         this.state = 9;
         return;
      case 15:
         this.gameScreen.stop();
         d.StackMap = 0;
         this.state = 10;
         return;
      default:
         return;
      }

   }

   private void handleKeys() {
      switch(this.state) {
      case 4:
         this.menuScreen.update();
      case 5:
      case 6:
      case 8:
      case 9:
      case 11:
      case 12:
      case 14:
      case 15:
      default:
         break;
      case 7:
         this.optionsScreen.handle();
         break;
      case 10:
         this.gameScreen.handle();
         break;
      case 13:
         this.level.handle(this.readKey());
         break;
      case 16:
         // Sound on/off prompt: either soft key continues with the chosen setting.
         if((u.V & 512) == 512) {
            // Both branches give u.Code_4 the same values and differ only in d.Z_6: mask 512 sets
            // it true, mask 256 sets it false. If both bits are set, the later 256 branch wins.
            u.Code_4.Code(14555, 7, 16384, "Worms2007");
            u.Code_4.Code(SECRET_CODES);
            d.Z_6 = true;
            this.state = 0;
         }

         if((u.V & 256) == 256) {
            u.Code_4.Code(14555, 7, 16384, "Worms2007");
            u.Code_4.Code(SECRET_CODES);
            d.Z_6 = false;
            this.state = 0;
         }
      }

   }

   // Maps the pressed key bits to an action code.
   private int readKey() {
      // -99 means no action. Later tests override earlier ones, so u.V = 48 (bits 16 and 32) gives
      // 13. Clearing u.Z makes one press yield one action.
      int action = -99;
      if(u.Z == 1) {
         if((u.V & 512) == 512) {
            action = 11;
         }

         if((u.V & 256) == 256) {
            action = 10;
         }

         if((u.V & 16) == 16) {
            action = 5;
         }

         if((u.V & 32) == 32) {
            action = 13;
         }

         if((u.V & 64) == 64) {
            action = 0;
         }

         if((u.V & 128) == 128) {
            action = 12;
         }

         if(u.V == 5) {
            action = 1;
         }

         if(u.V == 1) {
            action = 2;
         }

         if(u.V == 9) {
            action = 3;
         }

         if(u.V == 4) {
            action = 4;
         }

         if(u.V == 8) {
            action = 6;
         }

         if(u.V == 6) {
            action = 7;
         }

         if(u.V == 2) {
            action = 8;
         }

         if(u.V == 10) {
            action = 9;
         }

         u.Z = 0;
      }

      // When u.I is 0, b.Exceptions is cleared to -99 and the current entry's Code_6 may be reset.
      // Otherwise b.Exceptions gets the same mapping as action, on every call, without u.Z being
      // checked.
      if(u.I == 0) {
         b.Exceptions = -99;
         switch(d.Code_12[b.StackMap_2].Code_6.f) {
         case 1:
            if(!d.Code_12[b.StackMap_2].Code_7 && this.level.Exceptions_3 != 36) {
               d.Code_12[b.StackMap_2].Code_6.Code(0);
               d.Code_12[b.StackMap_2].Code_6.Code_5.Exceptions.Code = 0;
            }
         }
      } else {
         if((u.V & 512) == 512) {
            b.Exceptions = 11;
         }

         if((u.V & 256) == 256) {
            b.Exceptions = 10;
         }

         if((u.V & 16) == 16) {
            b.Exceptions = 5;
         }

         if((u.V & 32) == 32) {
            b.Exceptions = 13;
         }

         if((u.V & 64) == 64) {
            b.Exceptions = 0;
         }

         if((u.V & 128) == 128) {
            b.Exceptions = 12;
         }

         if(u.V == 5) {
            b.Exceptions = 1;
         }

         if(u.V == 1) {
            b.Exceptions = 2;
         }

         if(u.V == 9) {
            b.Exceptions = 3;
         }

         if(u.V == 4) {
            b.Exceptions = 4;
         }

         if(u.V == 8) {
            b.Exceptions = 6;
         }

         if(u.V == 6) {
            b.Exceptions = 7;
         }

         if(u.V == 2) {
            b.Exceptions = 8;
         }

         if(u.V == 10) {
            b.Exceptions = 9;
         }
      }

      return action;
   }

   private static void pauseBriefly() {
      try {
         System.gc();
         System.gc();
         Thread.sleep(500L);
      } catch (Exception e) {
         ;
      }
   }

   public final synchronized void yieldThread() {
      if(super.thread != null) {
         Thread.yield();
      }

   }

   /**
    * A second pause does nothing. If d.Z_6 or d.B_6 was set, d.Z_6 is cleared and the loader saves
    * its state into Code before unloading, then a half-second wait follows. sessionStart then
    * holds the pause time.
    */
   public final void pause() {
      if(!paused) {
         pendingResume = d.Z_6 || d.B_6;
         if(pendingResume) {
            d.Z_6 = false;
            if(this.resources.loader != null) {
               this.resources.loader.Code = this.resources.loader.saveState();
               this.resources.loader.unload();
            }

            pauseBriefly();
         }

         paused = true;
         pauseFlag = false;
         this.sessionStart = System.currentTimeMillis();
      }

   }

   public final void resume() {
      if(paused) {
         paused = false;
         // sessionStart becomes the paused duration: paused at 10000 ms and resumed at 13500 ms,
         // it adds 3500 to d.Code_27.
         this.sessionStart = System.currentTimeMillis() - this.sessionStart;
         d.Code_27 += this.sessionStart;
         pauseFlag = false;
         // d.Z_6 comes back only if it was set before the pause and is still off. load(23) runs
         // only if the saved state was 5. The key fields are then cleared.
         if(!d.Z_6 && pendingResume) {
            d.Z_6 = true;
            if(this.resources.loader.Code == 5) {
               this.resources.loader.load(23);
            }
         }

         u.V = 0;
         u.Z = 0;
      }

   }

   public final void V() {
      this.pause();
      this.gameScreen.I();
   }

   public final void I() {
      this.gameScreen.Z();
      if(this.resources != null && this.resources.loader != null) {
         this.resources.loader.unload();
      }

      this.app.quitApp();
   }

   public final void paint(Graphics g) {
      switch(this.state) {
      case 0:
      case 2:
      case 3:
      case 5:
      case 6:
      case 8:
      case 9:
      case 11:
      case 14:
      case 15:
      default:
         break;
      // States 1 and 12 both show the loader; states without a case draw nothing here.
      case 1:
         this.loader.paint(g);
         return;
      case 4:
         this.menuScreen.paint(g);
         return;
      case 7:
         this.optionsScreen.paint(g);
         return;
      case 10:
         this.gameScreen.paint(g);
         return;
      case 12:
         this.loader.paint(g);
         return;
      case 13:
         this.level.paint(g);
         return;
      case 16:
         // The prompt fills a two-colour gradient, places image d.L centred 20 pixels from the top
         // and the note icon near the centre, then draws frame 1 of the on/off sprite bottom-left
         // and frame 0 bottom-right.
         int[] topColor = new int[]{253, 92, 30};
         int[] bottomColor = new int[]{227, 183, 101};
         Object unused = null;

         // Vertical gradient background.
         for(int line = 0; line <= this.visibleHeight; ++line) {
            int[] color = d.Code(topColor, bottomColor, this.visibleHeight, line);
            g.setColor(color[0], color[1], color[2]);
            // Drawing at line - 1 fills rows -1 through visibleHeight - 1, one row per colour
            // step.
            g.fillRect(0, line - 1, this.visibleWidth, 1);
         }

         g.drawImage(d.L, (this.visibleWidth >> 1) - (d.L.getWidth() >> 1), 20, 0);
         d.T.draw(g, 0, (this.visibleWidth >> 1) - 10, (this.visibleHeight >> 1) - 8);
         d.R.draw(g, 1, 5, this.visibleHeight - 30);
         d.R.draw(g, 0, this.visibleWidth - (d.R.Code_6 + 5), this.visibleHeight - 30);
      }

   }

   /**
    * Input runs before state logic, so a key that changes state takes effect in the same frame.
    */
   public final void update() {
      this.handleKeys();
      this.processState();
      this.recordTime();
      if(this.exitRequested) {
         d.Z_6 = false;
         this.resources.loader.unload();
         if(this.gameScreen != null) {
            as.Code();
         }

         this.app.destroyApp(false);
      }

   }

   private void recordTime() {
      this.frameTime = u.V_2;
   }
}
