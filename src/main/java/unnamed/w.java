/*
 * Keeps every world object in one list and runs them each frame. Code_2 moves each object in
 * sub-steps and removes those flagged 8. The paint method draws what is in view and rebuilds a
 * second list of visited objects, and Code_4 then pairs entries of that list and sends overlapping
 * pairs through collide to small handlers. Exceptions(ax), InnerClasses, StackMap and V are
 * per-object state machines keyed on f; they set bits in g and pick Exceptions_2 from tables in d.
 * Bit 0x200 marks an object already hit so handlers act once, and Code_4 relies on the list and
 * count left by the latest paint pass, so painting must come first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class w {
	//class-level objects (global)
	private af view;
	/**
	 * Passed to every ax this class creates and used for the spawn, counter and numeric calls
	 * below.
	 */
	private d level;

	//object lists
	public am Code_3; //list of all objects
	/**
	 * Rebuilt in list order by each paint pass; Code_4 forms its pairs only from this list.
	 */
	public am Exceptions; //objects visited in the last paint pass
	/**
	 * Number of objects appended to the visited list in the last paint pass; Code_4 uses it as the
	 * inner loop bound and returns early when it is below 2.
	 */
	private int displayCount;

	//gravity, zero vector & drift
	public static x Code_5;
	public static x Exceptions_2 = new x(0,0);
	/**
	 * Added only to objects flagged 0x200000, which state 16 of Exceptions(ax) sets.
	 */
	public static x InnerClasses;

	/**
	 * The static vectors are reassigned here, so each new instance resets the gravity and wind
	 * vectors seen by all instances.
	 */
	public w(af rootview, d oflevel)
	{
		view = rootview;
		level = oflevel;
		Code_5 = new x(0,d.f_3);
		InnerClasses = new x(0,0);
		Code_3 = new am(40,10);
		Exceptions = new am(40,10);
	}

	public final void Code(ax o)
	{
		Code_3.Code(o);
	}
	
	//returns last added object (e.g. for location of spawn) 
	public final ax Code()
	{
		// Reads index Code_2 - 1, so the list must hold at least one entry.
		return (ax)Code_3.Code(Code_3.Code_2 - 1); 
	}
	
	//returns first occurrence of object type in list (null if there is none)
	public final ax Code(int t)
	{
		// The loop breaks at the first match; if it runs to the end, i equals the count and null
		// is returned even though o still holds the last object checked.
		int i = 0;
		ax o = null;
		for (i = 0; i < Code_3.Code_2; i++)
			if ((o = (ax)Code_3.Code(i)).InnerClasses == t) break; 

		return i < Code_3.Code_2 ? o : null;
	}

	//updates physics state of objects, removes destroyed ones and adds gravity, drift and bump corrections
	public final void Code_2(int seed)
	{
		
		ax o;

		// baseSeed keeps the caller's value because seed is rescaled separately for each object
		// below.
		int step = d.L_5;
		int baseSeed = seed;
		
		//eliminate destroyed objects
		for (int u = 0; u < Code_3.Code_2; u++) {
			if ((o = (ax)Code_3.Code(u)) != null) {
				if ((o.g & 8) == 8)
				{
					// Destroying a type 6 object with V_2 48 can set view.Code_16 to 10 and 2 or
					// 10 and 3: with d.Exceptions_2 and a nonzero d.StackMap, all d.Code_12
					// entries from 1 to B_5 - 1 must have Exceptions zero first.
					if (o.InnerClasses == 6 && o.V_2 == 48)
					{
						if (d.Exceptions_2) { 
							if (d.StackMap != 0) {
								boolean done_lev = true; 
								for (int n = 1; n < d.B_5; n++) {
									if (d.Code_12[n].Exceptions != 0) {
										done_lev = false;
										break; 
									}
								}
								if (done_lev == true) {
									view.Code_16.Exceptions_3 = 10;
									view.Code_16.InnerClasses_3 = 2;
								}
							} else {
								view.Code_16.Exceptions_3 = 10;
								view.Code_16.InnerClasses_3 = 3;
							}  
						}
						// In d.StackMap_2 mode the 10 and 3 values are set when d.StackMap is zero
						// or d.B is below 5.
						if (d.StackMap_2) {
							if (d.StackMap == 0 || d.B < 5) { 
								view.Code_16.Exceptions_3 = 10;
								view.Code_16.InnerClasses_3 = 3;
							}
						}
					
					}
					// 0x800 is set before removal, so any holder of the object sees it as
					// finished; Code_3 and Code_4 both test this bit.
					o.g |= 0x800;
					// Only nonzero types leave the list; a type 0 object stays and gets o.Code(5)
					// instead.
					if (o.InnerClasses != 0) {					
						Code_3.Exceptions(u); //kill it
						u--;
					// B_2 of 1 ties the object to level.Code_28[C_2], which gets Code() and Z_2 =
					// 1; any other removal requests garbage collection.
					if (o.B_2 == 1)
					{
						level.Code_28[o.C_2].Code();
						level.Code_28[o.C_2].Z_2 = 1;
					} else {
						System.gc();
					}				
					}
					else {
						o.Code(5);
					}
				}
				 else {
					//number of sub-steps for this frame; the seed is rescaled per sub-step
					seed = baseSeed;
					int howmany = z.Code(z.Exceptions(seed, step));
					howmany = howmany + 1; 
					if (howmany != 0) { //avoid div by 0
						seed = z.Exceptions(seed, z.Exceptions(howmany));
					}

					// Each sub-step calls o.Code_5.Code(), adds the vectors chosen by the bits of
					// g, then runs the type-specific call with the rescaled seed.
					for (int k = 0; k < howmany; k++)
					{
						o.Code_5.Code();

						//add gravity unless flag 0x40 or 0x1000000 is set
						if (((o.g & 0x40) != 0x40)
							& ((o.g & 0x1000000) != 0x1000000))
							o.Code_5.Code(Code_5);

						//add air resistance vector to physics state
						if ((o.g & 0x20) != 0x20)
							o.Code_5.Code(Exceptions_2); //for now, remains zero vector (uniform frictionless motion)

						//add wind effects
						if ((o.g & 0x200000) == 0x200000)
							o.Code_5.Code(InnerClasses);

						//adjust position if object has been bumped
						if ((o.g & 0x40000) == 0x40000) {
							// Both bump values are shifted left 12 bits, combined with the
							// position by z.StackMap, and the results shifted left 2 more bits.
							o.Code_5.Code(
								z.StackMap(b.a_2 << 12, o.Code_5.Code_3.Code) << 2,
								z.StackMap(b.b << 12, o.Code_5.Code_3.Exceptions)
									<< 2);

						}

						switch (o.InnerClasses) {
							case 0 :
								{
									// Type 0 in state 4 or 5 has the Code field of both
									// Code_5.Exceptions and Code_5.InnerClasses zeroed before
									// control is applied; 0x100000 is cleared on every sub-step.
									if (o.f
										== 5
										|| o.f
											== 4)
										{
										o.Code_5.Exceptions.Code = 0;
										o.Code_5.InnerClasses.Code = 0;
									}
									//add control 
									o.Code_5.Code(o, seed); 
									o.g &= ~0x100000;
									break;
								}
							case 1 :
							case 8 :
							case 7 :
							case 6 :
							case 12:
							case 13:
							case 14:
							case 15:
							case 16:
							case 17:
							case 18:
							case 19:
							case 20:
							case 21:
							case 22:
							case 23:
							case 28: 
							case 29:
							case 30:
								{
									o.Code_5.Exceptions(o, seed);
									break;
								}

							case 32:
							{
								// Type 32 only moves while its f is 0.
								if (o.f == 0)
			   { 
			   		o.Code_5.Exceptions(o, seed);

								} 
								break;
							}
							case 34 : //buoyancy
								{
									// The InnerClasses vector scaled by Code_2 is added into
									// Exceptions before buoy is derived from it.
									o.Code_5.Exceptions.Code += z.Code(z.Exceptions(o.Code_5.InnerClasses.Code, o.Code_5.Code_2), seed);
									o.Code_5.Exceptions.Exceptions += z.Code(z.Exceptions(o.Code_5.InnerClasses.Exceptions, o.Code_5.Code_2), seed);

									int buoy = z.Code(o.Code_5.Exceptions.Code(), seed);
									int foo = 0;

									// foo is buoy with its low 12 bits dropped, so the loop below
									// adds the same quotient foo times; a buoy under 4096 or
									// negative moves nothing. This case has no break and falls
									// into default.
									foo = buoy >> 12;

									for (int m = foo; m > 0; m -= 1) {
										o.Code_5.Code_3.Code += (z.Exceptions(z.Code(o.Code_5.Exceptions.Code, seed), buoy)); 
										
										o.Code_5.Code_3.Exceptions +=	(z.Exceptions(z.Code(o.Code_5.Exceptions.Exceptions, seed),buoy)); 
									}
 
								}

							default : { break; }
						}
					}
				}
			}

		}	
	}

	//draws the objects that are on screen and adds all visited objects to the display list
	public final void Code(Graphics g, int xOffset, int yOffset)
	{
		ax o;

		try {
			// Clearing the list and the counter together keeps displayCount in step with the list
			// for Code_4.
			Exceptions.Code();
			displayCount = 0; //ensures list resets per loop 
			for (int x = 0; x < Code_3.Code_2; x++) {
				if ((o = (ax)Code_3.Code(x)) != null) 
				{
					// Screen x is the position shifted right 12 bits minus d_2 and xOffset; for
					// example 409600 >> 12 is 100, and with d_2 15 and xOffset 40 the object sits
					// at 45.
					o.b_2 =
						(o.Code_5.Code_3.Code >> 12)
							- o.d_2
							- xOffset;
					o.c = (o.Code_5.Code_3.Exceptions >> 12) - o.e - yOffset;
					// o.Code(this) runs for every listed object before visibility is judged.
					o.Code(this);

					boolean OnScreen = true;

					// With Code_6 set, its Code_6 and Exceptions values act as the left and top
					// margins, and type 32 or objects flagged 0x80 count as visible anyway;
					// without it the margins are the object's own Z and B.
					if (o.Code_6 != null) {
						if (
								(o.b_2
									>= -o.Code_6.Code_6
										&& o.b_2 <= view.Exceptions_3
										&& o.c >= -o
										.Code_6.Exceptions
										&& o.c <= view.Code_10)
							|| (o.InnerClasses == 32))
							OnScreen = true;
						else if ((o.g & 0x80) == 0x80)
							OnScreen = true;
							else 
							OnScreen = false;
					} else {
						OnScreen =
							((o.b_2
								>= -o.Z
									&& o.b_2 <= view.Exceptions_3
									&& o.c >= -o.B
									&& o.c <= view.Code_10)
									);
									
					}

					if (OnScreen)
						o.Code(g, view.Exceptions_3, view.Code_10);
					// Every non-null object is appended whether drawn or not, so off-screen
					// objects still take part in collisions.
					Exceptions.Code(o);
					displayCount++;

				}
			}
		} catch (Exception e) {
			new StringBuffer().append("EXCEPTION IN displayObjects(): ")
					.append(e);
		}
	}

	//true unless some object flagged 0x8000 has not been flagged 0x800 yet
	public final boolean Code_3() {
		boolean done = true;
		ax o;
		
		// The method returns at the first object flagged 0x8000 and not 0x800; an empty list gives
		// true.
		for (int l = 0; l < Code_3.Code_2; l++) {
			o = (ax) Code_3.Code(l);
			if (((o.g & 0x8000) == 0x8000)
					&& ((o.g & 0x800) != 0x800)) {
					done = false;
			}
			if (done == false) break;
		}
		
		return done;
	}


	//proximity check: false if any object lies closer to (tx, ty) than the threshold for the target type
	public final boolean Code(int tx, int ty, int target) {
		boolean done = true;
		ax o;
		// The point is shifted left 12 bits to match stored positions.
		x obj = new x(tx << 12, ty << 12);
		int thresh = 0;
		
		for (int l = 0; l < Code_3.Code_2; l++) {
			o = (ax) Code_3.Code(l);
			// thresh is 50, 30 or 80 units times 4096 for targets 12, 21 and 0; any other target
			// leaves it at 0. An empty list gives true.
			switch (target) {
				case 12:
					thresh = 50 << 12;
					break;
				case 21:
					thresh = 30 << 12;
					break;
				case 0:
					thresh = 80 << 12;
					
					break;
			}
			
			if (x.Code(obj, o.Code_5.Code_3) < thresh) {
				done = false;
				break;
			}
		}
		
		return done;
	}


	//detects and resolves collisions between the displayed objects
	public final void Code_4() {
		int i, j;
		ax p;
		ax q;
		boolean overlap;
		
		if (displayCount < 2) return; //nothing in range to hit
		
		// Each pair with i < j is visited once, so handlers must cope with either object appearing
		// as p.
		for (i = 0; i < (Exceptions.Code_2 - 1); i++) {
			p = (ax) Exceptions.Code(i);
			
			// A type 0 object has 0x100000 cleared each time it starts a round as p.
			if (p.InnerClasses == 0) {
				p.g &= ~0x100000;
			}
			
			for (j = i + 1; j < displayCount; j++) {
				
				overlap = false;
				q = (ax) Exceptions.Code(j);
				
				// A type 0 p and a type 12 q closer than 40 units on both axes, with x.Code under
				// 40 times 4096, flag q with 0x200; if p is flagged 8, in f 4 or 5, or outside the
				// box, continue skips the rest of this pair.
				if ((p.InnerClasses == 0) && (q.InnerClasses == 12) ) {
					int dx = p.Code_5.Code_3.Code - q.Code_5.Code_3.Code;
					int dy = p.Code_5.Code_3.Exceptions - q.Code_5.Code_3.Exceptions;
					if ((p.g &  8) ==  8
							|| p.f == 4 || p.f == 5
							|| dx < -40 << 12
							|| dx > 40 << 12 
							|| dy < -40 << 12
							|| dy > 40 << 12) 
					{
						continue;
					} else {
						if (x.Code(p.Code_5.Code_3, q.Code_5.Code_3) < 40 << 12)
						q.g |= 0x200; 
					}
				}
				
				//overlap table by collision class
				switch (p.StackMap)
				{
					case 1:
						switch (q.StackMap) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
								overlap = true;
								break;
						}
						break;
					case 2:
						switch (q.StackMap) {
							case 1:
							case 3:
							case 4:
								overlap = true;
								break;
						}
						break;
					case 3:
						switch (q.StackMap) {
							case 1:
							case 2:
							case 4:
							case 5:
								overlap = true;
								break;
						}
					break;
					case 4:
						switch (q.StackMap) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
								overlap = true;
								break;
						}
					break;
					case 5:
					case 6:
						switch (q.StackMap) {
							case 1:
							case 3:
							case 4:
								overlap = true;
								break;
						}
						break;
					default:
						break;
				}
					// Objects flagged 8 or 0x800 never collide, whatever the table decided.
					if (((p.g & 8) == 8) || ((q.g & 8) == 8)) overlap = false;
					if (((p.g &  0x800) == 0x800) || ((q.g & 0x800) ==  0x800)) overlap = false;
				// For a class 1 and class 2 pair, a type 1 and type 0 pair with equal Code_4 is
				// dropped. Otherwise the pair is dropped while fewer than view.Exceptions_2 times
				// 5 milliseconds have passed since Code_8 of the class 2 object, e.g. 200 ms when
				// that value is 40.
				if ((p.StackMap == 2 && q.StackMap == 1 && overlap == true)
					|| (p.StackMap == 1 && q.StackMap == 2 && overlap == true))
				{
					if ((p.InnerClasses == 1) && (q.InnerClasses == 0))
					{
						if (p.Code_4.equals(q.Code_4)) 
						overlap = false;
					}
					
					if ((p.InnerClasses == 0) && (q.InnerClasses == 1))
					{
						if (p.Code_4.equals(q.Code_4))
							overlap = false;
					} 
						//otherwise ignore the pair for a short while after the class 2 object's timestamp
						else if (p.StackMap == 2) {
							if ((System.currentTimeMillis() - p.Code_8) < (view.Exceptions_2 * 5) ) {
								overlap = false;
							}
						} else {
							if ((System.currentTimeMillis() - q.Code_8) < (view.Exceptions_2 * 5) ) {
								overlap = false;
							}
						}
					}

				if (overlap)
				{
					collide(p, q);
				}
			}
		}
	}

		
	//bounding box test, then dispatch by collision class of both objects
	private void collide(ax p, ax q) {
		int dpX, dpY, dqX, dqY;
		
		// Box corners are position >> 12 minus V and I, with sizes Z and B; touching edges count,
		// so p spanning 90 to 110 still meets q starting at 110.
		dpX = (p.Code_5.Code_3.Code >> 12) - p.V;
		dpY = (p.Code_5.Code_3.Exceptions >> 12) - p.I;
		
		dqX = (q.Code_5.Code_3.Code >> 12) - q.V;
		dqY = (q.Code_5.Code_3.Exceptions >> 12) - q.I;
		
		if (dpX + p.Z < dqX) return;
		if (dqX + q.Z < dpX) return;
		if (dpY + p.B < dqY) return;
		if (dqY + q.B < dpY) return;

		// Each ordered pair of classes calls its handler with the arguments in a fixed class
		// order, e.g. class 2 with class 1 calls bumpPair(q, p); class 5 objects act only when
		// their Exceptions_2 is 1.
		switch (p.StackMap) {
			case 0 :
				{
					break;
				}
			case 1 :
				{

					switch (q.StackMap) {
						case 0 :
							break;
						case 1 :
							{
								pushApart(p, q);
								break;
							}
						case 2 :
							{
								bumpPair(p, q);
								break;
							}
						case 3 :
							{
								chase(p, q);
								break;
							} 
						case 4 :
							{
								mark(q);
								break;
							}
						case 5 :
							if (q.Exceptions_2 == 1) {
								bounce(p, q);
							}
					}

					break;
				}
			case 2 :
				{

					switch (q.StackMap) {
						case 1 :
							{
								bumpPair(q, p);
								break;
							}
						case 3 :
							{
								markPair(p, q);
								break;
							}
						case 4 :
							{
								touchPair(p, q);
								break;
							} 
					}

					break;
				}
			case 3 :
				{

					switch (q.StackMap) {
						case 1 :
							{ 
								chase(q, p);
								break;
							}
						case 2 :
							{
								markPair(q, p);
								break;
							}
						case 5 :
								{
							if (q.Exceptions_2 == 1) {
									bounceSingle(p);
							}
							break;
							}
					}

					break;
				}
			case 4 :
				{

					switch (q.StackMap) {
						case 1 :
							{
								mark(p);
								break;
							}
						case 2 :
							{
								touchPair(q, p);
								break;
							} 
						case 5 : {
							if (q.Exceptions_2 == 1) {
									slide(p, q);
							}
							break;
						}
					}

					break;
				}
			case 5 :
				{

					if (p.Exceptions_2 == 1) { // active
						switch (q.StackMap) {
							case 1 :
								{
							bounce(q, p); 
							break;
						}
							case 3 :
								{
									bounceSingle(q);
								break;
							}
							case 4 : {
									slide(q, p);
							break;
							}
						}
					}

					break;
				}

			default :
				{
					break;
				}
		}
	}

	//collision library

	private static void touchPair(ax p, ax q) {
		
		// Called with p of class 2 and q of class 4; a type 31 object on either side gets Code(1).
		if (q.InnerClasses == 31) {
			q.Code(1);
		}
		if (p.InnerClasses == 31) {
			p.Code(1);
		}

		switch (p.InnerClasses) {
			case 1 :
			case 13:
			case 21:
			case 23:
			case 20:
				// p of type 1, 13, 20, 21 or 23 gets Code(1) and is also flagged 8 when q is type
				// 21.
				if (q.InnerClasses == 21) p.g |= 8;
				p.Code(1);
				break; 
			default :
				break;
		}

	}

	/**
	 * p is the class 1 object and q the class 2 object; nothing happens once p carries 0x200.
	 * Types 1, 13, 20 and 23 get q.Code(1) and type 18 gets q.Code(2).
	 */
	private static void bumpPair(ax p, ax q)
	{
		boolean prop = true;
		if ((p.g & 0x200) == 0x200) prop = false;	
		if (prop)
		{	

			switch (q.InnerClasses) {
				case 13:
				case 20:
				case 23:
				q.Code(1); 
				break;
					
				
				case 1:
				//pass a quarter of the velocity on
				if ((p.InnerClasses == 0) && (q.InnerClasses == 1))
				{
					// Each component is replaced, not added to; 8192 becomes 2048.
					p.Code_5.Exceptions.Code = q.Code_5.Exceptions.Code>>2;
					p.Code_5.Exceptions.Exceptions = q.Code_5.Exceptions.Exceptions>>2;
					 
				}
				q.Code(1);
				
				break;
				case 18:
					q.Code(2);
					break;
					
				default :
					break;	
			}
		}	
}

	
	/**
	 * Called with p of class 2 and q of class 3; both are flagged 8, p.Code gets p's pixel
	 * position and 2, and b.Exceptions_2 is set, as at the other such calls.
	 */
	private void markPair( ax p, ax q) {
			p.g |= 8;
			q.g |= 8;
			
			
			p.Code(
					p.Code_5.Code_3.Code>>12, 
					p.Code_5.Code_3.Exceptions>>12,
					(byte) 2);
			b.Exceptions_2 = true;
		}

	/**
	 * Both objects are class 1, and the pair acts only when one has f 15 or 25; if both do, p's
	 * branch wins. The other object is hit once via 0x200, loses 999 or 30 from m and is pushed:
	 * 22 units for 25, and for 15 100 units when p is the source but 50 when q is.
	 */
	private void pushApart( ax p, ax q) {
			if (((p.f == 15) || (p.f == 25))) {
				if ((q.g & 0x200) == 0x200) return;
				q.g |= 0x200;
				if (p.f == 25) {
					q.m -= 999; 
					applyForce(q,p, 22<<12);
				} else {
					q.m -= 30; 
					applyForce(q,p, 100<<12);
				}
				if (d.Z_6) level.Code_15.Exceptions(15);
			} else 
			{
				if ((q.f != 15) && (q.f != 25)) return;
				if ((p.g & 0x200) == 0x200) return;
				p.g |= 0x200;
				if (q.f == 25) {
					p.m -= 999; 
					applyForce(p,q, 22<<12);
				} else {
					p.m -= 30; 
					applyForce(p,q, 50<<12);
				}
				if (d.Z_6) level.Code_15.Exceptions(28);
			}
								
		}

	/**
	 * p is class 1 and q class 3, and only a type 0 p acts. A V_2 48 object of type 6 or 7 is
	 * taken only while d.Code_12[p.Exceptions].Code_7 is false; then d.StackMap becomes 1 and
	 * d.InnerClasses drops by one in d.Exceptions_2 mode.
	 */
	private void chase(ax p, ax q) {
			if (p.InnerClasses == 0)
			switch (q.InnerClasses) {
				case 7 :
				case 6 :
					{
						if ((q.V_2 == 48)
							&& !(d.Code_12[p.Exceptions].Code_7)) {
							d.StackMap = 1;
							if (d.Exceptions_2) {
								d.InnerClasses((byte)(d.InnerClasses-1));
							}	
		 					
							q.g |= 8;
							
							// The counter only rises while it is between 0 and 98, so it never
							// passes 99.
							if (d.Code_12[p.Exceptions].Code_8[q.V_2]
							>= 0
							&& d.Code_12[p.Exceptions].Code_8[q.V_2] < 99)
							
							d.Code_12[p.Exceptions].Code_8[q.V_2] += 1;
							
						// The text is "?" in any of the three modes, otherwise " 1 x " followed by
						// the d.StackMap_8 entry for q.V_2.
						b.Code(
						(d.Code_3 || d.Exceptions_2 || d.StackMap_2) ? 
								"?" : new StringBuffer().append(" 1 x ").append(d.StackMap_8[q.V_2]).append(" ").toString(),
						(byte)3);
							if (d.Z_6) level.Code_15.Exceptions(3);
						break;
						}
						// Any other V_2 gets the same flag, count and text, but its "?" test
						// ignores d.StackMap_2; V_2 48 with Code_7 true changes nothing.
						if (q.V_2 != 48) {
							q.g |= 8;
							
								if (d.Code_12[p.Exceptions].Code_8[q.V_2]
							>= 0
							&& d.Code_12[p.Exceptions].Code_8[q.V_2] < 99)
							
							d.Code_12[p.Exceptions].Code_8[q.V_2] += 1;
							
						b.Code(
						(d.Code_3 || d.Exceptions_2) ? 
								"?" : new StringBuffer().append(" 1 x ").append(d.StackMap_8[q.V_2]).append(" ").toString(),
						(byte)3);
							if (d.Z_6) level.Code_15.Exceptions(3);
						}
						break;

					}

				case 8 :
					{
						q.g |= 8;
													
						// C rises by 25 and is capped at 200, so 190 becomes 200.
						p.C += 25;
                        if (p.C > 200) p.C = 200;
                        p.Exceptions();
                        
						break;
					}

				default :
					break;
			}
		}

	private static void mark(ax p)
		{
		if ((p.g & 0x200) == 0x200) return; //only allow overlap once
		// Only type 12 is flagged here; any other type can be passed in again later.
		switch(p.InnerClasses) {
			case 12:
			p.g |= 0x200;
			break;
		}
		}

	/**
	 * Called with p of class 1 or 3 and q of class 5. It returns early when q carries 0x200,
	 * though the flag set below is on p.
	 */
	private void bounce(ax p, ax q) {
			if ((q.g & 0x200) == 0x200)
			return;

			// angle is 4096 minus the distance term, passed through z.Code with d.e_3 and then
			// z.Exceptions with half of q's width shifted left 12 bits.
			int angle =
				4096
					- z.Exceptions(
						
							z.Code(  x.Code(p.Code_5.Code_3, q.Code_5.Code_3),
								d.e_3),
								(q.Z >> 1) << 12);

			int force;
			force = z.Code(
					(q.n << 12),
					angle);
			force = force >> 12;
			// Only a negative result is kept; zero or positive is replaced by the negated
			// level.Code(4,15).
			if (force >= 0)
			force = - level.Code(4,15); //random push instead

			p.m += force;
			p.g |= 0x200;
			// q of type 4, 2 or 3 adds a push of 40, 10 or 22 units, the same table slide uses.
			switch(q.InnerClasses) {
				case 4:
					applyForce(p,q,(40)<<12);
					break;
				case 2:
					applyForce(p,q,(10)<<12);
					break;
					case 3:
					applyForce(p,q,(22)<<12);
					break;
			}
			
			
			b.Code_6 = p;

		}

	/**
	 * The class 3 object is flagged 8, its pixel position goes to level.Code_13, and a new ax
	 * built with 3 at that spot is appended.
	 */
	private void bounceSingle(ax q)
		{
			q.g |= 8;
			level.Code_13.Code(
					(short) (q.Code_5.Code_3.Code >> 12),
					(short) (q.Code_5.Code_3.Exceptions >> 12),
					(byte) 2,
					1);
					Code( new ax(
					view,
					level,
					3,
					q.Code_5.Code_3.Code >> 12,
					q.Code_5.Code_3.Exceptions >> 12,
					1,
					(byte) 0)
					);
		}

	private void slide(ax p, ax q) {
		
		
		// Called with p of class 4 and q of class 5; types 21 and 31 get Code(1), and type 12 is
		// pushed for q of type 4, 2 or 3.
		switch(p.InnerClasses) {
		case 21:	
			p.Code(1);
			break;
		case 12:
			switch(q.InnerClasses) {
				case 4:
					applyForce(p,q,(40)<<12);
					break;
				case 2:
					applyForce(p,q,(10)<<12);
					break;
					case 3:
					applyForce(p,q,(22)<<12);
					break;
				
										
				default:
				return;
			}
			break;
		case 31:
			p.Code(1);
			break;
		default:
			return;
		}
	}

	
	
	//pushes p away from q, scaled by force and q's width over their distance
	private void applyForce(ax p, ax q, int force)
	{
		int velocity = 0;
		int obtuseness = 0;
		int oppositeness = 0;
		int result = 0;

		int intensity = 0;

		intensity = x.Code(p.Code_5.Code_3, q.Code_5.Code_3);
		// Objects closer than 40 units are treated as 40 apart, which bounds the quotients below.
		if (intensity < 40<<12) intensity = 40<<12;

		obtuseness = z.Exceptions(q.Z << 12, intensity);
		oppositeness = p.Code_5.Code_3.Code - q.Code_5.Code_3.Code;
		oppositeness = z.Exceptions(oppositeness, intensity); 

		result = z.Code(obtuseness, oppositeness);
		velocity = z.Code(force, result);
		p.Code_5.Exceptions.Code += velocity;

		// 40 times 4096 is taken off p's y before the difference, so the vertical push is worked
		// out as if p's y were 40 units smaller.
		oppositeness = (p.Code_5.Code_3.Exceptions - (40<<12)) - q.Code_5.Code_3.Exceptions;
		oppositeness = z.Exceptions(oppositeness, intensity);
		result = z.Code(obtuseness, oppositeness);
		velocity = z.Code(force, result);
		p.Code_5.Exceptions.Exceptions += velocity;

	}


	//per-frame state update and animation frame selection by state
	public final void Exceptions(ax o)
		{
		// An object flagged 0x200 without 0x400, 0x800 or 0x10000 is sent to Code(3); if it is the
		// Code_6 of d.Code_12[b.StackMap_2], that entry's Exceptions() runs first.
		if (((o.g & 0x200) == 0x200) && ((o.g & 0x400) != 0x400) && ((o.g & 0x800) != 0x800) && ((o.g & 0x10000) != 0x10000))
		{
	
			if (o == d.Code_12[b.StackMap_2].Code_6) {
				d.Code_12[b.StackMap_2].Exceptions();
			}
			
				o.Code(3);
		}
	
	// Flagged 0x80, or at pixel y 0 or less, with Code_7 set on its d.Code_12 entry and positive
	// C, the object gets m = -C.
	if (((o.g & 0x400) != 0x400) && ((o.g & 0x800) != 0x800) && (((o.g & 0x80) == 0x80) || (o.Code_5.Code_3.Exceptions >> 12 <= 0)))
	{
		if (d.Code_12[o.Exceptions].Code_7 && o.C > 0) {
			o.m = -o.C;
		}
	}
	
	//reset
	o.g &= ~0x8000;
	// Both bits are set again only by states that keep them, so leaving state 16 drops the wind
	// vector.
	o.g &= ~0x200000;
	
	// Most states share a frame timer: j gathers view.Exceptions_2, and each time it passes 80 the
	// index StackMap_2 advances and wraps once it passes InnerClasses_2. With 30 per call j reads
	// 30, 60, 90, so the frame moves every third call.
	switch (o.f)
	{
	case 0:  o.InnerClasses_2 = 0;
	if (o.StackMap_2 > o.InnerClasses_2) o.StackMap_2 = 0;
	o.Exceptions_2 = d.Exceptions_8[o.StackMap_2];

	break;
	case 1:
	o.g |= 0x8000;
	// Bit 1 picks the direction: set gives -120 times 4096, clear +120 times 4096.
	if ((o.g & 1) == 1) { 
		o.Code_5.Exceptions.Code = -(120 << 12);
	} else {
		o.Code_5.Exceptions.Code = 120 << 12;
	}
	o.j += view.Exceptions_2;
	if (o.j > 80) {
		o.j = 0;
		o.StackMap_2++;
	}
	o.InnerClasses_2 = 5;
	if (o.StackMap_2 > o.InnerClasses_2) o.StackMap_2 = 0;
	o.Exceptions_2 = d.InnerClasses_8[o.StackMap_2];
	break;
	case 2:
	// With Code_7 set the object gets Code(0,0), flag 2 and Code(0) at once; otherwise it cycles
	// frames 0 to 2 until flag 2 sends it to Code(0).
	if (d.Code_12[o.Exceptions].Code_7) {
		o.Code(0, 0);
		o.g |= 2;
		o.Code(0);
		return;
	} else { o.g |= 0x8000;
		o.j += view.Exceptions_2;
		if (o.j > 80) {
		
			o.j = 0;
			o.StackMap_2++;
		}
	
	o.InnerClasses_2 = 2;
	if (o.StackMap_2 > o.InnerClasses_2) o.StackMap_2 = 0;
		o.Exceptions_2 = d.StackMap_6[o.StackMap_2];
		if ((o.g & 2) == 2) {
		o.Code(0);
	
		return;
		} 
		
	}
			break;
case 3:
	o.j += view.Exceptions_2;
if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;

}
o.g &= ~0x10000;
if ((o.g & 2) != 2) {

	o.g |= 0x8000;

// Bit 1 is set when the x velocity's whole part is zero or less.
if (o.Code_5.Exceptions.Code >> 12 <= 0) {
	o.g |= 1;
} else {
	o.g &= ~1;
}
	
	int calc;
	calc = z.Exceptions(z.InnerClasses(o.Code_5.Exceptions.Code), 150<<12); 

	// The frame timer here uses l, fed by the x velocity through z.InnerClasses over 150 times
	// 4096 and scaled by view.Code_16.S; frames wrap after 7.
	o.l += z.Code(view.Code_16.S << 12, calc) >> 12;
	
	if (o.l > 80) {
		o.StackMap_2++;
		o.l = 0;
		
	}
	
	if (o.StackMap_2 > 7) {
	o.StackMap_2 = 0;
}
	
	o.Exceptions_2 = d.V_6[o.StackMap_2];	
} else {
	o.InnerClasses_2 = 0;
	if (o.StackMap_2 > o.InnerClasses_2) o.StackMap_2 = 0;	
	o.Exceptions_2 = d.Exceptions_8[o.StackMap_2];

}

		// When both velocity whole parts are zero and flag 2 is set, 0x200 is cleared, then C of 0
		// or less sends the object to Code(4) with flag 8, otherwise to Code(0).
		if ((o.Code_5.Exceptions.Code >> 12) == 0) {
			if ((o.Code_5.Exceptions.Exceptions >> 12) == 0) {
				if ((o.g & 2) == 2) {
					o.g &= ~0x200; //allow collision again
					if (o.C <= 0) {
						o.g |= 8;
					o.Code(4);
					return;
				} else {
					o.Code(0);
					return;
			          }
			          
		        }
	             }
		}
	break;
case 4: //explode
	o.m = 0;
	o.j += view.Exceptions_2;
	if (o.j > 80) {
		o.j = 0;
		o.StackMap_2++;
	
	}
o.g |= 0x8000;
o.Code_6 = d.j;
o.g &= ~1;
o.Code_7 = 0;
o.d_2 = 15;
o.e = 31;
o.g |= 0x400;
o.InnerClasses_2 = 13;

// At frame 8, o.Code gets the pixel position with y plus 10 and 2; after frame 13 f becomes 5 and
// the frame stays at 13.
if (o.StackMap_2 == 8) {
	o.Code( 
			o.Code_5.Code_3.Code>>12, 
			(o.Code_5.Code_3.Exceptions>>12)+10,
			(byte) 2);
			b.Exceptions_2 = true;
			if (d.Z_6) level.Code_15.Exceptions(7);
	}

if (o.StackMap_2 > o.InnerClasses_2) { o.f = 5; o.StackMap_2 = 13;}
o.Exceptions_2 = d.C_4[o.StackMap_2];
break;
case 5:
	{
	// Clears 0x8000 so Code_3 no longer counts the object and sets 0x800, which removes it from
	// collisions.
	o.m = 0;
	o.g &= ~0x8000;
	o.g |= 0x800;
	o.g &= ~0x40;
	o.Exceptions_2 = d.C_4[13];
	break;
}
case 6:
	o.j += view.Exceptions_2;
	if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;
}
	o.g |= 0x8000;
	o.InnerClasses_2 = 2;
	if (o.StackMap_2 > o.InnerClasses_2) o.StackMap_2 = 0;
	o.Exceptions_2 = d.StackMap_6[o.StackMap_2];
	if ((o.g & 2) == 2) {
	o.Code(0);
	return;
	}
	return;
