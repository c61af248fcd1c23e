/*
 * Interprets a parsed program by walking its syntax tree depth first. Each case method applies its
 * children, reads their results from a map keyed by node, and stores its own result under its node
 * for the parent to read. Declarations fill a class table, a function table and variables, and
 * execute() then runs main's body in the same engine. Each call runs in a child engine whose
 * parent is the caller; the child shares the function table, classes, streams, scope counters and
 * execution manager, and names not found locally are looked up through the parents. Break and
 * return travel as unchecked exceptions, caught by the enclosing loop, switch block or call.
 */
package com.calneria.kenya.interpreter;

import com.calneria.kenya.interpreter.io.InputHandler;
import com.calneria.kenya.interpreter.value.ArrayValue;
import com.calneria.kenya.interpreter.value.ArrayValueException;
import com.calneria.kenya.interpreter.value.BoolValue;
import com.calneria.kenya.interpreter.value.CharValue;
import com.calneria.kenya.interpreter.value.ClassValue;
import com.calneria.kenya.interpreter.value.DoubleValue;
import com.calneria.kenya.interpreter.value.IntValue;
import com.calneria.kenya.interpreter.value.InvalidFieldException;
import com.calneria.kenya.interpreter.value.NotABoolException;
import com.calneria.kenya.interpreter.value.NullValue;
import com.calneria.kenya.interpreter.value.NullValueException;
import com.calneria.kenya.interpreter.value.NumberValue;
import com.calneria.kenya.interpreter.value.Value;
import com.calneria.kenya.interpreter.value.ValueException;
import com.calneria.kenya.interpreter.value.ValueFactory;
import com.calneria.kenya.minijava.analysis.DepthFirstAdapter;
import com.calneria.kenya.minijava.node.AAbsFactor;
import com.calneria.kenya.minijava.node.AAcosFactor;
import com.calneria.kenya.minijava.node.AAndBoolTerm;
import com.calneria.kenya.minijava.node.AArrayAccess;
import com.calneria.kenya.minijava.node.AArrayAllocate;
import com.calneria.kenya.minijava.node.AArrayDecDeclaration;
import com.calneria.kenya.minijava.node.AArrayFieldAccess;
import com.calneria.kenya.minijava.node.AArrayInit;
import com.calneria.kenya.minijava.node.AArrayInitList;
import com.calneria.kenya.minijava.node.AArrayIntExpression;
import com.calneria.kenya.minijava.node.AArraycopyStatement;
import com.calneria.kenya.minijava.node.AAsinFactor;
import com.calneria.kenya.minijava.node.AAssertStatement;
import com.calneria.kenya.minijava.node.AAssignmentStatement;
import com.calneria.kenya.minijava.node.AAtanFactor;
import com.calneria.kenya.minijava.node.ABasicTypeType;
import com.calneria.kenya.minijava.node.ABooleanBasicType;
import com.calneria.kenya.minijava.node.ABoolexpExpression;
import com.calneria.kenya.minijava.node.ABoolliteralFactor;
import com.calneria.kenya.minijava.node.ABreakStatement;
import com.calneria.kenya.minijava.node.ACaseSwitchLabel;
import com.calneria.kenya.minijava.node.ACeilFactor;
import com.calneria.kenya.minijava.node.ACharBasicType;
import com.calneria.kenya.minijava.node.ACharliteralFactor;
import com.calneria.kenya.minijava.node.AClassDecDeclaration;
import com.calneria.kenya.minijava.node.AClearStatement;
import com.calneria.kenya.minijava.node.AColonString;
import com.calneria.kenya.minijava.node.ACommaArrayInit;
import com.calneria.kenya.minijava.node.ACommaExp;
import com.calneria.kenya.minijava.node.ACommaTypeName;
import com.calneria.kenya.minijava.node.AConstDecDeclaration;
import com.calneria.kenya.minijava.node.ACosFactor;
import com.calneria.kenya.minijava.node.ADecStatement;
import com.calneria.kenya.minijava.node.ADefaultSwitchLabel;
import com.calneria.kenya.minijava.node.ADivTerm;
import com.calneria.kenya.minijava.node.ADrawboxStatement;
import com.calneria.kenya.minijava.node.ADrawellipseStatement;
import com.calneria.kenya.minijava.node.ADrawlineStatement;
import com.calneria.kenya.minijava.node.ADrawstringStatement;
import com.calneria.kenya.minijava.node.ADrawtriangleStatement;
import com.calneria.kenya.minijava.node.ADynamicArrayInitialiser;
import com.calneria.kenya.minijava.node.AEmptyActualParamList;
import com.calneria.kenya.minijava.node.AEndoffileFactor;
import com.calneria.kenya.minijava.node.AEqEquality;
import com.calneria.kenya.minijava.node.AEqualityBoolTerm;
import com.calneria.kenya.minijava.node.AExpActualParamList;
import com.calneria.kenya.minijava.node.AExpFactor;
import com.calneria.kenya.minijava.node.AExpressionFactor;
import com.calneria.kenya.minijava.node.AFNumber;
import com.calneria.kenya.minijava.node.AFactorPostfixExp;
import com.calneria.kenya.minijava.node.AFalseBooleanliteral;
import com.calneria.kenya.minijava.node.AFieldaccessFactor;
import com.calneria.kenya.minijava.node.AFillStatement;
import com.calneria.kenya.minijava.node.AFloorFactor;
import com.calneria.kenya.minijava.node.AForStatement;
import com.calneria.kenya.minijava.node.AFormalParamList;
import com.calneria.kenya.minijava.node.AFuncDecDeclaration;
import com.calneria.kenya.minijava.node.AFunctionApplication;
import com.calneria.kenya.minijava.node.AFunctionFactor;
import com.calneria.kenya.minijava.node.AFunctioncallStatement;
import com.calneria.kenya.minijava.node.AGtRelational;
import com.calneria.kenya.minijava.node.AGteqRelational;
import com.calneria.kenya.minijava.node.AINumber;
import com.calneria.kenya.minijava.node.AIfStatement;
import com.calneria.kenya.minijava.node.AInitialiser;
import com.calneria.kenya.minijava.node.AIntBasicType;
import com.calneria.kenya.minijava.node.AJavaForControl;
import com.calneria.kenya.minijava.node.AListActualParamList;
import com.calneria.kenya.minijava.node.AListStatements;
import com.calneria.kenya.minijava.node.ALogFactor;
import com.calneria.kenya.minijava.node.ALtRelational;
import com.calneria.kenya.minijava.node.ALteqRelational;
import com.calneria.kenya.minijava.node.AMathRelational;
import com.calneria.kenya.minijava.node.AMinusMathExpression;
import com.calneria.kenya.minijava.node.AMinusUnaryExp;
import com.calneria.kenya.minijava.node.AModTerm;
import com.calneria.kenya.minijava.node.AMultTerm;
import com.calneria.kenya.minijava.node.ANegateUnaryExp;
import com.calneria.kenya.minijava.node.ANeqEquality;
import com.calneria.kenya.minijava.node.ANullFactor;
import com.calneria.kenya.minijava.node.ANumberFactor;
import com.calneria.kenya.minijava.node.AOrBoolExpression;
import com.calneria.kenya.minijava.node.APlusMathExpression;
import com.calneria.kenya.minijava.node.APlusUnaryExp;
import com.calneria.kenya.minijava.node.APossibleCase;
import com.calneria.kenya.minijava.node.APostdecr;
import com.calneria.kenya.minijava.node.APostdecrPostfixExp;
import com.calneria.kenya.minijava.node.APostfixExpUnaryExp;
import com.calneria.kenya.minijava.node.APostincr;
import com.calneria.kenya.minijava.node.APostincrPostfixExp;
import com.calneria.kenya.minijava.node.APowerTerm;
import com.calneria.kenya.minijava.node.APredecr;
import com.calneria.kenya.minijava.node.APredecrUnaryExp;
import com.calneria.kenya.minijava.node.APreincr;
import com.calneria.kenya.minijava.node.APreincrUnaryExp;
import com.calneria.kenya.minijava.node.APrintStrStatement;
import com.calneria.kenya.minijava.node.APrintlnStrStatement;
import com.calneria.kenya.minijava.node.AQualifiedName;
import com.calneria.kenya.minijava.node.AQualifiedNameName;
import com.calneria.kenya.minijava.node.ARandomFactor;
import com.calneria.kenya.minijava.node.AReadFactor;
import com.calneria.kenya.minijava.node.AReadcharFactor;
import com.calneria.kenya.minijava.node.AReadintFactor;
import com.calneria.kenya.minijava.node.AReadrealFactor;
import com.calneria.kenya.minijava.node.AReadstringFactor;
import com.calneria.kenya.minijava.node.ARealBasicType;
import com.calneria.kenya.minijava.node.ARelationalEquality;
import com.calneria.kenya.minijava.node.AReturnStatement;
import com.calneria.kenya.minijava.node.ARoundFactor;
import com.calneria.kenya.minijava.node.AScalarFieldAccess;
import com.calneria.kenya.minijava.node.AScalarInitList;
import com.calneria.kenya.minijava.node.ASetbgcolourStatement;
import com.calneria.kenya.minijava.node.ASetcolourStatement;
import com.calneria.kenya.minijava.node.ASimpleForControl;
import com.calneria.kenya.minijava.node.ASimpleName;
import com.calneria.kenya.minijava.node.ASimpleNameName;
import com.calneria.kenya.minijava.node.ASinFactor;
import com.calneria.kenya.minijava.node.ASqrtFactor;
import com.calneria.kenya.minijava.node.AStaticArrayInitialiser;
import com.calneria.kenya.minijava.node.AStepBit;
import com.calneria.kenya.minijava.node.AStringBasicType;
import com.calneria.kenya.minijava.node.AStringliteralFactor;
import com.calneria.kenya.minijava.node.ASwitchBlock;
import com.calneria.kenya.minijava.node.ASwitchStatement;
import com.calneria.kenya.minijava.node.ATanFactor;
import com.calneria.kenya.minijava.node.ATermBoolExpression;
import com.calneria.kenya.minijava.node.ATermMathExpression;
import com.calneria.kenya.minijava.node.ATrueBooleanliteral;
import com.calneria.kenya.minijava.node.ATypeName;
import com.calneria.kenya.minijava.node.AUnaryTerm;
import com.calneria.kenya.minijava.node.AVarDecDeclaration;
import com.calneria.kenya.minijava.node.AVoidBasicType;
import com.calneria.kenya.minijava.node.AWhileStatement;
import com.calneria.kenya.minijava.node.AXorBoolExpression;
import com.calneria.kenya.minijava.node.Node;
import com.calneria.kenya.minijava.node.PArrayAccess;
import com.calneria.kenya.minijava.node.PFieldAccess;
import com.calneria.kenya.minijava.node.PName;
import com.calneria.kenya.minijava.node.PPossibleCase;
import com.calneria.kenya.utils.ASTUtils;
import com.calneria.kenya.utils.FuncInfo;
import com.calneria.kenya.utils.IMTrace;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The Interpreter Engine, containing all the logic to walk the Abstract Syntax
 * Tree (AST) and perform the actual “interpretation” of the program.
 */
class KInterpreterEngine extends DepthFirstAdapter {
    /**
     * Maps a class name to the ClassValue template built by caseAClassDecDeclaration. initVariable
     * and setupArray clone the template for each new instance, and child engines receive the
     * caller's map.
     */
    private HashMap mClasses;
    /**
     * True only while a class body's declarations are applied. During that time plain-name stores
     * go to mClassTemp, no variable change is reported, and nested classes or functions are
     * rejected.
     */
    private boolean mInClass = false;
    /**
     * Engines built by the package constructors start true, and execute() clears the flag; child
     * engines start false. While it is true, statements skip the checkHalt report to the execution
     * manager.
     */
    private boolean mPreProcessMode = true;
    /**
     * Holds each evaluated node's result and is created on the first setValue. Loop controls treat
     * an absent entry as the first pass, so parents remove child results with cleanValue once they
     * have read them. An entry left behind is seen by the next application of that node in this
     * engine.
     */
    private HashMap mValues;
    /**
     * Holds the variables declared or assigned in this engine, keyed by plain name; the map is
     * created on the first setVariable.
     */
    private HashMap mVariables;
    /**
     * Holds the argument values collected for the call being evaluated. caseAFunctionApplication
     * saves and restores it around nested calls.
     */
    private Vector mFStack = null;
    /**
     * Name of the function this engine runs. It is null for the engine built by the package
     * constructors, so a return there evaluates no expression.
     */
    private String mFName = null;
    /**
     * Set by a return in a non-void function and read by the caller through getRetVal. It stays
     * null if no value was returned.
     */
    private Object mReturnVal = null;
    /**
     * Maps a function name to its FuncInfo and is shared by every engine of a run;
     * caseAFuncDecDeclaration creates it if it is absent.
     */
    private HashMap mVtable;
    /**
     * Serves the read factors. Each engine builds its own handler over the same Reader.
     */
    private InputHandler mHandler;
    /**
     * Engine of the calling code, or null for the globals engine. It is used by variable lookup,
     * by halted() and by owner() to find the root.
     */
    private KInterpreterEngine mParent;
    private PrintWriter mStdout = null;
    private Reader mStdin = null;
    private ExecutionManager mExecutionManager = null;
    /**
     * Set by requestHalt; halted() also checks the parents.
     */
    private boolean mHalt = false;
    /**
     * Label reported to the execution manager: the function name for its first active instance,
     * then name_2, name_3 and so on for recursive instances.
     */
    private String mScope = "<Globals>";
    /**
     * Maps a function name to the number of its active instances and is shared by all engines. The
     * count goes up when an engine is constructed and down when caseAFunctionApplication finishes
     * the call.
     */
    private HashMap mScopes;
    /**
     * Fields of the class being declared. They are filled through setVariable and
     * caseAArrayDecDeclaration and wrapped into a ClassValue at the end of the class body.
     */
    private HashMap mClassTemp;

