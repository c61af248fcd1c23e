/*
 * Drives the whole IDE window through Swing: each test builds a KenyaUI from Kenya.settings, shows
 * it, and presses toolbar buttons found by their tooltips. A button that opens a modal dialog does
 * not return from its click until the dialog closes, so answer must be called before the press; it
 * starts a daemon thread that waits for each dialog in turn and answers it on the event thread.
 * Painted colours are checked by rendering a text area's painter into an image and reading its
 * pixels. SaveListener keeps its dirty state statically and is reset before each test.
 */
package com.calneria.kenya.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.syntax.jedit.SyntaxStyle;
import org.syntax.jedit.TextAreaPainter;

import com.calneria.kenya.gui.syntaxHighlight.KenyaDefaults;
import com.calneria.kenya.gui.syntaxHighlight.KenyaTextArea;

/**
 * The editor and the file and options commands, driven through the toolbar buttons; modal
 * dialogs are answered from another thread.
 */
@Timeout(60)
class EditorAndFileCommandsTest {

	/** As an answer: the question is closed with its window's close button. */
	static final Object CLOSE = new Object();

	@TempDir
	File dir;
	/**
	 * Set on the event thread in start and used by every test and helper.
	 */
	KenyaUI ui;

	@BeforeEach
	void start() throws Exception {
		// Dialog buttons are found by their text, such as Yes, No, Cancel and OK, which
		// JOptionPane shows in the default locale's language.
		Locale.setDefault(Locale.ENGLISH);
		// The dirty state is static, so without a reset one test's edits would make the next start
		// dirty.
		SaveListener.reset();
		// Components are built on the event thread, and invokeAndWait finishes setup before the
		// test body runs; the checked exception is wrapped because a Runnable cannot throw it.
		onEdt(() -> {
			try {
				ui = new KenyaUI(Kenya.settings());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			ui.pack();
			ui.setVisible(true);
		});
	}

	@AfterEach
	void stop() throws Exception {
		onEdt(() -> ui.dispose());
	}

	@Test
	void typingColoursKenyaAndMovesTheStatusBar() throws Exception {
		KenyaTextArea area = ui.kenyaArea();
		onEdt(() -> {
			// Typing is sent as key events on the event thread, so each character goes through the
			// editor's own key handling.
			type(area, "int x; // c");
			// Enter comes as a KEY_PRESSED event with VK_ENTER, which breaks the line.
			area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			type(area, "while (x) { print \"s\"; }");
		});
		assertEquals("int x; // c\nwhile (x) { print \"s\"; }", area.getText());
		assertTrue(SaveListener.isDirty());
		JLabel position = ui.mKenyaStatusBar.mLine;
		// Worked: the second line "while (x) { print "s"; }" is 24 characters long, so the caret
		// after it is at the 1-based Char 25.
		assertEquals("Ln: 2, Char: 25", position.getText());
		// The label's width must reach its preferred width, so the whole position text is shown.
		assertTrue(position.getWidth() >= position.getUI().getPreferredSize(position).width, "shown whole");
		SyntaxStyle[] styles = KenyaDefaults.getKenyaSyntaxStyles();
		Set<Integer> painted = painted(area);
		// Style 6 is the keyword style, as the Java tab check below shows, and style 3 the string
		// style, as the options test shows; each token style in the list must appear among the
		// painted pixels.
		for (int token : new int[] { 6, 3, 1 })
			assertTrue(painted.contains(styles[token].getColor().getRGB()), "style " + token);

		// Java's keywords are coloured in the Java tab, Kenya's are not.
		onEdt(() -> ui.javaArea().setText("public class A {}"));
		assertTrue(painted(ui.javaArea()).contains(styles[6].getColor().getRGB()));
		onEdt(() -> area.setText("public x;"));
		// public is not a Kenya keyword, so no pixel of the Kenya area takes style 6's colour.
		assertFalse(painted(area).contains(styles[6].getColor().getRGB()));
	}

	@Test
	void highlightsAndBreakpointsMarkTheOneBasedLines() throws Exception {
		KenyaTextArea area = ui.kenyaArea();
		onEdt(() -> {
			area.setText("a\nb\nc\nd\n");
			// Both take 1-based lines: the highlight goes on b and the breakpoint on c.
			ui.addLineHighlight(2, Color.orange);
			ui.breakPointSet(3);
		});
		BufferedImage img = image(area);
		// At x = 100, within the text, a highlighted line shows its colour and its neighbour does
		// not.
		assertEquals(Color.orange.getRGB(), img.getRGB(100, middle(area, 2)));
		assertNotEquals(Color.orange.getRGB(), img.getRGB(100, middle(area, 1)));
		// The breakpoint mark is read at the painter's right edge.
		int right = img.getWidth() - 1;
		assertEquals(Color.red.getRGB(), img.getRGB(right, middle(area, 3)));
		assertNotEquals(Color.red.getRGB(), img.getRGB(right, middle(area, 2)));
		onEdt(() -> {
			ui.removeAllLineHighlights();
			ui.clearBreakpoints();
		});
		img = image(area);
		assertNotEquals(Color.orange.getRGB(), img.getRGB(100, middle(area, 2)));
		assertNotEquals(Color.red.getRGB(), img.getRGB(right, middle(area, 3)));

		// scrollTo takes the 1-based line too: scrolling up to line 40 puts the area's margin of
		// lines above it
		onEdt(() -> {
			area.setText("x\n".repeat(60));
			ui.scrollTo(60, 0);
			ui.scrollTo(40, 0);
		});
		assertEquals(39 - area.getElectricScroll(), area.getFirstLine());
	}

	@Test
	void newAsksToSaveAndEmptiesBothAreas() throws Exception {
		onEdt(() -> {
			ui.kenyaArea().setText("void main() {}");
			ui.javaArea().setText("class A {}");
			ui.setTitle("Kenya - a.k");
		});
		// closing the question, or a save that does not happen, keeps the code
		answer(CLOSE);
		press("New File");
		answer("Yes", "Cancel");
		press("New File");
		assertEquals("void main() {}", ui.kenyaArea().getText());
		// No discards the code without saving, so New File empties both tabs and resets the title.
		answer("No");
		press("New File");
		assertEquals("", ui.kenyaArea().getText());
		assertEquals("", ui.javaArea().getText());
		assertEquals("Kenya", ui.getTitle());
		assertFalse(SaveListener.isDirty());
	}

	@Test
	void openPutsKenyaAndJavaFilesInTheirTabs() throws Exception {
		File k = new File(dir, "hello.k");
		Files.writeString(k.toPath(), "void main() {\n  println \"hi\";\n}\n");
		File j = new File(dir, "Hello.java");
		Files.writeString(j.toPath(), "class Hello {}\n");

		answer(k);
		press("Open File");
		assertEquals("void main() {\n  println \"hi\";\n}\n", ui.kenyaArea().getText());
		// Index 0 is the Kenya tab and 1 the Java tab.
		assertEquals(0, ui.tabbedPane.getSelectedIndex());
		assertEquals("Kenya - hello.k", ui.getTitle());
		assertFalse(SaveListener.isDirty());

		answer(j);
		press("Open File");
		assertEquals("class Hello {}\n", ui.javaArea().getText());
		// Opening a Java file empties the Kenya area.
		assertEquals("", ui.kenyaArea().getText());
		assertEquals(1, ui.tabbedPane.getSelectedIndex());

		// Saving it writes Hello.k and keeps the Java in Hello.java.
		press("Save");
		assertEquals("", Files.readString(new File(dir, "Hello.k").toPath()));
		assertEquals("class Hello {}\n", Files.readString(j.toPath()));

		// A file that cannot be read leaves the save target where the code in the editor is from.
		onEdt(() -> ui.kenyaArea().setText("void main() { }"));
		// No declines to save the edited code, the chooser picks a file that does not exist, and
		// OK dismisses the error that follows.
		answer("No", new File(dir, "missing.k"), "OK");
		press("Open File");
		press("Save");
		assertEquals("void main() { }", Files.readString(new File(dir, "Hello.k").toPath()));
		assertFalse(new File(dir, "missing.k").exists());
	}

	@Test
	void saveAsChecksTheNameAddsDotKWritesTheJavaAndKeepsBackups() throws Exception {
		onEdt(() -> {
			ui.kenyaArea().setText("void main() {}");
			ui.javaArea().setText("class prog {}");
		});
		// 1prog does not start like an identifier, so it is refused; OK closes that message and
		// the chooser opens again for prog, to which .k is added.
		answer(new File(dir, "1prog"), "OK", new File(dir, "prog"));
		press("Save As");
		File k = new File(dir, "prog.k");
		File j = new File(dir, "prog.java");
		assertEquals("void main() {}", Files.readString(k.toPath()));
		assertEquals("class prog {}", Files.readString(j.toPath()));
		assertFalse(new File(dir, "1prog.k").exists());
		assertEquals("Kenya - prog.k", ui.getTitle());
		// The package name follows the saved file's name without its extension.
		assertEquals("prog", ui.getPackageName());
		assertFalse(SaveListener.isDirty());

		// A plain save goes to the same files without a dialog, keeping the old versions.
		onEdt(() -> ui.kenyaArea().setText("void main() { print 1; }"));
		press("Save");
		assertEquals("void main() { print 1; }", Files.readString(k.toPath()));
		// Saving over existing files first keeps their old contents under the same names with ~
		// added, the Java file included.
		assertEquals("void main() {}", Files.readString(new File(dir, "prog.k~").toPath()));
		assertEquals("class prog {}", Files.readString(new File(dir, "prog.java~").toPath()));
	}

	@Test
	void quitAsksToSaveAndCancelClosingOrASaveThatDoesNotHappenKeepTheIde() throws Exception {
		onEdt(() -> ui.kenyaArea().setText("void main() {}"));
		// Cancel keeps the IDE on the first Quit, closing the question on the second, and Yes
		// followed by Cancel in the save chooser on the third.
		answer("Cancel", CLOSE, "Yes", "Cancel");
		for (int i = 0; i < 3; i++)
			press("Quit");
		assertTrue(ui.isDisplayable());
	}

	@Test
	void optionsChangeFontTabsAndColoursResetRestoresCancelKeeps() throws Exception {
		Window dialog = openOptions();
		// each colours panel holds its list, its colour button and its Reset button
		List<JComboBox> combos = all(dialog, JComboBox.class, null);
		// Component 1 of each list's panel is its colour button.
		AbstractButton kenyaColour = (AbstractButton) combos.get(0).getParent().getComponent(1);
		AbstractButton javaColour = (AbstractButton) combos.get(1).getParent().getComponent(1);
		onEdt(() -> {
			button(dialog, "Large font").doClick();
			button(dialog, "8 spaces").doClick();
			// Index 1 of the Kenya list is the entry the later assertion reads as style 3.
			combos.get(0).setSelectedIndex(1);
		});
		// The colour is queued before the click because the chooser is modal and holds the click
		// until it closes.
		answer(Color.green);
		onEdt(() -> kenyaColour.doClick());
		answer(Color.magenta);
		onEdt(() -> javaColour.doClick());
		onEdt(() -> button(dialog, "ok").doClick());

		for (KenyaTextArea a : new KenyaTextArea[] { ui.kenyaArea(), ui.javaArea() }) {
			// Large font gives size 18 and 8 spaces gives tab size 8, in both tabs.
			assertEquals(18, a.getFontSize());
			assertEquals(8, a.getTabSize());
		}
		assertEquals(Color.green, ui.kenyaArea().getPainter().getStyles()[3].getColor());
		// The Java list was left at its first entry, which the assertion reads as style 6.
		assertEquals(Color.magenta, ui.javaArea().getPainter().getStyles()[6].getColor());
		onEdt(() -> ui.kenyaArea().setText("\"s\""));
		assertTrue(painted(ui.kenyaArea()).contains(Color.green.getRGB()));

		Window again = openOptions();
		onEdt(() -> {
			all(again, JComboBox.class, null).get(0).setSelectedIndex(1);
			// Reset in the first panel restores the Kenya defaults only, so the Java magenta
			// stays.
			all(again, AbstractButton.class, "Reset").get(0).doClick();
			button(again, "ok").doClick();
		});
		assertEquals(KenyaDefaults.getKenyaSyntaxStyles()[3].getColor(),
				ui.kenyaArea().getPainter().getStyles()[3].getColor());
		assertEquals(Color.magenta, ui.javaArea().getPainter().getStyles()[6].getColor());

		Window cancelled = openOptions();
		onEdt(() -> {
			button(cancelled, "Small font").doClick();
			button(cancelled, "2 spaces").doClick();
			button(cancelled, "Cancel").doClick();
		});
		// Cancel throws away the choices made in this dialog, so the earlier 18 and 8 stay.
		assertEquals(18, ui.kenyaArea().getFontSize());
		assertEquals(8, ui.kenyaArea().getTabSize());
	}

	@Test
	void fileNameAndExtensionRules() throws Exception {
		// A name may end in .k; a leading digit, a hyphen or the reserved word class makes it
		// invalid.
		assertTrue(Util.isValidIdentifier("prog"));
		assertTrue(Util.isValidIdentifier("prog.k"));
		assertFalse(Util.isValidIdentifier("1prog"));
		assertFalse(Util.isValidIdentifier("my-prog"));
		assertFalse(Util.isValidIdentifier("class.k"));

		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("k");
		// A directory is accepted so the chooser can browse into it; the extension is matched
		// regardless of case, and a file named just k has no extension.
		assertTrue(filter.accept(dir));
		assertTrue(filter.accept(new File(dir, "A.K")));
		assertFalse(filter.accept(new File(dir, "k")));
		assertFalse(filter.accept(new File(dir, "a.java")));

		// A name that has .k keeps it; with no Java there is no .java file.
		onEdt(() -> ui.kenyaArea().setText("void main() {}"));
		answer(new File(dir, "two.k"));
		press("Save As");
		assertTrue(new File(dir, "two.k").exists());
		assertFalse(new File(dir, "two.k.k").exists());
		// A name already ending in .k gets no second one, and with an empty Java tab no .java file
		// is written.
		assertFalse(new File(dir, "two.java").exists());
	}

	// --- helpers ---

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static void type(KenyaTextArea area, String text) {
		// Each character goes as a KEY_TYPED event with VK_UNDEFINED, as a typed character
		// carries.
		for (char c : text.toCharArray())
			area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	private AbstractButton toolbarButton(String tooltip) {
		// The toolbar's buttons are told apart by their tooltips; orElseThrow fails the test when
		// none matches.
		return all(ui.toolbar, AbstractButton.class, null).stream().filter(b -> tooltip.equals(b.getToolTipText()))
				.findFirst().orElseThrow();
	}

	private void press(String tooltip) throws Exception {
		onEdt(() -> toolbarButton(tooltip).doClick());
	}

	private Window openOptions() throws Exception {
		AbstractButton options = toolbarButton("Options");
		// invokeLater is used because the modal options dialog holds the click until it closes;
		// waitFor then returns the dialog while it is open.
		SwingUtilities.invokeLater(options::doClick);
		return waitFor(w -> w instanceof KOptionsDialog);
	}

	/**
	 * Answers the next modal dialogs in turn: a File is chosen in a file chooser, a Color in a
	 * colour chooser (then OK), a String is the button to press, CLOSE closes a question.
	 */
	private static void answer(Object... answers) {
		// The answers run on their own thread because each press waits inside invokeAndWait until
		// its modal dialog closes.
		Thread t = new Thread(() -> {
			try {
				for (Object a : answers) {
					// The first showing dialog that holds what this answer needs: a file chooser,
					// a colour chooser, an option pane, or a button with the answer's text.
					Window w = waitFor(d -> a instanceof File ? !all(d, JFileChooser.class, null).isEmpty()
							: a instanceof Color ? !all(d, JColorChooser.class, null).isEmpty()
									: a == CLOSE ? !all(d, JOptionPane.class, null).isEmpty()
											: !all(d, AbstractButton.class, (String) a).isEmpty());
					onEdt(() -> {
						if (a instanceof File) {
							JFileChooser fc = all(w, JFileChooser.class, null).get(0);
							fc.setSelectedFile((File) a);
							fc.approveSelection();
						} else if (a instanceof Color) {
							all(w, JColorChooser.class, null).get(0).setColor((Color) a);
							button(w, "OK").doClick();
						} else if (a == CLOSE)
							w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
						else
							button(w, (String) a).doClick();
					});
					// Waiting for the dialog to go keeps the next answer from being given to the
					// same window.
					while (w.isShowing())
						Thread.sleep(20);
				}
			} catch (Exception e) {
				// An error is only printed here; the test then fails on its assertions or on the
				// 60-second timeout.
				e.printStackTrace();
			}
		});
		// As a daemon, a thread still waiting for a dialog that never comes does not keep the JVM
		// running.
		t.setDaemon(true);
		t.start();
	}

	private static Window waitFor(Predicate<Window> p) throws InterruptedException {
		while (true) {
			// The main window is left out so it never counts as a dialog; the poll repeats every
			// 20 ms until a match, bounded only by the class timeout.
			for (Window w : Window.getWindows())
				if (w.isShowing() && !(w instanceof KenyaUI) && p.test(w))
					return w;
			Thread.sleep(20);
		}
	}

	private static AbstractButton button(Container c, String text) {
		return all(c, AbstractButton.class, text).get(0);
	}

	/** The components of a type within c, in order; buttons only those with the given text. */
	private static <T> List<T> all(Container c, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			// The text test casts to AbstractButton, so a text may be given only for a button
			// type; a parent is added before the components inside it.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type, text));
		}
		return found;
	}

	private static BufferedImage image(KenyaTextArea area) throws Exception {
		TextAreaPainter p = area.getPainter();
		// The painter alone is painted into an image of its own size, so pixels can be read
		// without the screen; the clip covers the whole painter so every line is drawn.
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> {
			Graphics2D g = img.createGraphics();
			g.setClip(0, 0, p.getWidth(), p.getHeight());
			p.paint(g);
			g.dispose();
		});
		return img;
	}

	private static Set<Integer> painted(KenyaTextArea area) throws Exception {
		BufferedImage img = image(area);
		Set<Integer> colours = new HashSet<Integer>();
		// Every pixel's RGB value goes into the set, so only which colours appear is kept, not
		// where.
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				colours.add(img.getRGB(x, y));
		return colours;
	}

	/** The y in the middle of a 1-based line. */
	private static int middle(KenyaTextArea area, int line) {
		FontMetrics fm = area.getPainter().getFontMetrics();
		// lineToY takes the 0-based line, hence line - 1; adding the leading, the maximum descent
		// and half the line height to it puts y within that line.
		return area.lineToY(line - 1) + fm.getLeading() + fm.getMaxDescent() + fm.getHeight() / 2;
	}
}
