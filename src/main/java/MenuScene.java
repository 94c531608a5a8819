import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The options screen: one row, the fps counter, with its box off (image 0) or on (image 4).
 */
final class MenuScene extends Scene {
	// Key bits set by GameScreen.keyPressed, cleared by each update
	public byte flags;

	void load() {
		cache = new String[] { TextManager.text[3], TextManager.text[5] };
		imageIds = new int[] { 0, 1, 2, 3, 4 };
		images = new Image[5];
		slots = new int[] { 0 };
		// 208 is half the 416 px screen height, so the row sits at the vertical centre.
		anchorY = 208;
	}

	void update() {
		ticks++;
		// Fire flips the counter, and draw picks the box image from showFps.
		if ((flags & 4) != 0) {
			GameScreen.showFps = !GameScreen.showFps;
		}
		// A soft key saves the setting and leaves
		if ((flags & 3) != 0) {
			// This one byte is what Bootstrap.init reads back at start.
			ResourceLoader.writeRecord("settings", new byte[] { (byte) (GameScreen.showFps ? 1 : 0) }, 1);
			active = false;
		}
		// Cleared so that a key acts once, not on every update.
		flags = 0;
	}

	void draw(Graphics g) {
		g.setClip(0, 0, 352, 416);
		g.drawImage(images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[3], 76, anchorY - 24, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[2], 94, anchorY - 8, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFFFFFF);
		g.drawString(cache[0], 176, 120, Graphics.TOP | Graphics.HCENTER);
		g.drawString(cache[1], 154, anchorY - 8, Graphics.TOP | Graphics.LEFT);
		(GameScreen.showFps ? secondItem : firstItem).paint(g);
	}
}
