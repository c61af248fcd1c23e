/*
 * Checks the types of a Kenya program by walking its syntax tree depth first. Each expression node
 * is given its type through setOut, and the rules read those types back with getOut. Shared state
 * tells the walk where it is: mFields is non-null only inside a class body, mLocals is non-null
 * only inside a function body, and with both null every declaration is a global. execute() drives
 * fixed passes in this order: class names, function signatures, top-level declarations in program
 * order, then function bodies. A null type means an error was already reported or a name is
 * unknown, and each rule stays silent on null, so one mistake gives one message.
 */
package com.calneria.kenya;

import com.calneria.kenya.minijava.analysis.DepthFirstAdapter;
import com.calneria.kenya.minijava.node.*;
import com.calneria.kenya.utils.FuncInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks the types of a Kenya program before it is analysed, translated or interpreted. Scoping
 * is static, as in the Java the program is translated to: constants, globals, functions and
 * classes at the top level; a function sees the globals, its parameters and its locals; blocks
 * nest. After execute(), getOut(node) holds the Kenya type of every expression node as a String
 * ("int", "double", "char", "String", "boolean", "void", "null", a class name, or an array type
 * such as "int[][]"), and getOut(control) of a for loop the type of the variable the loop itself
 * declares, or null.
 */
public class KTypeChecker extends DepthFirstAdapter {

	/** Java's reserved words that are not Kenya tokens; they cannot name anything. */
	private static final Set<String> JAVA_WORDS = new HashSet<>(Arrays.asList("abstract", "byte",
			"catch", "continue", "do", "enum", "extends", "final", "finally", "float", "goto",
			"implements", "import", "instanceof", "interface", "long", "native", "package", "private",
			"protected", "public", "short", "static", "strictfp", "super", "synchronized", "this",
			"throw", "throws", "transient", "try", "volatile", "_"));

	/** A declared variable: its type (null when the type was in error) and whether it is constant. */
	private static class Var {
		/**
		 * Null here makes every later check that reads this variable skip itself, so an error in
		 * the declared type is reported only once.
		 */
		final String type;
		final boolean konst;

		Var(String type, boolean konst) {
			this.type = type;
			this.konst = konst;
		}
	}

	/**
	 * The sink that receives every report; mErrorsFound is set by both error overloads and decides
	 * what execute returns.
	 */
	private final ErrorMsgWriter mErrors;
	private final Start mTree;
	private boolean mErrorsFound = false;

	/** Globals and constants, filled in program order. */
	private final Hashtable<String, Var> mGlobals = new Hashtable<>();
	/** The scopes of the function being checked, innermost last; null outside functions. */
	private LinkedList<Hashtable<String, Var>> mLocals = null;
	/** The names of all declared classes. */
	private final Set<String> mClassNames = new HashSet<>();
	/** The fields, with their types, of each class checked so far. */
	private final Hashtable<String, Map<String, String>> mClasses = new Hashtable<>();
	/** The fields of the class being checked; null outside class bodies. */
	private Map<String, String> mFields = null;
	/** The signature of each function. */
	private final Hashtable<String, FuncInfo> mFunctions = new Hashtable<>();
	/** Every function declaration with its signature, in program order. */
	private final Map<AFuncDecDeclaration, FuncInfo> mFuncDecs = new LinkedHashMap<>();
	/** The return type of the function being checked. */
	private String mReturnType;
	/**
	 * The functions declared so far while the top level is checked in program order: the
	 * interpreter runs the initialisers of globals and fields as it meets them, before it has
	 * seen the functions declared after them.
	 */
	private final Set<String> mReached = new HashSet<>();

	/**
	 * Nothing is checked here; all the work happens in execute().
	 */
	public KTypeChecker(ErrorMsgWriter errors, Start tree) {
		mErrors = errors;
		mTree = tree;
	}

	/**
	 * Checks the program: collects classes and function signatures, checks the top level in
	 * order, then every function body. Returns true only when no error was found.
	 */
	public boolean execute() {
		// The top-level statements form a right-nested chain of AListStatements; the loop stops at
		// the first node that is not one and flattens the chain into source order.
		List<PStatement> top = new ArrayList<>();
		for (PStatements s = mTree.getPStatements(); s instanceof AListStatements l; s = l.getStatements())
			top.add(l.getStatement());
		// First pass: only the class names are collected, so type() accepts a class used before
		// its declaration; a repeated name is reported and the first one stays registered.
		for (PStatement s : top)
			if (declaration(s) instanceof AClassDecDeclaration c) {
				TIdentifier id = c.getIdentifier();
				name(id);
				if (!mClassNames.add(id.getText()))
					error("Class " + id.getText() + " is already declared.", id.getLine());
			}
		// Second pass: every signature is registered before any body is checked, so a body may
		// call a function declared further down.
		for (PStatement s : top)
			if (declaration(s) instanceof AFuncDecDeclaration f)
				signature(f);
		// Third pass, in program order and with mLocals null, so declarations become globals. A
		// function declaration is only marked as reached here, which lets a global initialiser
		// call only functions above it. Any statement that is not a declaration is reported and
		// not walked.
		for (PStatement s : top) {
			PDeclaration d = declaration(s);
			if (d == null)
				error("Only declarations can appear outside functions.", line(s));
			else if (d instanceof AFuncDecDeclaration f)
				mReached.add(f.getIdentifier().getText());
			else
				d.apply(this);
		}
		// Bodies are checked last, so each body sees every global and constant, wherever it was
		// declared. mFuncDecs keeps duplicate declarations too, so each of them is still checked.
		for (Map.Entry<AFuncDecDeclaration, FuncInfo> e : mFuncDecs.entrySet())
			body(e.getKey(), e.getValue());
		// main must exist with type void and no parameters; a main whose return type was in error
		// has a null type and is reported here as well.
		FuncInfo main = mFunctions.get("main");
		if (main == null)
			error("The program has no main function.");
		else if (!"void".equals(main.getType()) || main.numParams() != 0)
			error("main must be declared as void main().", line(main.getEntryPt()));
		return !mErrorsFound;
	}

