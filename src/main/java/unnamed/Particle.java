/*
 * Short-lived sprite animation. The constructor picks size, sprite-sheet frame and vertical speed
 * by kind, and advance(), called once per frame, moves the sprite and steps frameX every
 * tickInterval calls. advance returns false once frameX passes the kind's last frame. Kinds 4 and
 * 5 become kind 2 with other frames.
 */
package unnamed;

public final class Particle {

	public int velocityY;
	public int height;
	public boolean finished;
	public byte frameX;
	public byte frameStep;
	public int kind;
	public int positionX, positionY;
	public int width;
	public int frameY;
	public byte tickInterval;
	public byte ticksLeft;

	public Particle(int x, int y, byte type) {
		positionX = x;
		positionY = y;
		height = 16;
		width = 16;
		kind = type;
		velocityY = 0;
		tickInterval = 3;
		ticksLeft = 3;
		frameStep = 16;
		switch(kind) {
			case 0:
				height = 8;
				width = 8;
				tickInterval = 4;
				frameX = 0;
				frameStep = 8;
				frameY = 24;
				break;

			case 1:
				height = 24;
				width = 24;
				frameX = 0;
				frameStep = 24;
				frameY = 0;
				velocityY = -4;
				break;

			case 4:
				frameX = 40;
				kind = 2;
				frameY = 24;
				velocityY = -4;
				width = 8;
				height = 13;
				frameStep = 0;
				ticksLeft = 10;
				break;

			case 5:
				frameX = 56;
				kind = 2;
				frameY = 24;
				velocityY = -4;
				width = 8;
				height = 13;
				frameStep = 0;
				ticksLeft = 10;
				break;

			case 3:
				height = 15;
				width = 15;
				frameX = 0;
				frameStep = 15;
				frameY = 32;
				break;

			case 2:
				frameX = 24;
				frameY = 24;
				velocityY = -4;
				width = 8;
				height = 13;
				ticksLeft = 10;
				frameStep = 0;
				break;
		}
		finished = false;
	}

	public final boolean advance() {
		// Kind 3 steps through frames 0, 15 and 30, one every third call, and reaching 45 ends it.
		// This keeps the byte frameX below 127, as does kind 1, which stops at 120.
		if (--ticksLeft == 0) {
			ticksLeft = tickInterval;
			frameX += frameStep;
			switch (kind) {
				case 0:
				if (frameX > 16) {
					finished = true;
					return false;
				}
			break;

				case 1:
				if (frameX > 96) {
					finished = true;
					return false;
				}
			break;
				case 2:
				// Kind 2 ends after its single 10-call countdown by setting finished, but it still
				// moves and returns true on that call.
				finished = true;
			break;
				case 3:
				if (frameX > 30) {
					finished = true;
					return false;


				}
			}
		}
		positionY += velocityY;
		return true;
	}
}
