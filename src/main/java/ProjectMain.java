import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: makes the game canvas once, shows it and starts its loop.
 */
public final class ProjectMain extends MIDlet {
	private GameScreen canvas;

	protected void startApp() {
		// startApp can run again after a pause, so the canvas and its state are made only once.
		if (canvas == null) {
			canvas = new GameScreen(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
		canvas.start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		canvas.stop();
	}

	// GameScreen calls this in state 4, when the player leaves the game
	public void stop() {
		// The destroyApp call stops the canvas first, since notifyDestroyed does not call
		// destroyApp itself.
		destroyApp(true);
		notifyDestroyed();
	}
}