	public KTypeChecker getTypeChecker() {
		return this;
	}

	// ---- reporting, as DataFlowAnalyser does

	private void error(String message, int line) {
		mErrorsFound = true;
		mErrors.giveError("Error (line " + line + "): " + message + "\n", line);
	}

	private void error(String message) {
		mErrorsFound = true;
		mErrors.giveError("Error : " + message + "\n");
	}

	/** The line of the first token under the node. */
	private static int line(Node node) {
		// A one-element array is the mutable slot the anonymous visitor can write to. Only the
		// first token visited sets it, and a node with no tokens gives 0.
		int[] line = {0};
		node.apply(new DepthFirstAdapter() {
			public void defaultCase(Node n) {
				if (line[0] == 0 && n instanceof Token t)
					line[0] = t.getLine();
			}
		});
		return line[0];
	}

	// ---- declarations and scopes

	private static PDeclaration declaration(PStatement s) {
		// A top-level statement that is not a declaration gives null, which execute reports.
		return s instanceof ADecStatement d ? d.getDeclaration() : null;
	}

	private void name(TIdentifier id) {
		// Any Kenya name that is a Java reserved word is rejected, because the program is
		// translated to Java.
		if (JAVA_WORDS.contains(id.getText()))
			error(id.getText() + " is a reserved word in Java and cannot be a name.", id.getLine());
	}

	/** The type a type node names with the given number of dimensions, or null after an error. */
	private String type(PType t, int dims, boolean allowVoid) {
		// With int and 2 dimensions this gives "int[][]". A class type needs its name in
		// mClassNames and no type parameter. void is allowed only with 0 dimensions and only when
		// allowVoid is set, which signature() does for return types alone.
		String base;
		if (t instanceof ABasicTypeType) {
			// The text of a basic type node carries a trailing space, so it is trimmed to a bare
			// name such as "double".
			base = t.toString().trim();
		} else {
			// Any type that is not basic is read as a class reference, and its class name is taken
			// from the identifier.
			AClassType c = (AClassType) ((AClassTypeReferenceType) ((AReferenceTypeType) t).getReferenceType()).getClassType();
			base = c.getIdentifier().getText();
			if (c.getTypeParam() != null || !mClassNames.contains(base)) {
				error("Unknown type " + t.toString().replace(" ", "") + ".", line(t));
				return null;
			}
		}
		if (base.equals("void") && (dims > 0 || !allowVoid)) {
			error("Only a function can have the type void.", line(t));
			return null;
		}
		return base + "[]".repeat(dims);
	}

	private void signature(AFuncDecDeclaration f) {
		TIdentifier id = f.getIdentifier();
		name(id);
		// The return type may be void; parameters are passed allowVoid false, so a void parameter
		// is an error.
		FuncInfo info = new FuncInfo(id.getText(), type(f.getType(), 0, true), f);
		if (f.getFormalParamList() instanceof AFormalParamList p) {
			List<ATypeName> params = new ArrayList<>();
			params.add((ATypeName) p.getTypeName());
			// The parameters after the first come from the comma list in declared order, so index
			// i here matches getParamType(i) in body(). Each parameter's dimensions are its
			// bracket pairs.
			for (Object c : p.getCommaTypeName())
				params.add((ATypeName) ((ACommaTypeName) c).getTypeName());
			for (ATypeName tn : params)
				info.addParam(tn.getIdentifier().getText(), type(tn.getType(), tn.getBracketPair().size(), false));
		}
		// On a duplicate name the first signature stays in mFunctions for calls, while the second
		// still goes into mFuncDecs so that its body is checked.
		if (mFunctions.containsKey(id.getText()))
			error("Function " + id.getText() + " is already declared.", id.getLine());
		else
			mFunctions.put(id.getText(), info);
		mFuncDecs.put(f, info);
	}

	private void body(AFuncDecDeclaration f, FuncInfo info) {
		// The first scope holds the parameters. The body block pushes its own scope on top, so a
		// local in the outermost block with a parameter's name is found by declare's search and
		// reported as already declared.
		mLocals = new LinkedList<>();
		mLocals.add(new Hashtable<>());
		if (f.getFormalParamList() instanceof AFormalParamList p) {
			// Parameters are declared in the same order as in signature(): 0 for the first, then
			// 1, 2 and so on along the comma list.
			declare(((ATypeName) p.getTypeName()).getIdentifier(), info.getParamType(0), false);
			int i = 1;
			for (Object c : p.getCommaTypeName())
				declare(((ATypeName) ((ACommaTypeName) c).getTypeName()).getIdentifier(), info.getParamType(i++), false);
		}
		mReturnType = info.getType();
		f.getBlock().apply(this);
		// Resetting to null makes any later declaration walk count as top level again.
		mLocals = null;
	}

	/**
	 * Declares a name as a field of the class being checked, a local of the function being
	 * checked (no second declaration while one is in scope, as in Java) or a global.
	 */
	private void declare(TIdentifier id, String type, boolean konst) {
		// Class fields come first, then locals, then globals. Among locals the search covers every
		// enclosing scope, so shadowing within a function is rejected. A global is not in mLocals,
		// so a local may share a global's name. A duplicate is reported and its first declaration
		// kept.
		String name = id.getText();
		name(id);
		boolean known;
		if (mFields != null) {
			known = mFields.containsKey(name);
			if (!known)
				mFields.put(name, type);
		} else if (mLocals != null) {
			known = mLocals.stream().anyMatch(s -> s.containsKey(name));
			if (!known)
				mLocals.getLast().put(name, new Var(type, konst));
		} else {
			known = mGlobals.containsKey(name);
			if (!known)
				mGlobals.put(name, new Var(type, konst));
		}
		if (known)
			error(name + " is already declared.", id.getLine());
	}

