import java.util.Vector;

/**
 * The sounds, kept as bytes in the order they were queued. Nothing plays them yet.
 */
final class SoundManager {
	public static Vector sounds;

	public static void init() {
		sounds = new Vector();
	}

	public static void load(String[] names, int count) {
		for (int i = 0; i < count; i++) {
			// Names come without the leading slash. A missing file adds null, which keeps the list
			// in the order of names.
			sounds.addElement(ResourceLoader.loadBytes("/" + names[i]));
		}
	}
}
