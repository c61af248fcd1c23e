/*
 * Drives the main window's toolbar. Parse turns a Kenya program into Java in the Java tab, Compile
 * compiles it, and Execute runs it in the output window, with input typed there and ended by its
 * EOF button. The Java run's output is compared with what KInterpreter prints for the same program
 * and input, so no expected output is written out. The second test compiles Java edited in the
 * Java tab and runs a program that writes heavy error output. click, find and waitFor are shared
 * with the other window tests.
 */
package com.calneria.kenya.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calneria.kenya.KParser;
import com.calneria.kenya.interpreter.KInterException;
import com.calneria.kenya.interpreter.KInterpreter;
import com.calneria.kenya.minijava.lexer.Lexer;

import java.awt.Component;
import java.awt.Container;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Translate, Compile and Execute through the toolbar, on a program using the whole language: the
 * Java program prints what the interpreter prints for the same input.
 */
class JavaJobsTest {

	/**
	 * Covers constants, classes with default fields, recursion, arrays and arraycopy, arithmetic
	 * edge cases, the maths functions, string and char comparisons, loops, switch fall-through,
	 * reading input to its end, and a failing assert that ends the run. For example, the while
	 * loop starts with n = 42 from the input, steps to 41 and breaks, so 41 is printed.
	 */
	static final String PROGRAM = String.join("\n",
			"const int MAX = 3;",
			"const String SEP = \", \";",
			"class Point { int x; int y; String name; Point next; int[] hist = new int[2]; }",
			"int fact(int n) { if (n <= 1) { return 1; } else { return n * fact(n - 1); } }",
			"void move(Point p, int dx) { p.x = p.x + dx; }",
			"double mean(int[] xs) {",
			"  int sum = 0;",
			"  for (k = 0; k < xs.length; k++) { sum = sum + xs[k]; }",
			"  return sum / 1.0 / xs.length;",
			"}",
			"void main() {",
			"  int n = readInt(); double r = readDouble(); String w = readString(); char c = readChar(); char d = read();",
			"  println n + SEP + r + SEP + w + SEP + c + d;",
			"  Point p; p.name = \"origin\"; move(p, 4); Point q = null;",
			"  println p + \" \" + p.x + \" \" + p.name + \" \" + p.next + \" \" + q + \" \" + p.hist;",
			"  p.next = p; println p.next.x;",
			"  Point[] ps = new Point[2]; ps[1].y = 9; println ps;",
			"  int[] a = {3, 1, 2}; int[][] m = { {1, 2}, {3, 4} }; int[][] g = new int[2][3]; g[1][2] = 5;",
			"  String[] names = new String[2];",
			"  println a + \" \" + m + \" \" + g + \" [\" + names[0] + \"]\";",
			"  int[] b = {0}; arraycopy(a, b); b[0] = 99; Point[] qs = new Point[1]; arraycopy(ps, qs); qs[1].y = 1;",
			"  println a[0] + \" \" + b[0] + \" \" + ps[1].y + \" \" + qs[1].y;",
			"  println fact(5) + \" \" + mean(a);",
			"  println 7 / 2 + \" \" + 7 / 2.0 + \" \" + -7 % 3 + \" \" + 2 ^ 10 + \" \" + 2 ^ -1 + \" \" + 7 / 0"
					+ " + \" \" + 100000 * 100000;",
			"  println +(-3) + \" \" + -(-3) + \" \" + abs(-2) + \" \" + round(2.5) + \" \" + floor(2.7) + \" \""
					+ " + ceil(2.1) + \" \" + sqrt(16) + \" \" + sin(0) + \" \" + cos(0) + \" \" + tan(0) + \" \""
					+ " + asin(0) + \" \" + acos(1) + \" \" + atan(0) + \" \" + log(1) + \" \" + exp(0);",
			"  boolean t = true && !false || (1 < 2) ^^ false;",
			"  println t + \" \" + (true ^^ true) + \" \" + (\"apple\" < \"banana\") + \" \" + (\"a\" == \"a\") + \" \""
					+ " + (w != \"word\") + \" \" + ('a' < 'b') + \" \" + (1 == 1.0);",
			"  println \"x\" + 'y' + \"\\tz\";",
			"  int i2 = 5; int j2 = i2++; int k2 = --i2; println i2 + \" \" + j2 + \" \" + k2;",
			"  for i = 1 to MAX { print i; }",
			"  println \"\";",
			"  for decreasing j = 10 to 1 step 3 { print j + \" \"; }",
			"  println \"\";",
			"  while (n > 40) { n = n - 1; if (n == 41) { break; } }",
			"  println n;",
			"  switch (c) { case 'x': { println \"X\"; } case 'y': { println \"Y\"; break; } default: { println \"?\"; } }",
			"  switch (MAX) { case 1: { println \"one\"; } default: { println \"many\"; } }",
			"  int count = 0;",
			"  while (!isEOF()) { char ch = read(); count = count + 1; }",
			"  println \"left \" + count;",
			"  double dd = 7 / 2.0;",
			"  assert dd > 3 : \"dd is \" + dd;",
			"  assert dd < 3 : \"dd is \" + dd;",
			"  println \"not reached\";",
			"}");

