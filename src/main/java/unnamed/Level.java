/*
 * Builds the state of one level: a name and per-ship strings taken from data.Exceptions_7, a
 * Vector of ax objects placed at points chosen by play mode, a bitmask of ship indices still in
 * rotation, and 49 byte counters in cells. The constructor picks the mode from static flags on d
 * (d.Code_3, d.Exceptions_2, d.StackMap_2, otherwise a grid-checked placement), fills cells to
 * match, and stores a start cell in the static d.Exceptions. Later, nextShip walks the mask to
 * choose the current ship, and clearBit takes an index out of that walk. tick counts the current
 * cell down and falls back through resetCell to the stored start cell. hasFreeSlot counts matching
 * entries of d.Code_12, and sumCost totals the ships' C fields.
 */
package unnamed;

import java.util.Vector;

public final class Level {

  private af game;
  private d data;
  /**
   * Selects the block of five strings at slot*5 in data.Exceptions_7 and, in the d.Exceptions_2
   * branch, which coordinate table is read; a value of 4 or more makes the level large.
   */
  private int slot;
  public String name;
  /**
   * Passed unchanged to every ax built here, and used as the index into the four-entry counts
   * array in hasFreeSlot, so it must lie in 0 to 3 for that call.
   */
  public int number;
  /**
   * Holds count ax objects in placement order; position i in the Vector matches bit i of mask and
   * the cursor value that selects it.
   */
  public Vector ships;
  /**
   * Number of ships the constructor places, which is also the number of low bits set in mask.
   */
  public int count;
  /**
   * Ship last chosen by nextShip; it stays null until nextShip first runs.
   */
  public ax current;
  /**
   * Index into ships of the current ship; nextShip only ever sets it to a value from 0 to 3.
   */
  public int cursor;
  /**
   * Bit i set means ship i can still be chosen by nextShip; clearBit removes bits, and nothing in
   * this class adds them back after construction.
   */
  public int mask;
  public byte previous;
  public boolean missionMode;
  public boolean flag;
  public boolean challenge;
  /**
   * Index into cells of the counter that tick decrements; resetCell points it back at
   * d.Exceptions.
   */
  public byte cell;
  /**
   * 49 byte counters; tick decrements only positive entries, so zero and negative entries (the
   * d.Code_3 branch writes -1) are left as they are.
   */
  public byte[] cells;
  public ax lastShip;
  /**
   * Sum of the C fields of all ships; it holds that sum only after sumCost has run.
   */
  public int total;
  public int score;
  public int zone;
  public int bonus;
  public int cost;
  public int speed;
  public boolean visible;
  /**
   * True when slot is 4 or more; this changes the fixed coordinates and the lives value chosen
   * during placement.
   */
  public boolean large;
  /**
   * Assigned only for large levels, as slot minus 4, so slot 6 gives 2; small levels keep the
   * default 0.
   */
  public int extra;
  /**
   * Lives value for large levels in the d.Code_3 branch, indexed by d.Code_4 - 1, so d.Code_4 must
   * be 1 to 12; d.Code_4 = 4 picks 65.
   */
  public static final int[] DURATIONS = {100, 100, 30, 65, 40, 40, 40, 45, 40, 55, 80, 35};

