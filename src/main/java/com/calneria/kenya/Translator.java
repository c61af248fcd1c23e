package com.calneria.kenya;

import com.calneria.kenya.minijava.analysis.DepthFirstAdapter;
import com.calneria.kenya.minijava.node.AAbsFactor;
import com.calneria.kenya.minijava.node.AAndBoolTerm;
import com.calneria.kenya.minijava.node.AArrayAllocate;
import com.calneria.kenya.minijava.node.AArrayDecDeclaration;
import com.calneria.kenya.minijava.node.AArraycopyStatement;
import com.calneria.kenya.minijava.node.AAssertStatement;
import com.calneria.kenya.minijava.node.AAssignmentStatement;
import com.calneria.kenya.minijava.node.ABlock;
import com.calneria.kenya.minijava.node.ABreakStatement;
import com.calneria.kenya.minijava.node.ACaseSwitchLabel;
import com.calneria.kenya.minijava.node.AClassDecDeclaration;
import com.calneria.kenya.minijava.node.AClassType;
import com.calneria.kenya.minijava.node.AClearStatement;
import com.calneria.kenya.minijava.node.AColonString;
import com.calneria.kenya.minijava.node.ACommaTypeName;
import com.calneria.kenya.minijava.node.AConstDecDeclaration;
import com.calneria.kenya.minijava.node.ADecStatement;
import com.calneria.kenya.minijava.node.ADivTerm;
import com.calneria.kenya.minijava.node.ADrawboxStatement;
import com.calneria.kenya.minijava.node.ADrawellipseStatement;
import com.calneria.kenya.minijava.node.ADrawlineStatement;
import com.calneria.kenya.minijava.node.ADrawstringStatement;
import com.calneria.kenya.minijava.node.ADrawtriangleStatement;
import com.calneria.kenya.minijava.node.ADynamicArrayInitialiser;
import com.calneria.kenya.minijava.node.AEqEquality;
import com.calneria.kenya.minijava.node.AFillStatement;
import com.calneria.kenya.minijava.node.AForStatement;
import com.calneria.kenya.minijava.node.AFormalParamList;
import com.calneria.kenya.minijava.node.AFourNumbers;
import com.calneria.kenya.minijava.node.AFuncDecDeclaration;
import com.calneria.kenya.minijava.node.AFunctioncallStatement;
import com.calneria.kenya.minijava.node.AGtRelational;
import com.calneria.kenya.minijava.node.AGteqRelational;
import com.calneria.kenya.minijava.node.AIfStatement;
import com.calneria.kenya.minijava.node.AInitialiser;
import com.calneria.kenya.minijava.node.AJavaForControl;
import com.calneria.kenya.minijava.node.ALtRelational;
import com.calneria.kenya.minijava.node.ALteqRelational;
import com.calneria.kenya.minijava.node.AMinusMathExpression;
import com.calneria.kenya.minijava.node.AMinusUnaryExp;
import com.calneria.kenya.minijava.node.AModTerm;
import com.calneria.kenya.minijava.node.AMultTerm;
import com.calneria.kenya.minijava.node.ANeqEquality;
import com.calneria.kenya.minijava.node.AOrBoolExpression;
import com.calneria.kenya.minijava.node.APlusMathExpression;
import com.calneria.kenya.minijava.node.APlusUnaryExp;
import com.calneria.kenya.minijava.node.APossibleCase;
import com.calneria.kenya.minijava.node.APowerTerm;
import com.calneria.kenya.minijava.node.APrintStrStatement;
import com.calneria.kenya.minijava.node.APrintlnStrStatement;
import com.calneria.kenya.minijava.node.AReferenceTypeType;
import com.calneria.kenya.minijava.node.AReturnStatement;
import com.calneria.kenya.minijava.node.ARgb;
import com.calneria.kenya.minijava.node.ARoundFactor;
import com.calneria.kenya.minijava.node.ASetbgcolourStatement;
import com.calneria.kenya.minijava.node.ASetcolourStatement;
import com.calneria.kenya.minijava.node.ASimpleForControl;
import com.calneria.kenya.minijava.node.ASixNumbers;
import com.calneria.kenya.minijava.node.AStaticArrayInitialiser;
import com.calneria.kenya.minijava.node.AStepBit;
import com.calneria.kenya.minijava.node.ASwitchBlock;
import com.calneria.kenya.minijava.node.ASwitchStatement;
import com.calneria.kenya.minijava.node.ATypeName;
import com.calneria.kenya.minijava.node.AVarDecDeclaration;
import com.calneria.kenya.minijava.node.AWhileStatement;
import com.calneria.kenya.minijava.node.AXorBoolExpression;
import com.calneria.kenya.minijava.node.Node;
import com.calneria.kenya.minijava.node.PArrayInitialiser;
import com.calneria.kenya.minijava.node.PBlock;
import com.calneria.kenya.minijava.node.PForControl;
import com.calneria.kenya.minijava.node.PInitialiser;
import com.calneria.kenya.minijava.node.PType;
import com.calneria.kenya.minijava.node.TAcos;
import com.calneria.kenya.minijava.node.TAsin;
import com.calneria.kenya.minijava.node.TAtan;
import com.calneria.kenya.minijava.node.TCeil;
import com.calneria.kenya.minijava.node.TComma;
import com.calneria.kenya.minijava.node.TCos;
import com.calneria.kenya.minijava.node.TEndoffile;
import com.calneria.kenya.minijava.node.TExp;
import com.calneria.kenya.minijava.node.TFloor;
import com.calneria.kenya.minijava.node.TIdentifier;
import com.calneria.kenya.minijava.node.TLog;
import com.calneria.kenya.minijava.node.TRandom;
import com.calneria.kenya.minijava.node.TRead;
import com.calneria.kenya.minijava.node.TReadchar;
import com.calneria.kenya.minijava.node.TReadint;
import com.calneria.kenya.minijava.node.TReadreal;
import com.calneria.kenya.minijava.node.TReadstring;
import com.calneria.kenya.minijava.node.TSin;
import com.calneria.kenya.minijava.node.TSqrt;
import com.calneria.kenya.minijava.node.TTan;
import com.calneria.kenya.minijava.node.Token;