case 7:
	o.j += view.Exceptions_2;
	if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;
}
	o.g |= 0x8000;
	o.InnerClasses_2 = 7;
	if (o.StackMap_2 > o.InnerClasses_2) o.StackMap_2 = 0;
	o.Exceptions_2 = d.V_6[o.StackMap_2];
	if ((o.g & 2) == 2) {
	o.Code(8);
	return;
	}
	return;
case 8:
	o.g |= 0x8000;
	// Moves on to Code(9) when Exceptions_2 is below 7, else to Code(10).
	if (o.Exceptions_2 < 7) {
	o.Code(9);
	return;
	}
	o.Code(10);
	return;
case 9:
	o.j += view.Exceptions_2;
	if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;
}
	o.g |= 0x8000;
	o.g |= 0x10000;
	o.InnerClasses_2 = 3;
	if (o.Code_5.Exceptions.Code >> 12 <= 0) {
		o.g |= 1;
	} else {
		o.g &= ~1;
	}
	if (o.StackMap_2 > o.InnerClasses_2) o.StackMap_2 = 0;
	o.Exceptions_2 = d.Z_4[o.StackMap_2];
	// Stays quiet while flag 2 is clear and the y velocity whole part is 10 or more.
	if ((o.g & 2) != 2 && o.Code_5.Exceptions.Exceptions >> 12 >= 10) {
	return;
	}
	//spawn only on every second pass and only when moving fast enough sideways
	if (o.Code_9) {
		// A slow pass returns with Code_9 still true, so after each spawn one pass sets it again
		// and the next fast pass spawns.
		if (o.Code_5.Exceptions.Code >> 12 >= -10 && o.Code_5.Exceptions.Code >> 12 <= 10) {
		return;
		}
		level.Code_14.Code((byte) 0,
				o.Code_5.Code_3.Code >> 12,
				(o.Code_5.Code_3.Exceptions >> 12) - 4,
				0,
				-1,
				1500);
		o.Code_9 = false;
		return;
	}
	o.Code_9 = true;
	return;
