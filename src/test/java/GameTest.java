/*
 * Each test drives the game by calling the canvas's key methods directly and sleeping so that
 * frames run, then checks the static state of the game classes. Waits poll that state instead of
 * sleeping a fixed time. Every test relies on the screen and selection that the previous test left
 * behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game in MicroEmulator's headless device, driven through its canvas. One MIDlet runs for the
 * whole class, so the tests run in name order, each from the screen where the last one ended.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	static GameScreen canvas;

	@BeforeClass
	public static void start() throws Exception {
		// The 352 by 416 device matches the area that every scene clips and fills.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "352", "416", "ProjectMain" });
		waitFor(1);
		canvas = (GameScreen) Display.getDisplay(GameScreen.app).getCurrent();
	}

	static void waitUntil(BooleanSupplier done) throws Exception {
		// This polls at most 400 times, 50 ms apart, so a state that never arrives fails the
		// assertion after about 20 seconds instead of hanging.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	static void waitFor(int screen) throws Exception {
		waitUntil(() -> GameScreen.screen == screen);
	}

	static void press(int code) throws Exception {
		canvas.keyPressed(code);
		canvas.keyReleased(code);
		// The 250 ms pause lets several frames consume the tap before the test checks the state.
		Thread.sleep(250);
	}

	static void hideAndShow() throws Exception {
		Display display = Display.getDisplay(GameScreen.app);
		// The empty Form takes the display, so the canvas's isShown() is false while the down key
		// is pressed.
		display.setCurrent(new Form(""));
		Thread.sleep(300);
		press(-2);
		display.setCurrent(canvas);
		Thread.sleep(300);
	}

	@Test
	public void a_bootBuildsTablesAndReadsSounds() {
		// A quarter circle is 64 steps, so index 64 holds 1.0 and index 192 holds -1.0, both as
		// 16.16 fixed point values.
		assertEquals(65536, MathTables.sinTable[64]);
		assertEquals(-65536, MathTables.sinTable[192]);
		// Row 0 of the arctangent climbs to 32 (an eighth of the circle), row 1 falls from 64
		assertEquals(32, MathTables.atanTable[63]);
		assertEquals(64, MathTables.atanTable[64]);
		assertEquals(13, SoundManager.sounds.size());
		for (int i = 0; i < 13; i++) {
			assertEquals("RIFF", new String((byte[]) SoundManager.sounds.elementAt(i), 0, 4));
		}
	}

	@Test
	public void b_anyKeyOnTitleShowsThreeLogosThenMenu() throws Exception {
		press('1');
		waitFor(2);
		long start = System.currentTimeMillis();
		waitFor(3);
		assertTrue(System.currentTimeMillis() - start > 8500);
		waitFor(4);
		// The menu opens with no item selected, and the first up or down press selects item 0.
		// After that, up adds count - 1 and down adds 1, modulo 3: 0 goes up to 2 and 2 goes down
		// to 0.
		assertEquals(-1, SceneRenderer.selection);
		press(-1);
		assertEquals(0, SceneRenderer.selection);
		press(-1);
		assertEquals(2, SceneRenderer.selection);
		press(-2);
		assertEquals(0, SceneRenderer.selection);
		// A paint that throws leaves the next ones drawing
		canvas.paint(null);
		// The step drops only when drawScene runs, so reaching 0 proves painting went on after the
		// failed paint.
		SceneRenderer.transitionStep = 5;
		waitUntil(() -> SceneRenderer.transitionStep == 0);
	}

	@Test
	public void c_hiddenCanvasTakesNoKeysUntilShown() throws Exception {
		hideAndShow();
		assertEquals(0, SceneRenderer.selection);
		press(-2);
		assertEquals(1, SceneRenderer.selection);
	}

	@Test
	public void d_optionsToggleFpsAndSaveIt() throws Exception {
		press(-5);
		waitFor(8);
		boolean before = GameScreen.showFps;
		press(-1);
		press(-5);
		assertEquals(!before, GameScreen.showFps);
		press(-6);
		waitFor(4);
		// The saved byte is 1 when the counter is now on, which is the opposite of the value
		// before the test.
		assertEquals(before ? 0 : 1, ResourceLoader.readRecord("settings")[0]);
		GameScreen.showFps = before;
		// Clearing the flag in memory first shows that init really reads the record.
		Bootstrap.init();
		assertEquals(!before, GameScreen.showFps);
	}

	@Test
	public void e_resourcesFromIndexAndArchive() throws Exception {
		assertEquals(GameTest.class.getResourceAsStream("/text.txt").readAllBytes().length, ResourceLoader.findSize("/text.txt"));
		// Eighteen bytes are nine shorts: the seconds, then four values for each of the two
		// targets that test f expects.
		assertEquals(18, ResourceLoader.findSize("/level1.bin"));
		assertEquals(30, ResourceLoader.loadBytes("/level1.bin")[0]);
		assertEquals(-1, ResourceLoader.findSize("/level9.bin"));
		// A name that only begins with a known name must not match.
		assertEquals(-1, ResourceLoader.findSize("/text.txt.old"));
		assertNull(ResourceLoader.loadBytes("/level9.bin"));
	}

	static void play() throws Exception {
		press(-2);
		press(-5);
		waitFor(6);
	}

	// The results of a game in the given phase, then Continue
	static void continueResults(int phase) throws Exception {
		waitFor(7);
		assertEquals(phase, GameLogic.phase);
		assertEquals(3, SceneRenderer.sceneCode);
		press(-5);
	}

	// Puts the cursor on the edge of the first target and fires
	static void take() throws Exception {
		int[] target = (int[]) GameLogic.targets.elementAt(0);
		// An offset of 10 on each axis is inside the 18 pixel reach, so the fire press takes this
		// target.
		GameLogic.cursorX = target[1] + 10;
		GameLogic.cursorY = target[2] - 10;
		press(-5);
	}

	@Test
	public void f_playLoadsLevelAndTypesHint() throws Exception {
		play();
		assertTrue(GameScreen.tutorialShown);
		assertEquals(2, GameLogic.targets.size());
		assertEquals(1, GameLogic.phase);
		Thread.sleep(300);
		assertTrue(TextManager.shown > 0 && TextManager.shown < TextManager.message.length());
	}

	@Test
	public void g_heldArrowMovesCursorAndFireTakesOnlyATarget() throws Exception {
		int x = GameLogic.cursorX;
		canvas.keyPressed(-4);
		Thread.sleep(500);
		canvas.keyReleased(-4);
		Thread.sleep(100);
		int moved = GameLogic.cursorX;
		// At about 12 frames a second, half a second at 8 px a frame moves about 48 px, and 24 px
		// leaves slack for timing.
		assertTrue(moved >= x + 24);
		// A tap is one step
		press(-4);
		assertEquals(moved + 8, GameLogic.cursorX);
		press(-5);
		assertEquals(0, GameStatus.score);
		assertEquals(2, GameLogic.targets.size());
		take();
		assertEquals(100, GameStatus.score);
		assertEquals(1, GameLogic.targets.size());
	}

	@Test
	public void h_clearedLevelGivesBonusThenNextLevel() throws Exception {
		take();
		continueResults(5);
		waitUntil(() -> GameStatus.level == 2 && GameScreen.screen == 6);
		assertEquals(700, GameStatus.score);
		assertEquals(3, GameLogic.targets.size());
	}

	@Test
	public void i_lastLevelClearedReturnsToMenu() throws Exception {
		// Level 4 has no file, so clearing this field ends the game in phase 3 and not 5.
		GameStatus.level = 3;
		for (int i = 0; i < 3; i++) {
			take();
		}
		continueResults(3);
		waitFor(4);
	}

	@Test
	public void j_timeOutEndsTheGame() throws Exception {
		play();
		// Two frames of play use up the clock.
		GameLogic.timeLeft = 2;
		continueResults(2);
		waitFor(4);
	}

	@Test
	public void k_softKeyPausesAndResumeKeepsFieldAndTime() throws Exception {
		play();
		press(-6);
		waitFor(7);
		assertEquals(0, SceneRenderer.sceneCode);
		int time = GameLogic.timeLeft;
		Thread.sleep(300);
		// The clock does not run while the pause menu is shown.
		assertEquals(time, GameLogic.timeLeft);
		press(-5);
		waitFor(6);
		assertEquals(2, GameLogic.targets.size());
	}

	@Test
	public void l_hidingDuringPlayOpensPauseMenuWithWholeHint() throws Exception {
		hideAndShow();
		waitFor(7);
		assertEquals(0, SceneRenderer.sceneCode);
		assertEquals(TextManager.message.length(), TextManager.shown);
		press(-2);
		press(-5);
		waitFor(4);
	}

	@Test
	public void z_exitEndsTheMidlet() throws Exception {
		press(-1);
		press(-1);
		press(-5);
		Thread.sleep(300);
		press(-2);
		// Selection stays at 2 after the exit, so no scene update ran once the MIDlet stopped.
		assertEquals(2, SceneRenderer.selection);
	}
}