import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Translates a checked Kenya program to the body of a Java class, with the meaning the
 * interpreter gives it: globals and constants become static fields, functions static methods,
 * classes static nested classes, and the draw statements calls on the GraphicsWindow that the
 * "graphics" marker line declares. Expressions are typed through the type checker's out-table.
 * ParseListener writes the class header, the imports and the constants, then the code of
 * getCode(), which holds the rest of the class through its closing brace.
 */
public class Translator extends DepthFirstAdapter {

	/**
	 * The type checker of the last program translated. Constants are translated after the program,
	 * each by a translator built without a type checker, and their nodes belong to that program.
	 */
	private static KTypeChecker lastTypeChecker;

	private final KTypeChecker types;
	/** Set by doConsts: the translator is applied to one constant and writes only it. */
	private boolean consts;
	private Vector code = new Vector();
	private final Vector globals = new Vector();
	private final Vector classes = new Vector();
	private final Vector functions = new Vector();
	/** The section that statements are written to, and their indent in it. */
	private Vector out = globals;
	private int indent = 1;
	/** True outside the bodies of functions and classes, which are declared at the top level only. */
	private boolean top = true;
	/** True inside a class body, whose fields of a class type start as null. */
	private boolean inClass;
	/** The text of the expression being translated. */
	private StringBuilder buf = new StringBuilder();
	/** The classes declared so far in program order. */
	private final HashSet classNames = new HashSet();
	private final Vector constants = new Vector();
	private final TreeSet imports = new TreeSet();
	private boolean graphics;
	private boolean reads;
	private boolean fills;
	private boolean copies;

	public Translator() {
		this(lastTypeChecker);
	}

	public Translator(KTypeChecker typeChecker) {
		types = typeChecker;
		if (typeChecker != null)
			lastTypeChecker = typeChecker;
	}

	public void doConsts() {
		consts = true;
	}

