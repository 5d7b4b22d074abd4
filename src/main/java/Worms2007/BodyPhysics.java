/*
 * Moves a body through the bitmap terrain in Settings.terrain using fixed-point force, velocity
 * and position with 12 fraction bits. Callers add force with addForce or clearForce, then call one
 * step method per tick with a Worm whose flags, state, bounce and health the step reads and
 * writes. Each step turns force into velocity, clamps velocity and position, then walks the move
 * in unit-length sub-steps that each test terrain bits. The static scratch point is shared by
 * every body, so steps must run one at a time.
 */
package Worms2007;

public final class BodyPhysics {

	private Game scene;

	int mass;

	FixedPoint position = new FixedPoint();

	FixedPoint velocity = new FixedPoint();

	FixedPoint force = new FixedPoint();

	private static FixedPoint scratch=new FixedPoint();

	public BodyPhysics(GameApp app, Game scene, int x, int y, int mass) {
		this.scene = scene;
		this.mass = mass;
		position.x = x;
		position.y = y;
	}

	public final void reset(int x, int y, int mass) {
		this.mass = mass;
		position.x = x;
		position.y = y;
		velocity.x = 0;
		velocity.y = 0;
		force.x = 0;
		force.y = 0;
	}

	public final void addForce(FixedPoint f) {
		force.x += f.x;
		force.y += f.y;
	}

	public final void addForce(int fx, int fy) {
		force.x += fx;
		force.y += fy;
	}

	public final void clearForce() {
		force.x = 0;
		force.y = 0;

	}

