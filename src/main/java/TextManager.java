import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The UI strings of /text.txt, one a line, and the play screen with its typed message.
 */
final class TextManager {
	// Line HINTS + N of text.txt is the hint of level N
	private static final int HINTS = 14;

	public static String[] text;
	public static boolean ready;
	// 1 types the message in a letter a frame, 2 shows it whole
	public static int mode;
	static String message;
	static int shown;

	public static void init() {
		clear();
	}

	public static void loadStep(int step) {
		switch (step) {
			case 0 -> {
				// The file is read once, and later calls keep the first text.
				if (!ready) {
					byte[] data = ResourceLoader.loadBytes("/text.txt");
					Vector lines = new Vector();
					int start = 0;
					// Only lines ended by '\n' are kept; bytes after the last one are not.
					for (int i = 0; i < data.length; i++) {
						if (data[i] == '\n') {
							// trim also drops the '\r' of CRLF line ends.
							lines.addElement(new String(data, start, i - start).trim());
							start = i + 1;
						}
					}
					text = new String[lines.size()];
					lines.copyInto(text);
					ready = true;
				}
			}
			case 1 -> {
				// Level 1 takes text[15]; text[14] itself is the time label.
				message = text[HINTS + GameStatus.level];
				shown = 0;
				mode = 1;
			}
		}
	}

	public static void clear() {
		message = "";
		shown = 0;
	}

	public static void tick() {
		// Mode 1 adds one letter per tick up to the end, and mode 2 shows the message whole.
		shown = mode == 2 ? message.length() : Math.min(shown + 1, message.length());
	}

	public static void drawText(Graphics g) {
		g.setClip(0, 0, 352, 416);
		g.setColor(0x205020);
		g.fillRect(0, 0, 352, 416);
		for (int i = 0; i < GameLogic.targets.size(); i++) {
			int[] target = (int[]) GameLogic.targets.elementAt(i);
			// Each target is drawn centred on its point, as the cursor is below.
			g.drawImage(SpriteFactory.create(6, null), target[1], target[2], Graphics.HCENTER | Graphics.VCENTER);
		}
		g.drawImage(SpriteFactory.create(5, null), GameLogic.cursorX, GameLogic.cursorY, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xFFFFFF);
		// The seconds round up: 13 frames left show 2, and 1 frame shows 1.
		g.drawString(text[11] + " " + GameStatus.level + "   " + text[13] + " " + GameStatus.score + "   " + text[14] + " "
				+ (GameLogic.timeLeft + GameLogic.FRAMES - 1) / GameLogic.FRAMES, 344, 2, Graphics.TOP | Graphics.RIGHT);
		g.drawString(message.substring(0, shown), 176, 410, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