case 10:
	o.j += view.Exceptions_2;
	if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;
}
	o.g |= 0x8000;
	o.InnerClasses_2 = 7;
	if (o.StackMap_2 > o.InnerClasses_2) {
		// After frame 7 it calls level.Code_15.Code(15) when d.Z_6 is set, resets the frame and
		// goes to Code(0).
		if (d.Z_6) level.Code_15.Code(15);
		o.StackMap_2 = 0;
		o.Code(0);
	}
	o.Exceptions_2 = d.B_4[o.StackMap_2];
	break;
case 11:
	o.g |= 0x8000;
	o.InnerClasses_2 = 3;
	o.j += view.Exceptions_2;
	if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;
}
	// After frame 3 it goes to Code(12), drops Code_6, clears 0x4000 and sets 0x40, so Code_2
	// stops adding gravity.
	if (o.StackMap_2 > o.InnerClasses_2) {
		o.Code(12);
		o.Code_6 = null;
		o.g &= ~0x4000;
		o.g |= 0x40;
	}
	o.Exceptions_2 = 0;
	break;
case 12:
	o.g |= 0x8000;
	o.InnerClasses_2 = 8;
	o.j += view.Exceptions_2;
	if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;

}
	
	// While on frame 2 the position is reset to (L, a) on every call.
	if (o.StackMap_2 == 2) {
		o.Code_5.Code_3.Code = o.L;
		o.Code_5.Code_3.Exceptions = o.a;
	}
	
	// After frame 8 it goes to Code(13) and appends a new ax built with 9 at its pixel position.
	if (o.StackMap_2 > o.InnerClasses_2)
{
	o.Code(13);
	Code(
			new ax(
           view,
           level,
           9,
           o.Code_5.Code_3.Code >> 12,
           o.Code_5.Code_3.Exceptions >> 12,
           0,
           (byte) 0)
			);
   
}
	
	o.Exceptions_2 = 0;
	break;
