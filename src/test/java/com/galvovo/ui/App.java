package com.galvovo.ui;

import static com.galvovo.uimodel.SudokuUIModel.SUMO;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/** The program started once, as its users start it, and ways to reach its parts. */
final class App
{
	static final String PUZZLE =
		"53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";

	private static Sudoku frame;
	static boolean splashAtStart;

	static synchronized Sudoku frame() throws Exception
	{
		if (frame == null)
		{
			Sudoku.main(new String[0]);
			for (Window w : Window.getWindows())
				splashAtStart |= w instanceof SplashScreen && w.isShowing();
			for (Frame f : Frame.getFrames())
				if (f instanceof Sudoku)
					frame = (Sudoku) f;
			edt(() -> SUMO.languageEn());
		}
		return frame;
	}

	static <T> T edt(Callable<T> c) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(c.call());
			} catch (Exception e)
			{
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	interface Step
	{
		void run() throws Exception;
	}

	static void edt(Step r) throws Exception
	{
		edt(() -> {
			r.run();
			return null;
		});
	}

	/** Runs a step that opens a modal dialog, which the test then closes. */
	static void later(Runnable r)
	{
		SwingUtilities.invokeLater(r);
	}

	/** The menu entry reached through the command names, shown by their names in the bundle. */
	static JMenuItem item(String... commands) throws Exception
	{
		Component[] comps = frame().getJMenuBar().getComponents();
		JMenuItem found = null;
		for (String cmd : commands)
		{
			String name = SUMO.getDefaults().getString(cmd + ".Name");
			found = null;
			for (Component c : comps)
				if (c instanceof JMenuItem && name.equals(((JMenuItem) c).getText()))
					found = (JMenuItem) c;
			if (found == null)
				throw new AssertionError("no menu entry " + name);
			if (found instanceof JMenu)
				comps = ((JMenu) found).getMenuComponents();
		}
		return found;
	}

	static void click(String... commands) throws Exception
	{
		JMenuItem mi = item(commands);
		edt(() -> mi.doClick(0));
	}

	/** A tool bar button, found by its tool tip. */
	static AbstractButton button(String command) throws Exception
	{
		String tip = SUMO.getDefaults().getString(command + ".ShortDescription");
		return find(frame(), AbstractButton.class, b -> tip.equals(b.getToolTipText()));
	}

	static <T> T find(Container root, Class<T> type, Predicate<T> p)
	{
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c) && p.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container)
			{
				T t = find((Container) c, type, p);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static <T> T find(Container root, Class<T> type)
	{
		return find(root, type, t -> true);
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws Exception
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not met");
	}

	static Window waitForWindow(Predicate<Window> p) throws Exception
	{
		AtomicReference<Window> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w))
					found.set(w);
			return found.get() != null;
		});
		return found.get();
	}

	/** Answers the open file dialog with a folder, as the user picks one and presses Save. */
	static FileDialog saveInto(String folder) throws Exception
	{
		FileDialog fd = (FileDialog) waitForWindow(w -> w instanceof FileDialog);
		fd.setDirectory(folder);
		fd.setVisible(false);
		return fd;
	}

	/** Sends a mouse event to a component, as the user's mouse does. */
	static void mouse(Component c, int id, int x, int y) throws Exception
	{
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false)));
	}

	/** Types the test puzzle into the grid and fixes it as the start, as Edit > fixSudoku does. */
	static void typePuzzleAndFix() throws Exception
	{
		edt(() -> {
			SUMO.getTM().setSudokuFromString(PUZZLE, true);
			frame().fixSudoku();
		});
	}

	/** The status bar message; call it on the event thread. */
	static String messageText() throws Exception
	{
		return SUMO.getMessageDoc().getText(0, SUMO.getMessageDoc().getLength());
	}

	private App()
	{
	}
}
