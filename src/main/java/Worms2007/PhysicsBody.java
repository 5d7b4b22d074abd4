/*
 * Moves a game object through the terrain bitmap with fixed-point Euler integration. Callers add
 * force with addForce, then call integrate or integrateGround with a time step; each turns force /
 * mass into velocity, clamps speed and position, and walks the path in one-unit sub-steps against
 * Landscape.solidBits, writing contacts into the Worm's flags, state and damage. The static
 * scratch vector holds each trial position and is shared by every body.
 */
package Worms2007;

public final class PhysicsBody {
	private MainMenuScreen target;

	int mass;

	Vec2 position;

	Vec2 velocity;

	Vec2 force;

	private static Vec2 scratch = new Vec2();

	public PhysicsBody(GameCanvas screen, MainMenuScreen screen2, int vx, int vy, int speed) {
		position = new Vec2();
		velocity = new Vec2();
		force = new Vec2();
		target = screen2;
		mass = speed;
		position.x = vx;
		position.y = vy;
	}

	public final void reset(int vx, int vy, int speed) {
		mass = speed;
		position.x = vx;
		position.y = vy;
		velocity.x = 0;
		velocity.y = 0;
		force.x = 0;
		force.y = 0;
	}

	public final void addForce(Vec2 v) {
		force.x += v.x;
		force.y += v.y;
	}

	public final void addForce(int dx, int dy) {
		force.x += dx;
		force.y += dy;
	}

	public final void clearForce() {
		force.x = 0;
		force.y = 0;
	}

