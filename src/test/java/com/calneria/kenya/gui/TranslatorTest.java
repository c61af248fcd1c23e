/*
 * Translates and compiles Kenya programs through the Compile button of one main window shared by
 * all tests. It runs the result as a separate java process and compares its combined output with
 * what the interpreter prints given no input. The drawing test instead loads the compiled class
 * into this JVM, so its graphics frame can be found and painted into an image whose pixels are
 * checked.
 */
package com.calneria.kenya.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Translation rules that could go wrong, each group translated and compiled by the Compile job:
 * the Java program prints what the interpreter prints, and draws in the graphics window.
 */
class TranslatorTest {

	/**
	 * Created once before all tests and disposed after them; each compile overwrites its class
	 * name and editor text.
	 */
	static KenyaUI ui;

	@BeforeAll
	static void start() throws Exception {
		ui = new KenyaUI(Kenya.settings());
	}

	@AfterAll
	static void stop() {
		ui.dispose();
	}

	/** Compiles the program as NAME in working.dir, through the toolbar, which translates it first. */
	static void compile(String name, String program) throws Exception {
		ui.packagename = name;
		ui.kenyaArea.setText(program);
		JavaJobsTest.click(ui, CompileListener.class);
		// The Java tab's text is the failure message, showing the translation that did not
		// compile.
		assertEquals("Compiled OK.", ui.msgsArea.getText(), ui.javaArea.getText());
	}

	/** Its standard output, then its error output, as the output window shows them. */
	static String run(String name, String program) throws Exception {
		compile(name, program);
		// Runs the compiled class with working.dir and kenya.location on the class path.
		Process p = new ProcessBuilder(ui.prop.getProperty("java.location"), "-cp",
				ui.prop.getProperty("working.dir") + File.pathSeparator + ui.prop.getProperty("kenya.location"), name)
				.start();
		// Closing standard input at once makes any read in the program meet end of file, matching
		// the empty input the interpreter gets.
		p.getOutputStream().close();
		// Standard output is read to its end before error output, so the result is all of the
		// first followed by all of the second.
		String out = new String(p.getInputStream().readAllBytes()) + new String(p.getErrorStream().readAllBytes());
		p.waitFor();
		return out;
	}

	static void sameAsInterpreter(String name, String... lines) throws Exception {
		String program = String.join("\n", lines);
		// The interpreter's output is the expected value, so no results are written out; the Java
		// source is shown on failure.
		assertEquals(JavaJobsTest.interpreted(program, ""), run(name, program), ui.javaArea.getText());
	}

	@Test
	void operatorsKeepKenyasPrecedenceAndArithmetic() throws Exception {
		// Covers the precedence of ||, ^^ and && and of power against unary minus, division and
		// remainder by zero, remainder on doubles, concatenation order and int overflow, in
		// constants as well as in main.
		sameAsInterpreter("Operators",
				"const int HALF = 7 / 2;",
				"const double ROOT = 2 ^ 0.5;",
				"const String NAME = \"k\" + HALF;",
				"const int SATURATED = 100000 * 100000;",
				"void main() {",
				"  println (true || false ^^ true) + \" \" + (true ^^ true && false) + \" \" + (!true ^^ true);",
				"  println 2 ^ 3 ^ 2 + \" \" + -2 ^ 2 + \" \" + 2 * 3 / 4.0 + \" \" + 7 % 2.5 + \" \" + 0 / 0 + \" \""
						+ " + 5 % 0 + \" \" + -7 / 2;",
				"  println +(-2.5) + \" \" + - -3 + \" \" + 1 / 0.0 + \" \" + 1 + 2 + \" \" + (1 + 2) + \" \" + 3 * -2;",
				"  println HALF + \" \" + ROOT + \" \" + NAME + \" \" + SATURATED;",
				"  int big = 2147483647;",
				"  println big + 1 + \" \" + big * 2 + \" \" + 3 ^ 40;",
				"}");
	}

