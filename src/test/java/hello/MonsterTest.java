package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.impl.ui.DisplayableImplUI;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet in MicroEmulator's headless phone, as the phone's runtime does, and plays it
 * through Monster's commands and View's keys. Board cells: 0 empty, 1 food, 2 player, 3 AI.
 */
public class MonsterTest
{
	// The flat colours of the placeholder images in src/main/resources.
	private static final int TILE = 0xff2e6b8a;
	private static final int TITLE = 0xff1f3f9f;
	private static final int END = 0xff7a1fa0;
	private static final int CONTINUE = 0xffe8c020;
	private static final int TRY_AGAIN = 0xffd04010;
	// Right, left, up and down: the order in which the AI breaks ties, and the keys that steer so.
	private static final int[][] DIRS = {{1, 0}, {-1, 0}, {0, -1}, {0, 1}};
	private static final int[] KEYS = {Canvas.KEY_NUM6, Canvas.KEY_NUM4, Canvas.KEY_NUM2, Canvas.KEY_NUM8};

	// A broken round never ends: run() would loop for good.
	@Rule
	public Timeout timeout = Timeout.seconds(20);

	private Monster monster;
	private View view;
	private int w;
	private int h;

	@Before
	public void startMidlet() throws Exception
	{
		Headless.main(new String[] {"--appclassloader", "system", "hello.Monster"});
		monster = (Monster) MIDletBridge.getCurrentMIDlet();
		showView();
		w = (Integer) get("arrayWidth");
		h = (Integer) get("arrayHeight");
	}

	@After
	public void stopRound() throws Exception
	{
		set("start", false);
		((Thread) get("go")).join();
	}

	@Test
	public void startShowsTitleWithPlayAndExit() throws Exception
	{
		assertEquals(TITLE, centre());
		assertEquals("Play,Exit", commands());
	}

	@Test
	public void playRunsRoundOnTiledBoard() throws Exception
	{
		int[][] board = (int[][]) get("board");
		int food = 0;
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				if (board[x][y] == 1)
					food++;
		assertTrue(food > 0);
		assertEquals(food, get("numOfFood"));
		assertEquals(2, board[0][1]);
		assertEquals(3, board[w - 1][h - 1]);

		press("Play");
		assertEquals("Exit", commands());
		// A pause, as for a call, and the resume keep the round on screen.
		MIDletBridge.getMIDletAccess(monster).pauseApp();
		MIDletBridge.getMIDletAccess(monster).startApp();
		Thread.sleep(100);
		assertTrue(Display.getDisplay(monster).getCurrent() == view);
		// The tiles reach the canvas's last row, below the board.
		assertEquals(TILE, pixel(view.getWidth() - 1, view.getHeight() - 1));
		for (int i = 0; i < 100 && board[w - 1][h - 1] == 3; i++)
			Thread.sleep(20);
		assertTrue("the AI leaves its corner", board[w - 1][h - 1] != 3);
	}

	@Test
	public void keysSteerPlayerToEatUntilTheEdge() throws Exception
	{
		for (int k = 0; k < 4; k++)
		{
			int[][] board = rig(1, 5, 5);
			board[5 + DIRS[k][0]][5 + DIRS[k][1]] = 1;
			view.keyPressed(KEYS[k]);
			runRound();
			assertEquals(2, board[5 + DIRS[k][0]][5 + DIRS[k][1]]);
			assertEquals(0, board[5][5]);
			assertEquals(1, get("playerScore"));
		}
		// Left from column 0 is blocked; the AI ends the round on its second step.
		int[][] board = rig(1, 0, 1);
		board[w - 3][h - 1] = 1;
		view.keyPressed(Canvas.KEY_NUM4);
		runRound();
		assertEquals(2, board[0][1]);
		assertEquals(0, get("playerX"));
	}

	@Test
	public void aiStepsTowardMostFoodAndEats() throws Exception
	{
		for (int first = 0; first < 4; first++)
		{
			int[][] board = rig(0, 0, 1);
			for (int d = first; d < 4; d++)
				board[5 + 2 * DIRS[d][0]][5 + 2 * DIRS[d][1]] = 1;
			view.AI(5, 5);
			assertEquals(3, board[5 + DIRS[first][0]][5 + DIRS[first][1]]);
		}
		// Two food down beat one to the right, and the first of them is eaten.
		int[][] board = rig(0, 0, 1);
		board[7][5] = 1;
		board[5][6] = 1;
		board[5][7] = 1;
		view.AI(5, 5);
		assertEquals(3, board[5][6]);
		assertEquals(1, get("aiScore"));
	}

	@Test
	public void secondAiPlaysFromLevel4() throws Exception
	{
		set("level", 4);
		int[][] board = rig(1, 0, 1);
		board[2][h - 1] = 1;
		runRound();
		assertEquals(2, get("aiX2"));
		assertEquals(3, board[2][h - 1]);
		assertEquals(1, get("aiScore"));
	}