case 13:
	
	o.g |= 0x8000;
	o.InnerClasses_2 = 5;
	// The call repeats on every pass that still shows frame 0.
	if (o.StackMap_2 == 0) {
		if (d.Z_6) level.Code_15.Exceptions(19);
		
	}
	o.j += view.Exceptions_2;
	if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;

}
	
	// From frame 3, Code_6 becomes d.B_3 and 0x40 is cleared, so gravity applies again.
	if (o.StackMap_2 == 3) { 
		o.Code_6 = d.B_3;
		o.g &= ~0x40;
	}
	
if (o.StackMap_2 > o.InnerClasses_2) 
{
	o.Code(0);
	}

o.Exceptions_2 = 0;
break;
case 14: 
	o.j += view.Exceptions_2;
	if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;

}
o.g |= 0x8000;

// A y velocity whole part of 0 or more uses StackMap_6 frames 0 to 2; a negative one uses I_5
// frames 0 to 7.
if (o.Code_5.Exceptions.Exceptions >> 12 >= 0) {
	o.InnerClasses_2 = 2;
	if (o.StackMap_2 > o.InnerClasses_2) o.StackMap_2 = 0;
	o.Exceptions_2 = d.StackMap_6[o.StackMap_2];
	} else {
		o.InnerClasses_2 = 7;
		if (o.StackMap_2 > o.InnerClasses_2) o.StackMap_2 = 0;
		o.Exceptions_2 = d.I_5[o.StackMap_2];
	}