	/**
	 * Puts the translated sections together, in the order globals, the graphics window, classes,
	 * functions and the helpers the translation uses, and closes the class.
	 */
	public void generateClassFuncDecs() {
		code = new Vector();
		out = code;
		indent = 1;
		if (!globals.isEmpty()) {
			blank();
			code.addAll(globals);
		}
		if (graphics) {
			blank();
			line("interface Graphics {");
			indent = 2;
			line("graphics");
			indent = 1;
			line("}");
		}
		code.addAll(classes);
		code.addAll(functions);
		if (fills) {
			blank();
			line("static <T> T fill$(T array, java.util.function.Supplier<?> element) {");
			line("	Object[] a = (Object[]) array;");
			line("	for (int i = 0; i < a.length; i++) {");
			line("		if (a[i] == null) {");
			line("			a[i] = element.get();");
			line("		} else {");
			line("			fill$(a[i], element);");
			line("		}");
			line("	}");
			line("	return array;");
			line("}");
		}
		if (copies) {
			blank();
			line("static Object copy$(Object value) {");
			line("	if (value == null) {");
			line("		return null;");
			line("	}");
			line("	Class<?> c = value.getClass();");
			line("	try {");
			line("		if (c.isArray()) {");
			line("			int n = java.lang.reflect.Array.getLength(value);");
			line("			Object copy = java.lang.reflect.Array.newInstance(c.getComponentType(), n);");
			line("			for (int i = 0; i < n; i++) {");
			line("				java.lang.reflect.Array.set(copy, i, copy$(java.lang.reflect.Array.get(value, i)));");
			line("			}");
			line("			return copy;");
			line("		}");
			line("		if (c.getDeclaringClass() == null) {");
			line("			return value;");
			line("		}");
			line("		Object copy = c.getDeclaredConstructor().newInstance();");
			line("		for (java.lang.reflect.Field f : c.getDeclaredFields()) {");
			line("			f.set(copy, copy$(f.get(value)));");
			line("		}");
			line("		return copy;");
			line("	} catch (ReflectiveOperationException e) {");
			line("		throw new RuntimeException(e);");
			line("	}");
			line("}");
		}
		indent = 0;
		line("}");
		code.add(new CodeLine("", 0, true));
		// every part starts with an empty line, and the line before the first is the class header
		code.remove(0);
	}

	public Vector getCode() {
		return code;
	}

	/**
	 * The names of the parameterised class types the program uses.
	 */
	public Iterator getImports() {
		return imports.iterator();
	}

	/**
	 * The declarations of the constants at the top level, in program order.
	 */
	public Iterator getConstants() {
		return constants.iterator();
	}

	public boolean usingGraphics() {
		return graphics;
	}

	public boolean getReads() {
		return reads;
	}

	// ---- writing lines

	private void line(String s) {
		out.add(new CodeLine("", 0, true));
		out.add(new CodeLine(s, indent, false));
	}

	private void blank() {
		out.add(new CodeLine("", 0, true));
		out.add(new CodeLine("", 0, false));
	}

	private void block(PBlock block) {
		indent++;
		((ABlock) block).getStatements().apply(this);
		indent--;
	}

	/**
	 * Translates a node on its own and returns its text.
	 */
	private String text(Node node) {
		StringBuilder outer = buf;
		buf = new StringBuilder();
		node.apply(this);
		String s = buf.toString();
		buf = outer;
		return s;
	}

	private static String paren(String s) {
		return s.matches("[\\w.]+") ? s : "(" + s + ")";
	}

	// ---- types

	/**
	 * The Kenya type of an expression node, or null where the type checker gives none.
	 */
	private String type(Node node) {
		return types == null ? null : (String) types.getOut(node);
	}

	private boolean ints(Node left, Node right) {
		return "int".equals(type(left)) && "int".equals(type(right));
	}

	private boolean strings(Node left, Node right) {
		return "String".equals(type(left)) && "String".equals(type(right));
	}

	/**
	 * The text of an expression whose value is printed or joined to a string: an array is shown
	 * as the interpreter shows it, with its elements in brackets.
	 */
	private String shown(Node node) {
		String t = type(node);
		String s = text(node);
		if (t == null || !t.endsWith("[]"))
			return s;
		return (t.indexOf("[]") < t.length() - 2 ? "java.util.Arrays.deepToString(" : "java.util.Arrays.toString(")
				+ s + ")";
	}

	// ---- tokens

