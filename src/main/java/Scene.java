import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A screen that loads, keys and draws itself: its labels, its images and their ids, and two item
 * sprites.
 */
abstract class Scene {
	/**
	 * MenuScene clears this to leave itself.
	 */
	public boolean active;
	public String[] cache;
	public Image[] images;
	public int[] imageIds;
	public int[] slots;
	/**
	 * Scene keeps the index of the chosen row here.
	 */
	public int selected;
	public int ticks;
	public int anchorY;
	public Sprite firstItem;
	public Sprite secondItem;

	abstract void load();

	void select(int i) {
		selected = i;
	}

	abstract void update();

	abstract void draw(Graphics g);
}
