/*
 * Runs the turn cycle of a MIDP (javax.microedition.lcdui) scene in which the groups held in
 * d.Code_12 take turns. StackMap_2 names the current group, and Exceptions_3/InnerClasses_3 record
 * the state the turn has reached. Z is a timer tick throttled to 100 ms that counts down flags and
 * the countdown e, and sometimes calls B to put a random object pair onto free map cells.
 * InnerClasses spawns an ax from the current unit along the angle from InnerClasses_2; Code_5 then
 * shows and applies each pending m change over two seconds and tallies it into Code_11 through
 * Code. S hands the turn to the next eligible group and C resets to group 0; both clear the shared
 * static turn flags.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class b {
  /**
   * Index into d.Code_12 of the group whose turn it is; S advances it and C resets it to 0.
   */
  public static int StackMap_2;
  /**
   * Countdown lowered once per ten ticks of Z in states 2, 5, 8, 9 and 14, reloaded from
   * Exceptions_2() in S, and read by C to choose the outcome.
   */
  private static int e;
  private static boolean C_2;
  private static boolean S_2;
  private static byte I_2;
  private static boolean L;
  private static byte Z_3;
  /**
   * Launch value passed to spawned.Code as f << 12; in the charging path of InnerClasses it rises
   * by 10 per call until it reaches 400.
   */
  private static int f;
  public static int L_2;
  private static boolean a;
  private static byte B_3;
  public static int b;
  private static int j;
  public static int c;
  /**
   * Candidate ids for the weighted pick in the middle branch of B.
   */
  private static final byte[] Code_12 = {7, 8, 9, 10, 11, 12, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41};
  /**
   * Candidate ids for the weighted pick in the lowest branch of B.
   */
  private static final byte[] Exceptions_5 = {0, 1, 2, 3, 4, 2, 44, 0};

  /**
   * Time of the last tick Z accepted.
   */
  public long Code_3;

  private af Code;
  private d Code_2;

  public int Code_4, S;
  public static int Exceptions, InnerClasses;

  private static Font Code_5;

  public static int Z, B;
  
  /**
   * One-shot latch so that the charging sound Code(0) starts only on the first charging call.
   */
  private static byte StackMap = 0;

  public static boolean Code_7;
  public static boolean Exceptions_2;
  public static int C;
  public static boolean InnerClasses_2;
  public static byte Code_8;
  private static String Code_9;

  public w Code_10;
  public static ax Code_6;
  /**
   * Rows holding a running tally in [0] and a key in [1] that is matched against a group's Code_4.
   */
  public int[][] Code_11;

  public byte Exceptions_3;
  public byte InnerClasses_3;

  /**
   * Tick counter in Z; every tenth tick runs the countdown block.
   */
  private static int d_2;
  /**
   * Start time of the m display in Code_5; 0 means no display is running.
   */
  private long Exceptions_4;

  private void Z() {
    long elapsedTime;

    // Calls less than 100 ms after the last accepted tick do nothing, so every counter below
    // advances per tick, not per call.
    if ((elapsedTime = System.currentTimeMillis() - Code_3) >= 100L) {
      Code_3 = System.currentTimeMillis();

            // Returns before any counter moves, so all of them pause while af.Exceptions_4 holds.
            if (af.Exceptions_4) {
              return;
            }

            // Code_9 stays set for B_3 ticks and is cleared when they run out.
            if (Code_9 != null && --B_3 <= 0) {
              B_3 = 0;
              Code_9 = null;
            }

            if (Exceptions_3 == 17 &&
                ++L_2 > 3) {
              L_2 = 3;
            }

            // Post-increment: S_2 is cleared on the tick where I_2 was already 6 before
            // incrementing.
            if (S_2 &&
                I_2++ >= 6) {
              S_2 = false;
            }

            // Once Z_3 reaches 2, bit 0x2 of g is cleared (and with -3), then Code(2) runs and
            // Code gets a second argument chosen by bit 0x1 of g.
            if (L &&
                Z_3++ >= 2) {
              d.Code_12[StackMap_2].Code_6.g &= -3;
              d.Code_12[StackMap_2].Code_6.Code(2);
              if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 1)
                d.Code_12[StackMap_2].Code_6.Code(491520, 532480);
              else {
                d.Code_12[StackMap_2].Code_6.Code(491520, 204800);
              }

              L = false;
            }

            // Every tenth accepted tick, about once a second at the 100 ms throttle.
            if (++d_2 >= 10) {
              d_2 = 0;
              switch (Exceptions_3) {
                case 2:
                case 5:
                case 8:
                case 9:
                case 14:
                  // Clamps at 0 and sets C_2, so the expiry stays flagged on later ticks.
                  if (--e <= 0) {
                    e = 0;
                    C_2 = true;

                    switch (d.Code_12[StackMap_2].Code_9) {
                      case 2:
                      case 9:
                      case 11:
                      case 28:
                      case 29:
                      case 30:
                      case 31:
                      case 32:
                      case 34:
                      case 43:
                      case 45:
                        d.Code_12[StackMap_2].Exceptions();
                    }
                  }
                  // Outside all four d modes c counts down once per ten ticks; in any of them it
                  // is reloaded from Code_3() each time.
                  if ((!d.StackMap_2) && (!d.InnerClasses_2) && (!d.Exceptions_2) && (!d.Code_3))
                  c--;
                  else {
                    c = Code_3();
                  }
              }
            }

            // Case 45 clears C and InnerClasses_2, then falls through to default, where the
            // now-false flag returns at once.
            switch (d.Code_12[StackMap_2].Code_9) {
              case 45:
                C = 0;
                InnerClasses_2 = false;
              default:
                if (!InnerClasses_2) {
                  return;
                }
                // C counts ticks up to 30, then the window closes; at exactly tick 10, B may place
                // a pair if Code_10.Code_3() holds and Code_9 is not 26.
                if (++C >= 30) {
                  C = 0;
                  InnerClasses_2 = false;
                }
                if ((C == 10) &&
                  (Code_10.Code_3()) && (d.Code_12[StackMap_2].Code_9 != 26))
                  {
                  B();
                }
            }
          }
    }

  // Randomly places a new object pair at a free position, using up to 100 attempts to find one.
  private void B() {
		int randomX = 0;
		int randomY = 0;
		int flag;
		byte randomIndex;

		
	    boolean toTop = false;

	    // No placement happens in any of the three d modes, in "demo", or unless Code_2.Code(0, 1)
	    // returns 0.
	    if (d.Code_3) {
	      return;
	    }
	    if (d.Exceptions_2) {
	      return;
	    }

	    if (d.StackMap_2) {
	      return;
	    }

	    if (af.Code.equals("demo")) {
	      return;
	    }

	    if (this.Code_2.Code(0, 1) != 0) {
	      return;
	    }

	    // Stops at the first acceptable spot; if all 100 tries fail, toTop stays false and nothing
	    // is placed.
	    for (int count = 0; (!toTop) && (count < 100); count++) {
	      randomX = this.Code_2.Code(80, 688);
	      randomY = this.Code_2.Code(20, 364);

	      // Coordinates are rounded up to even because the bit grid in ao.Code_6 works at half
	      // resolution.
	      if (randomX % 2 == 1) {
	        randomX++;
	      }

	      if (randomY % 2 == 1) {
	        randomY++;
	      }

	      // Example: randomX 101 becomes 102, cell 51, word col 1, bit 19; yIdx1 and yIdx2 are the
	      // rows of the spot and of 20 units above it.
	      int yIdx1 = randomY >> 1;
	      int yIdx2 = (randomY - 20 >> 1);
	      int col = randomX >> 1 >> 5;
	      int newCol = (randomX >> 1) - 32 * col;
	      // Accepted only when both cells pass ao.Code and have their bit clear in ao.Code_6, and
	      // randomY stays below ao.StackMap - 4.
	      if ((ao.Code(col, yIdx1, newCol)) && ((ao.Code_6[yIdx1][col] & 1 << newCol) != 1 << newCol)) if ((ao.Code(col, yIdx2, newCol)) && ((ao.Code_6[yIdx2][col] & 1 << newCol) != 1 << newCol)) if (randomY < ao.StackMap - 4)
	            toTop = true;
	    }

	    ax toWeapon = null;

	    ax toAmmo = null;

	    if (toTop) {
	      // Values below 2 pick a type 7 object from Exceptions_5, values below 9 pick a type 6
	      // object from Code_12, and anything else gives type 8 with id 0.
	      flag = (byte)this.Code_2.Code(0, 9);
	      if (flag < 2) {
	        // If the weighted pick returns -1, placement is abandoned and nothing is added.
	        if ((randomIndex = Code(Exceptions_5)) < 0) {
	          return;
	        }

	        toWeapon = new ax(this.Code, this.Code_2, 7, randomX, randomY - 20, 0, randomIndex);

	        // The companion type 9 object sits 8 below the top one (6 in the Code_12 branch).
	        toAmmo = new ax(this.Code, this.Code_2, 9, randomX, randomY - 20 + 8, 0, (byte)0);

	        if (d.Z_6) {
	          this.Code_2.Code_15.Exceptions(19);
	        }

	      }
	      else if (flag < 9)
	      {
	        if ((randomIndex = Code(Code_12)) < 0) {
	          return;
	        }

	        // Ids 28 to 34 are allowed only when d.I_6 is set; otherwise the placement is dropped,
	        // not re-rolled.
	        if ((!d.I_6) && ((randomIndex == 28) || (randomIndex == 29) || (randomIndex == 30) || (randomIndex == 31) || (randomIndex == 32) || (randomIndex == 33) || (randomIndex == 34)))
	        {
	          return;
	        }

	        toWeapon = new ax(this.Code, this.Code_2, 6, randomX, randomY - 20, 0, randomIndex);

	        toAmmo = new ax(this.Code, this.Code_2, 9, randomX, randomY - 20 + 6, 0, (byte)0);

	        if (d.Z_6)
	          this.Code_2.Code_15.Exceptions(19);
	      }
	      else {
	        toWeapon = new ax(this.Code, this.Code_2, 8, randomX, randomY - 20, 0, (byte)0);

	        toAmmo = new ax(this.Code, this.Code_2, 9, randomX, randomY - 20 + 8, 0, (byte)0);

	        if (d.Z_6) {
	          this.Code_2.Code_15.Exceptions(19);
	        }
	      }

	      // Both objects go into Code_10, and the top one is remembered in Code_6.
	      this.Code_10.Code(toWeapon);
	      this.Code_10.Code(toAmmo);
	      Code_6 = toWeapon;
	    }
	  }

  // Picks one id from the list, weighted by d.Code_16[..][2]; -1 if none is picked.
  private byte Code(byte[] candidates)
  {
    int totalChance = 0;
    int chance = 0;
    int randomChance = 0;
    byte result = -1;

    for (int i = 0; i < candidates.length; i++) {

      // Each weight is column 2 of the d.Code_16 row that d.Code gives for the id.
      totalChance += d.Code_16[d.Code((int) candidates[i])][2];
    }

    if (totalChance == 0) {
      return -1;
    }

    // Integer division scales the weights to bands within 1000; weights 2 and 3 give total 5,
    // chance 200 and bands (0,400) and (400,1000).
    chance = 1000 / totalChance;
    totalChance = 0;

    randomChance = this.Code_2.Code(0, 1000);

    for (int i = 0; i < candidates.length; i++) {
      // Comparisons are strict, so a roll of 0 or one exactly on a band edge (400 above) matches
      // nothing and gives -1, as does a roll in the remainder above the last band.
      if ((randomChance > totalChance) && (randomChance < totalChance + d.Code_16[d.Code((int) candidates[i])][2] * chance))
      {
        result = candidates[i];
        break;
      }
      totalChance += d.Code_16[d.Code((int) candidates[i])][2] * chance;
    }

    return result;
  }

  private void C()
  {
    // Switches to group 0 and clears the per-turn flags before resolving the slot d.Code_6[d.Z].
    StackMap_2 = 0;
    Code_8 = 0;
    C_2 = false;
    Code_7 = false;
    Exceptions_2 = false;
    d.Code_12[StackMap_2].Exceptions_2 = false;
    d.Code_12[StackMap_2].Exceptions();
    d.Code_12[StackMap_2].InnerClasses();

    if (d.Code_12[StackMap_2].Code_6.f == 1) {
      d.Code_12[StackMap_2].Code_6.Code(0);
      d.Code_12[StackMap_2].Code_6.Code_5.Exceptions.Code = 0;
    }

    // When d.StackMap is 1, the remaining countdown e is stored as the slot value.
    if (d.StackMap == 1) {
      d.Code_6[d.Z] = e;
    }

    // With d.B under 5, any slot not already -1 ends as -2 with state 10/3.
    if (d.B < 5 && d.Code_6[d.Z] != -1) {
      d.Code_6[d.Z] = -2;
      this.Exceptions_3 = 10; this.InnerClasses_3 = 3;
      return;
    }

    // Continues only if group 0's Code_6 has none of bits 0x800, 0x1000 and 0x8 and C is at least
    // 100; then an exhausted e gives 10/3, a slot of -1 sets a and state 16, and otherwise the
    // state is 10/2.
    if ((d.Code_12[StackMap_2].Code_6.g & 0x800) != 2048 && (d.Code_12[StackMap_2].Code_6.g & 0x1000) != 4096 && (d.Code_12[StackMap_2].Code_6.g & 0x8) != 8 && (d.Code_12[StackMap_2].Code_6.C >= 100))
    {
      if (e <= 0) {
        d.Code_6[d.Z] = -2;
        this.Exceptions_3 = 10; this.InnerClasses_3 = 3;
        return;
      }

      if (d.Code_6[d.Z] == -1) {
        this.a = true;
        this.Exceptions_3 = 16;
        return;
      }

      this.Exceptions_3 = 10; this.InnerClasses_3 = 2;
      return;
    }
    d.Code_6[d.Z] = -2;
    this.Exceptions_3 = 10; this.InnerClasses_3 = 3;
  }

  private void S()
  {
    int count = 0;
    int idx = 0; int xx = StackMap_2;
    d.S_6 = false;
    d.L_6 = false;

    this.Code_2.Code_13.Code();
    d.Code_12[StackMap_2].V_2 = false;
    d.C_6 = false;
    d.j_2++;
    d.Code_12[StackMap_2].Exceptions();

    // In d.Code_3 mode, d.Code_4 values 6 and 5 give fixed values; every other case gets a
    // magnitude Code_2.Code(0, 280) << 12 with a random sign.
    if (d.Code_3) {
      if (d.Code_4 == 6)
      {
        w.Exceptions_2.Code = 1146880;

      }
      else if (d.Code_4 == 5)
      {
        w.Exceptions_2.Code = 0;

      }
      else
      {
        w.Exceptions_2.Code = (this.Code_2.Code(0, 280) << 12);
        if (this.Code_2.Code(0, 1) == 0)
        {
          w.Exceptions_2.Code = (-w.Exceptions_2.Code);
        }
      }
    }
    else
    {
      w.Exceptions_2.Code = (this.Code_2.Code(0, 280) << 12);
      if (this.Code_2.Code(0, 1) == 0)
      {
        w.Exceptions_2.Code = (-w.Exceptions_2.Code);
      }
    }
    Code_8 = 0;
    // Reloads the countdown for the new turn.
    e = Exceptions_2();
    C_2 = false;
    if (d.Code_12[StackMap_2].Code_6.f == 1)
    {
      d.Code_12[StackMap_2].Code_6.Code(0);
      d.Code_12[StackMap_2].Code_6.Code_5.Exceptions.Code = 0;
    }
    Code_7 = false;
    Exceptions_2 = false;

    // Members with 0x800 or 0x8, or with C at or below 0, are marked 0x1000 once; the mark makes
    // later sweeps skip them, so each group's Exceptions drops only once per member.
    for (int i = 0; i < d.B_5; i++)
    {
      int toxAreas = 0;
      for (int i2 = 0; i2 < d.Code_12[i].Code_5.size(); i2++)
      {
        ax member = null;
        if ((((member = (ax) d.Code_12[i].Code_5.elementAt(i2)).g & 0x800) == 2048) || ((member.g & 0x8) == 8) || (member.C <= 0))
        {
          if ((member.g & 0x1000) == 4096)
            continue;
          member.g |= 4096;
          d.Code_12[i].Code(i2);
          toxAreas++;
        }
      }
      d.Code_12[i].Exceptions -= toxAreas;
    }

    for (int i = 0; i < d.B_5; i++)
    {
      // Recomputes InnerClasses_2 before the count and the successor search read it.
      d.Code_12[i].InnerClasses_2 = d.Code_12[i].Code_2();
    }

    count = 0;
    // Counts groups with at least one member whose bit is set in the InnerClasses mask; the break
    // counts each group once.
    for (int i = 0; i < d.B_5; i++)
    {
      for (int i2 = 0; i2 < d.Code_12[i].Code_5.size(); i2++)
      {
        if ((d.Code_12[i].InnerClasses & 1 << i2) == 1 << i2)
        {
          count++;
          break;
        }
      }
    }
    // In d.InnerClasses_2 or d.Exceptions_2 mode, group 0 with Exceptions below 1 ends the turn
    // with 10/3, whatever the other groups hold.
    if (((d.InnerClasses_2) || (d.Exceptions_2)) && (d.Code_12[0].Exceptions < 1))
    {
      this.Exceptions_3 = 10; this.InnerClasses_3 = 3;
      return;
    }

    // One remaining group gives 10/2, none gives 10/1, and more starts the successor search.
    if (count == 1) {
      this.Exceptions_3 = 10; this.InnerClasses_3 = 2;
    }
    else if (count == 0)
    {
      this.Exceptions_3 = 10; this.InnerClasses_3 = 1;
    }
    else
    {
      int found = 0;
      // Round-robin search that starts after the current group and wraps at d.B_5.
      while (found == 0)
      {
        xx++;
        if (xx == d.B_5)
        {
          xx = 0;
        }

        int count2 = 0;
        for (int i2 = 0; i2 < d.B_5; i2++)
        {
          if (d.Code_12[i2].Exceptions_2)
          {
            count2++;
          }

        }

        // When every group already has its flag set, all flags are cleared so a new cycle can
        // begin.
        if (count2 == d.B_5)
        {
          for (int i2 = 0; i2 < d.B_5; i2++)
          {
            d.Code_12[i2].Exceptions_2 = false;
          }

        }

        // Reaching the current group the first time clears the flags and allows another lap; the
        // second time ends with 10/2. Example: B_5 3, current 1 checks 2, 0, 1 (flags cleared), 2,
        // 0, 1, then gives 10/2.
        if (xx == StackMap_2)
        {
          if (idx != 0)
          {
            this.Exceptions_3 = 10; this.InnerClasses_3 = 2;
            return;
          }

          idx = 1;

          for (int i2 = 0; i2 < d.B_5; i2++)
          {
            d.Code_12[i2].Exceptions_2 = false;
          }

        }

        // A group qualifies if its flag is clear or InnerClasses_2 holds, its Exceptions is above
        // 0, and its Code_4 differs from the current group's.
        if (((!d.Code_12[xx].Exceptions_2) || (d.Code_12[xx].InnerClasses_2)) && (d.Code_12[xx].Exceptions > 0) && (d.Code_12[xx].Code_4 != d.Code_12[StackMap_2].Code_4))
        {
          found = 1;
          StackMap_2 = xx;
          d.Code_12[StackMap_2].Exceptions_2 = true;
          d.Code_12[StackMap_2].InnerClasses();
          // A group with Code_7 set goes to a(); otherwise a is set and the state becomes 16.
          if (d.Code_12[StackMap_2].Code_7)
          {
            a();
          }
          else
          {
            this.a = true;
            this.Exceptions_3 = 16;
          }
        }
      }
      // Runs only after a successor is chosen, not on the early-return paths.
      for (int i = 0; i < d.B_5; i++) {
        d.Code_12[i].StackMap();
      }
    }
  }

  private void B(Graphics graphics)
  {
    // Draws only when Code_6.f is 0 and Code_9 is one of the listed values.
    if (d.Code_12[StackMap_2].Code_6.f != 0) {
      return;
    }
    switch (d.Code_12[StackMap_2].Code_9)
    {
    case 4:
    case 7:
    case 8:
    case 9:
    case 10:
    case 11:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 24:
    case 26:
      // Draws d.InnerClasses_4 at a fixed radius from b_2/c along the aim angle, using the same
      // z.I and -z.V terms as Exceptions(ax, int); anchor 20 is Graphics.TOP | Graphics.LEFT.
      graphics.drawImage(d.InnerClasses_4, d.Code_12[StackMap_2].Code_6.b_2 + 4 + (z.Code(163840, z.I(z.Code((InnerClasses_2() << 12) / 360 * 2, d.i_3))) >> 12), d.Code_12[StackMap_2].Code_6.c + 4 + (z.Code(163840, -z.V(z.Code((InnerClasses_2() << 12) / 360 * 2, d.i_3))) >> 12), 20);
    }
  }

  private void Exceptions(ax target, int distance)
  {
    // Turns the degrees from InnerClasses_2() into the input z.I and z.V take, scales each by
    // distance << 12 and adds the results to the target's Code_3 Code and Exceptions, with y
    // negated.
    int tmpMag = z.Code((InnerClasses_2() << 12) / 360 * 2, d.i_3);

    int ii = z.Code(distance << 12, z.I(tmpMag));

    int jj = z.Code(distance << 12, -z.V(tmpMag));

    target.Code_5.Code_3.Code += ii;
    target.Code_5.Code_3.Exceptions += jj;
  }

  private int InnerClasses_2()
  {
    int bb = 0;

    // Negative angles wrap by 360, so -90 becomes 270.
    bb = InnerClasses < 0 ? 360 + InnerClasses : InnerClasses;

    // If bit 0x1 of g is set the angle is mirrored: 30 becomes 150 and 300 becomes 240.
    if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 1)
    {
      if (bb < 180) {
        bb = 180 - bb;
      }
      else
      {
        int ang = 360 - bb;
        bb = 180 + ang;
      }
    }
    return bb;
  }

  private static int Code_4(int angle) {
    int rangle = 0;
    // 360 and above count as 0, and negative input matches no band and returns 0; for example 200
    // gives -20 and 300 gives -60.
    if (angle >= 360) {
      angle = 0;
    }
    if ((angle >= 0) && (angle <= 90)) {
      rangle = angle;
    }
    if ((angle > 90) && (angle <= 180)) {
      rangle = z.InnerClasses(angle - 180);
    }
    if ((angle > 180) && (angle <= 270)) {
      rangle = -(angle - 180);
    }
    if ((angle > 270) && (angle <= 359)) {
      rangle = angle - 360;
    }
    return rangle;
  }

  private void InnerClasses(int kind)
  {
    ax spawned = null;

    // Kind 29 starts at the full 400, so the threshold passes on the first call.
    if (kind == 29) {
      f = 400;
    }
    // In this mode each call adds 10 and returns until f reaches 400; for kinds other than 29, the
    // latch starts sound Code(0) once.
    if ((this.Exceptions == 5) || (this.Exceptions == 5))
    {
      f += 10;
      if ((kind != 29) && (d.Z_6) && (StackMap == 0)) {
        StackMap = 1;
        this.Code_2.Code_15.Code(0);
      }
      if (f < 400) return;
      // Stops the sound, then plays Code(1) for kinds 13, 20 and 29 or Code(14) for the rest.
      if (d.Z_6) {
        this.Code_2.Code_15.Exceptions();
        if ((kind == 13) || (kind == 20) || (kind == 29))
          this.Code_2.Code_15.Code(1);
        else {
          this.Code_2.Code_15.Code(14);
        }
      }

      f = 400;
      // Spawns at the current unit's Code_3 position >> 12, 12 units higher.
      spawned = this.Code_2.Code(this.Code, kind, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12, (d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12) - 12, 0, (byte)0);

      // Kinds 13, 20 and 29 are pushed 40 along the aim in this path and 15 in the other.
      if ((kind == 13) || (kind == 20) || (kind == 29))
      {
        Exceptions(spawned, 40);
      }

    }
    else
    {
      if (d.Z_6) {
        this.Code_2.Code_15.Exceptions();
        if ((kind == 13) || (kind == 20) || (kind == 29))
          this.Code_2.Code_15.Code(1);
        else {
          this.Code_2.Code_15.Code(14);
        }
      }

      spawned = this.Code_2.Code(this.Code, kind, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12, (d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12) - 12, 0, (byte)0);

      if ((kind == 13) || (kind == 20) || (kind == 29))
      {
        Exceptions(spawned, 15);
      }
    }

    Code_6 = spawned;
    // Launches with f << 12 and the aim in degrees << 12; in the immediate path f keeps whatever
    // value it last had.
    spawned.Code(f << 12, InnerClasses_2() << 12);
    this.Code_10.Code(spawned);
    // State 7, and Code_8 counts the spawns this turn (reset by C and S).
    this.Exceptions_3 = 7;
    Code_8 = (byte)(Code_8 + 1);
  }

  private boolean Code_5(Graphics graphics)
  {
    // Handles the first member in a mask with a non-null Code_6 and a non-zero m, returning false
    // while one remains so the caller keeps calling; true means none are left.
    for (int i = 0; i < d.B_5; i++)
    {
      for (int i2 = 0; i2 < d.Code_12[i].Code_5.size(); i2++)
      {
        if (((d.Code_12[i].InnerClasses & 1 << i2) == 1 << i2) && ((((ax)d.Code_12[i].Code_5.elementAt(i2)).Code_6 != null) && (((ax)d.Code_12[i].Code_5.elementAt(i2)).m != 0)))
        {
          ax target = null;
          target = (ax)d.Code_12[i].Code_5.elementAt(i2);
          Code_6 = target;
          Code_7 = false;
          // First phase: starts the clock, tallies, applies m (clamped at 0) just for
          // target.Exceptions(), then takes m off again.
          if (this.Exceptions_4 == 0L)
          {
            this.Exceptions_4 = System.currentTimeMillis();
            Code(target, i);

            target.C += target.m;
            if (target.C < 0) {
              target.C = 0;
            }
            target.Exceptions();

            target.C -= target.m;
          }
          else if (System.currentTimeMillis() - this.Exceptions_4 <= 2000L)
          {
            int textWidth = d.StackMap_5.Code(new StringBuffer().append("").append(target.m).toString());

            int textY = d.Code(System.currentTimeMillis(), this.Exceptions_4, 2000, target.c - 13, target.c - 60);

            if (target.m > 0)
              this.Code_2.Code(graphics, target.b_2 + (target.Code_6.Code_6 >> 1) - (textWidth >> 1) - 4, textY, new StringBuffer().append("").append(target.m).toString(), 16777215, false);
            else {
              this.Code_2.Code(graphics, target.b_2 + (target.Code_6.Code_6 >> 1) - (textWidth >> 1) - 4, textY, new StringBuffer().append("").append(target.m).toString(), 16777215, false);
            }
          }
          else
          {
            // After 2 s, m is applied for good and C at or below 0 calls target.Code(4); clearing
            // m and the timer lets the next call take the next member.
            target.C += target.m;

            if (target.C <= 0) {
              target.Code(4);
            }
            target.m = 0;
            this.Exceptions_4 = 0L;
          }
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Adds the change m to every Code_11 row whose key matches the group's Code_4, but a change that
   * brings C to 0 or below counts only -C; with C 30, m -50 adds -30 and m -10 adds -10.
   */
  public final void Code(ax target, int groupIndex) {
    for (int i = 0; i < this.Code_11.length; i++)
      if (this.Code_11[i][1] == d.Code_12[groupIndex].Code_4) {
        if (target.C + target.m <= 0)
          this.Code_11[i][0] -= target.C;
        else
          this.Code_11[i][0] += target.m;
      }
  }
}