	/**
	 * Tokens reached by the walk write their text; the functions become calls of Math and of
	 * InputReader, and commas get a space.
	 */
	public void defaultCase(Node node) {
		if (node instanceof TReadint || node instanceof TReadreal || node instanceof TReadstring
				|| node instanceof TReadchar || node instanceof TRead || node instanceof TEndoffile) {
			reads = true;
			buf.append("InputReader.");
		} else if (node instanceof TSin || node instanceof TCos || node instanceof TTan || node instanceof TAsin
				|| node instanceof TAcos || node instanceof TAtan || node instanceof TSqrt || node instanceof TLog
				|| node instanceof TExp || node instanceof TFloor || node instanceof TCeil
				|| node instanceof TRandom) {
			buf.append("Math.");
		}
		if (node instanceof Token)
			buf.append(((Token) node).getText());
		if (node instanceof TComma)
			buf.append(' ');
	}

	public void inAClassType(AClassType node) {
		if (node.getTypeParam() != null)
			imports.add(node.getIdentifier().getText());
	}

	// ---- declarations

	/**
	 * "TYPE NAME = VALUE;". Without an initialiser a variable starts as the interpreter starts it:
	 * 0, 0.0, '\0', "", false, or a new instance of its class; a field of a class type is null.
	 */
	private String declared(PType type, TIdentifier name, PInitialiser init) {
		String t = text(type);
		String v;
		if (init != null)
			v = text(((AInitialiser) init).getExpression());
		else if (type instanceof AReferenceTypeType)
			v = inClass ? null : "new " + t + "()";
		else if (t.equals("int"))
			v = "0";
		else if (t.equals("double"))
			v = "0.0";
		else if (t.equals("char"))
			v = "'\\0'";
		else if (t.equals("boolean"))
			v = "false";
		else
			v = "\"\"";
		return t + " " + name.getText() + (v == null ? "" : " = " + v) + ";";
	}

	private void declare(String declaration) {
		line(top ? "static " + declaration : declaration);
	}

	public void caseAVarDecDeclaration(AVarDecDeclaration node) {
		declare(declared(node.getType(), node.getIdentifier(), node.getInitialiser()));
	}

	/**
	 * Constants are written by translators of their own, after the program; their values are
	 * translated here as well for the imports they need, such as InputReader's.
	 */
	public void caseAConstDecDeclaration(AConstDecDeclaration node) {
		String declaration = declared(node.getType(), node.getIdentifier(), node.getInitialiser());
		if (consts)
			code.add(new CodeLine("\tstatic final " + declaration + "\n", 0, false));
		else
			constants.add(node);
	}

	/**
	 * Without an initialiser an array variable holds an empty array.
	 */
	public void caseAArrayDecDeclaration(AArrayDecDeclaration node) {
		String t = text(node.getType());
		int dims = node.getBracketPair().size();
		PArrayInitialiser init = node.getArrayInitialiser();
		String v;
		if (init instanceof AStaticArrayInitialiser)
			v = text(((AStaticArrayInitialiser) init).getArrayInit());
		else if (init instanceof ADynamicArrayInitialiser)
			v = text(((ADynamicArrayInitialiser) init).getArrayAllocate());
		else
			v = "new " + t + "[0]" + "[]".repeat(dims - 1);
		declare(t + "[]".repeat(dims) + " " + node.getIdentifier().getText() + " = " + v + ";");
	}

	/**
	 * A class becomes a static nested class whose fields start as the interpreter starts them, and
	 * whose instances print as the class name.
	 */
	public void caseAClassDecDeclaration(AClassDecDeclaration node) {
		out = classes;
		top = false;
		inClass = true;
		String name = node.getIdentifier().getText();
		blank();
		line("static class " + name + " {");
		indent++;
		for (Iterator i = node.getDeclaration().iterator(); i.hasNext();)
			((Node) i.next()).apply(this);
		line("public String toString() {");
		line("	return \"" + name + "\";");
		line("}");
		indent--;
		line("}");
		classNames.add(name);
		out = globals;
		top = true;
		inClass = false;
	}