	/**
	 * Integrates one tick for a walking body: a = force/mass and v += a·dt, with each velocity
	 * component clamped to ±1638400 (400 whole units). Force is left in place, so it applies again
	 * next tick unless clearForce is called.
	 */
	final void stepWithCollision(Worm worm,int dt) {
		int ax, ay;
		ax = FixedMath.div(force.x, mass);
		ay = FixedMath.div(force.y, mass);

		velocity.x += FixedMath.mul(ax, dt);
		velocity.y += FixedMath.mul(ay, dt);

		if (velocity.x > 1638400)
			velocity.x = 1638400;
		if (velocity.y > 1638400)
			velocity.y = 1638400;

		if (velocity.x < -1638400)
			velocity.x = -1638400;
		if (velocity.y < -1638400)
			velocity.y = -1638400;

		if (position.x > 3964928)
			position.x = 3964928;
		if (position.x < -819200)
			position.x = -819200;
		if (position.y < -819200)
			position.y = -819200;

		// Work out the step: velocity times dt
		int t = FixedMath.mul(velocity.length(), dt);

		// The loop runs t>>12 times, and each pass moves velocity·dt/t, about one unit along the
		// direction of travel. A 7.5-unit move takes 7 unit steps, and a move under one unit
		// leaves the body in place.
		int steps = t;
		
		scratch.x = 0;
		scratch.y = 0;
		int c3y = 0, c3x = 0, ptx = 0;
		for (int i = steps >> 12; i > 0; i--) {

			scratch.set(position);

			scratch.x += FixedMath.div(FixedMath.mul(velocity.x, dt), steps);
			scratch.y += FixedMath.div(FixedMath.mul(velocity.y, dt), steps);

			// terrain rows hold 12 words of 32 column bits each
			c3x = ((scratch.x >> 12) >> 1) / 32;
			c3y = (scratch.y >> 12) >> 1;
			// Cells are two units wide and tall: x = 100 units gives column 50, word c3x = 1 and
			// bit ptx = 18. The grid spans 384 columns by 192 rows.
			ptx = ((scratch.x >> 12) >> 1) - c3x * 32;

			// While bit 0x80 is set from this diagonal probe, every terrain test below is skipped
			// and the body moves freely.
			if (c3y < 0 || c3y >= 192 || c3x < 0 || c3x >= 12 || ptx < 0 || ptx >= 32) {
				worm.flags = worm.flags | 0x80;// Outside
			} else {
				worm.flags = worm.flags & (~0x80);// inside

			}
			
			worm.flags &=~0x00400000;
			
			// The axes are tested separately: x first from the unmoved position, then y from
			// wherever the x test left scratch. A body can so slide along a wall.
			scratch.set(position);
			// X Collision
			if (velocity.x >> 12 != 0) {
				scratch.x += FixedMath.div(FixedMath.mul(velocity.x, dt), steps);
				c3x = ((scratch.x >> 12) >> 1) / 32;
				c3y = (scratch.y >> 12) >> 1;
				ptx = ((scratch.x >> 12) >> 1) - c3x * 32;

				if ((worm.flags & 0x80) != 0x80) {
					if (  c3y > 0 &&  (Settings.terrain[c3y][c3x] & (1 << ptx)) == (1 << ptx)) {

						worm.flags |= 4;

						// Walls are measured through rows c3y-1 to c3y-3. A free cell lifts the
						// body 3, 5 or 7 units, and the two taller cases also reverse x, scaled by
						// bounce. With all three rows solid, the code sets 0x00400000 and cancels
						// the x move.
						if (c3y > 3) {
							// climb small steps, otherwise bounce back
							if ((Settings.terrain[c3y - 1][c3x] & (1 << ptx)) != (1 << ptx)) {
								scratch.y -= (3 << 12);
							} else {
								if ((Settings.terrain[c3y - 2][c3x] & (1 << ptx)) != (1 << ptx)) {
								
									velocity.x=-FixedMath.mul(worm.bounce,velocity.x);
									scratch.y -= (5 << 12);

								} else {
									if ((Settings.terrain[c3y - 3][c3x] & (1 << ptx)) != (1 << ptx)) {
										velocity.x = -FixedMath.mul(worm.bounce, velocity.x);

										scratch.y -= (7 << 12);
									}
									else
									{
										worm.flags |= 0x00400000;
										//trigger drop into the hole
										velocity.x = -FixedMath.mul(worm.bounce, velocity.x);

										scratch.x = position.x;
									}

									
								}

							}
						}

						else {
							velocity.x = -FixedMath.mul(worm.bounce, velocity.x);
							scratch.x = position.x;

						}
					}
				}
			}

			// Moving down, a hit lands the body. At 180 whole units or more, unless bit 2 or
			// 0x00200000 is set, health drops by speed/16, so 240 costs 15. A body then under 10
			// units sideways stops with state 8, and a faster one gets 0x00010000 and state 9.
			if ((velocity.y >> 12) >= 0) {
				scratch.y += FixedMath.div(FixedMath.mul(velocity.y, dt), steps);
				c3x = ((scratch.x >> 12) >> 1) / 32;

				c3y = (scratch.y >> 12) >> 1;
				ptx = ((scratch.x >> 12) >> 1) - c3x * 32;
				if ((worm.flags & 0x80) != 0x80) {
					if (c3x >= 0 && c3x < 12 && ptx >= 0 && (Settings.terrain[c3y][c3x] & (1 << ptx)) == (1 << ptx)) {
						if (velocity.y >> 12 >= 180) {
							if ((worm.flags & 0x2) != 0x2&&(worm.flags & 0x00200000) != 0x00200000) {
								worm.health -= (velocity.y >> 12) / 16;

								if (velocity.x < 10 * (1 << 12) 
										&& velocity.x > -10 * (1 << 12)) {

									velocity.y = 0;
									velocity.x = 0;

									worm.setState(8);

								}

								else {
									worm.flags |= 0x00010000;

									worm.setState(9);

								}

							}

						}

						else if ((worm.flags & 0x200) == 0x200) {

							worm.flags |= 2;
							worm.flags |= 0x00010000;
							worm.setState(9);
						}

						worm.flags |= 2;// status grounded
						worm.flags |= 4;
						velocity.y = 0;
						// Restoring the pre-step y keeps the body on top of the solid cell rather
						// than inside it.
						scratch.y = position.y;
						
						// With 0x00010000 set, sideways speed is scaled by Game.friction on each
						// landing and snaps to zero within 2 units. From within ±1 unit, the slide
						// ends with state 0.
						if ((worm.flags & 0x00010000) == 0x00010000) {
							if (velocity.x > (1 << 12) * 1) {

								velocity.x = FixedMath.mul(velocity.x,
										Game.friction);

								if (velocity.x <= 2 * (1 << 12) * 1)
									velocity.x = 0;
							}
							else if (velocity.x < -1 * (1 << 12) * 1) {

								velocity.x = FixedMath.mul(velocity.x,
										Game.friction);

								if (velocity.x >= -2 * (1 << 12) * 1)
									velocity.x = 0;
							} else
							{
								velocity.x = 0;
								worm.flags |= 2;
								worm.flags &= ~0x00010000;
								worm.setState(0);
							}
						}
						else {
							velocity.x = 0;

						}
					} else {
						if ((worm.flags & 0x00200000) != 0x00200000) {
						worm.flags &= ~2; // status falling
						if (worm.state != 7 && worm.state!=3) {
							if (worm.state == 1) {

								velocity.x = 0;

							}

							// In free air, the state follows fall speed: over 80 units gives state
							// 6, and 180 or more gives state 7.
							if (velocity.y >> 12 > 80) {

								if (velocity.y >> 12 >= 180)
									worm.setState(7);
								else {
									if (worm.state != 6)
										worm.setState(6);

								}

							}
						}
						}
					}

				}
			}
			else {
				scratch.y += FixedMath.div(FixedMath.mul(velocity.y, dt), steps);
				c3x = ((scratch.x >> 12) >> 1) / 32;
				c3y = (scratch.y >> 12) >> 1;
				ptx = ((scratch.x >> 12) >> 1) - c3x * 32;
				if ((worm.flags & 0x80) != 0x80) {
					if (c3x >= 0 && c3x < 12 && ptx >= 0 && (Settings.terrain[c3y][c3x] & (1 << ptx)) == (1 << ptx)) {
						velocity.y = -FixedMath.mul(worm.bounce, velocity.y);
						scratch.y = position.y;
					}
					else
					{
						worm.flags&=~2;
						
					}
						

				}

			}

			position.set(scratch);

			if (velocity.x >> 12 > 50 || velocity.x >> 12 < -50)
				worm.flags &= ~0x00000002;

		}

	}

	
	/**
	 * Uses the same integration, clamps and unit-step walk as stepWithCollision. On a hit,
	 * category 6 and types 12, 18 and 30 bounce and may sound, type 32 gets state 1, and any other
	 * body stops on that axis.
	 */
	final void stepFreeFall(Worm worm,int dt) {
		int ax, ay;
		ax = FixedMath.div(force.x, mass);
		ay = FixedMath.div(force.y, mass);

		velocity.x += FixedMath.mul(ax, dt);
		velocity.y += FixedMath.mul(ay, dt);
		
		
		if (velocity.x > 1638400)
			velocity.x = 1638400;
		if (velocity.y > 1638400)
			velocity.y = 1638400;

		if (velocity.x < -1638400)
			velocity.x = -1638400;
		if (velocity.y < -1638400)
			velocity.y = -1638400;

		if (position.x > 3964928)
			position.x = 3964928;
		if (position.x < -819200)
			position.x = -819200;
		if (position.y < -819200)
			position.y = -819200;

		int t = FixedMath.mul(velocity.length(), dt);
		
		int steps = t;
		
		scratch.x = 0;
		scratch.y = 0;
		int c3y = 0, c3x = 0, ptx = 0;
		for (int i = steps >> 12; i > 0; i--) {

			scratch.set(position);

			scratch.x += FixedMath.div(FixedMath.mul(velocity.x, dt), steps);
			scratch.y += FixedMath.div(FixedMath.mul(velocity.y, dt), steps);

			c3x = ((scratch.x >> 12) >> 1) / 32;
			c3y = (scratch.y >> 12) >> 1;
			ptx = ((scratch.x >> 12) >> 1) - c3x * 32;

			if (c3y < 0 || c3y >= 192 || c3x < 0 || c3x >= 12 || ptx < 0 || ptx >= 32) {
				worm.flags = worm.flags | 0x80;// Outside
				if(worm.type==32)
					worm.setState(10);
			} else {
				worm.flags = worm.flags & (~0x80);// inside

			}
			
						
			// X Collision
			if (velocity.x >> 12 != 0) {
				// Both axis tests here reuse the cell of the diagonal probe, and the position on
				// the hit axis is restored.
				if (  (worm.flags & 0x80) != 0x80&&(Settings.terrain[c3y][c3x] & (1 << ptx)) == (1 << ptx)) {

					worm.flags |= 4;

						if(worm.category==6||worm.type==12||worm.type==18||worm.type==30)
						{
							velocity.x = -FixedMath.mul(worm.bounce, velocity.x);
							triggerEvent(scene,worm.type,velocity.y);
							
						}
						else
						{
							if(worm.type==32)worm.setState(1);
							else
							velocity.x=0;
							
						}

					scratch.x = position.x;
				}
			}

			if ((velocity.y >> 12) < 0) {
				if ((worm.flags & 0x80) != 0x80&&(Settings.terrain[c3y][c3x] & (1 << ptx)) == (1 << ptx)) {

						worm.flags |= 4;

						if(worm.category==6||worm.type==12||worm.type==18||worm.type==30)
						{
							velocity.y = -FixedMath.mul(worm.bounce, velocity.y);
							triggerEvent(scene,worm.type,velocity.y);
							
						}
						else
						{
							if(worm.type==32)worm.setState(1);
							else
							velocity.y=0;
							
						}

					scratch.y = position.y;
				}

			}
			else
			{
				if ((worm.flags & 0x80) != 0x80&&(Settings.terrain[c3y][c3x] & (1 << ptx)) == (1 << ptx)) {

						worm.flags |= 4;

						if(worm.category==6||worm.type==12||worm.type==18||worm.type==30)
						{
							velocity.y = -FixedMath.mul(worm.bounce, velocity.y);
							
							// too slow to bounce again: come to rest
							if(velocity.y<20480&&velocity.y>-20480)
							{
								// 20480 is 5 whole units, so repeated bounces end once a rebound
								// falls below that.
								velocity.y=0;
								velocity.x=0;
								worm.flags |= 2;
							}
							else
							{
								if(worm.type==32)worm.setState(1);
								else
								triggerEvent(scene,worm.type,velocity.y); 
							}
							
							
						}
						else
						{
							velocity.y=0;
							worm.flags |= 2;
							
						}

					scratch.y = position.y;
				}

			}

			
			
			position.set(scratch);

		}

	}

	// Plays the impact sound for the given body type unless it is already playing
	private  static void triggerEvent(Game scene,int type,int val)
	{
		if(!Game.soundEnabled)return;
		// A zero val plays nothing. Type 15 stays silent while sound 9 plays, and other types
		// never play here.
		if(val!=0)
		{
			if(type==18)
			{
				if(!scene.sound.isPlaying(6))
				{
					scene.sound.play(6);
				}
			}
			else
				if(type==15)
				{
					if(!scene.sound.isPlaying(10)&&!scene.sound.isPlaying(9))
					{
						scene.sound.play(10);
					}
				}
				else
				if(type==14||type==16)
				{
					if(!scene.sound.isPlaying(5))
					{
						scene.sound.play(5);
					}
				}
		}
		
	}
}