	/**
	 * The innermost scope is searched first, then the globals. Fields of a class are never
	 * searched by a simple name.
	 */
	private Var lookup(String name) {
		if (mLocals != null)
			for (int i = mLocals.size() - 1; i >= 0; i--)
				if (mLocals.get(i).containsKey(name))
					return mLocals.get(i).get(name);
		return mGlobals.get(name);
	}

	public void caseAClassDecDeclaration(AClassDecDeclaration node) {
		// A class is rejected inside a function or inside another class; its body is then not
		// walked at all.
		if (mLocals != null || mFields != null) {
			error("Classes can only be declared at the top level.", node.getKlass().getLine());
			return;
		}
		mFields = new LinkedHashMap<>();
		// The fields table is registered before the fields are checked. putIfAbsent keeps the
		// first class of a given name; the fields of a second class of that name are gathered into
		// a map that nothing else reads.
		mClasses.putIfAbsent(node.getIdentifier().getText(), mFields);
		// Only variable and array declarations are applied, so each of them goes into mFields
		// through declare(); anything else is reported and skipped.
		for (Object d : node.getDeclaration()) {
			if (d instanceof AVarDecDeclaration || d instanceof AArrayDecDeclaration)
				((Node) d).apply(this);
			else
				error("A class can only declare variables.", line((Node) d));
		}
		mFields = null;
	}

	public void caseAFuncDecDeclaration(AFuncDecDeclaration node) {
		// Top-level function declarations are never walked through apply (execute only marks them
		// reached), so one arriving here is nested inside a block.
		error("Functions can only be declared at the top level.", node.getIdentifier().getLine());
	}

	public void caseAConstDecDeclaration(AConstDecDeclaration node) {
		// Only top-level constants pass. Inside a class body a constant never reaches here,
		// because the class loop rejects it first.
		if (mLocals != null) {
			error("Constants can only be declared at the top level.", node.getConst().getLine());
			return;
		}
		// The initialiser is checked before declare, so a constant's own name is not yet visible
		// in its value, and the constant is recorded even when the value is missing.
		String type = type(node.getType(), 0, false);
		if (node.getInitialiser() == null)
			error("Constant " + node.getIdentifier().getText() + " needs a value.", node.getSemicolon().getLine());
		else
			initialiser(node.getInitialiser(), type);
		declare(node.getIdentifier(), type, true);
	}

	public void caseAVarDecDeclaration(AVarDecDeclaration node) {
		// As with constants, the initialiser is checked before the name is declared.
		String type = type(node.getType(), 0, false);
		if (node.getInitialiser() != null)
			initialiser(node.getInitialiser(), type);
		else if (mLocals == null && mFields == null && mClassNames.contains(type) && !mClasses.containsKey(type))
			// a global instance is made at once, from a class declared before it
			error("Class " + type + " must be declared before " + node.getIdentifier().getText() + ".",
					node.getSemicolon().getLine());
		declare(node.getIdentifier(), type, false);
	}

	private void initialiser(PInitialiser init, String type) {
		// The expression is typed first, and then compared against the declared type.
		PExpression e = ((AInitialiser) init).getExpression();
		e.apply(this);
		fits(e, type);
	}

	public void caseAArrayDecDeclaration(AArrayDecDeclaration node) {
		int dims = node.getBracketPair().size();
		// More than 5 dimensions is reported, but the declaration is still checked and recorded.
		if (dims > 5)
			error("Arrays can have at most 5 dimensions.", node.getSemicolon().getLine());
		String type = type(node.getType(), dims, false);
		if (node.getArrayInitialiser() instanceof AStaticArrayInitialiser s) {
			arrayInit((AArrayInit) s.getArrayInit(), type);
		} else if (node.getArrayInitialiser() instanceof ADynamicArrayInitialiser d) {
			d.getArrayAllocate().apply(this);
			// A "new" allocation must have exactly the declared array type, for example int[][]
			// against "new int[3][4]".
			fits(d.getArrayAllocate(), type);
		}
		declare(node.getIdentifier(), type, false);
	}

	/** Checks an initialiser in braces against the array type it gives a value of. */
	private void arrayInit(AArrayInit init, String type) {
		// Each level of braces strips one "[]". For int[][], the outer braces give int[] to the
		// inner braces, and the values inside those give int. Braces one level deeper than the
		// type, such as {{1}} for int[], reach this check with "int" and are reported. A null type
		// skips the check and types the values without comparing them.
		if (type != null && !type.endsWith("[]")) {
			error("An array initialiser cannot give a value of type " + type + ".", line(init));
			return;
		}
		String element = type == null ? null : type.substring(0, type.length() - 2);
		if (init.getInitList() instanceof AScalarInitList l) {
			List<PExpression> values = new ArrayList<>();
			// A missing first value is reported, and any values after commas are still checked.
			if (l.getExpression() == null)
				error("An array initialiser needs a first value.", line(init));
			else
				values.add(l.getExpression());
			for (Object c : l.getCommaExp())
				values.add(((ACommaExp) c).getExpression());
			for (PExpression e : values) {
				e.apply(this);
				fits(e, element);
			}
		} else {
			AArrayInitList l = (AArrayInitList) init.getInitList();
			arrayInit((AArrayInit) l.getArrayInit(), element);
			for (Object c : l.getCommaArrayInit())
				arrayInit((AArrayInit) ((ACommaArrayInit) c).getArrayInit(), element);
		}
	}

	// ---- rules shared by statements and expressions

