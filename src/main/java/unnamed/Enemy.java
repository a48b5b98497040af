/*
 * Per-frame logic for one enemy that can catch the player's plane, whose state lives in static
 * MainCanvas fields. update() first steps a ping-pong sprite offset. A type-specific branch then
 * sways the enemy and, once it is hit, moves or releases the plane. Next, a shared overlap test
 * may register a new catch, and finally velocity is added to position. MainCanvas.planeHeld is a
 * claim shared by all enemies: a catch sets it, so no second enemy can catch until the holder
 * clears it and sets done.
 */
package unnamed;

public final class Enemy {

	public int height;
	public byte animDelay;
	public int velocityX;
	public int velocityY;
	public boolean done;
	public byte animTick;
	public byte type;
	public int variant;
	public int positionX;
	public int positionY;
	public int maxOffset;
	public int renderOffset;
	public int hitState;
	public int direction;
	public int bounce;
	public int offset;
	public int offsetStep;
	public int width;
	public int minOffset;
	public int cooldown;

	public Enemy(int x, int y, byte kind, int sprite) {
		type = kind;
		variant = sprite;
		this.width = 24;
		this.height = 24;
		positionX = x;
		positionY = y;
		velocityX = 0;
		velocityY = 0;
		animDelay = 3;
		animTick = 0;
		hitState = 0;
		done = false;
		switch (type) {
			case 0:
				minOffset = 0;
				offsetStep = 24;
				maxOffset = 48;
				direction = 1;
				// Shifting left and then unsigned right by one clears the sign bit, so the jitter
				// is 0 to 3 whatever nextInt returns; the jittered x then picks the starting
				// direction by parity.
				positionX += ((MainCanvas.random.nextInt()<<1)>>>1) % 4;
				if (positionX % 2 == 0)
					direction = 1;
				else
					direction = -1;
				break;

			case 1:
				minOffset = 0;
				offsetStep = 24;
				maxOffset = 48;
				this.positionX += ((MainCanvas.random.nextInt()<<1)>>>1) % 16;
				if (positionX % 2 == 0)
					direction = 1;
				else
					direction = -1;
				break;

			case 2:
				minOffset = 0;
				// Type 2 has no idle animation; its offset only changes when a hit sets it to 24.
				offsetStep = 0;
				maxOffset = 0;
				if (positionX % 2 == 0)
					direction = 1;
				else
					direction = -1;
				break;

			case 3:
				minOffset = 0;
				offsetStep = 24;
				maxOffset = 24;
				if (positionX % 2 == 0)
					direction = 1;
				else
					direction = -1;
				break;
		}
		this.offset = minOffset;
	}

