/*
 * Plans a turn for the side at d.Code_12[StackMap_2], and separately places objects on the terrain
 * bitmap ao.Code_6. d() is the turn entry point. It calls StackMap_2() to store the nearest enemy
 * in the side's Exceptions_3 and I, then V_2() to simulate shots and store angle, power, timer and
 * weapon in the side's Z, B, C and Code_9; failing that, Code(ax, byte) and Code_6 simulate a walk
 * with a probe unit. The outcome is left as a state number in Exceptions_3, and a() and c() carry
 * a flag between d.Z_6 and d.B_6 from one turn to the next. Positions and velocities are
 * fixed-point with 12 fraction bits, so >>12 gives whole units and <<12 converts back.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class b
{
	private af Code;
	/**
	 * Supplies candidate values through Code(lo, hi) and is passed to every ax built here.
	 */
	private d Code_2;
	public long Code_3;
	private static Font Code_5;
	public static int StackMap_2; // index into d.Code_12 of the side being planned for
	public static ax Code_6;
	public static int V;
	private static byte V_2;
	public static boolean Exceptions_2;
	public static byte Code_8;
	/**
	 * Frame time passed to every walk and shot simulation.
	 */
	public int S;
	private static boolean L;
	public static int L_2;
	private static boolean a;
	public static int b;
	/**
	 * Vets placements and receives the placed objects in Code(int, int).
	 */
	public w Code_10;
	/**
	 * State number left for the caller: 17 and 18 from a() and b(), 29 when a shot was planned, 20
	 * or 21 when a walk with g bit 1 set or clear would move, and 15 otherwise.
	 */
	public byte Exceptions_3;
	private long Exceptions_4;
	public static int c;

	private static final byte[] Code_12 = {
		7, 8, 9, 10, 11, 12, 14, 15, 16, 17,
		18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
		28, 29, 30, 31, 32, 33, 34, 35, 36, 37,
		38, 39, 40, 41
	};

	// places count objects of the given type on free ground below open space
	private void Code(int count, int type)
	{
		// Each of the count objects gets up to 100 candidate positions; if none passes every
		// check, that object is skipped without notice.
		for(int i = 0; i < count; i++)
		{
			boolean placed = false;
			int tries = 0;
			while(placed == false && tries < 100)
			{
				tries++;
				// Candidates stay 20 units inside each edge of the 768 by 384 area.
				int px = Code_2.Code(20, 768-20);
				int py = Code_2.Code(20, 384-20);
				if(px % 2 == 1)
				{
					px++;
				}

				if(py % 2 == 1)
				{
					py++;
				}

				// Coordinates were made even because the bitmap holds one bit per 2-unit step, 32
				// columns per int. Example: px 101 becomes 102, px>>1 is 51, so col is 1 and bit
				// is 19.
				int row = py>>1;
				int col = (px>>1)/32;
				int bit = (px>>1)-(col*32);
				if(ao.Code(col, row, bit))
				{
					// The cell itself must be empty and the cell one row below solid, so the
					// object rests on ground; with bit 31 the mask is negative, but the equality
					// test still holds.
					if(!((ao.Code_6[row][col] & (1<<bit)) == (1<<bit)))
					{
						if((ao.Code_6[row+1][col] & (1<<bit)) == (1<<bit))
						{
							// Type 21 needs 32 empty rows above, other types 4; a column reaching
							// past the top row counts as blocked.
							int height = 4;
							if(type == 21)
							{
								height = 32;
							}
							boolean clear = true;
							for(int r = 1; r < height; r++)
							{
								if(row-r < 0 || ((ao.Code_6[row-r][col] & (1<<bit)) == (1<<bit)))
								{
									clear = false;
								}
							}

							if(clear == true)
							{
								// Code_10.Code(px, py, type) has the final say before the ax is
								// built and registered.
								if(Code_10.Code(px, py, type))
								{
									ax obj = new ax(Code, Code_2, type, px, py, 0, (byte)0);
									Code_10.Code(obj);
									placed = true;
								}
							}
						}
					}
				}
			}
		}
	}

	private void L()
	{
		// Each marked unit's m becomes the average L over the d.B_5 sides, divided by its side's
		// Exceptions, minus the unit's C. Example: L totals 300 over 2 sides give 150; a side with
		// Exceptions 3 gets share 50, so a unit with C 20 gets m 30. d.B_5 of zero would throw
		// ArithmeticException.
		int total = 0;
		for(int i = 0; i < d.B_5; i++)
		{
			total += d.Code_12[i].L;
		}

		int average = total / d.B_5;
		for(int i = 0; i < d.B_5; i++)
		{
			if(d.Code_12[i].Exceptions != 0)
			{
				int share = average/d.Code_12[i].Exceptions;
				for(int j = 0; j < d.Code_12[i].Code_5.size(); j++)
				{
					// Only units whose bit j is set in the side's InnerClasses mask change, and a
					// share of zero or less becomes 10.
					if((d.Code_12[i].InnerClasses & (1<<j)) == (1<<j))
					{
						ax unit = (ax)d.Code_12[i].Code_5.elementAt(j);
						if(share <= 0)
						{
							share = 10;
						}
						unit.m = share-unit.C;
					}
				}
			}
			// StackMap() runs for every side, including sides with Exceptions 0 whose units were
			// left untouched.
			d.Code_12[i].StackMap();
		}
	}

	private void a()
	{
		if(d.Code_3 == true)
		{
			d.Code_12[StackMap_2].Code_9 = 47;
		}
		// B_6 takes the value Z_6 had and Z_6 is cleared, so a flag raised by c() in the previous
		// turn lasts exactly this turn unless c() raises it again.
		d.B_6 = false;
		if(d.Z_6 == true)
		{
			d.B_6 = true;
			d.Z_6 = false;
		}
		Exceptions_3 = 17;
		L_2 = 0;
	}

	private void b()
	{
		Exceptions_3 = 18;
	}

	private void c()
	{
		// Raises d.Z_6 for the next a() only while B_6 is set and af.Exceptions_4 is false;
		// calling this twice, as d() sometimes does, has the same effect as calling it once.
		if(d.B_6)
		{
			if(af.Exceptions_4 == false)
			{
				d.Z_6 = true;
			}
		}
		return;
	}

	private void d()
	{
		// With no target the state is 15. With d.Code_3 set, a target is still recorded, but the
		// turn ends in 15 without aiming or walking.
		if(StackMap_2())
		{
			if(d.Code_3 == true)
			{
				Exceptions_3 = 15;
				c();
				return;
			}

			// A planned shot wins over walking. The walk branch runs only while the side's V_2
			// flag is false and then sets it, so later calls fall through to 15.
			if(V_2())
			{
				Exceptions_3 = 29;
				c();
			}
			else if(d.Code_12[StackMap_2].V_2 == false)
			{
				d.Code_12[StackMap_2].V_2 = true;
				ax unit = (ax)d.Code_12[StackMap_2].Code_5.elementAt(d.Code_12[StackMap_2].V);
				int side; // facing direction
				q team;
				byte facing;
				// Compares whole-unit x of target and unit, then the facing stored last time in
				// Exceptions_4. With the target to the left, side 1 is chosen unless the last
				// facing was 1; otherwise side 1 is chosen only when it was 0. Both branches store
				// the choice back.
				if(d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3.Code>>12 < unit.Code_5.Code_3.Code>>12)
				{
					if(d.Code_12[StackMap_2].Exceptions_4 != 1)
					{
						side = 1;
						team = d.Code_12[StackMap_2];
						facing = 1;
					}
					else
					{
						side = 0;
						team = d.Code_12[StackMap_2];
						facing = 0;
					}
				}
				else
				{
					if(d.Code_12[StackMap_2].Exceptions_4 == 0)
					{
						side = 1;
						team = d.Code_12[StackMap_2];
						facing = 1;
					}
					else
					{
						side = 0;
						team = d.Code_12[StackMap_2];
						facing = 0;
					}
				}
				team.Exceptions_4 = facing;

				// A walk that changes whole-unit x gives 20 for side 1 and 21 for side 0; the other
				// direction is simulated next before settling on 15.
				if(Code(unit, (byte)side) == 1)
				{
					if(side == 1)
					{
						Exceptions_3 = 20;
					}
					else
					{
						Exceptions_3 = 21;
					}
				}
				else
				{
					if(Code(unit, (byte)(1 - side)) == 1)
					{
						if(side == 0)
						{
							Exceptions_3 = 20;
						}
						else
						{
							Exceptions_3 = 21;
						}
					}
					else
					{
						Exceptions_3 = 15;
					}
				}
				c();
			}
			else
			{
				Exceptions_3 = 15;
				c();
			}
		}
		else
		{
			Exceptions_3 = 15;
		}
		c();
	}

	// picks the nearest enemy unit as target; false if there is none
	private boolean StackMap_2()
	{
		d.Code_12[StackMap_2].I = 1000;
		boolean found = false;
		ax unit = (ax)d.Code_12[StackMap_2].Code_5.elementAt(d.Code_12[StackMap_2].V);
		for(int i = 0; i < d.B_5; i++)
		{
			// Skips sides sharing this side's Code_4, and, while d.Exceptions_2 is set, sides
			// whose Code_7 is set.
			if(d.Code_12[i].Code_4 != d.Code_12[StackMap_2].Code_4 && ((d.Exceptions_2 && !d.Code_12[i].Code_7) || !d.Exceptions_2))
			{
				for(int j = 0; j < d.Code_12[i].Code_5.size(); j++)
				{
					ax other = (ax)d.Code_12[i].Code_5.elementAt(j);
					// Units with g bit 4096 set are never targets.
					if((other.g & 4096) != 4096)
					{
						int distance;
						if((distance = z.InnerClasses(x.Code(unit.Code_5.Code_3, other.Code_5.Code_3)>>12)) < d.Code_12[StackMap_2].I)
						{
							d.Code_12[StackMap_2].I = distance;
							found = true;
							d.Code_12[StackMap_2].Exceptions_3 = other;
						}
					}
				}
			}
		}
		return found;
	}

	// simulates a walk in the given direction; 1 if the unit would move
	private byte Code(ax unit, byte side)
	{
		// The probe starts at the unit's whole-unit position with its Code_4, so the real unit
		// does not move; only its g bit 1 changes, which turns it toward the chosen side.
		ax probe = new ax(Code, Code_2, Code_2.Exceptions_7[0], 0, unit.Code_5.Code_3.Code>>12, unit.Code_5.Code_3.Exceptions>>12, 100 + 50 * d.b_4, (byte)0);
		probe.Code_4 = unit.Code_4;

		if(side == 1)
		{
			unit.g |= 1;
			probe.g |= 1;
		}
		else
		{
			unit.g &= ~1;
			probe.g &= ~1;
		}

		probe.Code(1);
		// The probe's final fixed-point x is kept in the side's S; only a change in whole units
		// counts as a move.
		d.Code_12[StackMap_2].S = Code_6(probe, S);
		if((d.Code_12[StackMap_2].S>>12) != (unit.Code_5.Code_3.Code>>12))
		{
			return 1;
		}
		return 0;
	}

	// steps the walking unit until it stops; returns its final x position
	private int Code_6(ax unit, int frameTime)
	{
		// The inner loop moves the unit in sub-steps until a stop condition restores the previous
		// position and sets g bit 8; the next outer pass then sets 2048 and returns the
		// fixed-point x.
		int time = frameTime;
		int lastX = unit.Code_5.Code_3.Code;
		int stuck = 0;
		while((unit.g & 2048) != 2048)
		{
			int remaining = time;
			if((unit.g & 1) == 1)
			{
				// 122880 is 30<<12, a horizontal speed of 30 units, negative while g bit 1 is set.
				unit.Code_5.Exceptions.Code = -122880;
			}
			else
			{
				unit.Code_5.Exceptions.Code = 122880;
			}
			if((unit.g & 8) == 8)
			{
				unit.g |= 2048;
				return unit.Code_5.Code_3.Code;
			}

			if((unit.g & 128) != 128)
			{
				int steps;
				// z.Exceptions splits the frame time by d.L_5 into a step count, then gives the
				// time per step; the check skips the second call when the count is 0.
				if((steps = (z.Exceptions(remaining, d.L_5)>>12)+1) != 0)
				{
					remaining = z.Exceptions(remaining, steps<<12);
				}

				for(int i = 0; i < steps; i++)
				{
					unit.Code_5.Code();

					if((unit.g & 64) != 64)
					{
						unit.Code_5.Code(w.Code_5);
					}

					// stuck counts sub-steps whose x exactly equals the previous x and is never
					// reset, so 20 of them in total end the walk.
					if(unit.Code_5.Code_3.Code == lastX)
					{
						stuck++;
					}

					lastX = unit.Code_5.Code_3.Code;
					int lastY = unit.Code_5.Code_3.Exceptions;
					unit.Code_5.Code(unit, remaining);
					// Every stop restores the position from before the last move and sets g bit 8:
					// g bit 128, vertical velocity over 80 units, g bit 4194304, or 20 stuck
					// steps.
					if((unit.g & 128) == 128)
					{
						unit.Code_5.Code_3.Code = lastX;
						unit.Code_5.Code_3.Exceptions = lastY;
						unit.g |= 8;
						break;
					}
					if((unit.Code_5.Exceptions.Exceptions>>12) > 80)
					{
						unit.Code_5.Code_3.Code = lastX;
						unit.Code_5.Code_3.Exceptions = lastY;
						unit.g |= 8;
						break;
					}
					// This check is a narrower case of the next one, so any sub-step that sets bit
					// 4194304 ends the walk.
					if(((unit.Code_5.Code_3.Code>>12) == (lastX>>12)) && ((unit.Code_5.Code_3.Exceptions>>12) == (lastY>>12)) && (unit.g & 4194304) == 4194304)
					{
						unit.Code_5.Code_3.Code = lastX;
						unit.Code_5.Code_3.Exceptions = lastY;
						unit.g |= 8;
						break;
					}
					if((unit.g & 4194304) == 4194304)
					{
						unit.Code_5.Code_3.Code = lastX;
						unit.Code_5.Code_3.Exceptions = lastY;
						unit.g |= 8;
						break;
					}
					if(stuck >= 20)
					{
						unit.Code_5.Code_3.Code = lastX;
						unit.Code_5.Code_3.Exceptions = lastY;
						unit.g |= 8;
						break;
					}
				}
			}
		}
		// Reached only when g bit 2048 ends the loop without the bit-8 return, for example when it
		// is already set on entry.
		return 0;
	}

	// chooses a weapon, angle and power against the current target
	private boolean V_2()
	{
		boolean found = false;
		int bestPriority = -1;
		int priority = 0;
		int bestDistance = 1000;
		ax unit = (ax)d.Code_12[StackMap_2].Code_5.elementAt(d.Code_12[StackMap_2].V);
		int power = 0;
		int angle = 0;
		if(Code_8 != 1)
		{
			// Weapons are tried in index order. A candidate needs a nonzero count in Code_8 and
			// the d.j_2 share per side at or above d.Code_16[d.Code(weapon)][1]. Higher priority
			// replaces lower; equal priority replaces an earlier pick only by landing closer.
			for(byte weapon = 0; weapon < 49; weapon++)
			{
				if((d.Code_12[StackMap_2].Code_8[weapon] < 0 || d.Code_12[StackMap_2].Code_8[weapon] > 0) && d.j_2/d.B_5 >= d.Code_16[d.Code((int)weapon)][1])
				{
					switch(weapon)
					{
						case 7:
						{
							priority = 25;
							// Priority 25, skipped when the target is within 40 units. Angles
							// start at 0 toward a target on the right or 180 toward the left and
							// move 5 per pass in the direction of g bit 1, which an accepted shot
							// can flip; each angle tries powers 400 down to 50.
							if(bestPriority > 25 || d.Code_12[StackMap_2].I <= 40)
							{
								break;
							}

							if(unit.Code_5.Code_3.Code <= d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3.Code)
							{
								unit.g &= ~1;
								angle = -5;
							}
							else
							{
								unit.g |= 1;
								angle = 185;
							}

							ax shot = new ax(Code, Code_2, 13, unit.Code_5.Code_3.Code>>12, (unit.Code_5.Code_3.Exceptions>>12)-12, 0, (byte)0);
							for(int i = 0; i < 32; i++)
							{
								if((unit.g & 1) == 1)
								{
									angle -= 5;
								}
								else
								{
									angle += 5;
								}
								for(power = 400; power > 0; power -= 50)
								{
									shot.Code(power<<12, angle<<12);
									shot.Code_5.Code_3.Code = unit.Code_5.Code_3.Code;
									// 49152 is 12<<12, matching the 12-unit lift given to the
									// constructor; clearing flags 4, 8, 128 and 2048 lets
									// Exceptions_4 start a fresh flight.
									shot.Code_5.Code_3.Exceptions = unit.Code_5.Code_3.Exceptions-49152;
									shot.g &= ~4;
									shot.g &= ~8;
									shot.g &= ~128;
									shot.g &= ~2048;
									Exceptions_4(shot, S);

									int distance;
									// The shot must land under 100 units from the target and over
									// 100 from the shooter.
									if((distance = z.InnerClasses(x.Code(shot.Code_5.Code_3, d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3)>>12)) < bestDistance
											&& distance < 100
											&& z.InnerClasses(x.Code(shot.Code_5.Code_3, unit.Code_5.Code_3)>>12) > 100
											&& 25 >= bestPriority)
									{
										bestPriority = 25;
										bestDistance = distance;
										d.Code_12[StackMap_2].Z = angle;
										d.Code_12[StackMap_2].B = power;
										d.Code_12[StackMap_2].C = 3000;
										d.Code_12[StackMap_2].Code_9 = weapon;
										found = true;
										if(angle > 90 && angle <= 270)
										{
											unit.g |= 1;
										}
										else
										{
											unit.g &= ~1;
										}
										// A landing within 32 units ends both loops: break leaves
										// the power loop and i = 32 ends the angle loop.
										if(bestDistance <= 32)
										{
											power = 350;
											i = 32;
											break;
										}
									}
								}
							}
							break;
						}

						case 14:
						{
							if(weapon == 14)
							{
								// Priority 30, with 16 angles and powers 400 down to 20 in steps
								// of 20; the shot must land within 40 units of the target and over
								// 80 from the shooter.
								priority = 30;
							}

							if(bestPriority > priority || d.Code_12[StackMap_2].I <= 40)
							{
								break;
							}

							if(unit.Code_5.Code_3.Code <= d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3.Code)
							{
								unit.g &= ~1;
								angle = -5;
							}
							else
							{
								unit.g |= 1;
								angle = 185;
							}

							ax shot = new ax(Code, Code_2, 14, unit.Code_5.Code_3.Code>>12, (unit.Code_5.Code_3.Exceptions>>12)-12, 0, (byte)0);
							for(int i = 0; i < 16; i++)
							{
								if((unit.g & 1) == 1)
								{
									angle -= 5;
								}
								else
								{
									angle += 5;
								}

								for(power = 400; power > 0; power -= 20)
								{
									shot.Code(power<<12, angle<<12);
									shot.Code_5.Code_3.Code = unit.Code_5.Code_3.Code;
									shot.Code_5.Code_3.Exceptions = unit.Code_5.Code_3.Exceptions-49152;
									shot.g &= ~4;
									shot.g &= ~8;
									shot.g &= ~128;
									shot.g &= ~2048;
									int flightTime = Exceptions_4(shot, S);

									int distance;
									if((distance = z.InnerClasses(x.Code(shot.Code_5.Code_3, d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3)>>12)) < bestDistance
											&& distance <= 40
											&& z.InnerClasses(x.Code(shot.Code_5.Code_3, unit.Code_5.Code_3)>>12) > 80
											&& priority >= bestPriority)
									{
										bestPriority = priority;
										bestDistance = distance;
										d.Code_12[StackMap_2].Z = angle;
										d.Code_12[StackMap_2].B = power;
										// C is the flight time from Exceptions_4, clamped to
										// 100..10000. Code_9 comes from Code_2.Code(14, 18) with
										// 16 replaced by 15, and, unlike case 7, the facing is not
										// set from the angle.
										d.Code_12[StackMap_2].C = flightTime;
										if(d.Code_12[StackMap_2].C < 100)
										{
											d.Code_12[StackMap_2].C = 100;
										}
										if(d.Code_12[StackMap_2].C > 10000)
										{
											d.Code_12[StackMap_2].C = 10000;
										}
										d.Code_12[StackMap_2].Code_9 = (byte)Code_2.Code(14, 18);
										if(d.Code_12[StackMap_2].Code_9 == 16)
										{
											d.Code_12[StackMap_2].Code_9 = 15;
										}

										found = true;
										if(bestDistance <= 32)
										{
											power = 350;
											i = 16;
											break;
										}
									}
								}
							}
							break;
						}

						case 21:
						{
							// Priority 100 with no simulation, only for a target within 20 units.
							// B takes whatever power holds: 0 after a full earlier sweep, 350
							// after an early stop. No later case can replace it.
							priority = 100;
							if(bestPriority > 100 || d.Code_12[StackMap_2].I > 20)
							{
								break;
							}

							if(unit.Code_5.Code_3.Code <= d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3.Code)
							{
								unit.g &= ~1;
							}
							else
							{
								unit.g |= 1;
							}
							bestPriority = 100;
							d.Code_12[StackMap_2].Z = 0;
							d.Code_12[StackMap_2].B = power;
							d.Code_12[StackMap_2].C = 3000;
							d.Code_12[StackMap_2].Code_9 = weapon;
							found = true;
							break;
						}

						case 26:
						{
							// Exceptions_2 is set whenever weapon 26 is reached, even if its shot
							// is rejected. The aim point is the target raised by 40960, that is 10
							// units in y, and one power-200 shot must land over 40 units from the
							// shooter.
							Exceptions_2 = true;
							priority = 31;
							if(bestPriority > 31)
							{
								break;
							}

							ax shot = new ax(Code, Code_2, 1, unit.Code_5.Code_3.Code>>12, (unit.Code_5.Code_3.Exceptions>>12)-12, 0, (byte)0);
							x aimPoint = new x(d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3.Code, d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3.Exceptions+40960);
							angle = shot.Code_5.Code_3.Exceptions(aimPoint)>>12;
							power = 200;
							shot.Code(200<<12, angle<<12);
							Exceptions_4(shot, S);

							int distance;
							if((distance = z.InnerClasses(x.Code(shot.Code_5.Code_3, d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3)>>12)) < bestDistance
									&& z.InnerClasses(x.Code(shot.Code_5.Code_3, unit.Code_5.Code_3)>>12) > 40
									&& 31 >= bestPriority)
							{
								bestPriority = 31;
								bestDistance = distance;
								d.Code_12[StackMap_2].Z = angle;
								d.Code_12[StackMap_2].B = 200;
								d.Code_12[StackMap_2].C = 0;
								d.Code_12[StackMap_2].Code_9 = weapon;
								found = true;
								if(angle > 90 && angle <= 270)
								{
									unit.g |= 1;
								}
								else
								{
									unit.g &= ~1;
								}
							}
							break;
						}

						case 39:
						{
							if(weapon == 39)
							{
								priority = 34;
							}

							if(bestPriority > priority)
							{
								break;
							}

							ax shot;
							// The shot starts 12 units toward the target with no launch call and
							// must land over 80 units from the shooter. Z and B keep values left
							// by earlier cases, C is 5000, and Code_9 comes from Code_2.Code(38,
							// 40).
							if(unit.Code_5.Code_3.Code <= d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3.Code)
							{
								unit.g &= ~1;
								shot = new ax(Code, Code_2, 19, (unit.Code_5.Code_3.Code>>12)+12, (unit.Code_5.Code_3.Exceptions>>12)-12, 0, (byte)0);
							}
							else
							{
								unit.g |= 1;
								shot = new ax(Code, Code_2, 19, (unit.Code_5.Code_3.Code>>12)-12, (unit.Code_5.Code_3.Exceptions>>12)-12, 0, (byte)0);
							}

							Exceptions_4(shot, S);
							int distance;
							if((distance = z.InnerClasses(x.Code(shot.Code_5.Code_3, d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3)>>12)) < bestDistance
									&& z.InnerClasses(x.Code(shot.Code_5.Code_3, unit.Code_5.Code_3)>>12) > 80
									&& priority >= bestPriority)
							{
								bestPriority = priority;
								bestDistance = distance;
								d.Code_12[StackMap_2].Z = angle;
								d.Code_12[StackMap_2].B = power;
								d.Code_12[StackMap_2].C = 5000;
								d.Code_12[StackMap_2].Code_9 = (byte)Code_2.Code(38, 40);
								found = true;
							}
							break;
						}

						default:
							break;
					}
				}
			}
			return found;
		}

		// This fallback runs when Code_8 is 1 and always returns true; a shot landing within 40
		// units of the shooter leaves the side's Z, B, C and Code_9 as they were.
		Exceptions_2 = true;
		ax shot = new ax(Code, Code_2, 1, unit.Code_5.Code_3.Code>>12, (unit.Code_5.Code_3.Exceptions>>12)-12, 0, (byte)0);
		x aimPoint = new x(d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3.Code, d.Code_12[StackMap_2].Exceptions_3.Code_5.Code_3.Exceptions+40960);
		int aim = shot.Code_5.Code_3.Exceptions(aimPoint)>>12;
		shot.Code(200<<12, aim<<12);
		Exceptions_4(shot, S);
		if(z.InnerClasses(x.Code(shot.Code_5.Code_3, unit.Code_5.Code_3)>>12) > 40)
		{
			d.Code_12[StackMap_2].Z = aim;
			d.Code_12[StackMap_2].B = 200;
			d.Code_12[StackMap_2].C = 0;
			d.Code_12[StackMap_2].Code_9 = 26;
			found = true;
			if(aim > 90 && aim <= 270)
			{
				unit.g |= 1;
			}
			else
			{
				unit.g &= ~1;
			}
		}
		else
		{
			found = true;
		}
		return found;
	}
}