	private String t(Node n) {
		// Whatever setOut stored for the node, as a String. It is null when nothing was stored,
		// which is how an earlier error or an unknown name propagates upward silently.
		return n == null ? null : (String) getOut(n);
	}

	private static boolean numeric(String t) {
		return "int".equals(t) || "double".equals(t);
	}

	/** Reports the expression's type unless it may be stored where the type is expected. */
	private void fits(Node e, String expected) {
		// Three cases pass: equal types, an int stored where a double is expected, and null stored
		// into a class type. So double into int gives "found double, expected int", and null into
		// a String or an array is also reported.
		String found = t(e);
		if (found != null && expected != null && !found.equals(expected)
				&& !(found.equals("int") && expected.equals("double"))
				&& !(found.equals("null") && mClassNames.contains(expected)))
			error("Incompatible types: found " + found + ", expected " + expected + ".", line(e));
	}

	private void expect(Node e, String what, String expected) {
		String found = t(e);
		// Needs an exact match, with no widening. The article switches to "an" only for "int".
		if (found != null && !found.equals(expected))
			error(what + " must be " + (expected.equals("int") ? "an " : "a ") + expected + ", not " + found + ".", line(e));
	}

	private void number(Node e, String what) {
		String found = t(e);
		if (found != null && !numeric(found))
			error(what + " must be a number, not " + found + ".", line(e));
	}

	/** Whether a name, field access or array element may be assigned. */
	private boolean assignable(Node n) {
		// A simple name is assignable unless it is a constant. An unknown name counts as
		// assignable so that no second error follows "not declared". A qualified name on an array
		// owner, which can only be length, is not assignable. An array element falls through to
		// true.
		if (n instanceof AScalarFieldAccess s)
			return assignable(s.getName());
		if (n instanceof ASimpleNameName s) {
			Var v = lookup(((ASimpleName) s.getSimpleName()).getIdentifier().getText());
			return v == null || !v.konst;
		}
		if (n instanceof AQualifiedNameName q) {
			AQualifiedName name = (AQualifiedName) q.getQualifiedName();
			String owner = t(name.getFieldAccess());
			return !(owner != null && owner.endsWith("[]"));
		}
		return true;
	}

	// ---- statements

	public void caseABlock(ABlock node) {
		// Blocks are only walked inside function bodies, where mLocals is set. Each block gets its
		// own scope, which is dropped on exit, so its locals are not seen after it.
		mLocals.add(new Hashtable<>());
		node.getStatements().apply(this);
		mLocals.removeLast();
	}

	public void outAAssignmentStatement(AAssignmentStatement node) {
		// The target and value have already been typed by the walk. An unknown target type makes
		// fits skip the comparison.
		if (t(node.getFieldAccess()) != null && !assignable(node.getFieldAccess()))
			error(node.getFieldAccess().toString().replace(" ", "") + " cannot be assigned.", node.getAssign().getLine());
		else
			fits(node.getExpression(), t(node.getFieldAccess()));
	}

	public void caseAIfStatement(AIfStatement node) {
		// The condition is typed before the branches are walked, and each branch is a block with
		// its own scope.
		node.getBoolExpression().apply(this);
		expect(node.getBoolExpression(), "The condition of if", "boolean");
		node.getBlock1().apply(this);
		if (node.getBlock2() != null)
			node.getBlock2().apply(this);
	}

	public void caseAWhileStatement(AWhileStatement node) {
		node.getBoolExpression().apply(this);
		expect(node.getBoolExpression(), "The condition of while", "boolean");
		node.getBlock().apply(this);
	}

	public void outAReturnStatement(AReturnStatement node) {
		int line = node.getReturn().getLine();
		// The return type is null when the function's declared type was in error, and then returns
		// are not checked.
		if (mReturnType == null)
			return;
		if (mReturnType.equals("void")) {
			if (node.getExpression() != null)
				error("A void function cannot return a value.", line);
		} else if (node.getExpression() == null) {
			error("The function must return a value of type " + mReturnType + ".", line);
		} else {
			fits(node.getExpression(), mReturnType);
		}
	}

	public void caseASwitchStatement(ASwitchStatement node) {
		node.getExpression().apply(this);
		String type = t(node.getExpression());
		// Only int or char may be switched on. Otherwise the type is cleared so the labels are not
		// compared against it.
		if (type != null && !type.equals("int") && !type.equals("char")) {
			error("Switch needs an int or a char, not " + type + ".", node.getSwitch().getLine());
			type = null;
		}
		Set<String> labels = new HashSet<>();
		for (Object o : ((ASwitchBlock) node.getSwitchBlock()).getPossibleCase()) {
			APossibleCase c = (APossibleCase) o;
			String label = "default";
			if (c.getSwitchLabel() instanceof ACaseSwitchLabel l) {
				l.getExpression().apply(this);
				// The label's text is the key used to spot duplicates; "default" is keyed too, so
				// two defaults are reported. Node text puts a space after each token, so -3 reads
				// "- 3", which the optional "- " in the pattern allows. A label passes as a digit
				// literal, a quoted char literal or the name of a constant.
				label = l.getExpression().toString().trim();
				String found = t(l.getExpression());
				Var v = label.matches("[A-Za-z_]\\w*") ? lookup(label) : null;
				if (!label.matches("(- )?(\\d+|'.*')") && !(v != null && v.konst))
					error("A case label must be a literal or a constant.", l.getCase().getLine());
				else if (type != null && found != null && !found.equals(type))
					error("A case label of type " + found + " does not fit a switch on " + type + ".", l.getCase().getLine());
			}
			if (!labels.add(label))
				error("Duplicate case label " + label + ".", line(c));
			c.getBlock().apply(this);
		}
	}

