/*
 * Tests the interpreter window against a main window whose editor is a stub that records line
 * highlights and breakpoints into two shared collections. Each test calls open, then presses the
 * interpreter window's toolbar buttons by tooltip on the event thread. It polls with waitFor until
 * the background run, tracked by mWorker, reaches the expected state, and watch renders the
 * variable tree as text for the checks. close stops any run still going before the windows are
 * disposed.
 */
package com.calneria.kenya.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.calneria.kenya.gui.syntaxHighlight.KenyaTextArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The interpreter window's jobs through its own buttons, with the interpreter running the code
 * of the editor. The editor records the highlights and breakpoints it is told to show.
 */
class KOutputWindowTest {

	/**
	 * Trailing comments give each line's 1-based number, the numbering that caretTo, highlights
	 * and breakpoints use.
	 */
	static final String PROGRAM = "int sq(int n) {\n" // 1
			+ "  int r = n * n;\n" // 2
			+ "  return r;\n" // 3
			+ "}\n" // 4
			+ "void main() {\n" // 5
			+ "  int[] a = {1, 2, 3};\n" // 6
			+ "  int s = sq(3);\n" // 7
			+ "  a[1] = s;\n" // 8
			+ "  println \"s is \" + s;\n" // 9
			+ "  String w = readString();\n" // 10
			+ "  println \"hi \" + w;\n" // 11
			+ "}\n";

	/** Line to highlight colour, and the breakpoint lines, as the editor was told. */
	final Map<Integer, Color> highlights = new ConcurrentHashMap<>();
	/**
	 * Both collections are written through the editor stub and also read from the test thread
	 * outside the event thread, so they are concurrent.
	 */
	final Set<Integer> breakpoints = ConcurrentHashMap.newKeySet();

	KenyaUI ui;
	KOutputWindow win;

	@AfterEach
	void close() throws Exception {
		// A run still going is stopped, and EOF ends any input it waits on, before the windows are
		// disposed.
		onEdt(() -> {
			if (win != null && win.mWorker != null) {
				button("Stop").doClick();
				find(win, EOFButton.class).doClick();
			}
		});
		// Waits off the event thread, so the run can finish and clear mWorker in the meantime.
		waitFor(() -> win == null || win.mWorker == null);
		onEdt(() -> {
			if (win != null)
				win.dispose();
			if (ui != null)
				ui.dispose();
		});
	}

	@Test
	void breakpointStepWatchInputAndRun() throws Exception {
		open(PROGRAM);
		onEdt(() -> {
			caretTo(8);
			button("Set breakpoint").doClick();
			button("Variable watch").doClick();
			button("Run").doClick();
		});
		assertTrue(breakpoints.contains(8));
		// stopped at the breakpoint before line 8 runs, sq's scope gone
		waitFor(() -> highlights.containsKey(8) && watch().contains("s = 9"));
		assertTrue(watch().contains("main/a = [1, 2, 3]/[1] = 2"), watch());
		assertFalse(watch().contains("sq"), watch());
		assertEquals("", win.outputArea.getText());

		onEdt(() -> button("Step into").doClick());
		waitFor(() -> highlights.containsKey(9) && watch().contains("[1] = 9"));
		assertFalse(highlights.containsKey(8));
		assertTrue(watch().contains("main/a = [1, 9, 3]"), watch());

		onEdt(() -> {
			caretTo(8);
			button("Remove breakpoint").doClick();
			button("Run").doClick();
		});
		assertFalse(breakpoints.contains(8));
		waitFor(() -> win.outputArea.getText().equals("s is 9\n"));
		onEdt(() -> {
			InputBox input = find(win, InputBox.class);
			input.setText("Bob");
			// The entered line appears in the output before the program's next line.
			input.postActionEvent();
		});
		waitFor(() -> win.mWorker == null);
		assertEquals("s is 9\nBob\nhi Bob\n", win.outputArea.getText());
		assertTrue(ui.msgsArea.getText().endsWith("<<< Exiting interpreter\n"), ui.msgsArea.getText());
		// The watch tree empties when the run ends.
		assertEquals("", watch());

		onEdt(() -> button("Clear output window").doClick());
		assertEquals("", win.outputArea.getText());
	}

	@Test
	void stepInsideAFunctionThenStopAndClearBreakpoints() throws Exception {
		open(PROGRAM);
		onEdt(() -> {
			button("Variable watch").doClick();
			button("Step into").doClick();
		});
		waitFor(() -> highlights.containsKey(6));
		onEdt(() -> button("Step into").doClick());
		waitFor(() -> highlights.containsKey(7));
		onEdt(() -> button("Step into").doClick());
		// each press moves on one statement: into sq, whose parameter is set
		waitFor(() -> highlights.containsKey(2) && watch().contains("sq/n = 3"));
		// Only the current line stays highlighted; the marks for 6 and 7 were removed.
		assertEquals(Set.of(2), highlights.keySet());

		onEdt(() -> button("Stop").doClick());
		waitFor(() -> win.mWorker == null);
		// Stop ends the run inside sq, so nothing is printed and the watch empties.
		assertTrue(ui.msgsArea.getText().endsWith("<<< Interpreter halted\n"), ui.msgsArea.getText());
		assertEquals("", win.outputArea.getText());
		assertEquals("", watch());

		onEdt(() -> {
			caretTo(2);
			button("Set breakpoint").doClick();
			caretTo(9);
			button("Set breakpoint").doClick();
		});
		assertEquals(Set.of(2, 9), breakpoints);
		onEdt(() -> button("Clear All breakpoints").doClick());
		assertTrue(breakpoints.isEmpty());

		// input ends at EOF: readString gives ""
		onEdt(() -> button("Run").doClick());
		waitFor(() -> win.outputArea.getText().equals("s is 9\n"));
		onEdt(() -> find(win, EOFButton.class).doClick());
		waitFor(() -> win.mWorker == null);
		assertEquals("s is 9\nhi \n", win.outputArea.getText());

		// New clears the breakpoints the interpreter stops at, not only their marks
		onEdt(() -> {
			caretTo(9);
			button("Set breakpoint").doClick();
			SaveListener.dirty = false;
		});
		// click already runs on the event thread, so it is not wrapped in onEdt.
		JavaJobsTest.click(ui, NewListener.class);
		assertTrue(breakpoints.isEmpty());
		assertFalse(win.mExecutionManager.isBreakPoint(9));
	}