    /**
     * Builds the globals engine with no function table yet, the scope name <Globals> and a null
     * scopes map, which the main constructor replaces with a fresh one.
     */
    KInterpreterEngine(Reader in, PrintWriter out) {
        this(null, in, out, null, "<Globals>", null);
    }

    /**
     * Same as above, plus an execution manager that is told about scopes, variable changes and
     * statement lines.
     */
    KInterpreterEngine(Reader in, PrintWriter out, ExecutionManager exeMgr) {
        this(null, in, out, exeMgr, "<Globals>", null);
    }

    /**
     * Sets the streams, the input handler and the scope label, then reports the new scope.
     * mParent, mFName and mClasses are left for the child-engine constructor to fill.
     */
    KInterpreterEngine(
            HashMap vtable,
            Reader in,
            PrintWriter out,
            ExecutionManager exeMgr,
            String curFName,
            HashMap scopes) {
        mParent = null;
        mVariables = null;
        mValues = null;
        mFStack = null;
        mVtable = vtable;
        mStdin = in;
        mStdout = out;
        mHandler = new InputHandler(mStdin);
        mExecutionManager = exeMgr;
        mScopes = scopes;
        // Both package constructors pass null, so the globals engine always logs this trace line
        // and starts a new counter map, which every child engine then shares.
        if (mScopes == null) {
            IMTrace.out(IMTrace.ERROR, "mScopes hashtable is null!");
            mScopes = new HashMap();
        }
        // set up scope identifiers
        if (!mScopes.containsKey(curFName)) {
            // First active instance: the label is the bare name and its count is 1.
            mScopes.put(curFName, new Integer(1));
            mScope = curFName;
        } else {
            // Another instance is active. With a count of 1, a recursive call of f raises the
            // count to 2 and gets the label f_2; caseAFunctionApplication lowers the count again
            // when that call ends.
            int currInst = ((Integer) mScopes.get(curFName)).intValue();
            mScope = curFName + "_" + (++currInst);
            mScopes.put(curFName, new Integer(currInst));
        }
        // Every engine reports its scope when it is constructed: the globals engine as <Globals>
        // and each call with its own label.
        if (mExecutionManager != null) {
            mExecutionManager.functionEntered(mScope);
        }
    }

    /**
     * Builds the child engine for one call; lastEntry becomes the scope name, and
     * caseAFunctionApplication passes the function name there. Statement lines are reported at
     * once because preprocessing is over, and the caller's class table is shared.
     */
    private KInterpreterEngine(
            KInterpreterEngine parent,
            HashMap vtable,
            String fName,
            Reader in,
            PrintWriter out,
            ExecutionManager exeMgr,
            String lastEntry,
            HashMap scopes,
            HashMap classes) {
        this(vtable, in, out, exeMgr, lastEntry, scopes);
        mParent = parent;
        mFName = fName;
        mPreProcessMode = false;
        mClasses = classes;
    }

    /**
     * Runs the program's main function and must come after the declarations have been applied.
     * Main's body runs in this engine, so main's locals share the table of global variables. The
     * finally block reports both main and <Globals> as exited, even when an error or halt
     * exception leaves this method.
     */
    void execute() {
        // A missing key and a null entry for main both stop the run with a KInterException.
        if (!mVtable.containsKey("main")) {
            throwError("Unrecoverable error! main() not found (1).");
        }
        FuncInfo f = (FuncInfo) mVtable.get("main");
        if (f == null) {
            throwError("Unrecoverable error! main() not found (2).");
        }
        try {
            // The scope becomes "main" directly, without an entry in the shared counters.
            mPreProcessMode = false;
            mScope = "main";
            if (mExecutionManager != null) {
                mExecutionManager.functionEntered(mScope);
            }
            // A return in main arrives as KInterReturnException and ends the run. Because mFName
            // is null here, the return's expression is not evaluated.
            f.getEntryPt().apply(this);
        } catch (KInterReturnException kire) {
            // Normal mode of termination.
        } finally {
            if (mExecutionManager != null) {
                mExecutionManager.functionExited(mScope);
                mExecutionManager.functionExited("<Globals>");
            }
        }
    }

    /**
     * Stores a node's result, replacing any earlier one, and creates the map on first use.
     */
    private void setValue(Node n, Value v) {
        if (mValues == null) {
            mValues = new HashMap();
        }
        mValues.put(n, v);
    }

    /**
     * Returns null when the node has no stored result, including before any result was ever
     * stored. The for controls and switch cases use this null to tell a first pass or an unmatched
     * case.
     */
    private Value getValue(Node n) {
        return (Value) (mValues == null ? null : mValues.get(n));
    }

    /**
     * Drops the node's result so that the next application of the node starts from nothing.
     */
    private void cleanValue(Node n) {
        mValues.remove(n);
    }

    /**
     * Looks up a variable by name, following field accesses and array indices,
     * and searching the enclosing engines if it is not defined locally.
     */
    public Value getVariable(String varName)
            throws ArrayValueException, NullValueException, InvalidFieldException {
        // Walks the dotted path one segment at a time. For "p.items[2].length", indexp starts at
        // 1, the segments are "p", "items[2]" and "length", and value carries what the earlier
        // segments resolved to. indexl marks the dot before the current segment and is -1 for the
        // first one.
        boolean done = false;
        int indexl = -1;
        int indexp = -1;
        Value value = null;
        indexp = varName.indexOf('.', 0);
        String _varName;
        while (!done) {
            // On the last segment the text is everything after the previous dot, and the loop ends
            // after it.
            if (indexp == -1) {
                _varName = varName.substring(indexl + 1);
                done = true;
            } else {
                _varName = varName.substring(indexl + 1, indexp);
            }
            int indexb = _varName.indexOf('[');
            // The first segment is resolved from the variable tables; each later segment is
            // resolved against the value found so far.
            if (value == null) {
                if (indexb == -1) {
                    // A plain name is looked for here first and then through the parents, so a
                    // local hides a caller's or a global variable of the same name. The result is
                    // null if no engine holds it.
                    value = (mVariables == null ? null : (Value) mVariables.get(_varName));
                    if (value == null && mParent != null) {
                        value = mParent.getVariable(_varName);
                    }
                } else {
                    // For "grid[1][2]" the table is searched for "grid", and the whole segment
                    // text is handed to getValueAt, which reads the indices from it.
                    String _name = _varName.substring(0, indexb);
                    value = (mVariables == null ? null : (Value) mVariables.get(_name));
                    if (value == null) {
                        value = mParent.getVariable(_name);
                    }
                    if (value.isArray()) {
                        value = ((ArrayValue) value).getValueAt(_varName);
                    } else {
                        throwError(
                                "variable "
                                        + _name
                                        + " is not an array.");
                    }
                }
            } else {
                // Reading a field of a null value raises a NullValueException naming the segment
                // and the full path.
                if (value.isNull()) {
                    throw new NullValueException("unable to access field: "
                            + _varName + ", receiver is null" + " -> " + varName);
                } else if (!value.isArray()) {
                    // Any non-array value is treated as a class value and asked for the field by
                    // name.
                    value = ((ClassValue) value).getValue(_varName);
                } else if (_varName.equals("length")) {
                    value = ((ArrayValue) value).getLengthAsValue();
                }
            }
            // Moves to the next dot. With "a.b", indexl becomes 1 and indexp becomes -1, so the
            // next pass reads "b" and stops.
            indexl = indexp;
            indexp = varName.indexOf('.', indexl + 1);
        }
        return value;
    }

    /**
     * Sets a variable, a field of a class value or an array element, given its
     * name and the value it should be set to.
     */
    public void setVariable(String varName, Value v)
            throws ArrayValueException, NullValueException, InvalidFieldException {
        // The change is reported to the execution manager before it is stored, with the full path
        // and the current scope label. A dotted name sets a field on the class value its prefix
        // resolves to. A plain name is always stored in this engine's own table, never in a
        // parent's; while a class body is declared it goes to mClassTemp instead. A bracketed name
        // is looked up as getVariable finds it, here or in a parent engine, and the element is set
        // through setValueAt with the whole name.
        String _varName;
        // The last dot splits the owner path from the field name: "p.q.x" gives the prefix "p.q"
        // and the field "x". A plain name keeps the whole text.
        int indexp = varName.lastIndexOf('.');
        if (indexp == -1) {
            _varName = varName;
        } else {
            _varName = varName.substring(indexp + 1);
        }
        // While a class body is declared, no change is reported at all.
        if (mExecutionManager != null && !mInClass) {
            mExecutionManager.variableChanged(varName, mScope, v);
        }
        if (mVariables == null) {
            mVariables = new HashMap();
        }
        if (indexp != -1) {
            // The prefix is resolved with getVariable, so it may name a variable of a caller or a
            // global.
            Value value = getVariable(varName.substring(0, indexp));
            if (value.isNull()) {
                throw new NullValueException("Unable to set field, receiver is null --> "
                        + varName.substring(0, indexp));
            } else if (value.isClass()) {
                ((ClassValue) value).setValue(_varName, v);
            } else {
                throw new InvalidFieldException("Unable to set field "
                        + varName);
            }
        } else {
            int indexb = varName.indexOf('[');
            if (indexb == -1) {
                IMTrace.out("in setVariable. varName = "
                        + varName
                        + " mInClass = " + mInClass);
                if (mInClass) {
                    mClassTemp.put(varName, v);
                } else {
                    mVariables.put(varName, v);
                }
            } else {
                String _name = varName.substring(0, indexb);
                IMTrace.out("name = " + _name);
                Value value = getVariable(_name);
                // A bracket on a variable that does not hold an array, such as n[0] where n is an
                // int, raises an ArrayValueException.
                if (value.isArray()) {
                    ((ArrayValue) value).setValueAt(varName, v);
                } else {
                    throw new ArrayValueException("variable " + _name + " is not an array.");
                }
            }
        }
    }

    /**
     * KInterException needs no throws clause, so callers use throwError as a statement that never
     * returns, and nothing after it in a branch runs.
     */
    private void throwError(String msg) {
        throw new KInterException(msg);
    }

    /**
     * Same as above, with the source line attached for the error report.
     */
    private void throwError(String msg, int lineNr) {
        throw new KInterException(msg, lineNr);
    }

    /**
     * Lists the five names the interpreter treats as primitive. caseAVarDecDeclaration uses it to
     * start class fields of any other type as null.
     */
    private boolean isPrimitiveType(String type) {
        return type.equals("int")
                || type.equals("double")
                || type.equals("String")
                || type.equals("boolean")
                || type.equals("char");
    }

