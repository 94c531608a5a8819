/**
 * Restores the saved settings at start: byte 0 of the "settings" record is the fps counter.
 */
final class Bootstrap {
	public static void init() {
		byte[] settings = ResourceLoader.readRecord("settings");
		if (settings != null) {
			// Any nonzero byte turns the counter on; with no record, showFps keeps its value.
			GameScreen.showFps = settings[0] != 0;
		}
	}
}
