package unnamed;

public final class Particle {

	public int step;
	public int baseline;
	public boolean finished;
	public byte level;
	public byte levelStep;
	public int kind;
	public int originX, position;
	public int limit;
	public int range;
	public byte tickInterval;
	public byte ticksLeft;

	public Particle(int x, int y, byte type) {
		originX = x;
		position = y;
		baseline = 16;
		limit = 16;
		kind = type;
		step = 0;
		tickInterval = 3;
		ticksLeft = 3;
		levelStep = 16;
		switch(kind) {
			case 0:
				baseline = 8;
				limit = 8;
				tickInterval = 4;
				level = 0;
				levelStep = 8;
				range = 24;
				break;

			case 1:
				baseline = 24;
				limit = 24;
				level = 0;
				levelStep = 24;
				range = 0;
				step = -4;
				break;

			case 4:
				level = 40;
				kind = 2;
				range = 24;
				step = -4;
				limit = 8;
				baseline = 13;
				levelStep = 0;
				ticksLeft = 10;
				break;

			case 5:
				level = 56;
				kind = 2;
				range = 24;
				step = -4;
				limit = 8;
				baseline = 13;
				levelStep = 0;
				ticksLeft = 10;
				break;

			case 3:
				baseline = 15;
				limit = 15;
				level = 0;
				levelStep = 15;
				range = 32;
				break;

			case 2:
				level = 24;
				range = 24;
				step = -4;
				limit = 8;
				baseline = 13;
				ticksLeft = 10;
				levelStep = 0;
				break;
		}
		finished = false;
	}

	public final boolean advance() {
		if (--ticksLeft == 0) {
			ticksLeft = tickInterval;
			level += levelStep;
			switch (kind) {
				case 0:
				if (level > 16) {
					finished = true;
					return false;
				}
			break;

				case 1:
				if (level > 96) {
					finished = true;
					return false;
				}
			break;
				case 2:
				finished = true;
			break;
				case 3:
				if (level > 30) {
					finished = true;
					return false;


				}
			}
		}
		position += step;
		return true;
	}
}