	final void integrate(Worm object, int deltaTime) {
		// A mass of zero makes divide return 0, so that body keeps its velocity.
		velocity.x += FixedMath.multiply(FixedMath.divide(force.x, mass), deltaTime);
		velocity.y += FixedMath.multiply(FixedMath.divide(force.y, mass), deltaTime);
		// 25 << 16 is 400.0, the per-axis speed limit; x is then kept in [-200.0, 968.0] and y
		// only above -200.0.
		if (velocity.x > 25 << 16) {
			velocity.x = 25 << 16;
		}
		if (velocity.y > 25 << 16) {
			velocity.y = 25 << 16;
		}
		if (velocity.x < -25 << 16) {
			velocity.x = -25 << 16;
		}
		if (velocity.y < -25 << 16) {
			velocity.y = -25 << 16;
		}
		if (position.x > 3964928) {
			position.x = 3964928;
		}
		if (position.x < -819200) {
			position.x = -819200;
		}
		if (position.y < -819200) {
			position.y = -819200;
		}
		// The integer part of velocity length times deltaTime is the sub-step count, so a path
		// shorter than 1.0 leaves position unchanged this frame even though velocity changed.
		int length = velocity.length();
		length = FixedMath.multiply(length, deltaTime);
		scratch.x = 0;
		scratch.y = 0;
		int nx = 0;
		int ny = 0;
		int m = 0;
		// step one pixel at a time along the velocity, testing the terrain bitmap
		for (int dist = length >> 12, subLength = dist; subLength > 0; --subLength) {
			scratch.set(position);
			// velocity * deltaTime / length is a unit vector along the motion, so each pass
			// advances one world unit.
			scratch.x += FixedMath.divide(FixedMath.multiply(velocity.x, deltaTime), length);
			scratch.y += FixedMath.divide(FixedMath.multiply(velocity.y, deltaTime), length);
			// World units are halved into terrain pixels; column / 32 picks one of 12 int words
			// and the remainder picks its bit, while y / 2 picks one of 192 rows. Example: x 100.0
			// gives pixel 50, word 1, bit 18.
			int block_y = (scratch.x >> 12 >> 1) / 32;
			int block_x = scratch.y >> 12 >> 1;
			int block_bit = (scratch.x >> 12 >> 1) - 32 * block_y;
			// Going off the map sets bit 128, which skips every terrain test in this sub-step.
			if (block_x < 0 || block_x >= 192 || block_y < 0 || block_y >= 12 || block_bit < 0 || block_bit >= 32) {
				object.flags |= 128;
			} else {
				object.flags &= ~128;
			}
			object.flags &= ~4194304;
			scratch.set(position);
			// x is tested on its own. The shift floors, so any negative x speed is tested but
			// positive speeds under 1.0 are not; the y branch below likewise treats small negative
			// speeds as upward.
			if (velocity.x >> 12 != 0) {
				scratch.x += FixedMath.divide(FixedMath.multiply(velocity.x, deltaTime), length);
				int rox_y = (scratch.x >> 12 >> 1) / 32;
				int rlocks = scratch.y >> 12 >> 1;
				int rox_bit = (scratch.x >> 12 >> 1) - 32 * rox_y;
				// weaponType is the restitution factor for every bounce: 2048 would reverse and
				// halve velocity.x.
				if ((object.flags & 0x80) != 128 && rlocks > 0 && (Landscape.solidBits[rlocks][rox_y] & 1 << rox_bit) == 1 << rox_bit) {
					object.flags |= 4;
					if (rlocks > 3) {
						// climb small steps, bounce off higher walls
						if ((Landscape.solidBits[rlocks - 1][rox_y] & 1 << rox_bit) != 1 << rox_bit) {
							// 768 << 4 is 3.0: a ledge one terrain row high lifts the body 3
							// units, two rows 5.0 and three rows 7.0, and the latter two also
							// bounce.
							scratch.y -= 768 << 4;
						} else if ((Landscape.solidBits[rlocks - 2][rox_y] & 1 << rox_bit) != 1 << rox_bit) {
							velocity.x = -FixedMath.multiply(object.weaponType, velocity.x);
							scratch.y -= 1280 << 4;
						} else if ((Landscape.solidBits[rlocks - 3][rox_y] & 1 << rox_bit) != 1 << rox_bit) {
							velocity.x = -FixedMath.multiply(object.weaponType, velocity.x);
							scratch.y -= 1792 << 4;
						} else {
							// At four or more rows high, bit 4194304 marks a blocked wall and x
							// reverts.
							object.flags |= 4194304;
							velocity.x = -FixedMath.multiply(object.weaponType, velocity.x);
							scratch.x = position.x;
						}
					} else {
						velocity.x = -FixedMath.multiply(object.weaponType, velocity.x);
						scratch.x = position.x;
					}
				}
			}
			if (velocity.y >> 12 < 0) {
				scratch.y += FixedMath.divide(FixedMath.multiply(velocity.y, deltaTime), length);
				int mox_y = (scratch.x >> 12 >> 1) / 32;
				int mocks = scratch.y >> 12 >> 1;
				int mox_bit = (scratch.x >> 12 >> 1) - 32 * mox_y;
				if ((object.flags & 0x80) != 128 && mox_y >= 0 && mox_y < 12 && mox_bit >= 0 && (Landscape.solidBits[mocks][mox_y] & 1 << mox_bit) == 1 << mox_bit) {
					velocity.y = -FixedMath.multiply(object.weaponType, velocity.y);
					scratch.y = position.y;
				} else if ((object.flags & 0x80) != 128) {
					object.flags &= ~2;
				}

			} else {
				scratch.y += FixedMath.divide(FixedMath.multiply(velocity.y, deltaTime), length);
				int hox_y = (scratch.x >> 12 >> 1) / 32;
				int hocks = scratch.y >> 12 >> 1;
				int hox_bit = (scratch.x >> 12 >> 1) - 32 * hox_y;
				if ((object.flags & 0x80) != 128 && hox_y >= 0 && hox_y < 12 && hox_bit >= 0 && (Landscape.solidBits[hocks][hox_y] & 1 << hox_bit) == 1 << hox_bit) {
					// Landing at 180.0 or faster is a hard fall. Unless bit 2 (set on landing) or
					// bit 2097152 is already on, pendingDamage drops by speed / 16, so 240.0 costs
					// 15. A horizontal speed of at least 10.0 then starts a slide (bit 65536,
					// state 9); otherwise the body stops in state 8.
					if (velocity.y >> 12 >= 180) {
						if ((object.flags & 2) != 2 && (object.flags & 2097152) != 2097152) {
							object.pendingDamage -= (velocity.y >> 12) / 16;
							if (velocity.x >= 40960 || velocity.x <= -40960) {
								object.flags |= 65536;
								object.setState(9);
							} else {
								velocity.y = 0;
								velocity.x = 0;
								object.setState(8);
							}
						}
					} else if ((object.flags & 512) == 512) {
						object.flags |= 2;
						object.flags |= 65536;
						object.setState(9);
					}
					object.flags |= 2;
					object.flags |= 4;
					velocity.y = 0;
					scratch.y = position.y;
					// A slide scales x speed by nineTenths each sub-step and snaps it to 0 at 2.0
					// or less; once within ±1.0 the slide ends with state 0.
					if ((object.flags & 65536) == 65536) {
						if (velocity.x > 4096) {
							velocity.x = FixedMath.multiply(velocity.x, MainMenuScreen.nineTenths);
							if (velocity.x <= 8192) {
								velocity.x = 0;
							}
						} else if (velocity.x < -4096) {
							velocity.x = FixedMath.multiply(velocity.x, MainMenuScreen.nineTenths);
							if (velocity.x >= -8192) {
								velocity.x = 0;
							}
						} else {
							velocity.x = 0;
							object.flags |= 2;
							object.flags &= ~65536;
							object.setState(0);
						}
					} else {
						velocity.x = 0;
					}
				} else if ((object.flags & 0x80) != 128 && (object.flags & 2097152) != 2097152) {
					object.flags &= ~2;
					if (object.phase != 7 && object.phase != 3) {
						if (object.phase == 1) {
							velocity.x = 0;
						}
						if (velocity.y >> 12 > 80) {
							if (velocity.y >> 12 >= 180) {
								object.setState(7);
							} else if (object.phase != 6) {
								object.setState(6);
							}
						}

					}
				}
			}
			position.set(scratch);

			if (velocity.x >> 12 > 50 || velocity.x >> 12 < -50) {
				object.flags &= ~2;
			}
		}

	}

