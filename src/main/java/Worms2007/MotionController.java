/*
 * Moves a worm over a bit-packed landscape using fixed-point physics. accelerate sums into
 * acceleration, and update or updateLight integrates that into velocity, clamps speed and
 * position, then advances position in many small sub-steps, testing Landscape.solidBits after each
 * one. update climbs low ledges, lands, slides, and picks landing and falling animations through
 * w.setAnimation. updateLight only bounces or stops, and may call playSound. Collision results go
 * into bit flags on the Worm, which both methods read and change.
 */
package Worms2007;

public final class MotionController {

    /**
     * Update the position of a worm on the level.
     *
     * @param	w		A worm.
     * @param	step	A fixed point integer representing the amount of time passed between frames.
     */
    final void update(Worm w, int step) {
        // Acceleration is expressed per this.step of time, so it is divided by this.step and
        // multiplied by the actual step before being added. The sum persists between frames until
        // resetAcceleration is called.
        velocity.x = FixedMath.add(velocity.x, FixedMath.multiply(FixedMath.divide(acceleration.x, this.step), step));
        velocity.y = FixedMath.add(velocity.y, FixedMath.multiply(FixedMath.divide(acceleration.y, this.step), step));

        // Each velocity component is clamped to ±400 before the move.
        if (velocity.x > MAX_VELOCITY) {
            velocity.x = MAX_VELOCITY;
        }

        if (velocity.y > MAX_VELOCITY) {
            velocity.y = MAX_VELOCITY;
        }

        if (velocity.x < MIN_VELOCITY) {
            velocity.x = MIN_VELOCITY;
        }

        if (velocity.y < MIN_VELOCITY) {
            velocity.y = MIN_VELOCITY;
        }

        // Position x is kept within -200 to 584, but y has only the lower bound, and both are
        // applied before this frame's move.
        if (this.position.x > MAX_POSITION) {
            this.position.x = MAX_POSITION;
        }

        if (this.position.x < MIN_POSITION) {
            this.position.x = MIN_POSITION;
        }

        if (this.position.y < MIN_POSITION) {
            this.position.y = MIN_POSITION;
        }

        // ticks is speed times step. The loop runs FixedMath.raw(ticks) times, and each pass moves
        // velocity*step/ticks, so the whole displacement is split into small increments with
        // landscape tests between them. If that count is not positive, the body does not move this
        // frame.
        final int ticks = FixedMath.multiply(velocity.magnitude(), step);

        Vector2 np = new Vector2();
        int off_x, off_y, cd, rw, bt;

        // move in small sub-steps, testing the landscape after each one
        for (int i = FixedMath.raw(ticks); i > 0; i--) {

            np.set(position);
            np.x = FixedMath.add(np.x, FixedMath.divide(FixedMath.multiply(velocity.x, step), ticks));
            np.y = FixedMath.add(np.y, FixedMath.divide(FixedMath.multiply(velocity.y, step), ticks));

            // The cell is found by halving x and splitting it into word index cd (0 to 5) and bit
            // bt (0 to 31), and by halving y to get row rw (0 to 127). For example, raw x 100
            // halves to 50, giving cd 1 and bt 18.
            cd = (FixedMath.raw(np.x) >> 1) / 32;
            rw = FixedMath.raw(np.y) >> 1;
            bt = (FixedMath.raw(np.x) >> 1) - (32 * cd);

            // 0x80: outside the landscape grid
            if ((rw < 0) || (rw >= 128) || (cd < 0) || (cd >= 6) || (bt < 0) || (bt >= 32)) {
                w.flags |= 0x80;
            } else {
                w.flags &= ~0x80;
            }
            // The diagonal probe only decides flag 0x80. np is reset so the axes are tested
            // separately: x first, then y starting from the x-adjusted point.
            w.flags &= ~0x400000;
            np.set(position);

            // moving horizontally
            if (FixedMath.raw(velocity.x) != 0) {
                np.x = FixedMath.add(np.x, FixedMath.divide(FixedMath.multiply(velocity.x, step), ticks));
                cd = (FixedMath.raw(np.x) >> 1) / 32;
                rw = FixedMath.raw(np.y) >> 1;
                bt = (FixedMath.raw(np.x) >> 1) - (32 * cd);
                // A solid cell at the new x sets flag 4 and tries to step up. If the cell 1, 2 or
                // 3 rows above is free, y is lifted by 3, 5 or 7, and the last two cases also
                // bounce. With three solid rows above, 0x400000 is set, the body bounces and x
                // stays put.
                if (((w.flags & 0x80) != 0x80) && (rw > 0) && ((Landscape.solidBits[rw][cd] & (1 << bt)) == (1 << bt))) {
                    w.flags |= 4;
                    if (rw > 3) {
                        if ((Landscape.solidBits[rw - 1][cd] & (1 << bt)) != (1 << bt)) {
                            np.y = FixedMath.subtract(np.y, FixedMath.fromInt(3));
                        } else if ((Landscape.solidBits[rw - 2][cd] & (1 << bt)) != (1 << bt)) {
                            // Bounces reverse x velocity after scaling it by w.sound, which serves
                            // as the restitution factor.
                            velocity.x = -FixedMath.multiply(w.sound, velocity.x); //bouncing
                            np.y = FixedMath.subtract(np.y, FixedMath.fromInt(5));
                        } else if ((Landscape.solidBits[rw - 3][cd] & (1 << bt)) != (1 << bt)) {
                            velocity.x = -FixedMath.multiply(w.sound, velocity.x); //bouncing
                            np.y = FixedMath.subtract(np.y, FixedMath.fromInt(7));
                        } else {
                            w.flags |= 0x400000;
                            velocity.x = -FixedMath.multiply(w.sound, velocity.x); //bouncing
                            np.x = position.x;
                        }
                    } else {
                        // In rows 1 to 3 there is no room to check above, so the body bounces back
                        // and keeps its x.
                        velocity.x = -FixedMath.multiply(w.sound, velocity.x); //bouncing
                        np.x = position.x;
                    }
                }
            }

            // moving upwards
            if (FixedMath.raw(velocity.y) < 0) {
                // When rising, a solid cell reverses y velocity scaled by w.sound and cancels the
                // y move. A free cell clears flag 2, which landing sets.
                np.y = FixedMath.add(np.y, FixedMath.divide(FixedMath.multiply(velocity.y, step), ticks));
                cd = (FixedMath.raw(np.x) >> 1) / 32;
                rw = FixedMath.raw(np.y) >> 1;
                bt = (FixedMath.raw(np.x) >> 1) - (32 * cd);
                if ((w.flags & 0x80) != 0x80) {
                    if ((cd >= 0) && (cd < 6) && (bt >= 0) && ((Landscape.solidBits[rw][cd] & (1 << bt)) == (1 << bt))) {
                        velocity.y = -FixedMath.multiply(w.sound, velocity.y); //bouncing
                        np.y = position.y;
                    } else {
                        w.flags &= ~2;
                    }
                }
            } else {
                // Zero y velocity also takes this branch, so ground contact is rechecked on every
                // sub-step even at rest.
                np.y = FixedMath.add(np.y, FixedMath.divide(FixedMath.multiply(velocity.y, step), ticks));
                cd = (FixedMath.raw(np.x) >> 1) / 32;
                rw = FixedMath.raw(np.y) >> 1;
                bt = (FixedMath.raw(np.x) >> 1) - (32 * cd);
                if ((w.flags & 0x80) != 0x80) {
                    if ((cd >= 0) && (cd < 6) && (bt >= 0) && ((Landscape.solidBits[rw][cd] & (1 << bt)) == (1 << bt))) {
                        // A hard landing (raw y speed of at least 160) when neither flag 2 nor
                        // 0x200000 is set lowers drawOffsetX by speed/16, so 160 gives 10. If |vx|
                        // is under 10 the body stops dead with animation 8; otherwise it sets
                        // 0x10000 with animation 9.
                        if (FixedMath.raw(velocity.y) >= 160) {
                            if (((w.flags & 2) != 2)
                                && ((w.flags & 0x200000) != 0x200000)) {
                                w.drawOffsetX -= FixedMath.raw(velocity.y) / 16;
                                if ((velocity.x < FixedMath.fromInt(10)) && (velocity.x > FixedMath.fromInt(-10))) {
                                    velocity.y = FixedMath.fromInt(0);
                                    velocity.x = FixedMath.fromInt(0);
                                    w.setAnimation(8);
                                } else {
                                    w.flags |= 0x10000;
                                    w.setAnimation(9);
                                }
                            }
                        } else if ((w.flags & 0x200) == 0x200) {
                            w.flags |= 2;
                            w.flags |= 0x10000;
                            w.setAnimation(9);
                        }

                        // Every landing sets flags 2 and 4, zeroes y velocity and keeps the
                        // previous y.
                        w.flags |= 2;
                        w.flags |= 4;
                        velocity.y = FixedMath.fromInt(0);
                        np.y = position.y;
                        // With 0x10000 set the body slides: x velocity is multiplied by nineTenths
                        // each sub-step and snaps to 0 once inside ±2. Reaching 0 clears the flag
                        // and restores animation 0. Without the flag, x velocity stops at once.
                        if ((w.flags & 0x10000) == 0x10000) {
                            if (velocity.x > FixedMath.fromInt(0)) {
                                velocity.x = FixedMath.multiply(velocity.x, WormsGame.nineTenths);
                                if (velocity.x <= FixedMath.fromInt(2)) {
                                    velocity.x = FixedMath.fromInt(0);
                                }
                            }

                            if (velocity.x < FixedMath.fromInt(0)) {
                                velocity.x = FixedMath.multiply(velocity.x, WormsGame.nineTenths);
                                if (velocity.x >= -FixedMath.fromInt(2)) {
                                    velocity.x = FixedMath.fromInt(0);
                                }
                            }

                            if (velocity.x == FixedMath.fromInt(0)) {
                                w.flags &= ~0x10000;
                                w.setAnimation(0);
                            }
                        } else {
                            velocity.x = 0;
                        }
                    } else {
                        // With no ground below and 0x200000 unset, flag 2 is cleared. Outside
                        // states 7 and 3, state 1 loses its x velocity, and a raw fall speed over
                        // 80 picks animation 7 at 180 or more, or animation 6 otherwise.
                        if ((w.flags & 0x200000) != 0x200000) {
                            w.flags &= ~2;
                            if (w.state != 7 && w.state != 3) {
                                if (w.state == 1) {
                                    velocity.x = 0;
                                }
                                if (FixedMath.raw(velocity.y) > 80) {
                                    if (FixedMath.raw(velocity.y) >= 180) {
                                        w.setAnimation(7);
                                    } else {
                                        if (w.state != 6) {
                                            w.setAnimation(6);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            position.set(np);
            // A raw x speed beyond ±50 clears flag 2, even if a landing set it earlier in this
            // same sub-step.
            if ((FixedMath.raw(velocity.x) > 50) || (FixedMath.raw(velocity.x) < -50)) {
                w.flags &= ~2;
            }
        }

    }
    /**
     * Calls accumulate until resetAcceleration. update or updateLight then apply the sum, so the
     * usual order per frame is reset, accelerate, update.
     */
    public final void accelerate(Vector2 acc) {
        acceleration.x = FixedMath.add(acceleration.x, acc.x);
        acceleration.y = FixedMath.add(acceleration.y, acc.y);
    }

    public final void resetAcceleration() {
        acceleration.x = 0;
        acceleration.y = 0;
    }

    /**
     * Uses the same integration and sub-stepping as update, but both axes are tested against the
     * cell of the full diagonal probe, with no stepping up. Stance 6 or kinds 12, 18 and 30 bounce
     * with w.sound as the factor and call playSound; all other bodies stop on the axis they hit.
     */
    final void updateLight(Worm w, int step) {
        velocity.x = FixedMath.add(velocity.x, FixedMath.multiply(FixedMath.divide(acceleration.x, this.step), step));
        velocity.y = FixedMath.add(velocity.y, FixedMath.multiply(FixedMath.divide(acceleration.y, this.step), step));

        if (velocity.x > MAX_VELOCITY) {
            velocity.x = MAX_VELOCITY;
        }

        if (velocity.y > MAX_VELOCITY) {
            velocity.y = MAX_VELOCITY;
        }

        if (velocity.x < MIN_VELOCITY) {
            velocity.x = MIN_VELOCITY;
        }

        if (velocity.y < MIN_VELOCITY) {
            velocity.y = MIN_VELOCITY;
        }

        if (this.position.x > MAX_POSITION) {
            this.position.x = MAX_POSITION;
        }

        if (this.position.x < MIN_POSITION) {
            this.position.x = MIN_POSITION;
        }

        if (this.position.y < MIN_POSITION) {
            this.position.y = MIN_POSITION;
        }

        final int ticks = FixedMath.multiply(velocity.magnitude(), step);

        Vector2 np = new Vector2();
        int off_x, off_y, cd, rw, bt;

        // move in small sub-steps, testing the landscape after each one
        for (int i = FixedMath.raw(ticks); i > 0; i--) {

            np.set(position);
            np.x = FixedMath.add(np.x, FixedMath.divide(FixedMath.multiply(velocity.x, step), ticks));
            np.y = FixedMath.add(np.y, FixedMath.divide(FixedMath.multiply(velocity.y, step), ticks));

            cd = (FixedMath.raw(np.x) >> 1) / 32;
            rw = FixedMath.raw(np.y) >> 1;
            bt = (FixedMath.raw(np.x) >> 1) - (32 * cd);

            // 0x80: outside the landscape grid
            if ((rw < 0) || (rw >= 128) || (cd < 0) || (cd >= 6) || (bt < 0) || (bt >= 32)) {
                w.flags |= 0x80;
            } else {
                w.flags &= ~0x80;
            }
            if (FixedMath.raw(velocity.x) != 0 && ((w.flags & 0x80) != 0x80) && ((Landscape.solidBits[rw][cd] & (1 << bt)) == (1 << bt))) {
                w.flags |= 4;
                if ((w.stance == 6) || (w.kind == 12) || (w.kind == 18) || (w.kind == 30)) {
                    velocity.x = -FixedMath.multiply(w.sound, velocity.x); // Flip n Scale.
                    if (!WormsGame.soundFailed) {
                        playSound(w.kind, velocity.y);
                    }
                } else {
                    velocity.x = FixedMath.fromInt(0);
                }
                np.x = position.x;
            }

            if (FixedMath.raw(velocity.y) < 0) {
                if (((w.flags & 0x80) != 0x80) && ((Landscape.solidBits[rw][cd] & (1 << bt)) == (1 << bt))) {
                    w.flags |= 4;
                    if ((w.stance == 6) || (w.kind == 12) || (w.kind == 18) || (w.kind == 30)) {
                        velocity.y = -FixedMath.multiply(w.sound, velocity.y); // Flip n Scale.
                        if (!WormsGame.soundFailed) {
                            playSound(w.kind, velocity.y);
                        }
                    } else {
                        velocity.y = FixedMath.fromInt(0);
                    }
                    np.y = position.y;
                }
            } else {
                if (((w.flags & 0x80) != 0x80) && ((Landscape.solidBits[rw][cd] & (1 << bt)) == (1 << bt))) {
                    w.flags |= 4;
                    if ((w.stance == 6) || (w.kind == 12) || (w.kind == 18) || (w.kind == 30)) {
                        velocity.y = -FixedMath.multiply(w.sound, velocity.y); // Flip n Scale.
                        // A bounce whose reflected y speed lands inside ±5 brings the body to
                        // rest: both velocities are zeroed, flag 2 is set, and no sound is played.
                        if ((velocity.y < FixedMath.fromInt(5)) && (velocity.y > FixedMath.fromInt(-5))) {
                            velocity.y = FixedMath.fromInt(0);
                            velocity.x = FixedMath.fromInt(0);
                            w.flags |= 2;
                        } else {
                            if (!WormsGame.soundFailed) {
                                playSound(w.kind, velocity.y);
                            }
                        }
                    } else {
                        velocity.y = FixedMath.fromInt(0);
                        w.flags |= 2;
                    }
                    np.y = position.y;
                }
            }

            position.set(np);

        }
    }

    /**
     * For kinds 18, 15, 14 and 16 with nonzero y velocity, WormsGame.initSound runs when
     * owner.getSoundCount(2) exceeds 4. Other kinds, including 12 and 30, do nothing.
     */
    private void playSound(int kind, int vely) {
        if (vely!=0) {
            if (kind == 18) {
                if (owner.getSoundCount(2) > 4) {
                    WormsGame.initSound();
                }
            } else if (kind == 15) {
                if (owner.getSoundCount(2) > 4) {
                    WormsGame.initSound();
                }
            } else if ((kind == 14) || (kind == 16)) {
                if (owner.getSoundCount(2) > 4) {
                    WormsGame.initSound();
                }
            }
        }
    }

    /**
     * Fixed-point limits: velocity components stay within ±400, x position within -200 to 584, and
     * y is bounded only below, at -200.
     */
    private static int MAX_VELOCITY = FixedMath.fromInt(400);
    private static int MIN_VELOCITY = FixedMath.fromInt(-400);
    private static int MAX_POSITION = FixedMath.fromInt(584);
    private static int MIN_POSITION = FixedMath.fromInt(-200);
    private WormsGame owner;
    /**
     * Reference time step that acceleration is measured against. update and updateLight divide
     * acceleration by it.
     */
    int step;
    Vector2 position = new Vector2();
    Vector2 velocity = new Vector2();
    Vector2 acceleration = new Vector2();

    /**
     * Copies the given coordinates into its own vector, so later changes to the argument do not
     * move this controller. A null position starts at the origin. owner must be set for playSound
     * to work.
     */
    public MotionController(GameCanvas gameCanvas, WormsGame game, Vector2 position, int step) {
        owner = game;
        this.step = step;
        if (position == null) {
            this.position.x = 0;
            this.position.y = 0;
        } else {
            this.position.x = position.x;
            this.position.y = position.y;
        }
    }
}