  // Loads a level definition and initializes its ships and level state.
  public Level(af game, d data, ao map, int slot, int number, int count){
    // Fields are assigned before placement because the placement loop reads slot, count, number
    // and large.
    this.game = game;
    this.data = data;
    this.slot = slot;
    String names[] = this.data.Exceptions_7;
    // Each slot owns five consecutive strings: the entry at slot*5 is the level name and the
    // entries after it go to the ships, so slot 2 uses entries 10 to 14.
    int nameIndex = slot * 5;
    this.name = names[nameIndex];
    this.number = number;
    this.ships = new Vector();
    this.count = count;
    this.previous = -1;
    this.total = 0;
    this.mask = 0;
    // Sets the low count bits, one per ship: count = 3 gives 0b111 = 7. The bits must line up with
    // ships, because nextShip uses them as Vector indices.
    for(int j = 0; j < this.count; j++)
      this.mask |= 1 << j;

    // Slots 0 to 3 are small levels; for slot 5, large is true and extra becomes 1.
    if(this.slot < 4)
      this.large = false;
    else{
      this.large = true;
      this.extra = this.slot - 4;
    }
    int x = 0;
    int y = 0;
    int index = 0;
    // Places ships one at a time. An index advances only after its ship has been added, so ships
    // ends up with exactly count entries in index order.
    while(index < this.count){
      int attempts = 0;
      boolean placed = false;
      // Retries coordinates for the current index until placed is set, and the break at the top is
      // the only exit. attempts counts the passes so the fallback placement can drop one check
      // after 100 tries.
      do{
              if(placed)
                break;
              attempts++;
              // Branch on d.Code_3: ships 0 to 2 take fixed positions that differ for large
              // levels, and any further index takes coordinates from data.Code(20, 748) and
              // data.Code(20, 364).
              if(d.Code_3){
                StringBuffer trace = new StringBuffer();
                trace.append("bSP_TUTORIAL_MODE no:");
                trace.append(d.Code_4 - 1);
                switch(index){
                  default:
                    x = this.data.Code(20, 748);
                    y = this.data.Code(20, 364);
                    break;

                  case 0:
                    if(this.large){
                      x = 512;
                      y = 248;
                    }else{
                      x = 64;
                      y = 150;
                    }
                    break;
                  case 1:
                    if(this.large){
                      // For large levels, d.Code_4 - 1 == 10 lines the first three ships up at x
                      // 512, 528 and 544 on y 248, instead of the 512, 640 and 672 spread.
                      if(d.Code_4 - 1 == 10){
                        x = 528;
                        y = 248;
                      }else{
                        x = 640;
                        y = 216;
                      }
                    }else{
                      x = 64;
                      y = 150;
                    }
                    break;
                  case 2:
                    if(this.large){
                      if(d.Code_4 - 1 == 10){
                        x = 544;
                        y = 248;
                      }else{
                        x = 672;
                        y = 184;
                      }
                    }else{
                      x = 64;
                      y = 150;
                    }
                    break;
                }
              }else if(d.Exceptions_2){
                StringBuffer trace = new StringBuffer();
                trace.append("bSP_MISSION_MODE no:");
                trace.append(d.InnerClasses - 1);
                switch(d.InnerClasses - 1){
                    case 0:
                      if(this.slot == 0){
                        int xs[] = new int[3];
                        xs[0] = 338;
                        xs[1] = 258;
                        xs[2] = 322;
                        int ys[] = new int[3];
                        ys[0] = 114;
                        ys[1] = 242;
                        ys[2] = 322;
                        // Example: number 0, slot 0, index 1 places the ship at (258, 242).
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        int xs[] = new int[3];
                        xs[0] = 450;
                        xs[1] = 530;
                        xs[2] = 610;
                        int ys[] = new int[3];
                        ys[0] = 258;
                        ys[1] = 178;
                        ys[2] = 66;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;

                    case 1:
                      if(this.slot == 0){
                        int xs[] = new int[3];
                        xs[0] = 130;
                        xs[1] = 386;
                        xs[2] = 466;
                        int ys[] = new int[3];
                        ys[0] = 242;
                        ys[1] = 306;
                        ys[2] = 82;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        // Tables differ in length from slot to slot; this one has only indices 0
                        // and 1.
                        int xs[] = new int[2];
                        xs[0] = 194;
                        xs[1] = 178;
                        int ys[] = new int[2];
                        ys[0] = 114;
                        ys[1] = 306;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 5){
                        int xs[] = new int[2];
                        xs[0] = 450;
                        xs[1] = 530;
                        int ys[] = new int[2];
                        ys[0] = 258;
                        ys[1] = 178;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;

                    case 2:
                      if(this.slot == 0){
                        int xs[] = new int[3];
                        xs[0] = 258;
                        xs[1] = 614;
                        xs[2] = 594;
                        int ys[] = new int[3];
                        ys[0] = 50;
                        ys[1] = 70;
                        ys[2] = 162;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        int xs[] = new int[1];
                        xs[0] = 242;
                        int ys[] = new int[1];
                        ys[0] = 178;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 5){
                        int xs[] = new int[2];
                        xs[0] = 370;
                        xs[1] = 452;
                        int ys[] = new int[2];
                        ys[0] = 82;
                        ys[1] = 256;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 6){
                        int xs[] = new int[2];
                        xs[0] = 306;
                        xs[1] = 674;
                        int ys[] = new int[2];
                        ys[0] = 242;
                        ys[1] = 178;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;

                    case 3:
                      if(this.slot == 0){
                        int xs[] = new int[2];
                        xs[0] = 82;
                        xs[1] = 114;
                        int ys[] = new int[2];
                        ys[0] = 50;
                        ys[1] = 130;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        int xs[] = new int[2];
                        xs[0] = 418;
                        xs[1] = 450;
                        int ys[] = new int[2];
                        ys[0] = 50;
                        ys[1] = 178;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 5){
                        int xs[] = new int[2];
                        xs[0] = 562;
                        xs[1] = 690;
                        int ys[] = new int[2];
                        ys[0] = 130;
                        ys[1] = 66;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;

                    case 4:
                      if(this.slot == 0){
                        int xs[] = new int[2];
                        xs[0] = 66;
                        xs[1] = 146;
                        int ys[] = new int[2];
                        ys[0] = 306;
                        ys[1] = 338;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        int xs[] = new int[4];
                        xs[0] = 210;
                        xs[1] = 162;
                        xs[2] = 306;
                        xs[3] = 610;
                        int ys[] = new int[4];
                        ys[0] = 50;
                        ys[1] = 146;
                        ys[2] = 98;
                        ys[3] = 82;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;

                    case 5:
                      if(this.slot == 0){
                        int xs[] = new int[2];
                        xs[0] = 194;
                        xs[1] = 146;
                        int ys[] = new int[2];
                        ys[0] = 274;
                        ys[1] = 338;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        int xs[] = new int[2];
                        xs[0] = 210;
                        xs[1] = 274;
                        int ys[] = new int[2];
                        ys[0] = 194;
                        ys[1] = 162;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 5){
                        int xs[] = new int[2];
                        xs[0] = 370;
                        xs[1] = 498;
                        int ys[] = new int[2];
                        ys[0] = 258;
                        ys[1] = 242;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;

                    case 6:
                      if(this.slot == 0){
                        int xs[] = new int[3];
                        xs[0] = 66;
                        xs[1] = 690;
                        xs[2] = 594;
                        int ys[] = new int[3];
                        ys[0] = 242;
                        ys[1] = 82;
                        ys[2] = 258;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        int xs[] = new int[4];
                        xs[0] = 226;
                        xs[1] = 290;
                        xs[2] = 338;
                        xs[3] = 386;
                        int ys[] = new int[4];
                        ys[0] = 146;
                        ys[1] = 82;
                        ys[2] = 82;
                        ys[3] = 146;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;

                    case 7:
                      if(this.slot == 0){
                        int xs[] = new int[3];
                        xs[0] = 194;
                        xs[1] = 306;
                        xs[2] = 434;
                        int ys[] = new int[3];
                        ys[0] = 146;
                        ys[1] = 274;
                        ys[2] = 146;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        int xs[] = new int[2];
                        xs[0] = 34;
                        xs[1] = 114;
                        int ys[] = new int[2];
                        ys[0] = 162;
                        ys[1] = 254;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 5){
                        int xs[] = new int[2];
                        xs[0] = 258;
                        xs[1] = 338;
                        int ys[] = new int[2];
                        ys[0] = 338;
                        ys[1] = 274;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 6){
                        int xs[] = new int[2];
                        xs[0] = 546;
                        xs[1] = 610;
                        int ys[] = new int[2];
                        ys[0] = 226;
                        ys[1] = 82;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;

                    case 8:
                      if(this.slot == 0){
                        int xs[] = new int[3];
                        xs[0] = 50;
                        xs[1] = 50;
                        xs[2] = 194;
                        int ys[] = new int[3];
                        ys[0] = 82;
                        ys[1] = 194;
                        ys[2] = 242;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        int xs[] = new int[1];
                        xs[0] = 82;
                        int ys[] = new int[1];
                        ys[0] = 82;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 5){
                        int xs[] = new int[2];
                        xs[0] = 498;
                        xs[1] = 402;
                        int ys[] = new int[2];
                        ys[0] = 50;
                        ys[1] = 258;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 6){
                        int xs[] = new int[3];
                        xs[0] = 514;
                        xs[1] = 626;
                        xs[2] = 658;
                        int ys[] = new int[3];
                        ys[0] = 226;
                        ys[1] = 84;
                        ys[2] = 86;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;

                    case 9:
                      if(this.slot == 0){
                        int xs[] = new int[2];
                        xs[0] = 402;
                        xs[1] = 434;
                        int ys[] = new int[2];
                        ys[0] = 98;
                        ys[1] = 98;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        int xs[] = new int[3];
                        xs[0] = 114;
                        xs[1] = 146;
                        xs[2] = 194;
                        int ys[] = new int[3];
                        ys[0] = 306;
                        ys[1] = 306;
                        ys[2] = 338;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 5){
                        int xs[] = new int[3];
                        xs[0] = 482;
                        xs[1] = 530;
                        xs[2] = 578;
                        int ys[] = new int[3];
                        ys[0] = 306;
                        ys[1] = 306;
                        ys[2] = 322;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;

                    case 10:
                      if(this.slot == 0){
                        int xs[] = new int[2];
                        xs[0] = 50;
                        xs[1] = 738;
                        int ys[] = new int[2];
                        ys[0] = 178;
                        ys[1] = 34;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        int xs[] = new int[3];
                        xs[0] = 194;
                        xs[1] = 226;
                        xs[2] = 450;
                        int ys[] = new int[3];
                        ys[0] = 178;
                        ys[1] = 162;
                        ys[2] = 162;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 5){
                        int xs[] = new int[3];
                        xs[0] = 482;
                        xs[1] = 658;
                        xs[2] = 658;
                        int ys[] = new int[3];
                        ys[0] = 178;
                        ys[1] = 130;
                        ys[2] = 242;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;

                    case 11:
                      if(this.slot == 0){
                        int xs[] = new int[2];
                        xs[0] = 82;
                        xs[1] = 738;
                        int ys[] = new int[2];
                        ys[0] = 322;
                        ys[1] = 34;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 4){
                        int xs[] = new int[1];
                        xs[0] = 50;
                        int ys[] = new int[1];
                        ys[0] = 50;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 5){
                        int xs[] = new int[2];
                        xs[0] = 338;
                        xs[1] = 242;
                        int ys[] = new int[2];
                        ys[0] = 50;
                        ys[1] = 98;
                        x = xs[index];
                        y = ys[index];
                      }
                      if(this.slot == 6){
                        int xs[] = new int[2];
                        xs[0] = 450;
                        xs[1] = 514;
                        int ys[] = new int[2];
                        ys[0] = 98;
                        ys[1] = 178;
                        x = xs[index];
                        y = ys[index];
                      }
                      break;
                  }
              }else if(d.StackMap_2){
                // Branch on d.StackMap_2: one fixed point per value of d.I - 1 from 0 to 4, shared
                // by every ship index. Values 2 and 3 give the same point, and any other value
                // keeps the previous x and y.
                StringBuffer trace = new StringBuffer();
                trace.append("bMP_CHALLENGE_MODE no:");
                trace.append(d.I - 1);
                switch(d.I - 1){
                  case 0:
                    x = 304;
                    y = 266;
                    break;

                  case 1:
                    x = 54;
                    y = 246;
                    break;

                  case 2:
                    x = 180;
                    y = 234;
                    break;

                  case 3:
                    x = 180;
                    y = 234;
                    break;

                  case 4:
                    x = 138;
                    y = 202;
                    break;
                }
              }else{
                // With none of the three flags set, coordinates come from data.Code and are then
                // checked against the map grid below before a ship is accepted.
                x = this.data.Code(20, 728);
                y = this.data.Code(20, 344);
              }
            // Every scripted branch accepts its point at once, with no grid check; only the lives
            // value depends on the mode.
            if(d.Code_3 || d.Exceptions_2 || d.StackMap_2){
                int lives;
                // Large levels here scale lives with d.InnerClasses - 1 in groups of three: 0-2
                // give 30, 3-5 give 50, 6-8 give 70 and 9-11 give 100. Small levels give 100.
                if(d.Exceptions_2){
                  if(this.large){
                    switch(d.InnerClasses - 1){
                      case 0:
                      case 1:
                      case 2:
                        lives = 30;
                        break;

                      case 3:
                      case 4:
                      case 5:
                        lives = 50;
                        break;

                      case 6:
                      case 7:
                      case 8:
                        lives = 70;
                        break;

                      case 9:
                      case 10:
                      case 11:
                        lives = 100;
                        break;

                      default:
                        // continue in a do-while jumps to its condition, which is always true, so
                        // the pass restarts without adding a ship.
                        continue;
                    }
                  }else
                    lives = 100;
                }else if(d.Code_3 && this.large)
                  lives = DURATIONS[d.Code_4 - 1];
                else
                  lives = 100;
                // The ship's string is entry slot*5 + 1 + index, so slot 1 with index 2 reads
                // entry 8; the final byte argument is 0 for every ship here.
                ax ship = new ax(this.game, this.data, this.data.Exceptions_7[this.slot * 5 + 1 + index], this.number, x, y, lives, (byte)0);
                this.ships.addElement(ship);
                placed = true;
            }else{
              // Odd coordinates are bumped up to even so that halving them below loses nothing: x
              // = 101 becomes 102.
              if(x % 2 == 1)
                x++;
              if(y % 2 == 1)
                y++;
              // Converts to a packed bit grid in which each int word holds 32 half-resolution
              // columns. For x = 102, y = 58 this gives row 29, column 51, word 1, bit 19.
              int row = y >> 1;
              int word = (x >> 1) / 32;
              int bit = (x >> 1) - word * 32;
              // only on a clear cell whose cell below is set
              if(ao.Code(word, row + 1, bit) && ((ao.Code_6[row][word] & 1 << bit) != 1 << bit) && ((ao.Code_6[row + 1][word] & 1 << bit) == 1 << bit))
                if(attempts < 100){
                  // For attempts 1 to 99 the spot must also pass game.Code_16.Code_10.Code(x, y,
                  // 0). From attempt 100 on, the grid test alone is enough, so the loop can finish
                  // even if that extra test keeps failing.
                  if(this.game.Code_16.Code_10.Code(x, y, 0)){
                    // Lives here grow with d.b_4: when d.b_4 is 2, lives is 100 + 50 * 2 = 200.
                    ax ship = new ax(this.game, this.data, this.data.Exceptions_7[this.slot * 5 + 1 + index], this.number, x, y, 100 + 50 * d.b_4, (byte)0);
                    this.ships.addElement(ship);
                    placed = true;
                  }
                }else{
                  ax ship = new ax(this.game, this.data, this.data.Exceptions_7[this.slot * 5 + 1 + index], this.number, x, y, 100 + 50 * d.b_4, (byte)0);
                  this.ships.addElement(ship);
                  placed = true;
                }
            }
          }while(true);
        index++;
      }
      // cursor starts at ship 0, and challenge = true makes the first nextShip call take that ship
      // without scanning.
      this.cursor = 0;
      this.challenge = true;
      this.missionMode = true;
      this.flag = true;
      this.cells = new byte[49];
      for(int j = 0; j < 49; j++)
        this.cells[j] = 0;

    byte startCell;
    // The d.Code_3 branch sets only the cells listed for d.Code_4 - 1 to -1, which tick never
    // decrements, and uses 47 as the start cell. Every index marked here is one the default branch
    // fills from d.Code_16 rows 0 to 11.
    if(d.Code_3){
      switch(d.Code_4 - 1){
        case 0:
          this.cells[2] = -1;
          break;

        case 1:
          this.cells[43] = -1;
          break;

        case 2:
          this.cells[43] = -1;
          this.cells[40] = -1;
          break;

        case 3:
          this.cells[43] = -1;
          this.cells[39] = -1;
          break;

        case 4:
          this.cells[7] = -1;
          break;

        case 5:
          this.cells[7] = -1;
          break;

        case 6:
          this.cells[9] = -1;
          break;

        case 7:
          this.cells[26] = -1;
          break;

        case 8:
          this.cells[14] = -1;
          this.cells[15] = -1;
          break;

        case 9:
          this.cells[17] = -1;
          break;

        case 10:
          this.cells[18] = -1;
          break;

        case 11:
          this.cells[28] = -1;
          break;
      }
      startCell = 47;
    }else if(d.Exceptions_2){
      // Copies a 49-entry layout returned by d.Code for d.InnerClasses - 1, so that array needs at
      // least 49 bytes.
      byte layout[] = d.Code((byte)(d.InnerClasses - 1));
      for(int j = 0; j < 49; j++)
        this.cells[j] = layout[j];

    startCell = 47;
  }else{
    // Default branch: 26 cells take the first column of d.Code_16 rows 0 to 25 in a fixed scatter
    // (row 0 into cell 14, row 13 into cell 0), and the other 23 are zeroed, covering all 49.
    this.cells[14] = d.Code_16[0][0];
    this.cells[7] = d.Code_16[1][0];
    this.cells[2] = d.Code_16[2][0];
    this.cells[9] = d.Code_16[3][0];
    this.cells[26] = d.Code_16[4][0];
    this.cells[43] = d.Code_16[5][0];
    this.cells[15] = d.Code_16[6][0];
    this.cells[17] = d.Code_16[7][0];
    this.cells[18] = d.Code_16[8][0];
    this.cells[28] = d.Code_16[9][0];
    this.cells[39] = d.Code_16[10][0];
    this.cells[40] = d.Code_16[11][0];
    this.cells[21] = d.Code_16[12][0];
    this.cells[0] = d.Code_16[13][0];
    this.cells[1] = d.Code_16[14][0];
    this.cells[4] = d.Code_16[15][0];
    this.cells[6] = d.Code_16[16][0];
    this.cells[8] = d.Code_16[17][0];
    this.cells[19] = d.Code_16[18][0];
    this.cells[20] = d.Code_16[19][0];
    this.cells[38] = d.Code_16[20][0];
    this.cells[44] = d.Code_16[21][0];
    this.cells[45] = d.Code_16[22][0];
    this.cells[46] = d.Code_16[23][0];
    this.cells[47] = d.Code_16[24][0];
    this.cells[48] = d.Code_16[25][0];
    this.cells[3] = 0;
    this.cells[5] = 0;
    this.cells[10] = 0;
    this.cells[11] = 0;
    this.cells[12] = 0;
    this.cells[13] = 0;
    this.cells[16] = 0;
    this.cells[22] = 0;
    this.cells[23] = 0;
    this.cells[24] = 0;
    this.cells[25] = 0;
    this.cells[27] = 0;
    this.cells[29] = 0;
    this.cells[30] = 0;
    this.cells[31] = 0;
    this.cells[32] = 0;
    this.cells[33] = 0;
    this.cells[34] = 0;
    this.cells[35] = 0;
    this.cells[36] = 0;
    this.cells[37] = 0;
    this.cells[41] = 0;
    this.cells[42] = 0;
    // When d.InnerClasses_2 is set, six of those cells are overwritten with 1 after the copy, so
    // this flag wins over d.Code_16.
    if(d.InnerClasses_2){
      this.cells[1] = 1;
      this.cells[6] = 1;
      this.cells[19] = 1;
      this.cells[20] = 1;
      this.cells[28] = 1;
      this.cells[45] = 1;
    }
    startCell = 7;
  }
  // The start cell goes into the static d.Exceptions rather than into this object, so resetCell on
  // any Level returns to the value last stored there.
  d.Exceptions = startCell;
  // When af.Code equals "demo", everything the mode branches wrote is discarded, and a fixed
  // pattern with start cell 7 is used instead.
  if(af.Code.equals("demo")){
    for(int j = 0; j < 49; j++)
      this.cells[j] = 0;

    this.cells[14] = -1;
    this.cells[7] = -1;
    this.cells[2] = 2;
    this.cells[15] = 8;
    this.cells[0] = 2;
    d.Exceptions = 7;
  }
  // Runs after every branch, the demo one included: cell 0 takes the old value of cell 43, then
  // cells 43 and 45 are zeroed. In the demo pattern cell 43 is 0, so cell 0 ends at 0 rather than
  // 2.
  this.cells[0] = this.cells[43];
  this.cells[43] = 0;
  this.cells[45] = 0;
  // Sets cell only now, after d.Exceptions has been assigned above.
  resetCell();
}

  /**
   * Counts the current cell down by one when it is positive, then jumps back to the start cell
   * once it reads 0. A cell at 2 lasts two ticks: 2 to 1, then 1 to 0 and a reset. A negative cell
   * is never decremented and never triggers the reset, and a cell already at 0 resets on the first
   * tick.
   */
  public final void tick(){
    int i = this.cell;
    if(this.cells[i] > 0){
      byte counters[] = this.cells;
      counters[i]--;
    }
    if(this.cells[this.cell] == 0)
      resetCell();
}

  /**
   * Reads the start cell that the constructor stored in the static d.Exceptions.
   */
  public final void resetCell(){
    this.cell = d.Exceptions;
}

  /**
   * Counts, in four groups keyed by each entry's Code_4 field (which must be 0 to 3), the first
   * d.B_5 entries of d.Code_12 whose Exceptions field is positive. Returns false only when more
   * than one counted entry falls in this level's number: two such entries give false, and one or
   * none give true.
   */
  public final boolean hasFreeSlot(){
    boolean free = false;
    int counts[] = new int[4];
    for(int i = 0; i < d.B_5; i++)
      if(d.Code_12[i].Exceptions > 0)
        counts[d.Code_12[i].Code_4]++;

    if(counts[this.number] > 1)
      free = false;
    else
      free = true;
    return free;
}

  /**
   * Chooses the next ship and sets bit 0x4000 in its g field, a bit this class never clears. On
   * the first call after construction it takes ship 0 and stops if bit 0 of mask is set. Otherwise
   * it scans forward from cursor + 1, wrapping at 4, and takes the first index whose mask bit is
   * set.
   */
  public final void nextShip(){
    boolean found = false;
    if(this.challenge){
      this.current = (ax)this.ships.elementAt(this.cursor);
      ax ship = this.current;
      ship.g = 0x4000 | ship.g;
      this.challenge = false;
      if((1 & this.mask) == 1)
        return;
    }
    int i = this.cursor;
    int tries = 0;
    while(!found){
      // Example: mask 0b0101 with cursor 0 checks index 1 (clear) and then index 2 (set), so
      // cursor becomes 2. With only the cursor's own bit set, the scan wraps round to it after
      // four steps.
      i++;
      if(i >= 4)
        i = 0;
      int bit = 1 << i;
      if((bit & this.mask) == bit){
        this.cursor = i;
        this.current = (ax)this.ships.elementAt(this.cursor);
        ax ship = this.current;
        ship.g = 0x4000 | ship.g;
        found = true;
      }
      // The cap of 8 tries ends the loop when mask is 0, and current and cursor then keep the
      // values they had.
      tries++;
      if(tries == 8)
        found = true;
    }
}

  /**
   * Removes an index from nextShip's rotation. 0xffffffff ^ (1 << index) is every bit except that
   * one, so index 2 turns mask 7 into 3; clearing a bit that is already clear does nothing.
   */
  public final void clearBit(int index){
    if((1 << index & this.mask) == 1 << index)
      this.mask &= 0xffffffff ^ 1 << index;
}

  /**
   * Recomputes total from zero as the sum of C over every ship, so repeated calls don't
   * accumulate; an empty ships Vector gives 0.
   */
  public final void sumCost(){
    this.total = 0;
    for(int i = 0; i < this.ships.size(); i++){
      ax ship = (ax)this.ships.elementAt(i);
      this.total += ship.C;
    }
}
}