	public void caseAForStatement(AForStatement node) {
		// This extra scope holds the variable the loop declares, so that variable is visible in
		// the control and the body but not after the loop.
		mLocals.add(new Hashtable<>());
		node.getForControl().apply(this);
		node.getBlock().apply(this);
		mLocals.removeLast();
	}

	public void caseAJavaForControl(AJavaForControl node) {
		// The start value is typed and the loop variable declared before the condition, so the
		// condition can use the variable.
		node.getExpression().apply(this);
		loopVariable(node, node.getName(), node.getExpression());
		node.getBoolExpression().apply(this);
		expect(node.getBoolExpression(), "The condition of for", "boolean");
		node.getUnaryExp().apply(this);
		PUnaryExp u = node.getUnaryExp();
		// The step must be a ++ or --, in either position, or a function call. A postfix form is
		// unwrapped first so it can be matched.
		PPostfixExp p = u instanceof APostfixExpUnaryExp e ? e.getPostfixExp() : null;
		if (!(u instanceof APreincrUnaryExp || u instanceof APredecrUnaryExp || p instanceof APostincrPostfixExp
				|| p instanceof APostdecrPostfixExp
				|| p instanceof AFactorPostfixExp f && f.getFactor() instanceof AFunctionFactor))
			error("The step of a for loop must be ++, -- or a function call.", node.getS2().getLine());
	}

	public void caseASimpleForControl(ASimpleForControl node) {
		// The start, end and step are all typed before loopVariable runs. A newly declared loop
		// variable therefore cannot be used in them: its name is still undeclared and is reported.
		node.getExp1().apply(this);
		node.getExp2().apply(this);
		number(node.getExp1(), "The start of a for loop");
		number(node.getExp2(), "The end of a for loop");
		if (node.getStepBit() != null) {
			PExpression step = ((AStepBit) node.getStepBit()).getExpression();
			step.apply(this);
			number(step, "The step of a for loop");
		}
		loopVariable(node, node.getName(), node.getExp1());
	}

	/**
	 * The loop declares its variable, with the type of the start value, when the name is not
	 * declared already; otherwise the start value is assigned to it.
	 */
	private void loopVariable(Node control, PName name, Node start) {
		// For "for i = 1 to 10" with i undeclared, i is declared as int in the loop scope and the
		// control node records "int". A void or null start type is reported and stored as null. A
		// name that is already declared, or a field or element, is assigned: it must be assignable
		// and accept the start value.
		String type = t(start);
		if (name instanceof ASimpleNameName s && lookup(((ASimpleName) s.getSimpleName()).getIdentifier().getText()) == null) {
			TIdentifier id = ((ASimpleName) s.getSimpleName()).getIdentifier();
			if (type != null && (type.equals("void") || type.equals("null"))) {
				error("A loop variable cannot have the type " + type + ".", id.getLine());
				type = null;
			}
			declare(id, type, false);
			setOut(control, type);
			return;
		}
		name.apply(this);
		if (t(name) != null && !assignable(name))
			error(name.toString().replace(" ", "") + " cannot be assigned.", line(name));
		else
			fits(start, t(name));
	}

	public void outAPrintStrStatement(APrintStrStatement node) {
		// Any type can be printed except void and null.
		printable(node.getExpression());
	}

	public void outAPrintlnStrStatement(APrintlnStrStatement node) {
		printable(node.getExpression());
	}

	private void printable(Node e) {
		String type = t(e);
		if ("void".equals(type) || "null".equals(type))
			error("A value of type " + type + " cannot be printed.", line(e));
	}

	public void outAAssertStatement(AAssertStatement node) {
		// The message after the colon follows the same printable rule as print.
		expect(node.getBoolExpression(), "The condition of assert", "boolean");
		if (node.getColonString() != null)
			printable(((AColonString) node.getColonString()).getExpression());
	}

	public void outAArraycopyStatement(AArraycopyStatement node) {
		// Both must be arrays of exactly the same type, so int[] with double[] is reported.
		String src = t(node.getSrc()), dest = t(node.getDest());
		if (src != null && dest != null && !(src.endsWith("[]") && src.equals(dest)))
			error("arraycopy needs two arrays of one type, not " + src + " and " + dest + ".",
					node.getArraycopy().getLine());
	}

	public void outAFourNumbers(AFourNumbers node) {
		// Every coordinate may be an int or a double.
		for (Node e : new Node[] {node.getX1(), node.getY1(), node.getX2(), node.getY2()})
			number(e, "A coordinate");
	}

	public void outASixNumbers(ASixNumbers node) {
		for (Node e : new Node[] {node.getX1(), node.getY1(), node.getX2(), node.getY2(), node.getX3(), node.getY3()})
			number(e, "A coordinate");
	}

	public void outARgb(ARgb node) {
		for (Node e : new Node[] {node.getR(), node.getG(), node.getB()})
			number(e, "A colour value");
	}

	public void outADrawstringStatement(ADrawstringStatement node) {
		// The text must be exactly a String; the coordinates can be any number.
		expect(node.getString(), "The text of drawString", "String");
		number(node.getX(), "A coordinate");
		number(node.getY(), "A coordinate");
	}

	public void outAFillStatement(AFillStatement node) {
		expect(node.getBoolExpression(), "The argument of fill", "boolean");
	}

	// ---- names

	public void outASimpleNameName(ASimpleNameName node) {
		// An unknown name stores no type, so every expression above it stays silent.
		TIdentifier id = ((ASimpleName) node.getSimpleName()).getIdentifier();
		Var v = lookup(id.getText());
		if (v == null)
			error("Variable " + id.getText() + " is not declared.", id.getLine());
		else
			setOut(node, v.type);
	}