	/**
	 * A function becomes a static method; main becomes the entry point of the Java program.
	 */
	public void caseAFuncDecDeclaration(AFuncDecDeclaration node) {
		out = functions;
		top = false;
		String name = node.getIdentifier().getText();
		blank();
		if (name.equals("main")) {
			line("public static void main(String[] args) {");
		} else {
			StringBuilder params = new StringBuilder();
			AFormalParamList list = (AFormalParamList) node.getFormalParamList();
			if (list != null) {
				params.append(param((ATypeName) list.getTypeName()));
				for (Iterator i = list.getCommaTypeName().iterator(); i.hasNext();)
					params.append(", ").append(param((ATypeName) ((ACommaTypeName) i.next()).getTypeName()));
			}
			line("static " + text(node.getType()) + " " + name + "(" + params + ") {");
		}
		block(node.getBlock());
		line("}");
		out = globals;
		top = true;
	}

	private String param(ATypeName name) {
		return text(name.getType()) + "[]".repeat(name.getBracketPair().size()) + " " + name.getIdentifier().getText();
	}

	// ---- statements

	public void caseAFunctioncallStatement(AFunctioncallStatement node) {
		line(text(node.getFunctionApplication()) + ";");
	}

	public void caseAAssignmentStatement(AAssignmentStatement node) {
		line(text(node.getFieldAccess()) + " = " + text(node.getExpression()) + ";");
	}

	public void caseAIfStatement(AIfStatement node) {
		line("if (" + text(node.getBoolExpression()) + ") {");
		block(node.getBlock1());
		if (node.getBlock2() != null) {
			line("} else {");
			block(node.getBlock2());
		}
		line("}");
	}

	public void caseAWhileStatement(AWhileStatement node) {
		line("while (" + text(node.getBoolExpression()) + ") {");
		block(node.getBlock());
		line("}");
	}

	public void caseAReturnStatement(AReturnStatement node) {
		line(node.getExpression() == null ? "return;" : "return " + text(node.getExpression()) + ";");
	}

	public void caseASwitchStatement(ASwitchStatement node) {
		line("switch (" + text(node.getExpression()) + ") {");
		indent++;
		for (Iterator i = ((ASwitchBlock) node.getSwitchBlock()).getPossibleCase().iterator(); i.hasNext();) {
			APossibleCase c = (APossibleCase) i.next();
			if (c.getSwitchLabel() instanceof ACaseSwitchLabel)
				line("case " + text(((ACaseSwitchLabel) c.getSwitchLabel()).getExpression()) + ": {");
			else
				line("default: {");
			block(c.getBlock());
			line("}");
		}
		indent--;
		line("}");
	}

	/**
	 * Both forms declare the loop variable when the type checker says the loop declares it. The
	 * simple form counts by the step, or by 1, up to or down to its bound.
	 */
	public void caseAForStatement(AForStatement node) {
		PForControl control = node.getForControl();
		String t = type(control);
		String head = t == null ? "" : t + " ";
		if (control instanceof ASimpleForControl) {
			ASimpleForControl c = (ASimpleForControl) control;
			String v = text(c.getName());
			boolean down = c.getDecreasing() != null;
			String step = c.getStepBit() == null
					? v + (down ? "--" : "++")
					: v + (down ? " -= " : " += ") + text(((AStepBit) c.getStepBit()).getExpression());
			head += v + " = " + text(c.getExp1()) + "; " + v + (down ? " >= " : " <= ") + text(c.getExp2()) + "; "
					+ step;
		} else {
			AJavaForControl c = (AJavaForControl) control;
			head += text(c.getName()) + " = " + text(c.getExpression()) + "; " + text(c.getBoolExpression()) + "; "
					+ text(c.getUnaryExp());
		}
		line("for (" + head + ") {");
		block(node.getBlock());
		line("}");
	}

	public void caseABreakStatement(ABreakStatement node) {
		line("break;");
	}

	public void caseAPrintStrStatement(APrintStrStatement node) {
		line("System.out.print(" + shown(node.getExpression()) + ");");
	}

	public void caseAPrintlnStrStatement(APrintlnStrStatement node) {
		line("System.out.println(" + shown(node.getExpression()) + ");");
	}