if ((o.g & 2) == 2) 
{
	o.Code(0);
return;
} else break;
case 15:
	o.g |= 0x8000;
	o.j += view.Exceptions_2;
	if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;

}
	if (o.StackMap_2 < 2)
	{
	o.Exceptions_2 = 20;
	break;
	} else if (o.StackMap_2 == 2) {
		// -10 << 16 is -655360, a whole part of -160; it is set again on each call while frame 2
		// lasts.
		o.Code_5.Exceptions.Exceptions = -10<<16;
		break;
	} else {
		o.Exceptions_2 = 21;
		//while moving upward spawn three objects every so often
		if (o.Code_5.Exceptions.Exceptions < 0) {


			// k is a separate timer; each time it passes 20, three level.Code_14.Code calls with 4
			// go out at one spot with last arguments 0, 50 and 100.
			o.k += view.Exceptions_2;
			if (o.k > 20) {
				o.k = 0;
			int posX, posY, thr, pick;
			int varS = 0;
			int varU = 0;
			int varV = 0;
			posX = o.Code_5.Code_3.Code >> 12;
			
			// With Code_7 0 the spot moves left by half of Code_6.Code_6.
			if (o.Code_7 == 0) posX -= o.Code_6.Code_6 >> 1;
			posY = o.Code_5.Code_3.Exceptions >> 12;
			thr = level.Code(0,1);
			// A pick of 0 gives 1, a pick of 1 gives -1, and any other value leaves 0.
			if ((pick = level.Code(0,2)) == 0) { varS = 1; } else
				if (pick == 1) {
					varS = -1; }
			
			level.Code_14.Code((byte) 4,
					posX,
					posY,
					varS,
					thr,
					0);
			
			thr = level.Code(0,1);
			if ((pick = level.Code(0,2)) == 0) { varU = 1; } else
				if (pick == 1) {
					varU = -1; }
			
			level.Code_14.Code((byte) 4,
					posX,
					posY,
					varU,
					thr,
					50);	
			
			thr = level.Code(0,1);
			if ((pick = level.Code(0,2)) == 0) { varV = 1; } else
				if (pick == 1) {
					varV = -1; }
			
			level.Code_14.Code((byte) 4,
					posX,
					posY,
					varV,
					thr,
					100);
			}
			
		}
	}
