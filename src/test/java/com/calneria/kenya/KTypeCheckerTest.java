/*
 * Checks what KTypeChecker rejects, with which message, and what it accepts. Errors are gathered
 * into a list through an ErrorMsgWriter, and each run also asserts that execute returns true
 * exactly when no error was written. Short programs are written as bodies of main and wrapped by
 * main, unless a leading @ marks them as a whole program. Other tests route errors to the IDE's
 * message pane, run the data-flow analyser after a passed type check, and read the types the
 * checker records for each node so the translator can use them.
 */
package com.calneria.kenya;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calneria.kenya.gui.KUIErrorMsgWriter;
import com.calneria.kenya.gui.KenyaUI;
import com.calneria.kenya.minijava.analysis.DepthFirstAdapter;
import com.calneria.kenya.minijava.lexer.Lexer;
import com.calneria.kenya.minijava.node.*;

import java.awt.Color;
import java.io.PushbackReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class KTypeCheckerTest {

	static Start parse(String code) throws Exception {
		return new KParser(new Lexer(new PushbackReader(new StringReader(code), 5000))).parse();
	}

	static ErrorMsgWriter into(List<String> errors) {
		return new ErrorMsgWriter() {
			public void giveError(String msg, int line) {
				errors.add(msg.trim());
			}

			public void giveError(String msg) {
				errors.add(msg.trim());
			}
		};
	}

	static List<String> errors(String program) throws Exception {
		List<String> errors = new ArrayList<>();
		boolean ok = new KTypeChecker(into(errors), parse(program)).execute();
		// The program is the assertion message, so a failure names the program that caused it.
		assertEquals(errors.isEmpty(), ok, program);
		return errors;
	}

	/** Each program in main gives exactly the one error, in the first line. */
	static void rejects(String... bodiesAndErrors) throws Exception {
		for (int i = 0; i < bodiesAndErrors.length; i += 2)
			assertEquals(List.of("Error (line 1): " + bodiesAndErrors[i + 1]), errors(main(bodiesAndErrors[i])));
	}

	static void accepts(String... programs) throws Exception {
		for (String p : programs)
			assertEquals(List.of(), errors(main(p)));
	}

	static String main(String body) {
		// For example "y = 3;" becomes "void main() { y = 3; }", while "@int g; void main() { }"
		// is used as written without the @.
		return body.startsWith("@") ? body.substring(1) : "void main() { " + body + " }";
	}

	@Test
	void typeErrorReachesTheMessagesPaneWithItsLineAndACorrectProgramPasses() throws Exception {
		Properties prop = new Properties();
		prop.setProperty("kenya.base.dir", ".");
		StringBuilder messages = new StringBuilder();
		List<Integer> highlighted = new ArrayList<>();
		// The overrides record what KUIErrorMsgWriter sends to the message pane and the editor,
		// instead of showing it.
		KenyaUI ui = new KenyaUI(prop) {
			public void appendMsg(String msg) {
				messages.append(msg);
			}

			public void addLineHighlight(int line, Color color) {
				highlighted.add(line);
			}
		};
		try {
			String bad = "void main() {\n  int n = 1;\n  n = 2.5;\n}";
			assertFalse(new KTypeChecker(new KUIErrorMsgWriter(ui), parse(bad)).execute());
			assertEquals("Error (line 3): Incompatible types: found double, expected int.\n", messages.toString());
			assertEquals(List.of(3), highlighted);

			String good = "void main() {\n  double d = 1;\n  println d + \"!\";\n}";
			assertTrue(new KTypeChecker(new KUIErrorMsgWriter(ui), parse(good)).execute());
			// The passing program adds no highlight, so the list still holds only the earlier 3.
			assertEquals(List.of(3), highlighted);
		} finally {
			// Disposing in finally closes the window even when an assertion fails.
			ui.dispose();
		}
	}

	/** The data-flow check that follows a passed type check, as the Translate command runs it. */
	@Test
	void dataFlowReportsEachUninitialisedUseOnceInEveryEnclosingScope() throws Exception {
		String program = String.join("\n",
				"int f(int a) { return a; }",
				"void main() {",
				"  int x; int y; int w;",
				"  int z = x + f(y);",
				"  while (true) { if (true) { println w; } break; }",
				"}");
		// Reading an uninitialised variable is not a type error, so the type check passes before
		// the data-flow check runs.
		assertEquals(List.of(), errors(program));
		List<String> errors = new ArrayList<>();
		DataFlowAnalyser dfa = new DataFlowAnalyser(into(errors));
		// The analyser is applied as a tree visitor to a fresh parse of the same program.
		parse(program).apply(dfa);
		assertTrue(dfa.errorsHaveOccurred());
		assertEquals(List.of("Error (line 4): variable: x might not have been initialised.",
				"Error (line 4): variable: y might not have been initialised.",
				"Error (line 5): variable: w might not have been initialised."), errors);
	}

	@Test
	void declarations() throws Exception {
		// Each expected message below follows the program that causes it; programs with @ test
		// declarations that must stand outside main.
		rejects("int x = 2.5;", "Incompatible types: found double, expected int.",
				"char c = 65;", "Incompatible types: found int, expected char.",
				"Foo f;", "Unknown type Foo.",
				"int x; int x;", "x is already declared.",
				"int x; if (true) { int x = 1; }", "x is already declared.",
				"void v;", "Only a function can have the type void.",
				"int[][] m = {1};", "Incompatible types: found int, expected int[].",
				"int[] a = {{1}};", "An array initialiser cannot give a value of type int.",
				"int[] b = new int[2][2];", "Incompatible types: found int[][], expected int[].",
				"double[] c = new int[3];", "Incompatible types: found int[], expected double[].",
				"int[][][][][][] a;", "Arrays can have at most 5 dimensions.",
				"const int X = 1;", "Constants can only be declared at the top level.",
				"@const int X; void main() { }", "Constant X needs a value.",
				"@int f() { return; } void main() { }", "The function must return a value of type int.",
				"@void f() { return 1; } void main() { }", "A void function cannot return a value.",
				"@int f() { return 1; } int f() { return 2; } void main() { }", "Function f is already declared.",
				"@int main() { return 0; }", "main must be declared as void main().",
				"@print 1; void main() { }", "Only declarations can appear outside functions.",
				"void f() { }", "Functions can only be declared at the top level.",
				"@class C { int x; void m() { } } void main() { }", "A class can only declare variables.",
				"@class C { int x; } class C { int y; } void main() { }", "Class C is already declared.",
				"@Point p; class Point { int x; } void main() { }", "Class Point must be declared before p.",
				"@int h = g; int g = 2; void main() { }", "Variable g is not declared.",
				"@int h = g(); int g() { return 2; } void main() { }", "Function g is called before its declaration.",
				"int long = 3;", "long is a reserved word in Java and cannot be a name.");
		// A missing main has no line to name, so its message reads "Error :" with no line.
		assertEquals(List.of("Error : The program has no main function."), errors("void mian() { }"));
		// Accepted: an int initialiser for a double, null for a class variable, sibling blocks
		// each declaring y and a later y in main, and a function that reads a global declared
		// after it, unlike the global initialiser rejected above.
		accepts("@const int N = 3; class P { int x; P next; int[] h = new int[N]; } double half(int n) { return n / 2.0; }"
				+ " void main() { double d = 1; P p; P q = null; int[][] g = new int[2][N]; char[] cs = {'a', 'b'};"
				+ " if (true) { int y = 1; } else { int y = 2; } int y = 3; d = half(y); }",
				"@void show() { print g; } int g = 1; void main() { show(); }");
	}

	@Test
	void names() throws Exception {
		// Field and index errors are reported for the type found on the left, whether class,
		// String, array or int.
		rejects("y = 3;", "Variable y is not declared.",
				"@void f() { int a = x; } void main() { int x = 1; f(); }", "Variable x is not declared.",
				"g();", "Function g is not declared.",
				"@int f(int a) { return a; } void main() { int v = f(1, 2); }", "Function f takes 1 arguments, not 2.",
				"@void f(double a) { } void main() { f(true); }", "Incompatible types: found boolean, expected double.",
				"@class C { int x; } void main() { C c; c.y = 1; }", "Class C has no field y.",
				"String s = \"x\"; int n = s.length;", "A value of type String has no field length.",
				"int[] a = {1}; int n = a.size;", "An array has no field size, only length.",
				"int[] a = {1}; int n = a[1.5];", "An array index must be an int, not double.",
				"int n = 1; n = n[0];", "A value of type int is not an array.");
		// Chained field and index access passes, and an int argument is accepted for a double
		// parameter.
		accepts("@class C { int[] h = new int[2]; C next; } void f(C[] cs, double x) { } void main() {"
				+ " C c; C[] cs = new C[2]; cs[1].next = c; c.next.h[0] = c.h.length + cs.length; f(cs, 1); }");
	}

	@Test
	void statements() throws Exception {
		// Conditions, for-loop parts, switch labels, print and the graphics built-ins each name
		// what they expected and what they found.
		rejects("int[] a = {1}; a.length = 3;", "a.length cannot be assigned.",
				"@const int M = 1; void main() { M = 2; }", "M cannot be assigned.",
				"if (1) { }", "The condition of if must be a boolean, not int.",
				"while (\"s\") { }", "The condition of while must be a boolean, not String.",
				"for (i = 0; i; i++) { }", "The condition of for must be a boolean, not int.",
				"assert 3;", "The condition of assert must be a boolean, not int.",
				"for i = 1 to \"x\" { }", "The end of a for loop must be a number, not String.",
				"for i = 1 to 3 step true { }", "The step of a for loop must be a number, not boolean.",
				"for (j = 0; j < 3; j) { }", "The step of a for loop must be ++, -- or a function call.",
				"for (k = 0; k < 3; k++) { } k = 2;", "Variable k is not declared.",
				"int x; for x = 1 to 3 { int x; }", "x is already declared.",
				"String s = \"x\"; switch (s) { default: { } }", "Switch needs an int or a char, not String.",
				"int i = 1; switch (i) { case 'a': { } }", "A case label of type char does not fit a switch on int.",
				"int i = 1; int j = 2; switch (i) { case j: { } }", "A case label must be a literal or a constant.",
				"int i = 1; switch (i) { case 1: { } case 1: { } }", "Duplicate case label 1.",
				"@void f() { } void main() { print f(); }", "A value of type void cannot be printed.",
				"int[] a = {1}; double[] b = {1.0}; arraycopy(a, b);", "arraycopy needs two arrays of one type, not int[] and double[].",
				"drawLine(1, 2, \"a\", 4);", "A coordinate must be a number, not String.",
				"setColour(true, 0, 0);", "A colour value must be a number, not boolean.",
				"fill(1);", "The argument of fill must be a boolean, not int.",
				"drawString(1, 2, 3);", "The text of drawString must be a String, not int.");
		// Accepted: a switch on char with char labels, a negative label and a constant label, a
		// decreasing for with a fractional step, a Java-style for comparing strings and stepping
		// with a function call, an assert message that is not a string, and arraycopy of an array
		// onto itself.
		accepts("@const int M = 2; void next() { } void main() { char c = 'a'; int n = 0; switch (c) { case 'a': { n = 1; } default: { } }"
				+ " switch (n) { case -1: { } case M: { break; } } for decreasing i = 10 to 1 step 0.5 { print i; }"
				+ " for i = 1 to M { } for (s = \"\"; s < \"aaa\"; next()) { } assert n > 0 : n; int[] a = {1}; arraycopy(a, a); }");
	}

	@Test
	void expressions() throws Exception {
		// char + char and char + int are rejected while String + char passes in the accepted
		// program; an int result given a double, as from 7 % 2.0 or 2 ^ 0.5, is rejected.
		rejects("print 'a' + 'b';", "Operator + cannot be applied to char, char.",
				"print 'a' + 1;", "Operator + cannot be applied to char, int.",
				"print 1 - \"a\";", "Operator - cannot be applied to int, String.",
				"@void f() { } void main() { String s = \"a\" + f(); }", "Operator + cannot be applied to String, void.",
				"int q = 7 % 2.0;", "Incompatible types: found double, expected int.",
				"int i = 2 ^ 0.5;", "Incompatible types: found double, expected int.",
				"int r = round(2.5);", "Incompatible types: found double, expected int.",
				"print sin(true);", "sin needs a number, not boolean.",
				"boolean b = !1;", "Operator ! cannot be applied to int.",
				"int q = +'a';", "Operator + cannot be applied to char.",
				"boolean b = 1 < 2 && 3;", "Operator && cannot be applied to boolean, int.",
				"boolean b = 1 == 'a';", "Operator == cannot be applied to int, char.",
				"@class P { int x; } void main() { P p; P q; boolean t = p != q; }", "Operator != cannot be applied to P, P.",
				"int[] a = {1}; boolean t = a == null;", "Operator == cannot be applied to int[], null.",
				"boolean t = true < false;", "Operator < cannot be applied to boolean, boolean.",
				"char c = 'a'; c = c++;", "Operator ++ needs a numeric variable.",
				"@const int M = 1; void main() { int z = M++; }", "Operator ++ needs a numeric variable.",
				"@void f() { } void main() { int x = f(); }", "Incompatible types: found void, expected int.",
				"String s = \"a\\q\";", "Invalid escape sequence \\q.",
				"int big = 99999999999;", "The number 99999999999 is too large for an int.");
		// Accepted: == on two class values and with null, ^^ between booleans, <= on strings, !=
		// between int and double, a double power of readInt, string concatenation of every kind,
		// and prefix and postfix ++ and -- on numeric variables.
		accepts("@class P { int x; } void main() { P p; P q = p; boolean t = p == q || p == null || null == null"
				+ " ^^ \"a\" <= \"b\" && 'a' != 'b' && 1 != 2.0; double d = readInt() ^ 2; int[] a = {1}; a[0] = a[0]++;"
				+ " print \"s\" + 'c' + 1 + p + a + true; d = -d; p.x = --p.x; }");
	}

	@Test
	void resultTypesForTheTranslator() throws Exception {
		Start tree = parse("class P { int x; } void main() { double d = 1; P p; int[][] g = new int[2][3];"
				+ " print 7 / 2; print 7 / 2.0; print \"a\" + 1; print 2 ^ 3; print g[1]; print p.x; print null == p;"
				+ " print read(); print round(d); print g; for i = 1 to 2 { } for d = 1 to 2 { } for (k = 0.5; k < 3; k++) { } }");
		KTypeChecker checker = new KTypeChecker(null, tree);
		assertTrue(checker.execute());
		List<String> types = new ArrayList<>();
		// After execute, getOut gives the type the checker recorded for a node; this visitor
		// collects it for each print expression and each for control, in the order the tree is
		// walked.
		tree.apply(new DepthFirstAdapter() {
			public void outAPrintStrStatement(APrintStrStatement node) {
				types.add((String) checker.getOut(node.getExpression()));
			}

			public void outAForStatement(AForStatement node) {
				types.add((String) checker.getOut(node.getForControl()));
			}
		});
		// Worked through: 7 / 2 stays int, 7 / 2.0 is double, "a" + 1 is String, 2 ^ 3 is int,
		// g[1] is int[], p.x is int, null == p is boolean, read() is char, round(d) is double and
		// g is int[][]; the three for controls give int for i, null for the existing d, and double
		// for k = 0.5.
		assertEquals(Arrays.asList("int", "double", "String", "int", "int[]", "int", "boolean", "char", "double",
				"int[][]", "int", null, "double"), types);
	}
}