	@Test
	public void roundEndShowsContinueOrTryAgain() throws Exception
	{
		int[][] board = rig(1, 0, 1);
		board[1][1] = 1;
		view.keyPressed(Canvas.KEY_NUM6);
		runRound();
		assertEquals(CONTINUE, centre());
		assertTrue(commands().endsWith(",Continue"));

		monster.removeContinueCommand();
		board = rig(1, 0, 1);
		board[w - 2][h - 1] = 1;
		runRound();
		assertEquals(TRY_AGAIN, centre());
		assertTrue(commands().endsWith(",Continue"));
	}

	@Test
	public void continueRaisesLevelAfterWinOrTieAndReplaysAfterLoss() throws Exception
	{
		int[][] board = endRound(2, 2);
		assertEquals(CONTINUE, centre());
		press("Continue");
		assertEquals(2, get("level"));
		assertTrue(board != get("board"));
		assertEquals(2, ((int[][]) get("board"))[0][1]);
		assertTrue((Integer) get("numOfFood") > 0);
		assertEquals(true, get("start"));
		assertFalse(commands().contains("Continue"));

		stopRound();
		endRound(1, 2);
		press("Continue");
		assertEquals(2, get("level"));
	}

	@Test
	public void levelTenEndsGameAndNewGameStartsOver() throws Exception
	{
		set("level", 10);
		int[][] board = rig(1, 0, 1);
		board[w - 2][h - 1] = 1;
		runRound();
		assertEquals(END, centre());
		assertEquals("Exit,New Game", commands());

		press("New Game");
		showView();
		assertEquals(1, get("level"));
		assertEquals(TITLE, centre());
		assertEquals("Play,Exit", commands());
	}

	@Test
	public void exitDestroysMidletAndReturnsToLauncher() throws Exception
	{
		press("Exit");
		assertNull(MIDletBridge.getMIDletContext(monster));
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void roundEndsWhenEatenFoodReachesCount() throws Exception
	{
		set("numOfFood", 4);
		set("playerScore", 2);
		set("aiScore", 1);
		assertFalse(view.checkEnd());
		set("aiScore", 2);
		assertTrue(view.checkEnd());
		assertTrue(view.checkPlayerWin());
		set("aiScore", 3);
		assertFalse(view.checkPlayerWin());
	}

	@Test
	public void blockedAiTriesOneRandomStep() throws Exception
	{
		boolean moved = false;
		for (int i = 0; i < 20; i++)
		{
			// The player stands between the AI and the only food.
			int[][] board = rig(1, 6, 5);
			board[7][5] = 1;
			view.AI(5, 5);
			int x = (Integer) get("aiX1");
			int y = (Integer) get("aiY1");
			assertTrue(Math.abs(x - 5) + Math.abs(y - 5) <= 1 && x != 6);
			assertEquals(3, board[x][y]);
			assertEquals(2, board[6][5]);
			moved = moved || x != 5 || y != 5;
		}
		assertTrue(moved);
	}

	/** An empty board with the player at (x, y), the AI in its corner, no score and this much food. */
	private int[][] rig(int food, int x, int y) throws Exception
	{
		int[][] board = new int[w][h];
		set("board", board);
		set("playerX", x);
		set("playerY", y);
		board[x][y] = 2;
		set("aiX1", w - 1);
		set("aiY1", h - 1);
		board[w - 1][h - 1] = 3;
		set("aiX2", 0);
		set("aiY2", h - 1);
		set("playerScore", 0);
		set("aiScore", 0);
		set("numOfFood", food);
		return board;
	}

	/** A round over with these scores. */
	private int[][] endRound(int player, int ai) throws Exception
	{
		int[][] board = rig(player + ai, 0, 1);
		set("playerScore", player);
		set("aiScore", ai);
		return board;
	}

	/** Runs the round's ticks on this thread until it ends. */
	private void runRound() throws Exception
	{
		set("start", true);
		view.run();
	}

	private void press(String label)
	{
		monster.commandAction(new Command(label, Command.SCREEN, 0), view);
	}

	private void showView() throws Exception
	{
		View shown = view;
		for (int i = 0; i < 250 && (shown == view || shown == null); i++)
		{
			Thread.sleep(20);
			shown = (View) Display.getDisplay(monster).getCurrent();
		}
		view = shown;
	}

	private String commands() throws Exception
	{
		Field field = Displayable.class.getDeclaredField("ui");
		field.setAccessible(true);
		Vector commands = ((DisplayableImplUI) field.get(view)).getCommandsUI();
		String labels = "";
		for (int i = 0; i < commands.size(); i++)
			labels += (i > 0 ? "," : "") + ((CommandUI) commands.elementAt(i)).getCommand().getLabel();
		return labels;
	}

	private int centre()
	{
		return pixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	private int pixel(int x, int y)
	{
		Image image = Image.createImage(view.getWidth(), view.getHeight());
		try
		{
			view.paint(image.getGraphics());
		}
		catch (NullPointerException e)
		{
			// MicroEmulator on Java 17 can fail inside AWT on the first paint of a rescaled image.
			view.paint(image.getGraphics());
		}
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	private Object get(String name) throws Exception
	{
		return field(name).get(view);
	}

	private void set(String name, Object value) throws Exception
	{
		field(name).set(view, value);
	}

	private static Field field(String name) throws Exception
	{
		Field field = View.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