	@Test
	void valuesStartAndCopyAsInTheInterpreter() throws Exception {
		// Covers default field values, global initialisers that call functions, object array
		// elements read before being set, arraycopy on nested and object arrays, a double loop
		// variable with a fractional step, and loops whose range is empty.
		sameAsInterpreter("Values",
				"class Cell { char c; double d; boolean b; String s; Cell link; String[] tags = new String[2];"
						+ " Cell[] kids = new Cell[1]; }",
				"int twice(int n) { return n * 2; }",
				"Cell root;",
				"int start = twice(4);",
				"Cell[] early = new Cell[1];",
				"class Leaf { Cell[] cells = new Cell[1]; }",
				"void main() {",
				"  println \"[\" + root.c + \"] \" + root.d + \" \" + root.b + \" [\" + root.s + \"] \" + root.link + \" \""
						+ " + root.tags + \" \" + root.kids;",
				"  root.kids[0] = root; root.s = \"kid\"; Leaf leaf;",
				"  println root.kids[0].s + \" \" + start + \" \" + early[0] + \" \" + leaf.cells[0];",
				"  char[] cs = {'a', 'b'}; println cs;",
				"  String[][] grid = new String[2][2]; grid[1][0] = \"x\"; println grid;",
				"  int[][] m = { {1, 2}, {3, 4} }; int[][] copy = new int[1][1]; arraycopy(m, copy); copy[0][0] = 9;",
				"  println m + \" \" + copy;",
				"  Cell[] cells = new Cell[2]; Cell[] others = new Cell[2]; arraycopy(cells, others);",
				"  others[0].s = \"changed\"; println \"[\" + cells[0].s + \"] \" + others[0].s;",
				"  double x = 0;",
				"  for x = 0.5 to 2 step 0.5 { print x + \" \"; }",
				"  println x;",
				"  for i = 3 to 1 { println \"never\"; }",
				"  for decreasing i = 3 to 1 { print i; }",
				"}");
	}

	@Test
	void drawStatementsDrawInTheGraphicsWindowFromAnyFunction() throws Exception {
		compile("Drawing", String.join("\n",
				"void scene() {",
				"  setBgColour(0, 0, 255); setColour(255, 0, 0); fill(true);",
				"  drawBox(50, 10, 10, 50); drawEllipse(100, 10, 140, 50); drawTriangle(200, 10, 260, 10, 200, 70);",
				"  fill(false); drawBox(10, 100, 50, 140);",
				"  setColour(0, 255, 0); drawLine(0, 200, 399, 200); drawString(\"Kenya\", 10, 300);",
				"}",
				"void main() { fill(true); drawBox(200, 200, 300, 300); clear(); scene(); }"));
		// Loading from working.dir into this JVM keeps the graphics window here, where
		// Frame.getFrames can find it.
		try (URLClassLoader loader = new URLClassLoader(
				new URL[] {new File(ui.prop.getProperty("working.dir")).toURI().toURL()})) {
			loader.loadClass("Drawing").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}
		JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f.getTitle().equals("Kenya Graphics"))
				.findFirst().orElseThrow();
		try {
			BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
			// Paints the content pane into a 400 by 400 image on the event thread.
			SwingUtilities.invokeAndWait(() -> frame.getContentPane().paint(image.getGraphics()));
			int red = 0xff0000, green = 0x00ff00, blue = 0x0000ff;
			// The box (50, 10, 10, 50) gives its corners in reverse order; (30, 30) lies inside
			// 10..50 on both axes. Masking drops the alpha byte.
			assertEquals(red, image.getRGB(30, 30) & 0xffffff); // filled box given by opposite corners
			// (120, 30) is the centre of the ellipse's box, 100..140 by 10..50.
			assertEquals(red, image.getRGB(120, 30) & 0xffffff); // filled ellipse
			// (215, 25) is 15 right of and 15 below the right-angle corner (200, 10), inside the
			// triangle whose legs are 60 long.
			assertEquals(red, image.getRGB(215, 25) & 0xffffff); // filled triangle
			// (30, 120) is inside the outlined box 10..50 by 100..140, so only the background
			// shows there.
			assertEquals(blue, image.getRGB(30, 120) & 0xffffff); // outlined box
			// The box main drew before clear() must be gone, leaving background at its centre
			// (250, 250).
			assertEquals(blue, image.getRGB(250, 250) & 0xffffff); // cleared box
			// The line at y = 200 may land on row 199 or 200, so either row is accepted; here
			// alpha is kept and must be fully opaque.
			assertTrue(image.getRGB(100, 199) == (0xff000000 | green) || image.getRGB(100, 200) == (0xff000000 | green));
			// A 40 by 16 block covering rows 285 to 300, where the string is drawn from x = 10,
			// must hold some pixel that is not background.
			int[] text = image.getRGB(10, 285, 40, 16, null, 0, 40);
			assertTrue(Arrays.stream(text).anyMatch(c -> (c & 0xffffff) != blue));
		} finally {
			frame.dispose();
		}
	}
}