if ((o.g & 2) == 2)
		{
	o.Code(0);
	return;
	}
break;
case 16:
	
	o.g |= 0x8000;
	// Sets the bit that makes Code_2 add the wind vector; the reset above clears it on every call.
	o.g |= 0x200000;
break;

case 25:
	o.g |= 0x8000;
	o.j += view.Exceptions_2;
	if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;

}
	// Shows 23 plus the frame index; on frame 3 it shows 0 and goes to Code(0).
	o.Exceptions_2 = (byte) (23 + o.StackMap_2);
	if (o.StackMap_2 == 3) {
	o.Exceptions_2 = 0; 
	o.Code(0);
	return;
	} 
	
break;

case 99:{
	o.j += view.Exceptions_2;
if (o.j > 80) {
	o.j = 0;
	o.StackMap_2++;
}

	// Flag 2 is consumed here: cleared, frame reset, and o.Code called with 60 and 90 times 4096.
	if ((o.g & 2) == 2) {
		o.g &= ~2;
		o.StackMap_2 = 0;	
		o.Code(60<<12, 90<<12);
	}
o.InnerClasses_2 = 2;
// Unlike the other states the frame stays at 2 instead of wrapping.
if (o.StackMap_2 > o.InnerClasses_2) o.StackMap_2 = 2;
			o.Exceptions_2 = d.S_3[o.StackMap_2];
break;
			
			}
	// Any other f leaves the object unchanged after the reset above.
	default:
		return;
	}
}
	
	//advances the state in f: 0 -> 1 -> 2 -> 3
	public final void InnerClasses(ax o) {
	
	int x = o.Code_5.Code_3.Code >> 12;
	int y = o.Code_5.Code_3.Exceptions >> 12;
	
	
	switch (o.f) {
	
	case 0 :
	{
	o.g |= 0x8000;
	// Leaves state 0 once flag 4 or 0x80 is set.
	if (((o.g & 4) == 4) || ((o.g & 0x80) == 0x80))
	{
	o.f = 1;

}
	break;
	}
	case 1:
	{
	o.g |= 0x8000;
	o.g |= 8;
	
	//keep location inside the level
	if (x < 0) x = 0;
	// x is kept within 0 to 765 (45 times 17); y is only kept from going negative.
	if (x > 45 * 17) x = 45 * 17;
	if (y < 0) y = 0;
	
	o.Code(x, y, (byte) 2);
	b.Exceptions_2 = true; 
	
	o.f = 2;
	break;
	

}
	case 2:
	o.g |= 0x8000;
	// State 2 waits for 0x800 and then moves to 3, which has no case and does nothing.
	if ((o.g & 0x800) == 0x800) 
	{
	o.f = 3;
	break;
	} else 
	break;
	}
	
	}