	public void outAQualifiedNameName(AQualifiedNameName node) {
		AQualifiedName q = (AQualifiedName) node.getQualifiedName();
		// A null owner was already reported and is skipped. An array has only length, which is an
		// int. mClasses holds a class only once its declaration has been checked, so at the top
		// level a field of a class declared further down falls to the last branch. Types such as
		// String have no fields.
		String owner = t(q.getFieldAccess()), field = q.getIdentifier().getText();
		int line = q.getIdentifier().getLine();
		if (owner == null)
			return;
		if (owner.endsWith("[]")) {
			if (field.equals("length"))
				setOut(node, "int");
			else
				error("An array has no field " + field + ", only length.", line);
		} else if (mClasses.containsKey(owner)) {
			if (mClasses.get(owner).containsKey(field))
				setOut(node, mClasses.get(owner).get(field));
			else
				error("Class " + owner + " has no field " + field + ".", line);
		} else {
			error("A value of type " + owner + " has no field " + field + ".", line);
		}
	}

	public void outAScalarFieldAccess(AScalarFieldAccess node) {
		setOut(node, t(node.getName()));
	}

	/**
	 * With int[][] a, a[i] gives int[], a[i][j] gives int, and a[i][j][k] is reported as not an
	 * array. Each index must be exactly an int.
	 */
	public void outAArrayFieldAccess(AArrayFieldAccess node) {
		String type = t(node.getName());
		for (Object o : node.getArrayAccess()) {
			PMathExpression index = ((AArrayAccess) o).getMathExpression();
			expect(index, "An array index", "int");
			if (type != null && !type.endsWith("[]")) {
				error("A value of type " + type + " is not an array.", line(node));
				type = null;
			} else if (type != null) {
				type = type.substring(0, type.length() - 2);
			}
		}
		setOut(node, type);
	}

	// ---- expressions

	public void caseAFunctionApplication(AFunctionApplication node) {
		// The argument chain is read from the outside in, and each argument is put in front of the
		// list. The argument of the innermost AExpActualParamList therefore ends up first. All
		// arguments are typed before the lookup, so their errors appear even when the function is
		// unknown.
		List<PExpression> args = new ArrayList<>();
		PActualParamList l = node.getActualParamList();
		for (; l instanceof AListActualParamList a; l = a.getActualParamList())
			args.add(0, a.getExpression());
		if (l instanceof AExpActualParamList a)
			args.add(0, a.getExpression());
		for (PExpression e : args)
			e.apply(this);
		int line = node.getLParenthese().getLine();
		String name = node.getName().toString().replace(" ", "");
		// Only a simple name can match a function, so any qualified call is reported as not
		// declared.
		FuncInfo f = node.getName() instanceof ASimpleNameName ? mFunctions.get(name) : null;
		if (f == null) {
			error("Function " + name + " is not declared.", line);
			return;
		}
		// At the top level (mLocals null) only functions already reached in program order may be
		// called. Inside a body any function may be called.
		if (mLocals == null && !mReached.contains(name))
			error("Function " + name + " is called before its declaration.", line);
		// With the wrong number of arguments, their types are not compared. The call still takes
		// the function's return type so checking can go on.
		if (f.numParams() != args.size())
			error("Function " + name + " takes " + f.numParams() + " arguments, not " + args.size() + ".", line);
		else
			for (int i = 0; i < args.size(); i++)
				fits(args.get(i), f.getParamType(i));
		setOut(node, f.getType());
	}

	public void outAArrayAllocate(AArrayAllocate node) {
		// "new int[n][m]" gives int[][]; each size must be exactly an int.
		int dims = node.getArrayAccess().size();
		if (dims > 5)
			error("Arrays can have at most 5 dimensions.", node.getNew().getLine());
		for (Object o : node.getArrayAccess())
			expect(((AArrayAccess) o).getMathExpression(), "An array size", "int");
		setOut(node, type(node.getType(), dims, false));
	}

	private void opError(Token op, String a, String b) {
		// b is null for the one-operand form, for example "Operator ! cannot be applied to int."
		error("Operator " + op.getText() + " cannot be applied to " + a + (b == null ? "" : ", " + b) + ".", op.getLine());
	}

	/** Both operands booleans. */
	private void logic(Node node, Node a, Node b, Token op) {
		// A null operand type means an earlier error, so nothing is reported or stored.
		String x = t(a), y = t(b);
		if (x == null || y == null)
			return;
		if (x.equals("boolean") && y.equals("boolean"))
			setOut(node, "boolean");
		else
			opError(op, x, y);
	}

	/** Both operands numbers: int with int gives int, otherwise double. */
	private void arithmetic(Node node, Node a, Node b, Token op) {
		// This rule covers -, *, /, % and the power operator, plus + when neither side is a
		// String. So 7 % 2 gives int, while 3 / 2.0 gives double.
		String x = t(a), y = t(b);
		if (x == null || y == null)
			return;
		if (numeric(x) && numeric(y))
			setOut(node, x.equals("int") && y.equals("int") ? "int" : "double");
		else
			opError(op, x, y);
	}

	/** Numbers with numbers; other pairs only of one kind among those given. */
	private void comparison(Node node, Node a, Node b, Token op, Set<String> kinds) {
		// Two numbers can always be compared, for example an int with a double. Any other pair
		// must be of the same type, and that type must be in kinds. With kinds null, as for ==,
		// any same type but void is accepted. So 'a' < 'b' gives boolean, and true < false is
		// reported.
		String x = t(a), y = t(b);
		if (x == null || y == null)
			return;
		if (numeric(x) && numeric(y) || x.equals(y) && (kinds == null ? !x.equals("void") : kinds.contains(x)))
			setOut(node, "boolean");
		else
			opError(op, x, y);
	}

