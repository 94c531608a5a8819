/**
 * The game being played: its kind, level and score.
 */
final class GameStatus {
	/**
	 * These are plain statics, shared by every screen and kept across games until set again.
	 */
	public static int kind;
	public static int level;
	public static int score;
}
