/**
 * Lookup tables that GameScreen builds at start, and scratch arrays beside them.
 */
final class MathTables {
	/**
	 * Fixed point with 65536 as 1.0. Entry 64 is 1.0 and entry 192 is -1.0, a quarter turn being
	 * 64 entries.
	 */
	public static int[] sinTable;
	public static byte[] atanTable;
	public static int[][] tmpGrid;
	public static int[] tmpPair;
}