	/**
	 * A failing assertion ends the program with the message the interpreter gives.
	 */
	public void caseAAssertStatement(AAssertStatement node) {
		String msg = "\"Error (line " + node.getAssert().getLine() + "): Assertion failed. \"";
		if (node.getColonString() != null)
			msg += " + " + paren(shown(((AColonString) node.getColonString()).getExpression()));
		line("if (!" + paren(text(node.getBoolExpression())) + ") {");
		line("	System.err.println(" + msg + ");");
		line("	System.exit(1);");
		line("}");
	}

	/**
	 * The destination becomes a copy of the source that shares nothing with it.
	 */
	public void caseAArraycopyStatement(AArraycopyStatement node) {
		String t = type(node.getSrc());
		String src = text(node.getSrc());
		String copy;
		if (t != null && t.matches("(int|double|char|boolean|String)\\[\\]")) {
			copy = src + ".clone()";
		} else {
			copies = true;
			copy = (t == null ? "" : "(" + t + ") ") + "copy$(" + src + ")";
		}
		line(text(node.getDest()) + " = " + copy + ";");
	}

	private void draw(String call) {
		graphics = true;
		line("Graphics.gw." + call + ";");
	}

	private String four(AFourNumbers n) {
		return text(n.getX1()) + ", " + text(n.getY1()) + ", " + text(n.getX2()) + ", " + text(n.getY2());
	}

	private String rgb(ARgb n) {
		return text(n.getR()) + ", " + text(n.getG()) + ", " + text(n.getB());
	}

	public void caseAClearStatement(AClearStatement node) {
		draw("clear()");
	}

	public void caseADrawlineStatement(ADrawlineStatement node) {
		draw("drawLine(" + four((AFourNumbers) node.getFourNumbers()) + ")");
	}

	public void caseADrawboxStatement(ADrawboxStatement node) {
		draw("drawBox(" + four((AFourNumbers) node.getFourNumbers()) + ")");
	}

	public void caseADrawellipseStatement(ADrawellipseStatement node) {
		draw("drawEllipse(" + four((AFourNumbers) node.getFourNumbers()) + ")");
	}

	public void caseADrawtriangleStatement(ADrawtriangleStatement node) {
		ASixNumbers n = (ASixNumbers) node.getSixNumbers();
		draw("drawTriangle(" + text(n.getX1()) + ", " + text(n.getY1()) + ", " + text(n.getX2()) + ", "
				+ text(n.getY2()) + ", " + text(n.getX3()) + ", " + text(n.getY3()) + ")");
	}

	public void caseADrawstringStatement(ADrawstringStatement node) {
		draw("drawString(" + text(node.getString()) + ", " + text(node.getX()) + ", " + text(node.getY()) + ")");
	}

	public void caseASetcolourStatement(ASetcolourStatement node) {
		draw("setColour(" + rgb((ARgb) node.getRgb()) + ")");
	}

	public void caseASetbgcolourStatement(ASetbgcolourStatement node) {
		draw("setBgColour(" + rgb((ARgb) node.getRgb()) + ")");
	}

	public void caseAFillStatement(AFillStatement node) {
		draw("fill(" + text(node.getBoolExpression()) + ")");
	}

	// ---- expressions; the ones not written here are their tokens in order

	public void caseAOrBoolExpression(AOrBoolExpression node) {
		buf.append(text(node.getBoolExpression())).append(" || ").append(text(node.getBoolTerm()));
	}

	/**
	 * ^^ is as weak as ||, and Java's ^ binds tighter than && and ||.
	 */
	public void caseAXorBoolExpression(AXorBoolExpression node) {
		buf.append(paren(text(node.getBoolExpression()))).append(" ^ ").append(paren(text(node.getBoolTerm())));
	}

	public void caseAAndBoolTerm(AAndBoolTerm node) {
		buf.append(text(node.getBoolTerm())).append(" && ").append(text(node.getEquality()));
	}

	/**
	 * Strings are equal by their content.
	 */
	private void equality(Node left, Node right, boolean equal) {
		if (strings(left, right))
			buf.append(equal ? "" : "!").append("java.util.Objects.equals(").append(text(left)).append(", ")
					.append(text(right)).append(")");
		else
			buf.append(text(left)).append(equal ? " == " : " != ").append(text(right));
	}

	public void caseAEqEquality(AEqEquality node) {
		equality(node.getEquality(), node.getRelational(), true);
	}