	/**
	 * The types that != accepts beyond numbers, and then the types that <, >, <= and >= accept
	 * beyond numbers.
	 */
	private static final Set<String> NEQ_KINDS = Set.of("boolean", "String", "char");
	private static final Set<String> ORDER_KINDS = Set.of("String", "char");

	private void unary(Node node, Node a, Token op, boolean bool) {
		String x = t(a);
		if (x == null)
			return;
		// - and + keep a numeric operand's type; ! needs a boolean.
		if (bool ? x.equals("boolean") : numeric(x))
			setOut(node, x);
		else
			opError(op, x, null);
	}

	/** ++ and -- apply to numeric variables, fields or array elements. */
	private void step(Node node, PPostfixExp operand, Token op) {
		String x = t(operand);
		if (x == null)
			return;
		// The operand must be a variable, field or array element that is numeric and not a
		// constant. So 5++ or a ++ on a constant is reported.
		if (operand instanceof AFactorPostfixExp f && f.getFactor() instanceof AFieldaccessFactor a
				&& numeric(x) && assignable(a.getFieldAccess()))
			setOut(node, x);
		else
			error("Operator " + op.getText() + " needs a numeric variable.", op.getLine());
	}

	private void math(Node node, Node arg, Token f) {
		String x = t(arg);
		if (x == null)
			return;
		// The result is always a double, even for abs, floor or round of an int.
		if (numeric(x))
			setOut(node, "double");
		else
			error(f.getText() + " needs a number, not " + x + ".", f.getLine());
	}

	/** Only the escapes both Java and the interpreter know. */
	private void escapes(Token literal) {
		// Only the characters between the quotes are scanned. After a backslash, the next
		// character is consumed and must be t, b, n, r, f, a quote, a double quote or a backslash;
		// "\q" is reported as invalid.
		String s = literal.getText();
		for (int i = 1; i < s.length() - 1; i++)
			if (s.charAt(i) == '\\' && "tbnrf'\"\\".indexOf(s.charAt(++i)) < 0)
				error("Invalid escape sequence \\" + s.charAt(i) + ".", literal.getLine());
	}

