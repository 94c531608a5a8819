import javax.microedition.lcdui.Canvas;

/**
 * The game draws over the whole screen, with no title or soft key labels.
 */
abstract class BaseCanvas extends Canvas {
	/**
	 * Full screen mode is set in the constructor, before the canvas is first shown.
	 */
	BaseCanvas() {
		setFullScreenMode(true);
	}
}
