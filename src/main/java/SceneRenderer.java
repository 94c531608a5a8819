import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The loading bar and the menu scenes: 0 pause menu, 1 title, 2 main menu, 3 and 14 results,
 * 4 level intro, 5 bonus. The title and main menu fill the screen; the others are panels over what
 * the screen drew first.
 */
final class SceneRenderer {
	private static final int TITLE = 1;
	private static final int MENU = 2;

	public static int layoutMode;
	public static int transitionStep;
	public static Scene currentScene;
	public static int[] sceneArgs = new int[4];
	public static int sceneCode = -1;
	public static int selection;
	public static boolean needsRefresh;

	public static void init(Canvas canvas) {
		// 1 when the screen is wider than tall, else 0.
		layoutMode = canvas.getWidth() > canvas.getHeight() ? 1 : 0;
		currentScene = new MenuScene();
	}

	public static void changeScene(int code) {
		sceneCode = code;
		// The new scene starts on item sceneArgs[1]. With -1, nothing is selected until up or down
		// is pressed.
		selection = sceneArgs[1];
	}

	public static void drawStep(Graphics g, int step, int limit) {
		g.setClip(0, 0, 352, 416);
		g.setColor(0);
		g.fillRect(0, 0, 352, 416);
		g.setColor(0xFFFFFF);
		g.drawRect(75, 300, 201, 15);
		// The bar is 200 * step / limit px wide, with step clamped to 0..limit. Step 3 of 12 fills
		// 50 px.
		g.fillRect(76, 301, 200 * Math.max(0, Math.min(step, limit)) / limit, 14);
	}

	public static void drawScene(Graphics g) {
		// After a resume the scene slides up into place, 20 px a frame
		if (transitionStep > 0) {
			transitionStep--;
		}
		// The step is decremented before use, so setting transitionStep to 5 draws this frame 80
		// px low.
		int y = transitionStep * 20;
		String[] text = TextManager.text;
		g.setClip(0, 0, 352, 416);
		switch (sceneCode) {
			case TITLE, MENU -> {
				g.setColor(0x203060);
				g.fillRect(0, 0, 352, 416);
				g.setColor(0xFFFFFF);
				g.drawString(text[0], 176, 120 + y, Graphics.TOP | Graphics.HCENTER);
				if (sceneCode == TITLE) {
					g.drawString(text[1], 176, 260 + y, Graphics.TOP | Graphics.HCENTER);
				} else {
					drawItems(g, 2, 3, 200 + y);
				}
			}
			case 0 -> {
				drawPanel(g, y);
				drawItems(g, 6, 2, 180 + y);
			}
			case 3, 14 -> {
				drawPanel(g, y);
				// Lines 9, 10 and 12 of text.txt name phases 2, 3 and 5
				g.drawString(text[7 + GameLogic.phase], 176, 150 + y, Graphics.TOP | Graphics.HCENTER);
				g.drawString(text[13] + " " + GameStatus.score, 176, 180 + y, Graphics.TOP | Graphics.HCENTER);
				drawItems(g, 8, 1, 230 + y);
			}
			case 4 -> {
				drawPanel(g, y);
				g.drawString(text[11] + " " + GameStatus.level, 176, 200 + y, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	private static void drawPanel(Graphics g, int y) {
		g.setColor(0x202040);
		g.fillRect(56, 130 + y, 240, 150);
		g.setColor(0xFFFFFF);
		g.drawRect(56, 130 + y, 240, 150);
	}

	// Lines first.. of text.txt as items, the selected one on a bar
	private static void drawItems(Graphics g, int first, int count, int y) {
		for (int i = 0; i < count; i++) {
			if (i == selection) {
				g.setColor(0x4060C0);
				g.fillRect(96, y + i * 24 - 2, 160, 20);
			}
			g.setColor(0xFFFFFF);
			g.drawString(TextManager.text[first + i], 176, y + i * 24, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public static void update(int keys, boolean pressed) {
		// This is the number of items that up and down cycle through in the scene.
		int count = 1;
		switch (sceneCode) {
			case TITLE -> {
				if (pressed) {
					// Any key on the title leads on to screen 2.
					GameScreen.enterScreen(2);
				}
				return;
			}
			case 5 -> {
				// The bonus counts into the score, 10 a frame, then the next level loads
				sceneArgs[2] -= 10;
				sceneArgs[3] += 10;
				GameStatus.score += 10;
				if (sceneArgs[2] <= 0) {
					GameStatus.level++;
					GameScreen.enterScreen(5);
				}
				return;
			}
			case MENU -> count = 3;
			case 0 -> count = 2;
		}
		if ((keys & 24) != 0) {
			// Up adds count - 1, which is one step back modulo count: from 0 of 3 it goes to 2.
			// When no item is selected, either key picks 0.
			selection = selection < 0 ? 0 : (selection + ((keys & 8) != 0 ? count - 1 : 1)) % count;
		} else if ((keys & 5) != 0 && selection >= 0) {
			// The scene and its item, together, pick the action
			switch (sceneCode * 4 + selection) {
				case MENU * 4 -> {
					GameStatus.kind = 2;
					GameStatus.level = 1;
					GameStatus.score = 0;
					GameScreen.enterScreen(5);
				}
				case MENU * 4 + 1 -> GameScreen.enterScreen(8);
				case MENU * 4 + 2 -> GameScreen.setState(4);
				// Scene 0 has code 0, so its items 0 and 1 are keys 0 and 1.
				case 0 -> {
					needsRefresh = true;
					GameScreen.enterScreen(6);
				}
				case 1 -> GameScreen.enterScreen(3);
				// Continue returns to play on screen 6 only after a cleared level; a lost or
				// finished game goes to screen 3.
				case 3 * 4, 14 * 4 -> GameScreen.enterScreen(GameLogic.phase == 5 ? 6 : 3);
			}
		}
	}

	public static void loadStep(int mode, int step, int key, int arg) {
		// Only step 0 does any work.
		if (step == 0) {
			switch (mode) {
				// The title shows lines of text.txt, so the boot reads it
				case 2 -> {
					TextManager.loadStep(0);
					sceneCode = TITLE;
				}
				case 3 -> {
					// These are the cursor image (5) and the target image (6) that the play screen
					// draws.
					SpriteFactory.create(5, null);
					SpriteFactory.create(6, null);
				}
			}
		}
	}

	public static void finish() {
		sceneCode = MENU;
	}

	public static void reset() {
		sceneCode = -1;
	}

	public static void prepare() {
		reset();
		// This also stops any slide in progress.
		transitionStep = 0;
	}

	public static void refresh() {
		reset();
		needsRefresh = false;
	}
}
