import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Keys as bits: 1 left soft key, 2 right soft key, 4 fire, 8 up, 16 down, 32 left, 64 right, 128 any
 * other key. keyState holds the keys down, keyLatch the keys pressed since the last flush.
 */
final class InputManager {
	public static int keyState;
	public static int keyLatch;
	private static int held;
	private static Canvas canvas;

	public static void init(MIDlet app, Canvas owner) {
		canvas = owner;
	}

	public static void setKey(int code, boolean down) {
		int bit = switch (code) {
			case -6 -> 1;
			case -7 -> 2;
			// The navigation codes and the number keys 2, 4, 5, 6 and 8 map to the same bits.
			case -5, '5' -> 4;
			case -1, '2' -> 8;
			case -2, '8' -> 16;
			case -3, '4' -> 32;
			case -4, '6' -> 64;
			default -> 128;
		};
		if (down) {
			held |= bit;
			keyState |= bit;
			keyLatch |= bit;
		} else {
			// A release clears keyState at once, but keyLatch keeps the bit until flush. So poll
			// brings a tap back for one frame.
			held &= ~bit;
			keyState &= ~bit;
		}
	}

	// A tap shorter than a frame still reaches the update through the latch
	public static void poll() {
		keyState |= keyLatch;
	}

	public static boolean takeKey() {
		return keyLatch != 0;
	}

	// A tap lives for one frame: the bits of keys no longer down leave with the latch
	public static void flush() {
		keyLatch = 0;
		keyState &= held;
	}

	public static void reset() {
		keyState = 0;
		keyLatch = 0;
	}

	public static boolean hasPending() {
		return keyLatch != 0;
	}

	public static boolean shouldPause(int reason) {
		// Pauses for every reason.
		return true;
	}

	public static boolean shouldResume(int reason) {
		// Resumes only once the canvas is on screen again.
		return canvas.isShown();
	}

	public static void queue(String[] names, int count) {
		SoundManager.load(names, count);
	}
}
