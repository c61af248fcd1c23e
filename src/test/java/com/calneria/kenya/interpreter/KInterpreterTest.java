/*
 * Runs Kenya programs end to end and checks what they print or the KInterException they raise.
 * Each run parses source text with KParser over a Lexer and executes the tree with KInterpreter,
 * using a string as standard input and a StringWriter as output. The two-argument run takes whole
 * programs; the one-argument form wraps statements in main with no input; fault expects the run to
 * fail. Output is turned to "\n" line endings so the expected strings hold on any platform.
 */
package com.calneria.kenya.interpreter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calneria.kenya.KParser;
import com.calneria.kenya.minijava.lexer.Lexer;
import com.calneria.kenya.minijava.node.Start;

import java.io.PrintWriter;
import java.io.PushbackReader;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class KInterpreterTest {

	/** Runs the program as the interpreter window does; returns what it printed. */
	static String run(String code, String input) throws Exception {
		// The PushbackReader can take back up to 5000 characters that the lexer reads ahead.
		Start tree = new KParser(new Lexer(new PushbackReader(new StringReader(code), 5000))).parse();
		StringWriter out = new StringWriter();
		// Autoflush is on and try-with-resources closes the writer, so all printed text reaches
		// the StringWriter before it is read.
		try (PrintWriter stdout = new PrintWriter(out, true)) {
			new KInterpreter(new StringReader(input), stdout, new ExecutionManager(), tree).execute();
		}
		// println writes the platform line separator, so Windows output would otherwise have
		// "\r\n" endings that fail the comparisons.
		return out.toString().replace("\r\n", "\n");
	}

	/**
	 * Programs that declare globals, classes or functions must use the two-argument run, since
	 * this form puts everything inside main.
	 */
	static String run(String main) throws Exception {
		return run("void main() {\n" + main + "\n}", "");
	}

	/**
	 * assertThrows fails the test if no KInterException escapes, and returns the exception so
	 * tests can check its line and message.
	 */
	static KInterException fault(String code) {
		return assertThrows(KInterException.class, () -> run(code, ""));
	}

	@Test
	void programWithEveryKindOfStatementPrintsWhatItMeans() throws Exception {
		String code = String.join("\n",
				"const int N = 3;",
				"class Point { int x; double y; String name; }",
				"int fact(int n) {",
				"  if (n <= 1) { return 1; } else { return n * fact(n - 1); }",
				"}",
				"double half(double d) { return d / 2; }",
				"void main() {",
				"  int i = 7; double d = 7; char c = 'b'; String s = \"Kenya\";",
				"  boolean b = true && !false ^^ false;",
				"  println i / 2 + \" \" + d / 2 + \" \" + d + \" \" + half(5);",
				"  println s + \" \" + c + \" \" + b;",
				"  int[][] grid = new int[2][N];",
				"  for r = 0 to 1 {",
				"    for (k = 0; k < N; k++) { grid[r][k] = r * 10 + k; }",
				"  }",
				"  println grid;",
				"  Point p; p.x = 4; p.y = 1; p.name = \"origin\";",
				"  Point[] ps = new Point[N]; ps[1].x = 9;",
				"  println p.name + \" \" + p.x + \" \" + p.y + \" \" + ps[0].x + \" \" + ps[1].x + \" \" + p;",
				"  println fact(5);",
				"  switch (c) {",
				"    case 'a': { println \"A\"; }",
				"    case 'b': { println \"B\"; }",
				"    case 'c': { println \"C\"; break; }",
				"    default: { println \"?\"; }",
				"  }",
				"  int w = 0;",
				"  while (w < 3) { w = w + 1; }",
				"  for decreasing j = 10 to 1 step 3 { print j + \" \"; }",
				"  println \"\";",
				"  int n = readInt(); double x = readDouble(); String word = readString();",
				"  int sum = 0;",
				"  while (!isEOF()) { sum = sum + readInt(); }",
				"  println n + \" \" + x + \" \" + word + \" \" + sum;",
				"  assert w == 3 : \"w is \" + w;",
				"  println \"asserted\";",
				"  assert sum < 0 : \"sum is \" + sum;",
				"  println \"not reached\";",
				"}");
		// The interpreter is built here rather than through run because the test needs both the
		// exception and the output printed before it; run would lose the output when execute
		// throws.
		StringWriter out = new StringWriter();
		Start tree = new KParser(new Lexer(new PushbackReader(new StringReader(code), 5000))).parse();
		KInterpreter interpreter = new KInterpreter(new StringReader("12 2.5 hello\n1 2 3\n"),
				new PrintWriter(out, true), new ExecutionManager(), tree);
		KInterException e = assertThrows(KInterException.class, interpreter::execute);

		// Worked values: i / 2 truncates 7 to 3, while d = 7 is widened to 7.0 so d / 2 is 3.5.
		// The switch on 'b' falls through from case 'b' into case 'c', whose break skips default,
		// so B and C print. The decreasing loop from 10 to 1 by 3 gives 10 7 4 1. The input gives
		// n = 12, x = 2.5, word = hello, then 1 + 2 + 3 = 6.
		assertEquals(String.join("\n",
				"3 3.5 7.0 2.5",
				"Kenya b true",
				"[[0, 1, 2], [10, 11, 12]]",
				"origin 4 1.0 0 9 Point",
				"120",
				"B",
				"C",
				"10 7 4 1 ",
				"12 2.5 hello 6",
				"asserted",
				""), out.toString().replace("\r\n", "\n"));
		assertEquals(37, e.getLine());
		assertEquals("Error (line 37): Assertion failed. sum is 6", e.getMessage());
	}

	/**
	 * Here 2 ^ 10 gives 1024, so ^ raises to a power, while the first test uses ^^ between
	 * booleans. -7 / 2 gives -3, truncating toward zero, and 1 == 1.0 is true.
	 */
	@Test
	void intsStayIntsEveryDoubleSlotHoldsADoubleAndLoopsCountInTheirOwnVariable() throws Exception {
		// int arithmetic truncates; a double operand makes a double
		assertEquals("3 -3 1 3.5 1024 8.0 true\n",
				run("println 7 / 2 + \" \" + -7 / 2 + \" \" + 7 % 3 + \" \" + 7.0 / 2 + \" \" + 2 ^ 10"
						+ " + \" \" + 2.0 ^ 3 + \" \" + (1 == 1.0);"));
		// an int given to a double variable, parameter, result, field, element or constant is widened
		assertEquals("3.5 7.0 2.0 0.5 0.5 1.5 [1.0, 6.0] 1.5 [[1.0, 2.0]] 2.5 1.5\n", run(String.join("\n",
				"class C { double f = 1; double g; }",
				"const double H = 5;",
				"double twice(double a) { return a * 2; }",
				"double one() { return 1; }",
				"void main() {",
				"  double d = 7; C c; c.g = 3; double z; z = 3;",
				"  double[] ds = {1, 2}; ds[1] = 6; double[][] dm = {{1, 2}};",
				"  println d / 2 + \" \" + d + \" \" + twice(1) + \" \" + one() / 2 + \" \" + c.f / 2 + \" \" + c.g / 2"
						+ " + \" \" + ds + \" \" + ds[1] / 4 + \" \" + dm + \" \" + H / 2 + \" \" + z / 2;",
				"}"), ""));
		// A double loop variable with step 0.5 yields 0.0, 0.5 and 1.0. print adds no newline, so
		// the expected text has none.
		assertEquals("0.0 0.5 1.0 ", run("double z; for z = 0 to 1 step 0.5 { print z + \" \"; }"));
		// a loop counts in its own variable: its first value and the values taken from it keep theirs
		assertEquals("123 1 [0, 1, 2]\n", run("int a = 1; int[] b = new int[3]; for i = a to 3 { print i; }"
				+ " for j = 0 to 2 { b[j] = j; } println \" \" + a + \" \" + b;"));
	}

	@Test
	void arraysCheckTheirBoundsAndCopiesAreIndependent() throws Exception {
		KInterException e = fault("void main() {\n int[] a = {1, 2};\n a[2] = 5;\n}");
		assertEquals(3, e.getLine());
		assertEquals("Error (line 3): Array index out of bounds: 2 (length 2).", e.getMessage());
		assertEquals(3, fault("void main() {\n int[][] g = new int[2][3];\n println g[1][3];\n}").getLine());
		// arraycopy copies; rows of a 2-D array are arrays of their own
		assertEquals("[1, 2, 3] [9, 2, 3]\n[[1, 0], [0, 0]] 2\n", run(String.join("\n",
				"int[] s = {1, 2, 3}; int[] t = new int[3];",
				"arraycopy(s, t); t[0] = 9;",
				"println s + \" \" + t;",
				"int[][] g = new int[2][2]; g[0][0] = 1;",
				"println g + \" \" + g[1].length;")));
		// an array passed to a function, or held globally, is the caller's own array; a global
		// assigned in a function is the global
		assertEquals("[3, 3] [7] 2\n", run(String.join("\n",
				"int[] g = new int[1]; int n = 0;",
				"void set(int[] a, int v) { for i = 0 to a.length - 1 { a[i] = v; } g[0] = 7; n = n + 1; }",
				"void main() { int[] a = new int[2]; set(a, 3); set(a, 3); println a + \" \" + g + \" \" + n; }"), ""));
	}

	@Test
	void eachClassVariableAndElementIsAnInstanceOfItsOwn() throws Exception {
		assertEquals("[5, 0] [0, 0] 2 9 0 true 3\n", run(String.join("\n",
				"class P { int x; int[] h = new int[2]; P next; }",
				"void main() {",
				"  P p; P q; p.x = 1; q.x = 2; p.h[0] = 5;",
				"  P[] ps = new P[2]; ps[0].x = 9;",
				"  P r = p; r.x = 3;",
				"  println p.h + \" \" + q.h + \" \" + q.x + \" \" + ps[0].x + \" \" + ps[1].x"
						+ " + \" \" + (p.next == null) + \" \" + p.x;",
				"}"), ""));
		KInterException e = fault("class P { P next; int x; }\nvoid main() {\n P p;\n p.next.x = 1;\n}");
		assertEquals(4, e.getLine());
		assertEquals(4, fault("class P { P next; int x; }\nvoid main() {\n P p;\n println p.next.x;\n}")
				.getLine());
	}

	/**
	 * Strings compare by character code, so "a" < "Z" is false: 'a' is 97 and 'Z' is 90.
	 */
	@Test
	void stringsCompareByContentAndCharsByCode() throws Exception {
		assertEquals("true true false true true false true false\nb\n", run(String.join("\n",
				"String s = \"a\" + \"b\"; char c = 'b';",
				"println (s == \"ab\") + \" \" + (\"abc\" < \"abd\") + \" \" + (\"a\" < \"Z\") + \" \" + (s != \"x\")"
						+ " + \" \" + ('a' < c) + \" \" + (c >= 'c') + \" \" + (c == 'b') + \" \" + (c != 'b');",
				"switch (c) { case 'a': { println \"a\"; break; } case 'b': { println \"b\"; break; } }")));
	}

	/**
	 * The timeout runs in a separate thread, so a read loop that never reaches end of input fails
	 * the test instead of hanging it.
	 */
	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a lost look-ahead loops
	void readsTakeItemsAndGiveDefaultsAtEndOfInput() throws Exception {
		String code = String.join("\n",
				"int next() { return readInt(); }",
				"void main() {",
				"  char c = readChar(); char r = read(); String w = readString(); double d = readDouble();",
				"  int sum = 0;",
				"  while (!isEOF()) { sum = sum + next(); }",
				"  println c + \"|\" + r + \"|\" + w + \"|\" + d + \"|\" + sum;",
				"  println readInt() + \"|\" + readDouble() + \"|\" + readString() + \"|\" + (readChar() == read()) + \"|\" + isEOF();",
				"}");
		// From "xy word\n 2.5 1\n2 3": readChar gives x, read gives y, then word and 2.5. The loop
		// sums 1 + 2 + 3 = 6 through next(). After the input runs out, the reads give 0, 0.0, an
		// empty string and equal chars, and isEOF is true.
		assertEquals("x|y|word|2.5|6\n0|0.0||true|true\n", run(code, "xy word\n 2.5 1\n2 3"));
	}
}