	/**
	 * Read by readInt, readDouble, readString, readChar and read in that order; whatever is left
	 * is counted by the isEOF loop.
	 */
	static final String INPUT = "42 2.5 word xy";

	@Test
	void translateCompileAndExecuteRunTheProgramAsTheInterpreterDoes() throws Exception {
		KenyaUI ui = new KenyaUI(Kenya.settings());
		try {
			// Names the generated class, which the expected Java header checks.
			ui.packagename = "Whole";
			ui.kenyaArea.setText(PROGRAM);
			click(ui, ParseListener.class);
			assertTrue(ui.javaArea.getText().startsWith("import kenya.io.InputReader;\n\npublic class Whole {\n"),
					ui.javaArea.getText());
			assertEquals("Finished parsing.", ui.msgsArea.getText());
			click(ui, CompileListener.class);
			assertEquals("Compiled OK.", ui.msgsArea.getText());

			click(ui, ExecuteListener.class);
			// Execute starts the process in the background, so input can only be typed once the
			// process exists and its window shows.
			waitFor(() -> ui.out.proc != null && ui.out.isShowing());
			SwingUtilities.invokeAndWait(() -> {
				ui.out.inputbox.setText(INPUT);
				// Posting the action event sends the line as pressing Enter would, and the EOF
				// button then ends the input.
				ui.out.inputbox.postActionEvent();
				((AbstractButton) find(ui.out, EOFButton.class)).doClick();
			});
			waitFor(() -> ui.msgsArea.getText().endsWith("Finished."));
			// The output window holds the typed line before the program's own output, hence INPUT
			// and a newline ahead of the interpreter's text.
			assertEquals(INPUT + "\n" + interpreted(PROGRAM, INPUT + "\n"), ui.out.outputArea.getText());
		} finally {
			ui.out.dispose();
			ui.dispose();
		}
	}

	/** Java edited in its tab after a compile is compiled and executed as it stands. */
	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void compilerAndProgramMayWriteMoreErrorOutputThanAPipeHolds() throws Exception {
		KenyaUI ui = new KenyaUI(Kenya.settings());
		try {
			ui.packagename = "Noisy";
			ui.kenyaArea.setText("void main() { }");
			click(ui, CompileListener.class);
			assertEquals("Compiled OK.", ui.msgsArea.getText());

			// Each of the 90 lines calls a method on a 2000-character string literal, giving one
			// error per line, so the compiler writes a large error report.
			String call = "\"" + "x".repeat(2000) + "\".y();\n";
			ui.javaArea.setText("class Noisy { void m() {\n" + call.repeat(90) + "} }");
			click(ui, CompileListener.class);
			// javac ends its error report with the count of errors.
			assertTrue(ui.msgsArea.getText().endsWith("\n90 errors\n"));

			// 2000 lines of 99 characters plus a newline make 200,000 bytes of error output,
			// followed by one line on standard output.
			ui.javaArea.setText("public class Noisy { public static void main(String[] a) {"
					+ " for (int i = 0; i < 2000; i++) System.err.println(\"e\".repeat(99)); System.out.println(\"done\"); } }");
			click(ui, CompileListener.class);
			assertEquals("Compiled OK.", ui.msgsArea.getText());
			click(ui, ExecuteListener.class);
			waitFor(() -> ui.msgsArea.getText().endsWith("Finished."));
			// "done" comes first although it is printed last, so the output window is expected to
			// show standard output ahead of error output.
			assertEquals("done\n" + ("e".repeat(99) + "\n").repeat(2000), ui.out.outputArea.getText());
		} finally {
			if (ui.out != null)
				ui.out.dispose();
			ui.dispose();
		}
	}

	/**
	 * What the interpreter prints, then the message it reports an error with.
	 */
	static String interpreted(String program, String input) throws Exception {
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out, true);
		try {
			// Parses the program and runs it with the given text as its input. A runtime failure
			// such as a failed assert surfaces as KInterException, whose message is appended on
			// its own line after the output so far.
			new KInterpreter(new StringReader(input), pw,
					new KParser(new Lexer(new PushbackReader(new StringReader(program), 5000))).parse()).execute();
		} catch (KInterException e) {
			pw.println(e.getMessage());
		}
		return out.toString();
	}

	static void click(KenyaUI ui, Class<?> listener) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Clicks every toolbar button that carries a listener of the given class, not only the
			// first, on the event thread. doClick runs the listener before returning, so callers
			// read the messages right after.
			for (Component c : ui.toolbar.getComponents())
				if (c instanceof JButton && Arrays.stream(((JButton) c).getActionListeners()).anyMatch(listener::isInstance))
					((JButton) c).doClick();
		});
	}

	static Component find(Container in, Class<?> type) {
		// Searches only the children of in, depth-first, returning the first match or null.
		for (Component c : in.getComponents()) {
			Component f = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 300 times, 100 ms apart (about 30 seconds), from the calling thread, then
		// asserts the condition once more so a timeout fails the test.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}
}