    /**
     * method to convert escaped characters into java characters
     */
    private String escapeString(String in, int lineNr) {
        // Copies the text and replaces each backslash pair by its character: the four characters
        // a, backslash, t, b become a, tab, b.
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            // A backslash that ends the text has no following character and is copied as it is.
            if (c == '\\' && i + 1 < in.length()) {
                switch (in.charAt(i + 1)) {
                    case 't':
                        s.append('\t');
                        break;
                    case 'b':
                        s.append('\b');
                        break;
                    case 'n':
                        s.append('\n');
                        break;
                    case 'r':
                        s.append('\r');
                        break;
                    case 'f':
                        s.append('\f');
                        break;
                    case '\'':
                        s.append('\'');
                        break;
                    case '"':
                        s.append('\"');
                        break;
                    case '\\':
                        s.append('\\');
                        break;
                    // Any other letter after a backslash, such as q, stops the run with the given
                    // line number.
                    default:
                        throwError("Invalid escape sequence", lineNr);
                }
                // Skips the escape letter that was just consumed.
                i++;
            } else {
                s.append(c);
            }
        }
        return s.toString();
    }

    /**
     * Takes the name of a KMiniJava type and creates an appropriate Value
     * object to store it. Works for primitive types and declared classes.
     * (This is where they are initialised to some value).
     */
    private Value initVariable(String type) {
        Value v = null;
        // Default values for the primitive types are 0, 0.0, the zero char, the empty string and
        // false.
        if ("int".equals(type)) {
            v = ValueFactory.makeValue(0);
        } else if ("double".equals(type)) {
            v = ValueFactory.makeValue(0.0);
        } else if ("char".equals(type)) {
            v = ValueFactory.makeValue('\0');
        } else if ("String".equals(type)) {
            v = ValueFactory.makeValue("");
        } else if ("boolean".equals(type)) {
            v = ValueFactory.makeValue(false);
        } else if (mClasses != null && mClasses.containsKey(type)) {
            // A declared class type gets a clone of its template, so the variable does not share
            // the template object.
            v = (Value) mClasses.get(type);
            try {
                v = (Value) v.clone();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        } else {
            // Any other name, including an undeclared class or an array type, stops the run.
            throwError("Unable to resolve type name: " + type);
        }
        return v;
    }

    /**
     * An int given to a slot of type double becomes a double, as Java widens it, so that a double
     * variable, parameter, field, array element or result never holds an int.
     */
    private static Value widen(String type, Value v) {
        // For type "double", IntValue 3 becomes DoubleValue 3.0. Any other type, or a value that
        // is not an int, is returned unchanged, so nothing is ever narrowed from double to int.
        if ("double".equals(type) && v.isInt()) {
            return ValueFactory.makeValue((double) ((IntValue) v).getInt());
        }
        return v;
    }

    /**
     * The engine an assignment to the path is stored by: this one, except for a plain name that
     * this engine does not hold, which is a global, kept by the globals engine at the root.
     */
    private KInterpreterEngine owner(String varName) {
        // The pattern \w+ matches only a plain identifier, so paths such as "p.x" or "a[1]" stay
        // with this engine. For a plain name, only this engine's own table is checked before the
        // search jumps straight to the root. Inside a call, assigning count when the call's table
        // lacks count stores it in the root engine.
        KInterpreterEngine e = this;
        if (varName.matches("\\w+") && (mVariables == null || !mVariables.containsKey(varName))) {
            while (e.mParent != null) {
                e = e.mParent;
            }
        }
        return e;
    }

    /**
     * Widens a value assigned to a variable, field or element to the type of the value it holds.
     */
    private Value widenTo(String varName, Value v) throws ValueException {
        // Reads the current value through this engine's lookup. A name that no engine holds gives
        // null, and the value is then stored as given. If total holds 0.0 and is assigned 5, the
        // result is 5.0.
        Value old = getVariable(varName);
        return old == null ? v : widen(old.getType(), v);
    }

    /**
     * The initialiser of a double array with its ints widened, row by row: {1, 2} gives
     * {1.0, 2.0}.
     */
    private static Value widenElements(String type, Value v) throws ArrayValueException {
        // Non-arrays, and arrays of any type other than double, go through widen, which changes
        // only ints bound for double.
        if (!v.isArray() || !"double".equals(type)) {
            return widen(type, v);
        }
        ArrayValue a = (ArrayValue) v;
        Value[] vs = new Value[a.getLength()];
        for (int i = 0; i < vs.length; i++) {
            // Each element is widened recursively, so nested rows of any depth are converted.
            vs[i] = widenElements(type, a.getValueAt(i));
        }
        // The rebuilt array takes its element type from its first element, which is now a double
        // for a double array.
        return new ArrayValue(vs, vs[0].getType());
    }

    /**
     * Sets up an array.
     *
     * @param dim  ArrayDim
     * @param type the type of the value, String
     */
    private Value setupArray(ArrayDim dim, String type) throws ArrayValueException {
        Value v = null;
        // For a class element type, one clone of the template is made here and handed to
        // ValueFactory as the fill value for every dimension.
        if (mClasses != null && mClasses.containsKey(type)) {
            Value cv = (Value) mClasses.get(type);
            try {
                cv = (Value) cv.clone();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            // ArrayDim numbers dimensions from 1, and the outer array gets the first size.
            v = ValueFactory.makeValue(dim.getDim(1), cv);
            // For two or more dimensions, one inner array of the second size is built, and
            // addArrayDimensions places it under every outer index. Deeper levels are added from
            // dimension 3 onwards.
            if (dim.getNumDims() > 1) {
                ArrayValue anotherDim = (ArrayValue) ValueFactory.makeValue(dim.getDim(2), cv);
                addArrayDimensions((ArrayValue) v, anotherDim, dim, 3, cv);
            }
        } else {
            v = ValueFactory.makeValue(dim.getDim(1), type);
            if (dim.getNumDims() > 1) {
                // Inner arrays of primitives are filled with the type's default value from
                // ValueFactory.
                Value pv = ValueFactory.getDefaultPrimValue(type);
                IMTrace.out("making more dims for prims");
                ArrayValue anotherDim = (ArrayValue) ValueFactory.makeValue(dim.getDim(2), pv);
                addArrayDimensions((ArrayValue) v, anotherDim, dim, 3, pv);
            }
        }
        IMTrace.out("array in setup array is null: " + (v == null));
        return v;
    }

    /**
     * Adds the dimensions to an array.
     *
     * @param dim1 ArrayValue
     * @param dim2 ArrayValue
     * @param dims ArrayDim
     * @param i    index of the next dimension to add, int
     */
    private void addArrayDimensions(ArrayValue dim1, ArrayValue dim2, ArrayDim dims, int i, Value template)
            throws ArrayValueException {
        // Assume that there is a dimension 1 and a dimension 2.
        IMTrace.out("dim1.getLength() = " + dim1.getLength());
        // Example new int[2][3][4]: setupArray builds v of length 2 and one length-3 array, then
        // calls this with i = 3. Each v[a] is set to that length-3 array. Since 3 <= 3, a fresh
        // length-4 array is made and the call recurses on v[a] with i = 4, setting that array into
        // each of v[a]'s three slots. At i = 4, 4 > 3 ends the recursion.
        for (int a = 0; a < dim1.getLength(); a++) {
            dim1.setValueAt(a, dim2);
            // check if there is a dimension 3, etc..
            if (i <= dims.getNumDims()) {
                // A third dimension exists.
                IMTrace.out("A third dimension exists");
                ArrayValue dim = (ArrayValue) ValueFactory.makeValue(dims.getDim(i), template);
                addArrayDimensions((ArrayValue) dim1.getValueAt(a), dim, dims, i + 1, template);
            }
        }
    }

    private String stripQuotes(String s) {
        // Exactly two quote characters give the empty string.
        if (("\"\"").equals(s)) {
            return "";
        } else {
            // Otherwise the first character and the last two are dropped. caseAStringliteralFactor
            // passes the token's text untrimmed.
            return s.substring(1, s.length() - 2);
        }
    }

    /**
     * Returns null when the call returned nothing, and caseAFunctionApplication stores that null
     * as the value of a non-void call.
     */
    public Value getRetVal() {
        return (Value) mReturnVal;
    }

    /**
     * Only sets the flag. Execution stops when this engine, or any engine below it, next enters a
     * statement list.
     */
    public void requestHalt() {
        mHalt = true;
    }

    /**
     * A halt is requested of the globals engine; the engines of the calls below it see it too.
     */
    private boolean halted() {
        return mHalt || (mParent != null && mParent.halted());
    }

    /**
     * Runs as the traversal enters a statement list, so a halt takes effect at the start of the
     * next block, not partway through one. Nothing in this class catches KInterHaltException, so
     * it unwinds every engine and leaves execute() through its finally block.
     */
    public void inAListStatements(AListStatements node) {
        if (halted()) {
            // A halt was requested: stop execution abruptly.
            throw new KInterHaltException();
        }
    }

    /**
     * Only the declaration is applied. The variable, constant, array and class declaration cases
     * report their own lines.
     */
    public void caseADecStatement(ADecStatement node) {
        node.getDeclaration().apply(this);
    }

    /**
     * Runs before the call statement's children. In run mode, the statement's line is passed to
     * checkHalt before its arguments are evaluated, and the same check opens most statement cases
     * below.
     */
    public void inAFunctioncallStatement(AFunctioncallStatement node) {
        IMTrace.out("FunctioncallStatement: " + node.getSemicolon().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getSemicolon().getLine());
        }
    }

    /**
     * The target's path text is built first, so its index expressions are evaluated before the
     * right-hand side. Inside a call, assigning 5 to a global double total is widened to 5.0, and
     * owner() stores it at the root.
     */
    public void caseAAssignmentStatement(AAssignmentStatement node) {
        IMTrace.out("AssignmentStatement: " + node.getSemicolon().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getSemicolon().getLine());
        }
        node.getFieldAccess().apply(this);
        String varName = getValue(node.getFieldAccess()).toString();
        node.getExpression().apply(this);
        try {
            owner(varName).setVariable(varName, widenTo(varName, getValue(node.getExpression())));
        } catch (ValueException exc) {
            IMTrace.out("-----> line ----> " + node.getAssign().getLine());
            throwError(exc.getMessage(), node.getAssign().getLine());
        }
        // The assignment node keeps the right-hand side as it was evaluated, before widening.
        setValue(node, getValue(node.getExpression()));
    }

    public void caseAIfStatement(AIfStatement node) {
        IMTrace.out("IfStatement: " + node.getIf().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getIf().getLine());
        }
        node.getBoolExpression().apply(this);
        Value expResult = getValue(node.getBoolExpression());
        // A non-boolean condition, such as an int, stops the run with the if's line. The else
        // block runs only when the statement has one.
        if (expResult.isBool()) {
            BoolValue bVal = (BoolValue) expResult;
            if (bVal.getBool()) {
                node.getBlock1().apply(this);
            } else if (node.getElse() != null) {
                node.getBlock2().apply(this);
            }
        } else {
            throw new KInterException("Result of If condition not a boolean.", node.getIf().getLine());
        }
    }

    public void caseAWhileStatement(AWhileStatement node) {
        IMTrace.out("WhileStatement: " + node.getWhile().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getWhile().getLine());
        }
        // The condition is evaluated once before the loop and again after each pass of the body.
        node.getBoolExpression().apply(this);
        try {
            // A non-boolean result fails this cast and is reported as a loop error. A break thrown
            // in the body ends the loop here, while a return passes on to the call.
            while (((BoolValue) getValue(node.getBoolExpression())).getBool()) {
                cleanValue(node.getBoolExpression());
                node.getBlock().apply(this);
                node.getBoolExpression().apply(this);
            }
        } catch (KInterBreakException breakExc) {
            // normal break.
        } catch (ClassCastException exc) {
            throw new KInterException("While loop condition did not evaluate to a boolean.", node.getWhile().getLine());
        }
    }

    public void caseAReturnStatement(AReturnStatement node) {
        IMTrace.out("ReturnStatement: " + node.getReturn().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getReturn().getLine());
        }
        // Only an engine running a non-void function evaluates the expression. In main, which runs
        // in the engine with no function name, return ends the program without evaluating it.
        if (mFName != null && !((FuncInfo) mVtable.get(mFName)).getType().equals("void")) {
            if (node.getExpression() != null) {
                node.getExpression().apply(this);
            } else {
                throwError("Return statement without expression.", node.getReturn().getLine());
            }
            // The value is widened to the declared return type, so a double function returning 1
            // gives 1.0.
            mReturnVal = widen(((FuncInfo) mVtable.get(mFName)).getType(), getValue(node.getExpression()));
        }
        // Every return throws, which ends the body at once. caseAFunctionApplication or execute()
        // catches the exception.
        throw new KInterReturnException(this, node.getReturn().getLine());
    }

    public void caseASwitchStatement(ASwitchStatement node) {
        IMTrace.out("ASwitchStatement: " + node.getSwitch().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getSwitch().getLine());
        }
        node.getExpression().apply(this);
        Value expValue = getValue(node.getExpression());
        // Only int and char values are accepted. The value is then stored on the switch node so
        // the block can read it through parent().
        if (!expValue.isInt() && !expValue.isChar()) {
            throw new KInterException("Switch can only be performed char or int.", node.getSwitch().getLine());
        }
        setValue(node, getValue(node.getExpression()));
        node.getSwitchBlock().apply(this);
        // Both entries are removed, so a later run of the same switch in this engine starts clean.
        cleanValue(node);
        cleanValue(node.getExpression());
    }

    /**
     * The block's entry starts as the switch value and becomes true once a case matches. Each
     * later case then sees true and runs its block without testing its label, which gives
     * fall-through. For switch (2) with cases 1, 2 and 3 and a break only in case 3: case 1 does
     * not match, case 2 runs and sets true, and case 3 runs unconditionally; its break is caught
     * here and ends the switch.
     */
    public void caseASwitchBlock(ASwitchBlock node) {
        Object[] cases = node.getPossibleCase().toArray();
        setValue(node, getValue(node.parent()));
        for (int i = 0; i < cases.length; i++) {
            try {
                ((PPossibleCase) cases[i]).apply(this);
                if (getValue((Node) cases[i]) != null) {
                    setValue(node, getValue((Node) cases[i]));
                    cleanValue((Node) cases[i]);
                }
            } catch (KInterBreakException e) {
                // normal
                break;
            }
        }
    }

    /**
     * A default label evaluates to true and runs its block without marking a match, so cases after
     * it test their labels again. A default placed before a matching case runs as well. Comparing
     * a char switch value with an int label fails a cast and is reported as a type error.
     */
    public void caseAPossibleCase(APossibleCase node) {
        try {
            // a previous case matched: fall through
            if (getValue(node.parent()).isBool()
                    && ((BoolValue) getValue(node.parent())).getBool()) {
                node.getBlock().apply(this);
            } else {
                node.getSwitchLabel().apply(this);
                Value nodeVal = getValue(node.getSwitchLabel());
                cleanValue(node.getSwitchLabel());
                if (nodeVal.isBool() && ((BoolValue) nodeVal).getBool()) {
                    node.getBlock().apply(this);
                } else if (nodeVal.isInt()) {
                    if (((IntValue) nodeVal).getInt() == ((IntValue) getValue(
                            node.parent()))
                            .getInt()) {
                        node.getBlock().apply(this);
                        // Marks the match, so the block passes into fall-through for the remaining
                        // cases.
                        setValue(node, ValueFactory.makeValue(true));
                    }
                } else if (nodeVal.isChar()) {
                    if (((CharValue) nodeVal).getChar() == ((CharValue) getValue(
                            node.parent()))
                            .getChar()) {
                        node.getBlock().apply(this);
                        setValue(node, ValueFactory.makeValue(true));
                    }
                } else {
                    throwError("switch case not int or char.");
                }
            }
        } catch (ClassCastException exc) {
            throwError("Unrecoverable type error in switch case.");
        }
    }

    /**
     * The label expression is evaluated again each time the case is reached.
     */
    public void caseACaseSwitchLabel(ACaseSwitchLabel node) {
        node.getExpression().apply(this);
        setValue(node, getValue(node.getExpression()));
        cleanValue(node.getExpression());
    }

    /**
     * The true value sends caseAPossibleCase straight to the block.
     */
    public void caseADefaultSwitchLabel(ADefaultSwitchLabel node) {
        setValue(node, ValueFactory.makeValue(true));
    }

    /**
     * The control node works out the loop condition. Its first application, when it has no stored
     * result, runs the initialiser, and later applications run the update. Removing its entry
     * after the loop lets the next run of the same for statement in this engine initialise again,
     * and a break still reaches that removal.
     */
    public void caseAForStatement(AForStatement node) {
        node.getForControl().apply(this);
        try {
            while (((BoolValue) getValue(node.getForControl())).getBool()) {
                try {
                    node.getBlock().apply(this);
                    node.getForControl().apply(this);
                } catch (KInterBreakException breakExc) {
                    break;
                }
            }
            cleanValue(node.getForControl());
        } catch (ClassCastException exc) {
            throwError( "For loop condition did not evaluate to a boolean.", node.getFor().getLine());
        }
    }

    /**
     * The nearest enclosing while, for or switch block catches this exception. Its message
     * describes a break that nothing encloses.
     */
    public void caseABreakStatement(ABreakStatement node) {
        IMTrace.out("BreakStatement: " + node.getBreak().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getBreak().getLine());
        }
        throw new KInterBreakException(this, node.getBreak().getLine());
    }

    public void caseAAssertStatement(AAssertStatement node) {
        IMTrace.out("AssertStatement: " + node.getAssert().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getAssert().getLine());
        }
        // An assert without an expression does nothing. Value.getBool raises NotABoolException for
        // a value that is not boolean.
        if (node.getBoolExpression() != null) {
            node.getBoolExpression().apply(this);
            Value r = getValue(node.getBoolExpression());
            cleanValue(node.getBoolExpression());
            try {
                boolean assertionResult = Value.getBool(r);
                if (!assertionResult) {
                    String msg = "Assertion failed. ";
                    // The optional message is evaluated only when the assertion fails, and its
                    // text is appended after "Assertion failed. ".
                    if (node.getColonString() != null) {
                        node.getColonString().apply(this);
                        msg += getValue(node.getColonString());
                        cleanValue(node.getColonString());
                    }
                    throwError(msg, node.getAssert().getLine());
                }
            } catch (NotABoolException exc) {
                throwError(
                        "Assertion expression did not return a boolean.",
                        node.getAssert().getLine());
            }
        }
    }

    /**
     * Stores the message expression as a string; with no expression, nothing is stored.
     */
    public void caseAColonString(AColonString node) {
        if (node.getExpression() != null) {
            node.getExpression().apply(this);
            setValue(
                    node,
                    ValueFactory.makeValue(getValue(node.getExpression()).toString()));
        }
    }

    /**
     * Both operands are paths. A clone of the source array is stored at the destination through
     * owner(), so the assignment goes where an ordinary assignment to that path would.
     */
    public void caseAArraycopyStatement(AArraycopyStatement node) {
        IMTrace.out("ArraycopyStatement: " + node.getArraycopy().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getArraycopy().getLine());
        }
        node.getSrc().apply(this);
        node.getDest().apply(this);
        try {
            Value source = getVariable(getValue(node.getSrc()).toString());
            Value dest = getVariable(getValue(node.getDest()).toString());
            // Both operands must already hold arrays; if either holds anything else, the run
            // stops.
            if (!(source.isArray() && dest.isArray())) {
                throwError(
                        "Array copy attempted on non array types",
                        node.getArraycopy().getLine());
            }
            owner(getValue(node.getDest()).toString()).setVariable(
                    getValue(node.getDest()).toString(),
                    (Value) ((ArrayValue) source).clone());
        } catch (CloneNotSupportedException cnse) {
            throwError("Error performing array copy", node.getArraycopy().getLine());
        } catch (ValueException exc) {
            throwError(
                    exc.getMessage(),
                    node.getArraycopy().getLine());
        }
        cleanValue(node.getSrc());
        cleanValue(node.getDest());
    }

    public void caseAPrintStrStatement(APrintStrStatement node) {
        IMTrace.out("PrintStatement: " + node.getPrint().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getPrint().getLine());
        }
        node.getExpression().apply(this);
        // print writes no line end, so the writer is flushed and the partial line reaches the
        // stream.
        if (mStdout != null) {
            mStdout.print(getValue(node.getExpression()).toString());
            mStdout.flush();
        } else {
            throwError("Cannot print output, stream null.",
                    node.getPrint().getLine());
        }
    }

    public void caseAPrintlnStrStatement(APrintlnStrStatement node) {
        IMTrace.out("PrintlnStatement: " + node.getPrintln().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getPrintln().getLine());
        }
        node.getExpression().apply(this);
        if (mStdout != null) {
            mStdout.println(getValue(node.getExpression()).toString());
        } else {
            throwError(
                    "Cannot print output, stream null.",
                    node.getPrintln().getLine());
        }
    }

    /**
     * The first application, with no result stored on this node, runs the initialiser, e.g. i = 0,
     * through this engine's own setVariable, so the loop variable is stored in this engine. Later
     * applications run the update, such as i++. Each application ends by evaluating the condition
     * and storing it for caseAForStatement.
     */
    public void caseAJavaForControl(AJavaForControl node) {
        IMTrace.out("JavaForControl: " + node.getS1().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getS1().getLine());
        }
        if (getValue(node) == null) {
            node.getExpression().apply(this);
            node.getName().apply(this);
            try {
                String name = getValue(node.getName()).toString();
                // The start value is widened to the variable's current type, so starting a double
                // counter at 0 stores 0.0.
                setVariable(name, widenTo(name, getValue(node.getExpression())));
            } catch (ValueException exc) {
                throwError(exc.getMessage(), node.getS1().getLine());
            }
        } else {
            node.getUnaryExp().apply(this);
        }
        node.getBoolExpression().apply(this);
        setValue(node, getValue(node.getBoolExpression()));
    }

    /**
     * Counts a variable from exp1 towards exp2, by 1 or by the step value, and downwards when the
     * node has a decreasing part. a holds the counter as a double and is compared with exp2 after
     * every update. From 1 to 3, the stored values are 1, 2, 3 and then 4, where 4 <= 3 ends the
     * loop. Counting down by 2 from 10 to 5 gives 10, 8, 6 and then 4, which fails 4 >= 5.
     */
    public void caseASimpleForControl(ASimpleForControl node) {
        IMTrace.out("SimpleForControl: " + node.getTo().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getTo().getLine());
        }
        double increment = 1.0;
        double a = 0.0;
        if (getValue(node) == null) {
            node.getExp1().apply(this);
            node.getName().apply(this);
            try {
                String name = getValue(node.getName()).toString();
                setVariable(name, widenTo(name, getValue(node.getExp1())));
            } catch (ValueException exc) {
                throwError(exc.getMessage(), node.getAssign().getLine());
            }
            // The start value must be numeric, and its number is the first value compared.
            if (getValue(node.getExp1()).isNumber()) {
                a = ((NumberValue) getValue(node.getExp1())).getNumber();
            } else {
                throwError("Expecting number, got something else!", node.getAssign().getLine());
            }
        } else {
            // The step is evaluated on every update, not once.
            if (node.getStepBit() != null) {
                node.getStepBit().apply(this);
                if (getValue(node.getStepBit()).isNumber()) {
                    increment = ((NumberValue) getValue(node.getStepBit())).getNumber();
                } else {
                    throwError("Step size must be a number.", node.getAssign().getLine());
                }
            }
            if (node.getDecreasing() != null) {
                // A decreasing loop negates the step, so a step of 2 counts down by 2.
                increment *= (-1);
            }
            node.getName().apply(this);
            try {
                // The new value is computed in double and stored as a new value, so a value taken
                // from the variable before keeps its own. An int variable receives the value
                // truncated by the cast.
                String name = getValue(node.getName()).toString();
                Value v = getVariable(name);
                a = ((NumberValue) v).getNumber() + increment;
                setVariable(name, v.isInt() ? ValueFactory.makeValue((int) a) : ValueFactory.makeValue(a));
            } catch (ClassCastException exc) {
                throwError("Expecting number, got something else!", node.getAssign().getLine());
            } catch (ValueException exc) {
                throwError(exc.getMessage(), node.getAssign().getLine());
            }
        }
        // The bound is evaluated after every update, so changes made to it inside the body take
        // effect.
        node.getExp2().apply(this);
        try {
            if (node.getDecreasing() != null) {
                setValue(
                        node, ValueFactory.makeValue(a >= ((NumberValue) getValue(node.getExp2())).getNumber()));
            } else {
                setValue(
                        node, ValueFactory.makeValue(a <= ((NumberValue) getValue(node.getExp2())).getNumber()));
            }
        } catch (ClassCastException exc) {
            throwError("Expecting number, got something else!", node.getAssign().getLine());
        }
    }

    public void caseAStepBit(AStepBit node) {
        node.getExpression().apply(this);
        setValue(node, getValue(node.getExpression()));
        cleanValue(node.getExpression());
    }

    /**
     * Like the drawing and colour statements below, this reports its line and prints a notice to
     * standard output. Its operands are not evaluated.
     */
    public void caseAClearStatement(AClearStatement node) {
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getClear().getLine());
        }
        mStdout.println("\nClear() not implemented in current version of Kenya interpreter.");
    }

    public void caseADrawlineStatement(ADrawlineStatement node) {
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getDrawline().getLine());
        }
        mStdout.println("\nDrawline() not implemented in current version of Kenya interpreter.");
    }

    public void caseADrawboxStatement(ADrawboxStatement node) {
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getDrawbox().getLine());
        }
        mStdout.println("\nDrawbox() not implemented in current version of Kenya interpreter.");
    }

    public void caseADrawtriangleStatement(ADrawtriangleStatement node) {
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getDrawtriangle().getLine());
        }
        mStdout.println("\nDrawtriangle() not implemented in current version of Kenya interpreter.");
    }

    public void caseADrawellipseStatement(ADrawellipseStatement node) {
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getDrawellipse().getLine());
        }
        mStdout.println("\nDrawellipse() not implemented in current version of Kenya interpreter.");
    }

    public void caseADrawstringStatement(ADrawstringStatement node) {
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getDrawstring().getLine());
        }
        mStdout.println("\nDrawstring() not implemented in current version of Kenya interpreter.");
    }

    public void caseASetcolourStatement(ASetcolourStatement node) {
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getSetcolour().getLine());
        }
        mStdout.println("\nSetcolour() not implemented in current version of Kenya interpreter.");
    }

    public void caseASetbgcolourStatement(ASetbgcolourStatement node) {
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getSetbgcolour().getLine());
        }
        mStdout.println("\nSetbgcolour() not implemented in current version of Kenya interpreter.");
    }

    public void caseAFillStatement(AFillStatement node) {
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getFill().getLine());
        }
        mStdout.println("\nFill() not implemented in current version of Kenya interpreter.");
    }

    /**
     * The name is the trimmed text of the name node. Arguments are evaluated in the caller's
     * engine into mFStack, and their count is checked against the FuncInfo. A child engine linked
     * to this one then runs the body with the parameters bound. For a non-void function the call's
     * value is the child's return value; for a void function nothing is stored.
     */
    public void caseAFunctionApplication(AFunctionApplication node) {
        String fName = node.getName().toString().trim();
        if (!mVtable.containsKey(fName)) {
            throwError("unknown function " + fName, node.getLParenthese().getLine());
        }
        // Keep the caller's argument list so that nested calls made while
        // evaluating the arguments don't overwrite it; restored afterwards.
        Vector oldVect = null;
        if (mFStack != null) {
            oldVect = mFStack;
        }
        mFStack = new Vector();
        // Arguments are applied in source order. A call nested in an argument runs its own
        // application and restores this list before the next argument is added.
        node.getActualParamList().apply(this);
        FuncInfo f = (FuncInfo) mVtable.get(fName);
        IMTrace.out("f.numParams() = " + f.numParams());
        IMTrace.out("mFStack.size() = " + mFStack.size());
        // Calling a two-parameter function with one argument stops the run at the line of the
        // opening parenthesis.
        if (f.numParams() != mFStack.size()) {
            throwError("Wrong number of parameters in function call.", node.getLParenthese().getLine());
        }
        // Constructing the child raises the shared count for this function and reports its scope
        // label.
        KInterpreterEngine child = new KInterpreterEngine(this, mVtable, fName, mStdin, mStdout, mExecutionManager, fName, mScopes, mClasses);
        int c = 0;
        Enumeration e = mFStack.elements();
        while (e.hasMoreElements()) {
            try {
                // Parameters are bound in the child's own table, each widened to its declared
                // type, so an int argument for a double parameter arrives as a double.
                child.setVariable(f.getParam(c), widen(f.getParamType(c), (Value) e.nextElement()));
            } catch (ValueException exc) {
                throwError(exc.getMessage(), node.getLParenthese().getLine());
            }
            c++;
        }
        try {
            f.getEntryPt().apply(child);
        } catch (KInterReturnException kire) {
            // Normal mode of 'returning'
        }
        // A non-void call stores the child's return value, which is null if the body ended without
        // returning one.
        if (!f.getType().equals("void")) {
            setValue(node, child.getRetVal());
        }
        // The list is emptied, and the caller's saved list, or none, is put back.
        mFStack.clear();
        if (oldVect != null) {
            mFStack = oldVect;
        } else {
            mFStack = null;
        }
        // Undoes the constructor's count. With f recursing two deep, the inner call finds 2,
        // reports f_2 as exited and leaves 1. The outer call then finds 1, reports f as exited and
        // removes the entry.
        int currInst = ((Integer) mScopes.get(fName)).intValue();
        if (currInst > 1) {
            if (mExecutionManager != null) {
                mExecutionManager.functionExited(fName + "_" + currInst);
            }
            mScopes.put(fName, new Integer(--currInst));
        } else {
            if (mExecutionManager != null) {
                mExecutionManager.functionExited(fName);
            }
            mScopes.remove(fName);
        }
        IMTrace.out("done function call");
    }

    /**
     * The list is left-recursive and the prefix is applied first, so for f(a, b, c) the values are
     * appended as a, b, c.
     */
    public void caseAListActualParamList(AListActualParamList node) {
        node.getActualParamList().apply(this);
        node.getExpression().apply(this);
        mFStack.add(getValue(node.getExpression()));
        cleanValue(node.getExpression());
    }

    public void caseAExpActualParamList(AExpActualParamList node) {
        node.getExpression().apply(this);
        mFStack.add(getValue(node.getExpression()));
        cleanValue(node.getExpression());
    }

    /**
     * With no arguments the list stays empty, so only a function with no parameters matches.
     */
    public void caseAEmptyActualParamList(AEmptyActualParamList node) {
    }

    /**
     * Builds a class template. With mInClass set, each field declaration stores into a fresh
     * mClassTemp instead of a variable table, and the fields become a ClassValue registered under
     * the class name. A second class with the same name stops the run.
     */
    public void caseAClassDecDeclaration(AClassDecDeclaration node) {
        // these lines enforce fact no nested classes.
        if (mInClass) {
            throwError("Nested classes are not supported in this version of the interpreter.", node.getKlass().getLine());
        }
        IMTrace.out("ClassDeclaration: " + node.getKlass().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getKlass().getLine());
        }
        mInClass = true;
        String name = node.getIdentifier().toString().trim();
        if (mClasses != null && mClasses.containsKey(name)) {
            throw new KInterException("Class " + name + " already declared.", node.getIdentifier().getLine());
        }
        ListIterator it = node.getDeclaration().listIterator(0);
        mClassTemp = new HashMap();
        while (it.hasNext()) {
            ((Node) it.next()).apply(this);
        }
        if (mClasses == null) {
            mClasses = new HashMap();
        }
        // initVariable and setupArray later clone this template for each instance.
        mClasses.put(name, new ClassValue(name, mClassTemp));
        mInClass = false;
    }

    /**
     * Registers a function without running it: its name, its return type text, its body block and
     * its parameters in order. The first parameter comes from the type name and the rest from the
     * comma list. A second function with the same name, or a function inside a class, stops the
     * run.
     */
    public void caseAFuncDecDeclaration(AFuncDecDeclaration node) {
        if (mInClass) {
            throwError("class methods are not supported in this version of the interpreter.", node.getLParenthese().getLine());
        }
        String nv = node.getIdentifier().toString().trim();
        if (mVtable == null) {
            mVtable = new HashMap();
        }
        if (mVtable.containsKey(nv)) {
            throwError("Function "
                            + nv
                            + " already defined.",
                    node.getIdentifier().getLine());
        }
        FuncInfo f =
                new FuncInfo(
                        nv,
                        node.getType().toString().trim(),
                        node.getBlock());
        if (node.getFormalParamList() != null) {
            AFormalParamList fp = (AFormalParamList) node.getFormalParamList();
            ATypeName tn = (ATypeName) fp.getTypeName();
            // ASTUtils.parseTypeName gives the parameter's type string, which widen later checks
            // against "double".
            String type = ASTUtils.parseTypeName(tn);
            f.addParam(tn.getIdentifier().toString().trim(), type);
            Object[] ps = fp.getCommaTypeName().toArray();
            for (int c = 0; c < ps.length; c++) {
                tn = (ATypeName) ((ACommaTypeName) ps[c]).getTypeName();
                type = ASTUtils.parseTypeName(tn);
                f.addParam(tn.getIdentifier().toString().trim(), type);
            }
        }
        mVtable.put(nv, f);
        IMTrace.out(f.toString());
    }

    /**
     * Stores the constant through setVariable just like a variable declaration. An initialiser is
     * widened to the declared type, so a double constant given 2 holds 2.0; a missing initialiser
     * gives the type's default.
     */
    public void caseAConstDecDeclaration(AConstDecDeclaration node) {
        IMTrace.out("AVariableDeclaration: "
                        + node.getSemicolon().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getSemicolon().getLine());
        }
        String nv = node.getIdentifier().toString().trim();
        String type = node.getType().toString().trim();
        IMTrace.out("found constant dec: " + nv);
        try {
            if (node.getInitialiser() != null) {
                node.getInitialiser().apply(this);
                setVariable(nv, widen(type, getValue(node.getInitialiser())));
                cleanValue(node.getInitialiser());
            } else {
                setVariable(nv, initVariable(type));
            }
        } catch (ValueException exc) {
            throwError(exc.getMessage(), node.getSemicolon().getLine());
        }
    }

    /**
     * A declaration always stores in this engine, so a local declared in a call hides a global of
     * the same name for later lookups in that call. There are three cases: an initialiser widened
     * to the type, a class field of non-primitive type starting as a typed null, or the default
     * from initVariable.
     */
    public void caseAVarDecDeclaration(AVarDecDeclaration node) {
        IMTrace.out("AVariableDeclaration: "
                        + node.getSemicolon().getLine());
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getSemicolon().getLine());
        }
        String nv = node.getIdentifier().toString().trim();
        String type = node.getType().toString().trim();
        try {
            IMTrace.out("found scalar dec: " + nv);
            if (node.getInitialiser() != null) {
                node.getInitialiser().apply(this);
                setVariable(nv, widen(type, getValue(node.getInitialiser())));
                cleanValue(node.getInitialiser());
            } else if (mInClass && !isPrimitiveType(type)) {
                // Inside a class, a field whose type is not one of the five primitives starts as a
                // null of that type, named after the field.
                setVariable(nv, ValueFactory.makeNull(type, nv));
            } else {
                setVariable(nv, initVariable(type));
            }
        } catch (ValueException exc) {
            throwError(exc.getMessage(), node.getSemicolon().getLine());
        }
    }

    /**
     * More bracket pairs than ArrayDim.MAX_SIZE stop the run. With no initialiser, the variable
     * holds an empty ArrayValue of the element type, named after the variable. Only a static
     * initialiser is widened, so {1, 2} for a double array becomes {1.0, 2.0}.
     */
    public void caseAArrayDecDeclaration(AArrayDecDeclaration node) {
        String nv = node.getIdentifier().toString().trim();
        String type = node.getType().toString().trim();
        IMTrace.out("Array declaration found: " + nv);
        if (!mPreProcessMode && mExecutionManager != null) {
            mExecutionManager.checkHalt(node.getSemicolon().getLine());
        }
        if (node.getBracketPair().size() > ArrayDim.MAX_SIZE) {
            throwError("The current interpreter implementation does not support "
                            + "arrays with more than 5 dimensions.",
                    node.getSemicolon().getLine());
        }
        Value v = null;
        if (node.getArrayInitialiser() != null) {
            node.getArrayInitialiser().apply(this);
            v = getValue(node.getArrayInitialiser());
            cleanValue(node.getArrayInitialiser());
        } else {
            v = new ArrayValue(type);
            v.setVarName(nv);
            IMTrace.out("Making empty array of type "
                            + type);
        }
        IMTrace.out("v in array declaration is null: " + (v == null));
        try {
            if (node.getArrayInitialiser() instanceof AStaticArrayInitialiser) {
                v = widenElements(type, v);
            }
            // Class fields go straight into the template map.
            if (mInClass) {
                mClassTemp.put(nv, v);
            } else {
                setVariable(nv, v);
            }
        } catch (ValueException exc) {
            throwError(exc.getMessage(), node.getSemicolon().getLine());
        }
    }

    /**
     * Like the other pass-through cases, this copies the child's result up and removes the child's
     * entry, so the map keeps only results that are still to be read.
     */
    public void caseAInitialiser(AInitialiser node) {
        node.getExpression().apply(this);
        setValue(node, getValue(node.getExpression()));
        cleanValue(node.getExpression());
    }

    public void caseAStaticArrayInitialiser(AStaticArrayInitialiser node) {
        node.getArrayInit().apply(this);
        setValue(node, getValue(node.getArrayInit()));
        cleanValue(node.getArrayInit());
    }

    public void caseADynamicArrayInitialiser(ADynamicArrayInitialiser node) {
        node.getArrayAllocate().apply(this);
        setValue(node, getValue(node.getArrayAllocate()));
        cleanValue(node.getArrayAllocate());
    }

    public void caseAArrayInit(AArrayInit node) {
        node.getInitList().apply(this);
        setValue(node, getValue(node.getInitList()));
        cleanValue(node.getInitList());
    }

    /**
     * Collects the first expression and each comma expression, in order, into an array. The
     * element type is taken from the first element, so {1, 2.5} is typed like 1.
     */
    public void caseAScalarInitList(AScalarInitList node) {
        Vector interm = new Vector();
        Value[] vArray;
        if (node.getExpression() != null) {
            node.getExpression().apply(this);
            interm.add(getValue(node.getExpression()));
            cleanValue(node.getExpression());
        }
        if (node.getCommaExp() != null) {
            ListIterator it = node.getCommaExp().listIterator(0);
            while (it.hasNext()) {
                Node n = (Node) it.next();
                n.apply(this);
                interm.add(getValue(n));
                cleanValue(n);
            }
        }
        vArray = new Value[interm.size()];
        for (int x = 0; x < interm.size(); x++) {
            vArray[x] = (Value) interm.get(x);
        }
        setValue(node, new ArrayValue(vArray, vArray[0].getType()));
    }

    /**
     * Each row is itself an array value, and the outer array takes the first row's type.
     */
    public void caseAArrayInitList(AArrayInitList node) {
        Vector interm = new Vector();
        Value[] vArray;
        if (node.getArrayInit() != null) {
            node.getArrayInit().apply(this);
            interm.add(getValue(node.getArrayInit()));
            cleanValue(node.getArrayInit());
        }
        if (node.getCommaArrayInit() != null) {
            ListIterator it = node.getCommaArrayInit().listIterator(0);
            while (it.hasNext()) {
                Node n = (Node) it.next();
                n.apply(this);
                interm.add(getValue(n));
                cleanValue(n);
            }
        }
        vArray = new Value[interm.size()];
        for (int x = 0; x < interm.size(); x++) {
            vArray[x] = (Value) interm.get(x);
        }
        setValue(node, new ArrayValue(vArray, vArray[0].getType()));
        IMTrace.out("In caseAArrayInitList, size = " + vArray.length);
    }

    public void caseACommaExp(ACommaExp node) {
        node.getExpression().apply(this);
        setValue(node, getValue(node.getExpression()));
        cleanValue(node.getExpression());
    }

    public void caseACommaArrayInit(ACommaArrayInit node) {
        node.getArrayInit().apply(this);
        setValue(node, getValue(node.getArrayInit()));
        cleanValue(node.getArrayInit());
    }

    public void caseATrueBooleanliteral(ATrueBooleanliteral node) {
        setValue(node, ValueFactory.makeValue(true));
    }

    public void caseAFalseBooleanliteral(AFalseBooleanliteral node) {
        setValue(node, ValueFactory.makeValue(false));
    }

    public void caseABasicTypeType(ABasicTypeType node) {
        node.getBasicType().apply(this);
        setValue(node, getValue(node.getBasicType()));
    }

    /**
     * Each basic-type case stores the text of its keyword as a string value.
     */
    public void caseACharBasicType(ACharBasicType node) {
        setValue(node, ValueFactory.makeValue(node.getChar().getText()));
    }

    public void caseAIntBasicType(AIntBasicType node) {
        setValue(node, ValueFactory.makeValue(node.getInt().getText()));
    }

    public void caseARealBasicType(ARealBasicType node) {
        setValue(node, ValueFactory.makeValue(node.getReal().getText()));
    }

    public void caseAStringBasicType(AStringBasicType node) {
        setValue(node, ValueFactory.makeValue(node.getString().getText()));
    }

    public void caseABooleanBasicType(ABooleanBasicType node) {
        setValue(
                node,
                ValueFactory.makeValue(node.getBoolean().getText()));
    }

    public void caseAVoidBasicType(AVoidBasicType node) {
        setValue(node, ValueFactory.makeValue(node.getVoid().getText()));
    }

    public void caseABoolexpExpression(ABoolexpExpression node) {
        node.getBoolExpression().apply(this);
        setValue(node, getValue(node.getBoolExpression()));
    }

    public void caseAArrayIntExpression(AArrayIntExpression node) {
        node.getArrayAllocate().apply(this);
        setValue(node, getValue(node.getArrayAllocate()));
        cleanValue(node.getArrayAllocate());
    }

    /**
     * Each size comes back from caseAArrayAccess as text such as "[5]" and is parsed between the
     * brackets: new int[2][n] with n = 5 gives the sizes 2 and 5. More than ArrayDim.MAX_SIZE
     * sizes stop the run.
     */
    public void caseAArrayAllocate(AArrayAllocate node) {
        if (node.getArrayAccess().size() > ArrayDim.MAX_SIZE) {
            throwError("The current interpreter implementation does not support "
                            + "arrays with more than 5 dimensions.",
                    node.getNew().getLine());
        }
        String type = node.getType().toString().trim();
        ArrayDim dims = new ArrayDim();
        int dimSize;
        Object[] access = node.getArrayAccess().toArray();
        for (int i = 0; i < access.length; i++) {
            ((PArrayAccess) access[i]).apply(this);
            String _dim = getValue((Node) access[i]).toString();
            dimSize =
                    Integer.parseInt(_dim.substring(_dim.indexOf('[') + 1,
                            _dim.indexOf(']')));
            dims.addDim(dimSize);
        }
        try {
            setValue(node, setupArray(dims, type));
        } catch (ValueException exc) {
            throwError(exc.getMessage(), node.getNew().getLine());
        }
    }

    public void caseATermMathExpression(ATermMathExpression node) {
        node.getTerm().apply(this);
        setValue(node, getValue(node.getTerm()));
    }

    /**
     * Two ints add as an int, any other pair of numbers adds as a double, and anything else joins
     * the two texts, so "x" + 1 gives "x1". Any exception inside is reported as a non-number
     * operand at the plus line.
     */
    public void caseAPlusMathExpression(APlusMathExpression node) {
        node.getMathExpression().apply(this);
        node.getTerm().apply(this);
        try {
            Value v1 = getValue(node.getMathExpression());
            Value v2 = getValue(node.getTerm());
            if (v1.isInt() && v2.isInt()) {
                setValue(
                        node,
                        ValueFactory.makeValue(Value.getInt(v1) + Value.getInt(v2)));
            } else if (v1.isNumber() && v2.isNumber()) {
                setValue(node, ValueFactory.makeValue(Value.getNumber(v1)
                                + Value.getNumber(v2)));
            } else {
                // This allows us to easily add ints or chars to strings if desired
                setValue(node, ValueFactory.makeValue(v1.toString() + v2.toString()));
            }
        } catch (Exception exc) {
            throwError("One of the operands in addition is not a number.", node.getPlus().getLine());
        }
    }

    /**
     * Two ints subtract as an int. Otherwise both operands must be NumberValue and the result is a
     * double; a failed cast is reported at the minus line.
     */
    public void caseAMinusMathExpression(AMinusMathExpression node) {
        node.getMathExpression().apply(this);
        node.getTerm().apply(this);
        try {
            if (getValue(node.getMathExpression()).isInt()
                    && getValue(node.getTerm()).isInt()) {
                setValue(node, ValueFactory.makeValue(
                                ((IntValue) getValue(node.getMathExpression())).getInt()
                                        - ((IntValue) getValue(node.getTerm())).getInt()));
            } else {
                setValue(node, ValueFactory.makeValue(
                        ((NumberValue) getValue(node.getMathExpression())).getNumber()
                                - ((NumberValue) getValue(node.getTerm())).getNumber()));
            }
        } catch (Exception exc) {
            throwError("One of the operands in subtraction is not a number.", node.getMinus().getLine());
        }
    }

    /**
     * Pass-through cases in the expression chain copy the child's value up unchanged. Unlike the
     * initialisers, they leave the child's entry in the map.
     */
    public void caseAUnaryTerm(AUnaryTerm node) {
        node.getUnaryExp().apply(this);
        setValue(node, getValue(node.getUnaryExp()));
    }

    /**
     * The product is computed as a double and cast back when both operands are ints: 7 * 3 gives
     * 21.0, then 21. A product outside the int range casts to Integer.MAX_VALUE or MIN_VALUE
     * instead of wrapping.
     */
    public void caseAMultTerm(AMultTerm node) {
        node.getTerm().apply(this);
        node.getUnaryExp().apply(this);
        try {
            double a = ((NumberValue) getValue(node.getTerm())).getNumber()
                    * ((NumberValue) getValue(node.getUnaryExp())).getNumber();
            if (getValue(node.getUnaryExp()).isInt()
                    && getValue(node.getTerm()).isInt()) {
                setValue(node, ValueFactory.makeValue((int) a));
            } else {
                setValue(node, ValueFactory.makeValue(a));
            }
        } catch (ClassCastException e) {
            throwError("One of the operands in multiplication is not a number.", node.getTimes().getLine());
        }
    }

    /**
     * The quotient is computed as a double, then truncated toward zero when both operands are
     * ints: 7 / 2 gives 3.5, then 3, and -7 / 2 gives -3. A positive int divided by zero gives
     * Infinity, which the cast turns into Integer.MAX_VALUE, so no exception is raised.
     */
    public void caseADivTerm(ADivTerm node) {
        node.getTerm().apply(this);
        node.getUnaryExp().apply(this);
        try {
            double a =
                    ((NumberValue) getValue(node.getTerm())).getNumber()
                            / ((NumberValue) getValue(node.getUnaryExp())).getNumber();
            if (getValue(node.getUnaryExp()).isInt()
                    && getValue(node.getTerm()).isInt()) {
                setValue(node, ValueFactory.makeValue((int) a));
            } else {
                setValue(node, ValueFactory.makeValue(a));
            }
        } catch (ClassCastException e) {
            throwError("One of the operands in division is not a number.", node.getDivide().getLine());
        }
    }

    /**
     * Java's % on doubles keeps the sign of the left operand, so for ints 7 % 3 gives 1 and -7 % 3
     * gives -1. An int mod zero gives NaN, which the cast turns into 0.
     */
    public void caseAModTerm(AModTerm node) {
        node.getTerm().apply(this);
        node.getUnaryExp().apply(this);
        try {
            double a =
                    ((NumberValue) getValue(node.getTerm())).getNumber()
                            % ((NumberValue) getValue(node.getUnaryExp())).getNumber();
            if (getValue(node.getUnaryExp()).isInt()
                    && getValue(node.getTerm()).isInt()) {
                setValue(node, ValueFactory.makeValue((int) a));
            } else {
                setValue(node, ValueFactory.makeValue(a));
            }
        } catch (ClassCastException e) {
            throwError("One of the operands in mod is not a number.", node.getMod().getLine());
        }
    }

    /**
     * Uses Math.pow and casts back when both operands are ints: 2 to the power 10 gives 1024, and
     * 2 to the power -1 gives 0.5, then 0.
     */
    public void caseAPowerTerm(APowerTerm node) {
        node.getTerm().apply(this);
        node.getUnaryExp().apply(this);
        try {
            double a =
                    Math.pow(
                            ((NumberValue) getValue(node.getTerm())).getNumber(),
                            ((NumberValue) getValue(node.getUnaryExp())).getNumber());
            if (getValue(node.getUnaryExp()).isInt()
                    && getValue(node.getTerm()).isInt()) {
                setValue(node, ValueFactory.makeValue((int) a));
            } else {
                setValue(node, ValueFactory.makeValue(a));
            }
        } catch (ClassCastException e) {
            throwError("One of the operands in power expression isn't numeric.", node.getPower().getLine());
        }
    }

    public void caseAPreincrUnaryExp(APreincrUnaryExp node) {
        node.getPreincr().apply(this);
        setValue(node, getValue(node.getPreincr()));
    }

    public void caseAPredecrUnaryExp(APredecrUnaryExp node) {
        node.getPredecr().apply(this);
        setValue(node, getValue(node.getPredecr()));
    }

    /**
     * Negating an int keeps it an int. Any other operand must be a NumberValue and gives a double.
     */
    public void caseAMinusUnaryExp(AMinusUnaryExp node) {
        node.getUnaryExp().apply(this);
        Value v = getValue(node.getUnaryExp());
        try {
            if (v.isInt()) {
                setValue(node, ValueFactory
                        .makeValue(-((IntValue) v).getInt()));
            } else {
                setValue(node, ValueFactory
                        .makeValue(-((NumberValue) v).getNumber()));
            }
        } catch (Exception exc) {
            throwError("Operand in negation expression is not a number.", node.getMinus().getLine());
        }
    }

    public void caseAPlusUnaryExp(APlusUnaryExp node) {
        node.getUnaryExp().apply(this);
        Value v = getValue(node.getUnaryExp());
        try {
            if (v.isInt()) {
                // Unary plus leaves the number as it is: +(-3) gives -3.
                setValue(node, ValueFactory.makeValue(((IntValue) v).getInt()));
            } else {
                setValue(node, ValueFactory.makeValue(((NumberValue) v).getNumber()));
            }
        } catch (Exception exc) {
            throwError("Operand in unary plus expression is not a number.", node.getPlus().getLine());
        }
    }

    /**
     * Only a BoolValue can be negated; anything else fails the cast and is reported at the not
     * line.
     */
    public void caseANegateUnaryExp(ANegateUnaryExp node) {
        node.getUnaryExp().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(!((BoolValue) getValue(node.getUnaryExp()))
                            .getBool()));
        } catch (ClassCastException e) {
            throwError("Tried to negate a non boolean value.", node.getNot().getLine());
        }
    }

    public void caseAPostfixExpUnaryExp(APostfixExpUnaryExp node) {
        node.getPostfixExp().apply(this);
        setValue(node, getValue(node.getPostfixExp()));
    }

    public void caseAFactorPostfixExp(AFactorPostfixExp node) {
        node.getFactor().apply(this);
        setValue(node, getValue(node.getFactor()));
    }

    public void caseAPostincrPostfixExp(APostincrPostfixExp node) {
        node.getPostincr().apply(this);
        setValue(node, getValue(node.getPostincr()));
    }

    public void caseAPostdecrPostfixExp(APostdecrPostfixExp node) {
        node.getPostdecr().apply(this);
        setValue(node, getValue(node.getPostdecr()));
    }

    /**
     * The result is the value before the change, so for x = 5, x-- gives 5 and stores 4. The
     * write-back uses the path that caseAFieldaccessFactor recorded on the value, and a value
     * without a recorded path is not written back. A non-int operand that is not a DoubleValue
     * fails the cast and is reported as not a number.
     */
    public void caseAPostdecr(APostdecr node) {
        node.getPostfixExp().apply(this);
        Value v = getValue(node.getPostfixExp());
        try {
            if (v.isInt()) {
                int a = ((IntValue) v).getInt();
                setValue(node, ValueFactory.makeValue(a));
                if (v.getVarName() != null) {
                    setVariable(v.getVarName(), ValueFactory.makeValue(--a));
                }
            } else {
                double a = ((DoubleValue) v).getDouble();
                setValue(node, ValueFactory.makeValue(a));
                if (v.getVarName() != null) {
                    setVariable(v.getVarName(), ValueFactory.makeValue(--a));
                }
            }
        } catch (ValueException ve) {
            throwError(ve.getMessage(), node.getMinusminus().getLine());
        } catch (ClassCastException e) {
            throwError("Operand in post decrement is not a number.", node.getMinusminus().getLine());
        }
    }

    /**
     * Works like the post-decrement with the step reversed: for x = 5 it gives 5 and stores 6.
     */
    public void caseAPostincr(APostincr node) {
        node.getPostfixExp().apply(this);
        Value v = getValue(node.getPostfixExp());
        try {
            if (v.isInt()) {
                int a = ((IntValue) v).getInt();
                setValue(node, ValueFactory.makeValue(a));
                if (v.getVarName() != null) {
                    setVariable(v.getVarName(), ValueFactory.makeValue(++a));
                }
            } else {
                double a = ((DoubleValue) v).getDouble();
                setValue(node, ValueFactory.makeValue(a));
                if (v.getVarName() != null) {
                    setVariable(v.getVarName(), ValueFactory.makeValue(++a));
                }
            }
        } catch (ValueException ve) {
            throwError(ve.getMessage(), node.getPlusplus().getLine());
        } catch (ClassCastException e) {
            throwError("Operand in post increment is not a number.", node.getPlusplus().getLine());
        }
    }

    /**
     * The result is the changed value, so for x = 5 it gives 4 and stores 4. The value is written
     * back through setVariable on this engine, with the path also passed to the factory.
     */
    public void caseAPredecr(APredecr node) {
        node.getPostfixExp().apply(this);
        Value v = getValue(node.getPostfixExp());
        try {
            if (v.isInt()) {
                int a = ((IntValue) v).getInt();
                setValue(node, ValueFactory.makeValue(--a));
                if (v.getVarName() != null) {
                    setVariable(
                            v.getVarName(),
                            ValueFactory.makeValue(v.getVarName(), a));
                }
            } else {
                double a = ((DoubleValue) v).getDouble();
                setValue(node, ValueFactory.makeValue(--a));
                if (v.getVarName() != null) {
                    setVariable(
                            v.getVarName(),
                            ValueFactory.makeValue(v.getVarName(), a));
                }
            }
        } catch (ValueException ve) {
            throwError(ve.getMessage(), node.getMinusminus().getLine());
        } catch (ClassCastException e) {
            throwError("Operand in pre decrement is not a number", node.getMinusminus().getLine());
        }
    }

    /**
     * Works like the pre-decrement, but upwards: for x = 5 it gives 6 and stores 6.
     */
    public void caseAPreincr(APreincr node) {
        node.getPostfixExp().apply(this);
        Value v = getValue(node.getPostfixExp());
        try {
            if (v.isInt()) {
                int a = ((IntValue) v).getInt();
                setValue(node, ValueFactory.makeValue(++a));
                if (v.getVarName() != null) {
                    setVariable(
                            v.getVarName(),
                            ValueFactory.makeValue(v.getVarName(), a));
                }
            } else {
                double a = ((DoubleValue) v).getDouble();
                setValue(node, ValueFactory.makeValue(++a));
                if (v.getVarName() != null) {
                    setVariable(
                            v.getVarName(),
                            ValueFactory.makeValue(v.getVarName(), a));
                }
            }
        } catch (ValueException ve) {
            throwError(ve.getMessage(), node.getPlusplus().getLine());
        } catch (ClassCastException e) {
            throwError("Operand in pre increment is not a number.", node.getPlusplus().getLine());
        }
    }

    /**
     * Each null literal gets a fresh NullValue; == matches nulls by isNull, not by identity.
     */
    public void caseANullFactor(ANullFactor node) {
        setValue(node, new NullValue());
    }

    /**
     * Turns a path into its value. The path text is looked up with getVariable and recorded on the
     * returned value with setVarName, which is how ++ and -- find where to write. Lookup errors
     * are reported at the line of the name's identifier.
     */
    public void caseAFieldaccessFactor(AFieldaccessFactor node) {
        try {
            node.getFieldAccess().apply(this);
            Value v = getVariable(getValue(node.getFieldAccess()).toString());
            v.setVarName(getValue(node.getFieldAccess()).toString());
            setValue(node, v);
            cleanValue(node.getFieldAccess());
        } catch (ValueException exc) {
            throwError(exc.getMessage(), getLineNum(node.getFieldAccess()));
        }
    }

    /**
     * A field access is either an array access or a scalar one, and both take the line of the
     * identifier of their name.
     */
    private int getLineNum(PFieldAccess node) {
        if (node instanceof AArrayFieldAccess) {
            return getLineNumFromName(((AArrayFieldAccess) node).getName());
        } else {
            return getLineNumFromName(((AScalarFieldAccess) node).getName());
        }
    }

    /**
     * For a qualified name, the line is that of its last identifier.
     */
    private int getLineNumFromName(PName node) {
        if (node instanceof ASimpleNameName) {
            return ((ASimpleName) ((ASimpleNameName) node).getSimpleName()).getIdentifier().getLine();
        } else {
            return ((AQualifiedName) ((AQualifiedNameName) node).getQualifiedName()).getIdentifier().getLine();
        }
    }

    /**
     * For a void function nothing was stored, so the factor's value is null.
     */
    public void caseAFunctionFactor(AFunctionFactor node) {
        node.getFunctionApplication().apply(this);
        setValue(node, getValue(node.getFunctionApplication()));
        cleanValue(node.getFunctionApplication());
    }

    public void caseANumberFactor(ANumberFactor node) {
        node.getNumber().apply(this);
        setValue(node, getValue(node.getNumber()));
    }

    /**
     * The token text loses its quotes and then its escapes, so a literal holding a, backslash, n,
     * b becomes a, newline, b.
     */
    public void caseAStringliteralFactor(AStringliteralFactor node) {
        int lineNr = node.getStringliteral().getLine();
        setValue(node, ValueFactory.makeValue(escapeString(stripQuotes(node.getStringliteral().toString()), lineNr)));
    }

    /**
     * The trimmed text loses its outer quotes and is unescaped. More than one character left after
     * that, as in 'ab', stops the run, while a backslash-n literal gives a single newline.
     */
    public void caseACharliteralFactor(ACharliteralFactor node) {
        String in = node.toString().trim();
        int lineNr = node.getCharliteral().getLine();
        String s = escapeString(in.substring(1, in.length() - 1), lineNr);
        if (s.length() > 1) {
            throwError("Invalid escape sequence", lineNr);
        } else {
            setValue(node, ValueFactory.makeValue(s.charAt(0)));
        }
    }

    public void caseABoolliteralFactor(ABoolliteralFactor node) {
        node.getBooleanliteral().apply(this);
        setValue(node, getValue(node.getBooleanliteral()));
    }

    /**
     * The read factors each take their value from the InputHandler over this engine's input
     * stream; the end-of-file factor gives its state as a boolean.
     */
    public void caseAReadintFactor(AReadintFactor node) {
        setValue(node, ValueFactory.makeValue(mHandler.readInt()));
    }

    public void caseAReadrealFactor(AReadrealFactor node) {
        setValue(
                node,
                ValueFactory.makeValue(mHandler.readDouble()));
    }

    public void caseAReadstringFactor(AReadstringFactor node) {
        setValue(
                node,
                ValueFactory.makeValue(mHandler.readString()));
    }

    public void caseAReadcharFactor(AReadcharFactor node) {
        setValue(
                node,
                ValueFactory.makeValue(mHandler.readChar()));
    }

    public void caseAReadFactor(AReadFactor node) {
        setValue(node, ValueFactory.makeValue(mHandler.read()));
    }

    public void caseAEndoffileFactor(AEndoffileFactor node) {
        setValue(node, ValueFactory.makeValue(mHandler.isEOF()));
    }

    /**
     * This and the Math factors below share one shape: the operand must be a NumberValue, the Math
     * result is a double even for int operands, and a failed cast is reported at the function
     * keyword's line.
     */
    public void caseASinFactor(ASinFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.sin(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate sin of non numeric expression.", node.getSin().getLine());
        }
    }

    public void caseACosFactor(ACosFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.cos(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate cos of non numeric expression.", node.getCos().getLine());
        }
    }

    public void caseATanFactor(ATanFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.tan(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate tan of non numeric expression.", node.getTan().getLine());
        }
    }

    public void caseAAsinFactor(AAsinFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.asin(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate asin of non numeric expression.", node.getAsin().getLine());
        }
    }

    public void caseAAcosFactor(AAcosFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.acos(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate acos of non numeric expression.", node.getAcos().getLine());
        }
    }

    public void caseAAtanFactor(AAtanFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.atan(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate atan of non numeric expression.", node.getAtan().getLine());
        }
    }

    /**
     * The square root of a negative number gives NaN, not an error.
     */
    public void caseASqrtFactor(ASqrtFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.sqrt(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate sqrt of non numeric expression.", node.getSqrt().getLine());
        }
    }

    /**
     * Uses the natural logarithm: log of 0 gives negative infinity, and log of -1 gives NaN.
     */
    public void caseALogFactor(ALogFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.log(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate log of non numeric expression.", node.getLog().getLine());
        }
    }

    public void caseAExpFactor(AExpFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.exp(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate exp of non numeric expression.", node.getExp().getLine());
        }
    }

    /**
     * Gives a double even for an int operand: abs of -3 gives 3.0.
     */
    public void caseAAbsFactor(AAbsFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.abs(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate abs of non numeric expression.", node.getAbs().getLine());
        }
    }

    /**
     * Floor of -2.5 gives -3.0; ceil below gives -2.0 for the same input.
     */
    public void caseAFloorFactor(AFloorFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.floor(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate floor of non numeric expression.", node.getFloor().getLine());
        }
    }

    public void caseACeilFactor(ACeilFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.ceil(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to evaluate ceiling of non numeric expression.", node.getCeil().getLine());
        }
    }

    /**
     * Math.round of a double gives a long and rounds halves upwards: 2.5 gives 3 and -2.5 gives
     * -2.
     */
    public void caseARoundFactor(ARoundFactor node) {
        node.getMathExpression().apply(this);
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Math.round(((NumberValue) getValue(node
                            .getMathExpression()))
                            .getNumber())));
        } catch (ClassCastException e) {
            throwError("Tried to round a non numeric expression.", node.getRound().getLine());
        }
    }

    /**
     * Gives a double from 0.0 inclusive up to 1.0 exclusive.
     */
    public void caseARandomFactor(ARandomFactor node) {
        setValue(node, ValueFactory.makeValue(Math.random()));
    }

    /**
     * A parenthesised expression takes the value of its inner expression.
     */
    public void caseAExpressionFactor(AExpressionFactor node) {
        node.getBoolExpression().apply(this);
        setValue(node, getValue(node.getBoolExpression()));
    }

    /**
     * A literal beyond the int range, such as 3000000000, fails parseInt and stops the run with
     * the literal's line.
     */
    public void caseAINumber(AINumber node) {
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Integer.parseInt(node.getIntnumber().getText())));
        } catch (NumberFormatException e) {
            throwError("Number error in line ", node.getIntnumber().getLine());
        }
    }

    /**
     * The text of a floating literal is parsed with Double.parseDouble.
     */
    public void caseAFNumber(AFNumber node) {
        try {
            setValue(
                    node,
                    ValueFactory.makeValue(Double.parseDouble(node.getFpnumber().getText())));
        } catch (NumberFormatException e) {
            throwError("Number error in line ", node.getFpnumber().getLine());
        }
    }

    public void caseATermBoolExpression(ATermBoolExpression node) {
        node.getBoolTerm().apply(this);
        setValue(node, getValue(node.getBoolTerm()));
    }

    /**
     * Short-circuits: when the left side is true, the right term is never evaluated, so side
     * effects in it, such as a call, do not happen. A side that is not a BoolValue is reported at
     * the or line.
     */
    public void caseAOrBoolExpression(AOrBoolExpression node) {
        node.getBoolExpression().apply(this);
        boolean op1 = true;
        boolean op2 = true;
        try {
            op1 = ((BoolValue) getValue(node.getBoolExpression())).getBool();
            if (op1) {
                setValue(node, ValueFactory.makeValue(true));
            } else {
                try {
                    node.getBoolTerm().apply(this);
                    op2 = ((BoolValue) getValue(node.getBoolTerm())).getBool();
                    setValue(node, ValueFactory.makeValue(op1 || op2));
                } catch (ClassCastException e) {
                    throwError("RHS of OR Op is not a boolean.", node.getOr().getLine());
                }
            }
        } catch (ClassCastException e) {
            throwError("Error! LHS of OR Op is not a boolean.", node.getOr().getLine());
        }
    }

    /**
     * Both sides are always evaluated, and true xor true gives false.
     */
    public void caseAXorBoolExpression(AXorBoolExpression node) {
        node.getBoolExpression().apply(this);
        boolean op1, op2;
        try {
            op1 = ((BoolValue) getValue(node.getBoolExpression())).getBool();
            try {
                node.getBoolTerm().apply(this);
                op2 = ((BoolValue) getValue(node.getBoolTerm())).getBool();
                setValue(
                        node,
                        ValueFactory.makeValue(op1 ^ op2));
            } catch (ClassCastException e) {
                throwError("RHS of XOR Op is not a boolean.", node.getXor().getLine());
            }
        } catch (ClassCastException e) {
            throwError("LHS of XOR Op is not a boolean.", node.getXor().getLine());
        }
    }

    public void caseAEqualityBoolTerm(AEqualityBoolTerm node) {
        node.getEquality().apply(this);
        setValue(node, getValue(node.getEquality()));
    }

    /**
     * Short-circuits: a false left side gives false without evaluating the right side.
     */
    public void caseAAndBoolTerm(AAndBoolTerm node) {
        node.getBoolTerm().apply(this);
        boolean op1, op2;
        try {
            op1 = ((BoolValue) getValue(node.getBoolTerm())).getBool();
            if (!op1) {
                setValue(node, ValueFactory.makeValue(false));
            } else {
                try {
                    node.getEquality().apply(this);
                    op2 = ((BoolValue) getValue(node.getEquality())).getBool();
                    setValue(node, ValueFactory.makeValue(op1 && op2));
                } catch (ClassCastException e) {
                    throwError("RHS of And Op is not a boolean.", node.getAnd().getLine());
                }
            }
        } catch (ClassCastException e) {
            throwError("LHS of And Op is not a boolean.", node.getAnd().getLine());
        }
    }

    public void caseARelationalEquality(ARelationalEquality node) {
        node.getRelational().apply(this);
        setValue(node, getValue(node.getRelational()));
    }

    public void caseAEqEquality(AEqEquality node) {
        node.getEquality().apply(this);
        node.getRelational().apply(this);
        Value v1 = getValue(node.getEquality());
        Value v2 = getValue(node.getRelational());
        try {
            // Numbers compare by numeric value across int and double, so 1 == 1.0 is true. Strings
            // compare by content. Other pairs of the same type, such as class values or arrays,
            // compare by identity, and null equals only null. Pairs of different types are an
            // error.
            if (v1.isNumber() && v2.isNumber()) {
                setValue(node, ValueFactory.makeValue(Value.getNumber(v1) == Value.getNumber(v2)));
            } else if (v1.isBool() && v2.isBool()) {
                setValue(node, ValueFactory.makeValue(Value.getBool(v1) == Value.getBool(v2)));
            } else if (v1.isString() && v2.isString()) {
                setValue(node, ValueFactory.makeValue(Value.getString(v1).equals((Value.getString(v2)))));
            } else if (v1.isChar() && v2.isChar()) {
                setValue(node, ValueFactory.makeValue(Value.getChar(v1) == Value.getChar(v2)));
            } else if (v1.isNull() || v2.isNull()) {
                setValue(node, ValueFactory.makeValue(v1.isNull() && v2.isNull()));
            } else if (v1.getType().equals(v2.getType())) {
                // Two values of the same type that match none of the cases above compare as the
                // same object, so two separately created instances of one class are unequal even
                // when their fields are equal.
                setValue(node, ValueFactory.makeValue(v1 == v2));
            } else {
                throwError(
                        "Operator == cannot be applied to " + v1.getType() + "," + v2.getType(),
                        node.getEqual().getLine());
            }
        } catch (ValueException exc) {
            throwError("Failed to retrieve one of the operands for == operation.",
                    node.getEqual().getLine());
        }
    }

    /**
     * Handles numbers, booleans, strings and chars as == does. Any other pair, including a null or
     * two class values, stops the run with the != line.
     */
    public void caseANeqEquality(ANeqEquality node) {
        node.getEquality().apply(this);
        node.getRelational().apply(this);
        Value v1 = getValue(node.getEquality());
        Value v2 = getValue(node.getRelational());
        try {
            if (v1.isNumber() && v2.isNumber()) {
                setValue(node, ValueFactory.makeValue(Value.getNumber(v1) != Value.getNumber(v2)));
            } else if (v1.isBool() && v2.isBool()) {
                setValue(node, ValueFactory.makeValue(Value.getBool(v1) != Value.getBool(v2)));
            } else if (v1.isString() && v2.isString()) {
                setValue(node, ValueFactory.makeValue(!Value.getString(v1).equals(Value.getString(v2))));
            } else if (v1.isChar() && v2.isChar()) {
                setValue(node, ValueFactory.makeValue(Value.getChar(v1) != Value.getChar(v2)));
            } else {
                throwError(
                        "Operator != cannot be applied to " + v1.getType() + "," + v2.getType(),
                        node.getNotequal().getLine());
            }
        } catch (ValueException exc) {
            throwError("Failed to retrieve one of the operands for != operation.",
                    node.getNotequal().getLine());
        }
    }

    public void caseAMathRelational(AMathRelational node) {
        node.getMathExpression().apply(this);
        setValue(node, getValue(node.getMathExpression()));
    }

    /**
     * Numbers compare by value across int and double, strings by String.compareTo on their text
     * ("apple" < "banana" is true), and chars by char value. Any other pair stops the run. The
     * three relational operators below follow the same rules.
     */
    public void caseALtRelational(ALtRelational node) {
        node.getRelational().apply(this);
        node.getMathExpression().apply(this);
        Value v1 = getValue(node.getRelational());
        Value v2 = getValue(node.getMathExpression());
        try {
            if (v1.isNumber() && v2.isNumber()) {
                setValue(node, ValueFactory.makeValue(Value.getNumber(v1) < Value.getNumber(v2)));
            } else if (v1.isString() && v2.isString()) {
                setValue(node, ValueFactory.makeValue(v1.toString().compareTo(v2.toString()) < 0));
            } else if (v1.isChar() && v2.isChar()) {
                setValue(node, ValueFactory.makeValue(Value.getChar(v1) < Value.getChar(v2)));
            } else {
                throwError(
                        "Operator < cannot be applied to " + v1.getType() + "," + v2.getType(),
                        node.getLess().getLine());
            }
        } catch (ValueException exc) {
            throwError("Failed to retrieve one of the operands for < operation.", node.getLess().getLine());
        }
    }

    public void caseAGtRelational(AGtRelational node) {
        node.getRelational().apply(this);
        node.getMathExpression().apply(this);
        Value v1 = getValue(node.getRelational());
        Value v2 = getValue(node.getMathExpression());
        try {
            if (v1.isNumber() && v2.isNumber()) {
                setValue(node, ValueFactory.makeValue(Value.getNumber(v1) > Value.getNumber(v2)));
            } else if (v1.isString() && v2.isString()) {
                setValue(node, ValueFactory.makeValue(v1.toString().compareTo(v2.toString()) > 0));
            } else if (v1.isChar() && v2.isChar()) {
                setValue(node, ValueFactory.makeValue(Value.getChar(v1) > Value.getChar(v2)));
            } else {
                throwError(
                        "Operator > cannot be applied to " + v1.getType() + "," + v2.getType(),
                        node.getGreater().getLine());
            }
        } catch (ValueException exc) {
            throwError("Failed to retrieve one of the operands for > operation.", node.getGreater().getLine());
        }
    }

    public void caseALteqRelational(ALteqRelational node) {
        node.getRelational().apply(this);
        node.getMathExpression().apply(this);
        Value v1 = getValue(node.getRelational());
        Value v2 = getValue(node.getMathExpression());
        try {
            if (v1.isNumber() && v2.isNumber()) {
                setValue(node, ValueFactory.makeValue(Value.getNumber(v1) <= Value.getNumber(v2)));
            } else if (v1.isString() && v2.isString()) {
                setValue(node, ValueFactory.makeValue(v1.toString().compareTo(v2.toString()) <= 0));
            } else if (v1.isChar() && v2.isChar()) {
                setValue(node, ValueFactory.makeValue(Value.getChar(v1) <= Value.getChar(v2)));
            } else {
                throwError(
                        "Operator <= cannot be applied to " + v1.getType() + "," + v2.getType(),
                        node.getLessequal().getLine());
            }
        } catch (ValueException exc) {
            throwError("Failed to retrieve one of the operands for <= operation.",
                    node.getLessequal().getLine());
        }
    }

    public void caseAGteqRelational(AGteqRelational node) {
        node.getRelational().apply(this);
        node.getMathExpression().apply(this);
        Value v1 = getValue(node.getRelational());
        Value v2 = getValue(node.getMathExpression());
        try {
            if (v1.isNumber() && v2.isNumber()) {
                setValue(node, ValueFactory.makeValue(Value.getNumber(v1) >= Value.getNumber(v2)));
            } else if (v1.isString() && v2.isString()) {
                setValue(node, ValueFactory.makeValue(v1.toString().compareTo(v2.toString()) >= 0));
            } else if (v1.isChar() && v2.isChar()) {
                setValue(node, ValueFactory.makeValue(Value.getChar(v1) >= Value.getChar(v2)));
            } else {
                throwError(
                        "Operator >= cannot be applied to " + v1.getType() + "," + v2.getType(),
                        node.getGreaterequal().getLine());
            }
        } catch (ValueException exc) {
            throwError("Failed to retrieve one of the operands for >= operation.",
                    node.getGreaterequal().getLine());
        }
    }

    /**
     * A field access evaluates to its path text, not to the variable's value;
     * caseAFieldaccessFactor and the assignment resolve it.
     */
    public void caseAScalarFieldAccess(AScalarFieldAccess node) {
        node.getName().apply(this);
        setValue(node, getValue(node.getName()));
    }

    /**
     * Passes the name's text up and removes the inner entry.
     */
    public void caseASimpleNameName(ASimpleNameName node) {
        node.getSimpleName().apply(this);
        setValue(node, getValue(node.getSimpleName()));
        cleanValue(node.getSimpleName());
    }

    public void caseAQualifiedNameName(AQualifiedNameName node) {
        node.getQualifiedName().apply(this);
        setValue(node, getValue(node.getQualifiedName()));
        cleanValue(node.getQualifiedName());
    }

    /**
     * Builds the full path with the indices already evaluated: a[i + 1] with i = 2 gives "a[3]",
     * which getVariable and setVariable parse again.
     */
    public void caseAArrayFieldAccess(AArrayFieldAccess node) {
        node.getName().apply(this);
        String str = getValue(node.getName()).toString();
        cleanValue(node.getName());
        Object[] array = node.getArrayAccess().toArray();
        for (int i = 0; i < array.length; i++) {
            ((PArrayAccess) array[i]).apply(this);
            str += getValue((Node) array[i]).toString();
            cleanValue((Node) array[i]);
        }
        setValue(node, ValueFactory.makeValue(str));
    }

    /**
     * A simple name yields the text of its identifier.
     */
    public void caseASimpleName(ASimpleName node) {
        setValue(
                node,
                ValueFactory.makeValue(node.getIdentifier().getText()));
    }

    /**
     * Joins the prefix path and the identifier with a dot, so p.items[2] followed by length gives
     * "p.items[2].length".
     */
    public void caseAQualifiedName(AQualifiedName node) {
        String str = node.getIdentifier().getText().trim();
        node.getFieldAccess().apply(this);
        str = getValue(node.getFieldAccess()).toString() + "." + str;
        setValue(node, ValueFactory.makeValue(str));
        IMTrace.out(str);
        cleanValue(node.getFieldAccess());
    }

    /**
     * Wraps the index's text in brackets, so an int 3 gives "[3]".
     */
    public void caseAArrayAccess(AArrayAccess node) {
        node.getMathExpression().apply(this);
        setValue(
                node,
                ValueFactory.makeValue("["
                        + getValue(node.getMathExpression()).toString()
                        + "]"));
        cleanValue(node.getMathExpression());
    }

    /**
     * Unchecked signal for break, caught by the enclosing loop or switch block. Its message
     * describes a break that nothing encloses, and the engine field records which engine threw it.
     */
    private static class KInterBreakException extends RuntimeException {
        private final KInterpreterEngine engine;

        public KInterBreakException(KInterpreterEngine engine, int lineNr) {
            super("Error! break outside of switch or loop. Line: " + lineNr);
            this.engine = engine;
        }
    }

    /**
     * Unchecked signal for return, caught by the call that ran the body or by execute(). The
     * return value itself travels in the engine's mReturnVal.
     */
    private static class KInterReturnException extends RuntimeException {
        private final KInterpreterEngine engine;

        public KInterReturnException(KInterpreterEngine engine, int lineNr) {
            super("Program returned. (Line: " + lineNr + ")");
            this.engine = engine;
        }
    }
}
