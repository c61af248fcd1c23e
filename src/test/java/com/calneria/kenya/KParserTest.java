/*
 * Parses Kenya source with KParser over the generated Lexer and checks the shape of the tree it
 * builds. The helpers flatten the right-nested chain of statements into a list and reach the
 * declaration inside a declaration statement. One test walks a program that uses each kind of
 * declaration, statement and operator level, and casts its way down the tree so that any wrong
 * node kind fails the test. The other two check that a syntax error and an unknown character
 * report the line they occur on.
 */
package com.calneria.kenya;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calneria.kenya.minijava.lexer.Lexer;
import com.calneria.kenya.minijava.lexer.LexerException;
import com.calneria.kenya.minijava.node.*;
import com.calneria.kenya.minijava.parser.ParserException;

import java.io.PushbackReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class KParserTest {

	static Start parse(String code) throws Exception {
		// The pushback buffer of 5000 characters bounds how much the lexer can unread after
		// looking ahead.
		return new KParser(new Lexer(new PushbackReader(new StringReader(code), 5000))).parse();
	}

	static List<PStatement> statements(PStatements s) {
		List<PStatement> list = new ArrayList<>();
		// Each AListStatements holds one statement and the rest of the chain; the first node that
		// is not a list ends it, so an empty program gives an empty list.
		while (s instanceof AListStatements) {
			list.add(((AListStatements) s).getStatement());
			s = ((AListStatements) s).getStatements();
		}
		return list;
	}

	static PDeclaration declaration(PStatement s) {
		// A statement that is not a declaration statement throws ClassCastException here, which
		// fails the test at that point.
		return ((ADecStatement) s).getDeclaration();
	}

	@Test
	void everyDeclarationStatementAndExpressionLevelParses() throws Exception {
		List<PStatement> top = statements(parse(String.join("\n",
				"const int MAX = 10;",
				"class Point { int x; double[] ds; }",
				"int twice(int n, char[][] cs) { return n * 2; }",
				"void main() {",
				"  int[][] grid = { {1, 2}, {3, 4} };",
				"  String[] names = new String[MAX];",
				"  Point p;",
				"  p.x = -grid[1][0] + 2 * 3 ^ 2 % 4;",
				"  switch (p.x) { case 1: { break; } default: { println \"d\"; } }",
				"  for decreasing i = 10 to 1 step 2 { print i; }",
				"  for (j = 0; j < 3 || !true && j == 1; j++) { arraycopy(grid, grid); }",
				"  assert twice(2, null) >= 4 : \"big\";",
				"}")).getPStatements());

		// The four top-level statements are the constant, the class, the function twice and main.
		assertEquals(4, top.size());
		AConstDecDeclaration max = (AConstDecDeclaration) declaration(top.get(0));
		assertEquals("MAX", max.getIdentifier().getText());
		AClassDecDeclaration point = (AClassDecDeclaration) declaration(top.get(1));
		assertInstanceOf(AVarDecDeclaration.class, point.getDeclaration().get(0));
		assertInstanceOf(AArrayDecDeclaration.class, point.getDeclaration().get(1));
		AFuncDecDeclaration twice = (AFuncDecDeclaration) declaration(top.get(2));
		AFormalParamList params = (AFormalParamList) twice.getFormalParamList();
		// The comma list holds the parameters after the first, so its first entry is cs, whose
		// char[][] gives two bracket pairs.
		ATypeName cs = (ATypeName) ((ACommaTypeName) params.getCommaTypeName().get(0)).getTypeName();
		assertEquals(2, cs.getBracketPair().size());

		List<PStatement> body = statements(
				((ABlock) ((AFuncDecDeclaration) declaration(top.get(3))).getBlock()).getStatements());
		AArrayDecDeclaration grid = (AArrayDecDeclaration) declaration(body.get(0));
		AArrayInit rows = (AArrayInit) ((AStaticArrayInitialiser) grid.getArrayInitialiser()).getArrayInit();
		// The first row {1, 2} is held apart from the rows after a comma, so two rows leave one
		// entry in this list.
		assertEquals(1, ((AArrayInitList) rows.getInitList()).getCommaArrayInit().size());
		AArrayDecDeclaration names = (AArrayDecDeclaration) declaration(body.get(1));
		assertInstanceOf(ADynamicArrayInitialiser.class, names.getArrayInitialiser());
		assertInstanceOf(AVarDecDeclaration.class, declaration(body.get(2)));

		// -grid[1][0] + ((2 * 3) ^ 2) % 4: terms are left associative, unary minus binds tightest
		AAssignmentStatement assign = (AAssignmentStatement) body.get(3);
		assertInstanceOf(AQualifiedNameName.class, ((AScalarFieldAccess) assign.getFieldAccess()).getName());
		// Each cast steps down one precedence level, from expression to math expression; a level
		// missing from the tree would fail its cast.
		APlusMathExpression sum = (APlusMathExpression) ((AMathRelational) ((ARelationalEquality)
				((AEqualityBoolTerm) ((ATermBoolExpression) ((ABoolexpExpression) assign.getExpression())
						.getBoolExpression()).getBoolTerm()).getEquality()).getRelational()).getMathExpression();
		assertInstanceOf(AMinusUnaryExp.class, ((AUnaryTerm) ((ATermMathExpression) sum.getMathExpression())
				.getTerm()).getUnaryExp());
		// The plus's right operand is the modulo, whose left operand is the power, whose left
		// operand is the product 2 * 3.
		AModTerm mod = (AModTerm) sum.getTerm();
		assertInstanceOf(AMultTerm.class, ((APowerTerm) mod.getTerm()).getTerm());

		ASwitchBlock cases = (ASwitchBlock) ((ASwitchStatement) body.get(4)).getSwitchBlock();
		assertEquals(2, cases.getPossibleCase().size());
		assertInstanceOf(ADefaultSwitchLabel.class, ((APossibleCase) cases.getPossibleCase().get(1)).getSwitchLabel());

		ASimpleForControl simple = (ASimpleForControl) ((AForStatement) body.get(5)).getForControl();
		// Both parts are set because the loop uses decreasing and step.
		assertNotNull(simple.getDecreasing());
		assertNotNull(simple.getStepBit());
		AJavaForControl java = (AJavaForControl) ((AForStatement) body.get(6)).getForControl();
		// a || (!true && (j == 1))
		AAndBoolTerm and = (AAndBoolTerm) ((AOrBoolExpression) java.getBoolExpression()).getBoolTerm();
		assertInstanceOf(AEqEquality.class, and.getEquality());
		assertInstanceOf(APostincrPostfixExp.class, ((APostfixExpUnaryExp) java.getUnaryExp()).getPostfixExp());

		AAssertStatement check = (AAssertStatement) body.get(7);
		assertNotNull(check.getColonString());
		// Eight statements: grid, names, p, the assignment, the switch, two for loops and the
		// assert.
		assertEquals(8, body.size());
	}

	@Test
	void syntaxErrorCarriesTheOffendingTokenAndItsLine() {
		ParserException e = assertThrows(ParserException.class,
				() -> parse("void main() {\n  int x = ;\n}"));
		assertEquals(";", e.getToken().getText());
		assertEquals(2, e.getToken().getLine());
	}

	@Test
	void unknownCharacterGivesItsLine() {
		LexerException e = assertThrows(LexerException.class,
				() -> parse("void main() {\n\n  int x = 3 # 4;\n}"));
		assertEquals(3, e.line);
	}
}