	public final void update() {
		// The offset steps once every animDelay + 1 calls. With delay 3 and a range of 0 to 48 in
		// steps of 24, it runs 0, 24, 48, 24, 0, clamping at each end and reversing the step.
		if (this.animTick > 0) {
			this.animTick--;
		} else {
			this.animTick = this.animDelay;
			offset += offsetStep;
			if (offset >= maxOffset) {
				offsetStep = -offsetStep;
				offset = maxOffset;
			} else if (offset <= minOffset) {
				offsetStep = -offsetStep;
				offset = minOffset;
			}
		}
		switch (this.type) {
			case 3:
				// velocityX rises and falls by one per frame between -2 and 2, so the enemy sways
				// back and forth.
				if (velocityX == 2 || velocityX == -2) {
					direction = -direction;
				}
				velocityX += direction;
				// While holding the plane, the offset steps every frame. Each time it returns to
				// 0, velocityY drops to -2 and then climbs one per frame up to 2. The plane is
				// pinned 22 below the enemy plus that velocity until the 60-frame cooldown runs
				// out.
				if (hitState == 1) {
					this.animDelay = 0;
					if (offset == 0) this.velocityY = -2;
					if (this.velocityY < 2) this.velocityY++;
					MainCanvas.planeY = this.positionY + 22 + this.velocityY;
					MainCanvas.planeSpeed = -1;
					if (MainCanvas.planeFirstFrameX != 96) {
						MainCanvas.planeFirstFrameX = 96;
						MainCanvas.planeFrameX = 96;
						MainCanvas.planeFrameY = 24;
						MainCanvas.planeLastFrameX = 120;
					}
					if (cooldown > 0) {
						cooldown--;
					} else {
						MainCanvas.planeHeld = false;
						hitState = 0;
						done = true;
					}
				}
				break;

			case 1:
				if (velocityX == 8 || velocityX == -8) {
					direction = -direction;
				}
				velocityX += direction;
				if (velocityY == 4 || velocityY == -4) {
					bounce = -bounce;
				}
				velocityY += bounce;
				if (velocityX < 0) {
					this.renderOffset = 0;
				} else {
					this.renderOffset = 24;
				}
				// Type 1 releases at once: on the frame of the catch it places the plane 24 above
				// the enemy with planeSpeed -8 and marks itself done.
				if (this.hitState == 1) {
					MainCanvas.planeSpeed = -8;
					MainCanvas.planeY = this.positionY - 24;
					MainCanvas.planeFirstFrameX = 0;
					MainCanvas.planeFrameX = 0;
					MainCanvas.planeFrameY = 24;
					MainCanvas.planeLastFrameX = 72;
					this.hitState = 0;
					MainCanvas.planeHeld = false;
					done = true;
				}
				break;

			case 2:
				if (velocityX == 2 || velocityX == -2) {
					direction = -direction;
				}
				velocityX += direction;
				// A catch sets animTick to 40, and the shared countdown then lowers it by one per
				// call. The plane is therefore pushed with speed -12 for 38 frames and released on
				// the 39th, when animTick reaches 1.
				if (this.hitState == 1) {
					this.animTick = 40;
					offset = 24;
					MainCanvas.planeHeld = true;
					this.hitState = 2;
					MainCanvas.planeFrameX = 72;
					MainCanvas.planeFirstFrameX = 72;
					MainCanvas.planeFrameY = 0;
					MainCanvas.planeLastFrameX = 72;
				} else if (this.hitState == 2) {
					if (this.animTick == 1) {
						done = true;
						MainCanvas.planeHeld = false;
						MainCanvas.planeFirstFrameX = 0;
						MainCanvas.planeFrameX = 0;
						MainCanvas.planeFrameY = 24;
						MainCanvas.planeLastFrameX = 72;
					} else {
						velocityY = -12;
						MainCanvas.planeSpeed = -12;
						MainCanvas.planeY = this.positionY + 8;
					}
				}
				break;
			case 0:
				if (velocityX == 2 || velocityX == -2) {
					direction = -direction;
				}
				velocityX += direction;
				if (velocityY == 4 || velocityY == -4) {
					bounce = -bounce;
				}
				velocityY += bounce;
				if (velocityX < 0) {
					this.renderOffset = 0;
				} else {
					this.renderOffset = 24;
				}
				if (hitState == 1) {
					this.animDelay = 0;
					if (offset == 0) this.velocityY = -2;
					if (this.velocityY < 2) {
						this.velocityY++;
					}
					MainCanvas.planeY = this.positionY + 22 + this.velocityY;
					MainCanvas.planeSpeed = -1;
					if (MainCanvas.planeFirstFrameX != 96) {
						MainCanvas.planeFirstFrameX = 96;
						MainCanvas.planeFrameX = 96;
						MainCanvas.planeFrameY = 24;
						MainCanvas.planeLastFrameX = 120;
					}
					if (cooldown > 0) {
						cooldown -= 1;
					} else {
						MainCanvas.planeHeld = false;
						hitState = 0;
						done = true;
					}
				} else {
					this.animDelay = 3;
					this.velocityY = 0;
				}
				break;

		}
		// A catch needs all of these: no active catch on this enemy or elsewhere, the plane within
		// 20 of the enemy vertically and 12 horizontally, a running hitTimer and a positive
		// planeSpeed. cooldown 60 then times the hold for types 0 and 3.
		if (this.hitState == 0 && !MainCanvas.planeHeld && MainCanvas.planeY + 20 >= this.positionY && MainCanvas.planeY <= this.positionY + 20) {
			if (MainCanvas.hitTimer > 0 && MainCanvas.planeSpeed > 0) {
				if (this.positionX <= MainCanvas.planeX + 12 && this.positionX >= MainCanvas.planeX - 12) {
					this.hitState = 1;
					this.cooldown = 60;
					MainCanvas.planeHeld = true;
					if (this.type == 3) {
						MainCanvas.showBonus(2);
					}
				}
			}
		}
		// Velocity is applied after the branches, so a velocity set during a hit takes effect in
		// this same frame.
		this.positionX += velocityX;
		this.positionY += velocityY;
	}
}
