import java.util.Vector;

/**
 * The play: take every target with the cursor before the time runs out. Phases: 0 idle, 1 playing,
 * 2 lost, 3 all levels done, 5 level cleared.
 */
final class GameLogic {
	// Screen 6 runs at about 12 frames a second, and the time is counted in its frames
	public static final int FRAMES = 12;

	public static int phase;
	// Nothing in this game locks play
	public static int lockState;
	public static boolean pendingSwitch;
	// Each target is {type, x, y, value}
	public static Vector targets;
	public static int cursorX;
	public static int cursorY;
	public static int timeLeft;

	public static void init() {
		targets = new Vector();
	}

	public static void setPhase(int p) {
		phase = p;
	}

	public static void runStep(int step) {
		switch (step) {
			// Clears the field and any switch request left over from the last game.
			case 0 -> {
				targets.removeAllElements();
				pendingSwitch = false;
			}
			case 1 -> {
				// The level file: its seconds, then type, x, y and value of each target
				short[] level = ResourceLoader.loadShorts(levelName(GameStatus.level));
				// The clock counts frames, so a level of 30 seconds gives 360 frames.
				timeLeft = level[0] * FRAMES;
				// The bound i + 3 keeps a trailing partial record from being read.
				for (int i = 1; i + 3 < level.length; i += 4) {
					spawn(level[i], level[i + 1], level[i + 2], level[i + 3]);
				}
			}
			case 2 -> {
				// The cursor starts at the centre of the 352 by 416 screen.
				cursorX = 176;
				cursorY = 208;
				// Play starts only after the field and the cursor are set.
				phase = 1;
			}
		}
	}

	// -1 for x or y places the target at the cursor
	public static void spawn(int type, int x, int y, int z) {
		targets.addElement(new int[] { type, x == -1 ? cursorX : x, y == -1 ? cursorY : y, z });
	}

	public static void update(boolean pressed) {
		if (phase != 1) {
			return;
		}
		int keys = InputManager.keyState;
		// Right adds 8 px and left subtracts 8 px, so holding both cancels. The cursor is clamped
		// to the screen, 0..352 across and 0..416 down.
		cursorX = Math.max(0, Math.min(352, cursorX + (((keys & 64) != 0) ? 8 : 0) - (((keys & 32) != 0) ? 8 : 0)));
		cursorY = Math.max(0, Math.min(416, cursorY + (((keys & 16) != 0) ? 8 : 0) - (((keys & 8) != 0) ? 8 : 0)));
		// At most one target is taken per update, since the loop stops at the first hit.
		if (pressed && (keys & 4) != 0) {
			for (int i = 0; i < targets.size(); i++) {
				int[] target = (int[]) targets.elementAt(i);
				// Taken when the cursor (12 px) overlaps the target (24 px)
				if (Math.abs(target[1] - cursorX) < 18 && Math.abs(target[2] - cursorY) < 18) {
					GameStatus.score += target[3];
					targets.removeElementAt(i);
					break;
				}
			}
		}
		// This is checked before the clock, so taking the last target on the last frame still
		// clears the level. Phase 3 comes when no file exists for the next level, else 5.
		if (targets.isEmpty()) {
			phase = ResourceLoader.findSize(levelName(GameStatus.level + 1)) < 0 ? 3 : 5;
			pendingSwitch = true;
		} else if (--timeLeft <= 0) {
			phase = 2;
			pendingSwitch = true;
		}
	}

	// A soft key during play opens the pause menu
	public static void onKey(int code) {
		// -6 and -7 are the soft key codes, as in InputManager.
		if ((code == -6 || code == -7) && phase == 1 && GameScreen.screen == 6) {
			pendingSwitch = true;
		}
	}

	private static String levelName(int level) {
		return "/level" + level + ".bin";
	}
}
