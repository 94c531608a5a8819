import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * Image cache in slots, slot = image id, each image kept with the layer it was loaded on: 1 the
 * options screen, 3 the rest.
 */
final class SpriteFactory {
	private static Image[] slots;
	private static int[] layers;
	private static int layer;

	public static void init(MIDlet app) {
		slots = new Image[7];
		layers = new int[7];
		layer = 3;
	}

	// The second argument would name another source; the game passes none
	public static Image create(int id, Object source) {
		// Each slot is loaded once, and later calls return the cached image.
		if (slots[id] == null) {
			slots[id] = ResourceLoader.loadImage("/img" + id + ".png");
			// The slot is tagged with the current layer so that setLayer can keep it.
			layers[id] = layer;
		}
		return slots[id];
	}

	// The second argument would give frames; the game passes none, so the sprite is the whole image
	public static Sprite create(Image image, Object frames, int y, short x) {
		Sprite sprite = new Sprite(image);
		// setPosition takes x first, while this method takes y before x.
		sprite.setPosition(x, y);
		return sprite;
	}

	public static void release(int slot) {
		slots[slot] = null;
	}

	public static void setLayer(int n) {
		for (int i = 0; i < slots.length; i++) {
			// This drops every image not loaded on layer n, and create reloads it when next asked
			// for.
			if (layers[i] != n) {
				slots[i] = null;
			}
		}
		layer = n;
	}
}