public static final void StackMap(ax o)
	{
	// Exceptions_2 counts calls while f is 0; starting from 0, the third call sets 0x200 and the
	// sixth pushes it to 6, which sets flag 8 and f = 1.
	switch (o.f) {
		case 0 :
			{
				o.g |= 0x8000;		
				if (o.Exceptions_2 >= 2) o.g |= 0x200;
		
				o.Exceptions_2 += 1;
				if (o.Exceptions_2 > 5) {
				o.g |= 8;
				o.f = 1;	
              }
			break;
			}
				default :
				break;
		}
	}
	
	
public final void V(ax o)
	{
		switch (o.f) {
			case 0 : {
				o.g |= 0x8000;
				o.j +=  view.Exceptions_2;
				if (o.j > 80) {
					o.j = 0;
					o.StackMap_2++;
				}
								
				o.InnerClasses_2 = 3;
				// After frame 3 the object gets Code(1) and a Code_6 from d.k_2, d.l or d.m for
				// types 6, 7 and 8.
				if (o.StackMap_2 > o.InnerClasses_2) {
					
						o.Code(1);
						if (o.InnerClasses == 6) o.Code_6 = d.k_2;
						  if (o.InnerClasses == 7) o.Code_6 = d.l;
						   if (o.InnerClasses == 8) o.Code_6 = d.m;
						
					}
				
				o.Exceptions_2 = 0;
				break;
			}
			case 1 :
				{
				o.g |= 0x8000;
				o.Exceptions_2 = 0;
				// State 1 puts the object in collision class 3 for Code_4 and clears 0x40, so
				// gravity applies; with flag 2 it also clears 0x8000.
				o.StackMap = 3;
				
				o.g &= ~0x40;
			if	((o.g & 2) == 2)  { o.g &= ~0x8000; return; }
				}
				break;
			case 2 :
				{
				// State 2 flags the object 8, calls o.Code with its pixel position and 4, then
				// moves it on with Code(3).
				o.g |= 8;
				o.Code(o.Code_5.Code_3.Code >> 12, o.Code_5.Code_3.Exceptions >> 12, (byte) 4);				
				o.Code(3);
				break;
				}
			default :
			break; }
	
	}
	
	}