	@Test
	void runtimeErrorGoesToTheMessagesWithItsLineHighlighted() throws Exception {
		open("void main() {\n  int[] b = new int[2];\n  println \"before\";\n  b[5] = 1;\n}\n");
		onEdt(() -> button("Run").doClick());
		waitFor(() -> win.mWorker == null);
		assertEquals("before\n", win.outputArea.getText());
		assertTrue(ui.msgsArea.getText().contains("line 4"), ui.msgsArea.getText());
		assertEquals(Color.orange, highlights.get(4));
	}

	@Test
	void runOrStepAgainOnCodeThatFailedToParseReportsItAgain() throws Exception {
		open("void main() {\n  int x = ;\n}\n");
		for (String tip : new String[] { "Run", "Run", "Step into" })
			onEdt(() -> {
				button(tip).doClick();
				assertEquals(null, win.mWorker);
				assertEquals(Color.orange, highlights.get(2));
			});
	}

	/** Starts the main window with the code in its editor and opens the interpreter window. */
	void open(String code) throws Exception {
		onEdt(() -> {
			ui = new KenyaUI(Kenya.settings());
			// The stub replaces the editor before the text is set, so the window's later highlight
			// and breakpoint calls on ui.kenyaArea land in the test's collections.
			ui.kenyaArea = new KenyaTextArea() {
				public void addLineHighlight(int line, Color color) {
					highlights.put(line, color);
				}

				public void removeLineHighlight(int line) {
					highlights.remove(line);
				}

				public void removeAllLineHighlights() {
					highlights.clear();
				}

				public void setBreakpoint(int line) {
					breakpoints.add(line);
				}

				public void removeBreakpoint(int line) {
					breakpoints.remove(line);
				}

				public void clearBreakpoints() {
					breakpoints.clear();
				}
			};
			ui.kenyaArea.setText(code);
			ui.pack();
			ui.setVisible(true);
			// The toolbar button with this tooltip opens the interpreter window, which the main
			// window keeps as outwin.
			for (Component c : ui.toolbar.getComponents())
				if (c instanceof JButton && "Kenya Interpreter".equals(((JButton) c).getToolTipText()))
					((JButton) c).doClick();
			win = ui.outwin;
		});
	}

	void caretTo(int line) {
		// Lines are 1-based here but 0-based for getLineStartOffset: caretTo(8) asks for
		// getLineStartOffset(7), the start of the eighth line, "a[1] = s;".
		ui.kenyaArea.setCaretPosition(ui.kenyaArea.getLineStartOffset(line - 1));
	}

	AbstractButton button(String tip) {
		// Looks only in the first toolbar found in the window; an unknown tooltip fails the test.
		for (Component c : find(win, javax.swing.JToolBar.class).getComponents())
			if (c instanceof JButton && tip.equals(((JButton) c).getToolTipText()))
				return (JButton) c;
		throw new AssertionError("no button " + tip);
	}

	/** The watch tree's nodes below its root, a line each, such as "main/a = [1, 2]/[0] = 1". */
	String watch() throws Exception {
		// Off the event thread, the method reruns itself on it and hands back the text.
		if (!SwingUtilities.isEventDispatchThread()) {
			String[] text = new String[1];
			onEdt(() -> text[0] = watch());
			return text[0];
		}
		StringBuilder sb = new StringBuilder();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) find(win, JTree.class).getModel().getRoot();
		for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
			TreeNode[] path = ((DefaultMutableTreeNode) e.nextElement()).getPath();
			// Starting at 1 drops the root from every path, so the root adds no line. Names are
			// joined by slashes, and a newline follows the last.
			for (int i = 1; i < path.length; i++)
				sb.append(i > 1 ? "/" : "").append(path[i]).append(i == path.length - 1 ? "\n" : "");
		}
		return sb.toString();
	}

	static <T> T find(Container c, Class<T> type) {
		// Only children are searched, depth-first, so c itself never matches; the result is null
		// when nothing does.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Like Runnable, but its body may throw checked exceptions.
	 */
	interface EdtJob {
		void run() throws Exception;
	}

	static void onEdt(EdtJob job) throws Exception {
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// An exception from the job is kept and rethrown on the calling thread. Errors
				// such as failed assertions are not caught here; invokeAndWait reports them
				// wrapped in an InvocationTargetException.
				thrown[0] = e;
			}
		});
		if (thrown[0] != null)
			throw thrown[0];
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		boolean[] met = new boolean[1];
		// Checks up to 200 times, the first at once and then 50 ms apart, about ten seconds in
		// all. The condition runs on the event thread, so it may read Swing state.
		for (int i = 0; i < 200 && !met[0]; i++) {
			Thread.sleep(i == 0 ? 0 : 50);
			onEdt(() -> met[0] = condition.call());
		}
		if (!met[0])
			fail("timed out");
	}
}