	/**
	 * The one-line handlers below either copy a child's type up through the precedence levels or
	 * pass the operands and operator token to the rules above. Each one runs after its children
	 * have been typed.
	 */
	public void outABoolexpExpression(ABoolexpExpression n) { setOut(n, t(n.getBoolExpression())); }
	public void outAArrayIntExpression(AArrayIntExpression n) { setOut(n, t(n.getArrayAllocate())); }
	public void outATermBoolExpression(ATermBoolExpression n) { setOut(n, t(n.getBoolTerm())); }
	public void outAOrBoolExpression(AOrBoolExpression n) { logic(n, n.getBoolExpression(), n.getBoolTerm(), n.getOr()); }
	public void outAXorBoolExpression(AXorBoolExpression n) { logic(n, n.getBoolExpression(), n.getBoolTerm(), n.getXor()); }
	public void outAEqualityBoolTerm(AEqualityBoolTerm n) { setOut(n, t(n.getEquality())); }
	public void outAAndBoolTerm(AAndBoolTerm n) { logic(n, n.getBoolTerm(), n.getEquality(), n.getAnd()); }
	public void outARelationalEquality(ARelationalEquality n) { setOut(n, t(n.getRelational())); }
	public void outANeqEquality(ANeqEquality n) { comparison(n, n.getEquality(), n.getRelational(), n.getNotequal(), NEQ_KINDS); }
	public void outAMathRelational(AMathRelational n) { setOut(n, t(n.getMathExpression())); }
	public void outALtRelational(ALtRelational n) { comparison(n, n.getRelational(), n.getMathExpression(), n.getLess(), ORDER_KINDS); }
	public void outAGtRelational(AGtRelational n) { comparison(n, n.getRelational(), n.getMathExpression(), n.getGreater(), ORDER_KINDS); }
	public void outALteqRelational(ALteqRelational n) { comparison(n, n.getRelational(), n.getMathExpression(), n.getLessequal(), ORDER_KINDS); }
	public void outAGteqRelational(AGteqRelational n) { comparison(n, n.getRelational(), n.getMathExpression(), n.getGreaterequal(), ORDER_KINDS); }
	public void outATermMathExpression(ATermMathExpression n) { setOut(n, t(n.getTerm())); }
	public void outAMinusMathExpression(AMinusMathExpression n) { arithmetic(n, n.getMathExpression(), n.getTerm(), n.getMinus()); }
	public void outAUnaryTerm(AUnaryTerm n) { setOut(n, t(n.getUnaryExp())); }
	public void outAMultTerm(AMultTerm n) { arithmetic(n, n.getTerm(), n.getUnaryExp(), n.getTimes()); }
	public void outADivTerm(ADivTerm n) { arithmetic(n, n.getTerm(), n.getUnaryExp(), n.getDivide()); }
	public void outAModTerm(AModTerm n) { arithmetic(n, n.getTerm(), n.getUnaryExp(), n.getMod()); }
	public void outAPowerTerm(APowerTerm n) { arithmetic(n, n.getTerm(), n.getUnaryExp(), n.getPower()); }
	public void outAPreincrUnaryExp(APreincrUnaryExp n) { setOut(n, t(n.getPreincr())); }
	public void outAPredecrUnaryExp(APredecrUnaryExp n) { setOut(n, t(n.getPredecr())); }
	public void outAMinusUnaryExp(AMinusUnaryExp n) { unary(n, n.getUnaryExp(), n.getMinus(), false); }
	public void outAPlusUnaryExp(APlusUnaryExp n) { unary(n, n.getUnaryExp(), n.getPlus(), false); }
	public void outANegateUnaryExp(ANegateUnaryExp n) { unary(n, n.getUnaryExp(), n.getNot(), true); }
	public void outAPostfixExpUnaryExp(APostfixExpUnaryExp n) { setOut(n, t(n.getPostfixExp())); }
	public void outAFactorPostfixExp(AFactorPostfixExp n) { setOut(n, t(n.getFactor())); }
	public void outAPostincrPostfixExp(APostincrPostfixExp n) { setOut(n, t(n.getPostincr())); }
	public void outAPostdecrPostfixExp(APostdecrPostfixExp n) { setOut(n, t(n.getPostdecr())); }
	public void outAPostincr(APostincr n) { step(n, n.getPostfixExp(), n.getPlusplus()); }
	public void outAPostdecr(APostdecr n) { step(n, n.getPostfixExp(), n.getMinusminus()); }
	public void outAPreincr(APreincr n) { step(n, n.getPostfixExp(), n.getPlusplus()); }
	public void outAPredecr(APredecr n) { step(n, n.getPostfixExp(), n.getMinusminus()); }
	/**
	 * Literals and the read functions have fixed types. read gives a char, as readChar does.
	 */
	public void outANullFactor(ANullFactor n) { setOut(n, "null"); }
	public void outAFieldaccessFactor(AFieldaccessFactor n) { setOut(n, t(n.getFieldAccess())); }
	public void outAFunctionFactor(AFunctionFactor n) { setOut(n, t(n.getFunctionApplication())); }
	public void outANumberFactor(ANumberFactor n) { setOut(n, t(n.getNumber())); }
	public void outABoolliteralFactor(ABoolliteralFactor n) { setOut(n, "boolean"); }
	public void outAReadintFactor(AReadintFactor n) { setOut(n, "int"); }
	public void outAReadrealFactor(AReadrealFactor n) { setOut(n, "double"); }
	public void outAReadstringFactor(AReadstringFactor n) { setOut(n, "String"); }
	public void outAReadcharFactor(AReadcharFactor n) { setOut(n, "char"); }
	public void outAReadFactor(AReadFactor n) { setOut(n, "char"); }
	public void outAEndoffileFactor(AEndoffileFactor n) { setOut(n, "boolean"); }
	/**
	 * The mathematical functions all go through math(), so each needs a numeric argument and gives
	 * a double.
	 */
	public void outASinFactor(ASinFactor n) { math(n, n.getMathExpression(), n.getSin()); }
	public void outACosFactor(ACosFactor n) { math(n, n.getMathExpression(), n.getCos()); }
	public void outATanFactor(ATanFactor n) { math(n, n.getMathExpression(), n.getTan()); }
	public void outAAsinFactor(AAsinFactor n) { math(n, n.getMathExpression(), n.getAsin()); }
	public void outAAcosFactor(AAcosFactor n) { math(n, n.getMathExpression(), n.getAcos()); }
	public void outAAtanFactor(AAtanFactor n) { math(n, n.getMathExpression(), n.getAtan()); }
	public void outASqrtFactor(ASqrtFactor n) { math(n, n.getMathExpression(), n.getSqrt()); }
	public void outALogFactor(ALogFactor n) { math(n, n.getMathExpression(), n.getLog()); }
	public void outAExpFactor(AExpFactor n) { math(n, n.getMathExpression(), n.getExp()); }
	public void outAAbsFactor(AAbsFactor n) { math(n, n.getMathExpression(), n.getAbs()); }
	public void outAFloorFactor(AFloorFactor n) { math(n, n.getMathExpression(), n.getFloor()); }
	public void outACeilFactor(ACeilFactor n) { math(n, n.getMathExpression(), n.getCeil()); }
	public void outARoundFactor(ARoundFactor n) { math(n, n.getMathExpression(), n.getRound()); }
	public void outARandomFactor(ARandomFactor n) { setOut(n, "double"); }
	public void outAExpressionFactor(AExpressionFactor n) { setOut(n, t(n.getBoolExpression())); }
	/**
	 * A number with a fraction is always a double; whole numbers are typed in outAINumber.
	 */
	public void outAFNumber(AFNumber n) { setOut(n, "double"); }

	public void outAPlusMathExpression(APlusMathExpression n) {
		// If either side is a String and neither is void, the result is a String, so "a" + 1 gives
		// String. Any other pair goes to arithmetic, so 1 + 'a' is reported because a char is not
		// a number.
		String x = t(n.getMathExpression()), y = t(n.getTerm());
		if (x != null && y != null && (x.equals("String") || y.equals("String")) && !x.equals("void") && !y.equals("void"))
			setOut(n, "String");
		else
			arithmetic(n, n.getMathExpression(), n.getTerm(), n.getPlus());
	}

	/** Same kinds, or null against a class value. */
	public void outAEqEquality(AEqEquality n) {
		String x = t(n.getEquality()), y = t(n.getRelational());
		// null compared with a value of a class type gives a boolean. Anything else uses
		// comparison with no kind limit.
		if (x != null && y != null && (x.equals("null") && mClassNames.contains(y) || y.equals("null") && mClassNames.contains(x)))
			setOut(n, "boolean");
		else
			comparison(n, n.getEquality(), n.getRelational(), n.getEqual(), null);
	}

	public void outAStringliteralFactor(AStringliteralFactor n) {
		// The escapes are checked, but the literal is a String either way.
		escapes(n.getStringliteral());
		setOut(n, "String");
	}

	public void outACharliteralFactor(ACharliteralFactor n) {
		escapes(n.getCharliteral());
		setOut(n, "char");
	}

	public void outAINumber(AINumber n) {
		// A number outside the int range, such as 2147483648, is reported. The node is still typed
		// int so the checks above it go on.
		try {
			Integer.parseInt(n.getIntnumber().getText());
		} catch (NumberFormatException e) {
			error("The number " + n.getIntnumber().getText() + " is too large for an int.", n.getIntnumber().getLine());
		}
		setOut(n, "int");
	}
}