	/**
	 * Simpler variant that tests one terrain cell per sub-step, taken at the full diagonal step,
	 * and reuses it for both axes. Bouncy objects (stepCount 6 or type 12, 18, 30) reflect by
	 * weaponType and trigger sounds; others stop on contact, type 32 entering state 1 on side or
	 * ceiling hits and state 10 off the map.
	 */
	final void integrateGround(Worm o, int deltaTime) {
		velocity.x += FixedMath.multiply(FixedMath.divide(force.x, mass), deltaTime);
		velocity.y += FixedMath.multiply(FixedMath.divide(force.y, mass), deltaTime);
		if (velocity.x > 25 << 16) {
			velocity.x = 25 << 16;
		}
		if (velocity.y > 25 << 16) {
			velocity.y = 25 << 16;
		}
		if (velocity.x < -25 << 16) {
			velocity.x = -25 << 16;
		}
		if (velocity.y < -25 << 16) {
			velocity.y = -25 << 16;
		}
		if (position.x > 3964928) {
			position.x = 3964928;
		}
		if (position.x < -819200) {
			position.x = -819200;
		}
		if (position.y < -819200) {
			position.y = -819200;
		}
		int length = velocity.length();
		length = FixedMath.multiply(length, deltaTime);
		scratch.x = 0;
		scratch.y = 0;
		int nx = 0;
		int ny = 0;
		int m = 0;
		for (int dist = length >> 12, subLength = dist; subLength > 0; --subLength) {
			scratch.set(position);
			scratch.x += FixedMath.divide(FixedMath.multiply(velocity.x, deltaTime), length);
			scratch.y += FixedMath.divide(FixedMath.multiply(velocity.y, deltaTime), length);
			int block_y = (scratch.x >> 12 >> 1) / 32;
			int block_x = scratch.y >> 12 >> 1;
			int block_bit = (scratch.x >> 12 >> 1) - 32 * block_y;
			if (block_x < 0 || block_x >= 192 || block_y < 0 || block_y >= 12 || block_bit < 0 || block_bit >= 32) {
				o.flags |= 128;
				if (o.type == 32) {
					o.setState(10);
				}
			} else {
				o.flags &= ~128;
			}
			if (velocity.x >> 12 != 0) {
				if ((o.flags & 0x80) != 128 && (Landscape.solidBits[block_x][block_y] & 1 << block_bit) == 1 << block_bit) {
					o.flags |= 4;
					if (o.stepCount != 6 && o.type != 12 && o.type != 18 && o.type != 30) {
						if (o.type == 32) {
							o.setState(1);
						} else {
							velocity.x = 0;
						}
					} else {
						velocity.x = -FixedMath.multiply(o.weaponType, velocity.x);
						notifyStartup(target, o.type, velocity.y);
					}
					scratch.x = position.x;
				}
			}
			if (velocity.y >> 12 < 0) {
				if ((o.flags & 0x80) != 128 && (Landscape.solidBits[block_x][block_y] & 1 << block_bit) == 1 << block_bit) {
					o.flags |= 4;
					if (o.stepCount != 6 && o.type != 12 && o.type != 18 && o.type != 30) {
						if (o.type == 32) {
							o.setState(1);
						} else {
							velocity.y = 0;
						}
					} else {
						velocity.y = -FixedMath.multiply(o.weaponType, velocity.y);
						notifyStartup(target, o.type, velocity.y);
					}
					scratch.y = position.y;
				}
			} else if ((o.flags & 0x80) != 128 && (Landscape.solidBits[block_x][block_y] & 1 << block_bit) == 1 << block_bit) {
				o.flags |= 4;
				if (o.stepCount != 6 && o.type != 12 && o.type != 18 && o.type != 30) {
					o.flags |= 2;
					velocity.y = 0;
				} else {
					velocity.y = -FixedMath.multiply(o.weaponType, velocity.y);
					// A rebound weaker than 5.0 either way comes to rest: both speeds clear and
					// bit 2 is set.
					if (velocity.y < 5 << 12 && velocity.y > -5 << 12) {
						o.flags |= 2;
						velocity.y = 0;
						velocity.x = 0;
					} else if (o.type == 32) {
						o.setState(1);
					} else {
						notifyStartup(target, o.type, velocity.y);
					}
				}
				scratch.y = position.y;
			}
			position.set(scratch);
		}

	}

	/**
	 * Plays a bounce cue once data is loaded and y speed is nonzero, skipping cues already
	 * playing: type 18 plays cue 6, type 15 plays cue 10 unless 9 or 10 is on, and types 14 and 16
	 * play cue 5. Horizontal bounces pass velocity.y, so one with zero y speed stays silent.
	 */
	private static void notifyStartup(MainMenuScreen canvas, int obj, int vY) {
		if (MainMenuScreen.loadedFlag) {
			if (vY != 0) {
				if (obj == 18) {
					if (!canvas.startup.isCuePlaying(6)) {
						canvas.startup.playCue(6);
					}
				} else if (obj == 15) {
					if (!canvas.startup.isCuePlaying(10) && !canvas.startup.isCuePlaying(9)) {
						canvas.startup.playCue(10);
					}
				} else if ((obj == 14 || obj == 16) && !canvas.startup.isCuePlaying(5)) {
					canvas.startup.playCue(5);
				}
			}
		}
	}
}