	public void caseANeqEquality(ANeqEquality node) {
		equality(node.getEquality(), node.getRelational(), false);
	}

	/**
	 * Strings are ordered by String.compareTo.
	 */
	private void relation(Node left, String op, Node right) {
		if (strings(left, right))
			buf.append(paren(text(left))).append(".compareTo(").append(text(right)).append(")").append(op).append("0");
		else
			buf.append(text(left)).append(op).append(text(right));
	}

	public void caseALtRelational(ALtRelational node) {
		relation(node.getRelational(), " < ", node.getMathExpression());
	}

	public void caseAGtRelational(AGtRelational node) {
		relation(node.getRelational(), " > ", node.getMathExpression());
	}

	public void caseALteqRelational(ALteqRelational node) {
		relation(node.getRelational(), " <= ", node.getMathExpression());
	}

	public void caseAGteqRelational(AGteqRelational node) {
		relation(node.getRelational(), " >= ", node.getMathExpression());
	}

	/**
	 * With a String on either side, the values join as text.
	 */
	public void caseAPlusMathExpression(APlusMathExpression node) {
		String l = type(node.getMathExpression());
		String r = type(node.getTerm());
		if ("String".equals(l) || "String".equals(r))
			buf.append(shown(node.getMathExpression())).append(" + ").append(shown(node.getTerm()));
		else
			buf.append(text(node.getMathExpression())).append(" + ").append(text(node.getTerm()));
	}

	public void caseAMinusMathExpression(AMinusMathExpression node) {
		buf.append(text(node.getMathExpression())).append(" - ").append(text(node.getTerm()));
	}

	/**
	 * With two ints, computed in double and cast back, as the interpreter computes them: a product
	 * beyond the int range saturates, and division by zero gives no exception.
	 */
	private void arithmetic(Node left, String op, Node right) {
		String s = text(left) + op + text(right);
		buf.append(ints(left, right) ? "(int) ((double) " + s + ")" : s);
	}

	public void caseAMultTerm(AMultTerm node) {
		arithmetic(node.getTerm(), " * ", node.getUnaryExp());
	}

	public void caseADivTerm(ADivTerm node) {
		arithmetic(node.getTerm(), " / ", node.getUnaryExp());
	}

	public void caseAModTerm(AModTerm node) {
		arithmetic(node.getTerm(), " % ", node.getUnaryExp());
	}

	public void caseAPowerTerm(APowerTerm node) {
		String s = "Math.pow(" + text(node.getTerm()) + ", " + text(node.getUnaryExp()) + ")";
		buf.append(ints(node.getTerm(), node.getUnaryExp()) ? "(int) " + s : s);
	}

	public void caseAMinusUnaryExp(AMinusUnaryExp node) {
		String s = text(node.getUnaryExp());
		buf.append(s.startsWith("-") ? "-(" + s + ")" : "-" + s);
	}

	public void caseAPlusUnaryExp(APlusUnaryExp node) {
		buf.append("+(").append(text(node.getUnaryExp())).append(")");
	}

	/**
	 * abs and round give doubles, as in the interpreter.
	 */
	public void caseAAbsFactor(AAbsFactor node) {
		buf.append("Math.abs((double) ").append(paren(text(node.getMathExpression()))).append(")");
	}

	public void caseARoundFactor(ARoundFactor node) {
		buf.append("(double) Math.round((double) ").append(paren(text(node.getMathExpression()))).append(")");
	}

	/**
	 * Arrays of Strings start filled with "", and arrays of a class with new instances, except
	 * where the interpreter makes them before the class is declared (in the initialiser of a global
	 * or of a field), which leaves them null.
	 */
	public void caseAArrayAllocate(AArrayAllocate node) {
		String t = text(node.getType());
		StringBuilder s = new StringBuilder("new ").append(t);
		for (Iterator i = node.getArrayAccess().iterator(); i.hasNext();)
			s.append(text((Node) i.next()));
		if (node.getType() instanceof AReferenceTypeType && (!top && !inClass || classNames.contains(t))
				|| t.equals("String")) {
			fills = true;
			buf.append("fill$(").append(s).append(", ").append(t.equals("String") ? "() -> \"\"" : t + "::new")
					.append(")");
		} else {
			buf.append(s);
		}
	}
}
