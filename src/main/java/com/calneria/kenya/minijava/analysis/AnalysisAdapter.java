/*
 * Provides a do-nothing base for handling a minijava syntax tree. Each caseX method takes one node
 * or token type and hands the node to defaultCase, which is empty, so a subclass overrides only
 * the cases it needs and can catch all the rest in one place by overriding defaultCase. Two
 * optional per-node tables, in and out, let a pass attach any value to a node and read it back
 * later, for example to carry a computed type from one node to another. Both tables start absent
 * and are created on the first set, so a fresh adapter answers null for every node. No case method
 * reads or writes the tables or visits child nodes, so what is stored and in what order nodes are
 * handled is entirely up to the subclass.
 */
package com.calneria.kenya.minijava.analysis;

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
import com.calneria.kenya.minijava.node.ABlock;
import com.calneria.kenya.minijava.node.ABooleanBasicType;
import com.calneria.kenya.minijava.node.ABoolexpExpression;
import com.calneria.kenya.minijava.node.ABoolliteralFactor;
import com.calneria.kenya.minijava.node.ABreakStatement;
import com.calneria.kenya.minijava.node.ACaseSwitchLabel;
import com.calneria.kenya.minijava.node.ACeilFactor;
import com.calneria.kenya.minijava.node.ACharBasicType;
import com.calneria.kenya.minijava.node.ACharliteralFactor;
import com.calneria.kenya.minijava.node.AClassDecDeclaration;
import com.calneria.kenya.minijava.node.AClassType;
import com.calneria.kenya.minijava.node.AClassTypeReferenceType;
import com.calneria.kenya.minijava.node.AClearStatement;
import com.calneria.kenya.minijava.node.AColonString;
import com.calneria.kenya.minijava.node.ACommaArrayInit;
import com.calneria.kenya.minijava.node.ACommaExp;
import com.calneria.kenya.minijava.node.ACommaType;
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
import com.calneria.kenya.minijava.node.AEmptyStatements;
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
import com.calneria.kenya.minijava.node.AFourNumbers;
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
import com.calneria.kenya.minijava.node.AReferenceTypeType;
import com.calneria.kenya.minijava.node.ARelationalEquality;
import com.calneria.kenya.minijava.node.AReturnStatement;
import com.calneria.kenya.minijava.node.ARgb;
import com.calneria.kenya.minijava.node.ARoundFactor;
import com.calneria.kenya.minijava.node.AScalarFieldAccess;
import com.calneria.kenya.minijava.node.AScalarInitList;
import com.calneria.kenya.minijava.node.ASetbgcolourStatement;
import com.calneria.kenya.minijava.node.ASetcolourStatement;
import com.calneria.kenya.minijava.node.ASimpleForControl;
import com.calneria.kenya.minijava.node.ASimpleName;
import com.calneria.kenya.minijava.node.ASimpleNameName;
import com.calneria.kenya.minijava.node.ASinFactor;
import com.calneria.kenya.minijava.node.ASixNumbers;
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
import com.calneria.kenya.minijava.node.ATypeParam;
import com.calneria.kenya.minijava.node.ATypeParamList;
import com.calneria.kenya.minijava.node.AUnaryTerm;
import com.calneria.kenya.minijava.node.AVarDecDeclaration;
import com.calneria.kenya.minijava.node.AVoidBasicType;
import com.calneria.kenya.minijava.node.AWhileStatement;
import com.calneria.kenya.minijava.node.AXorBoolExpression;
import com.calneria.kenya.minijava.node.EOF;
import com.calneria.kenya.minijava.node.Node;
import com.calneria.kenya.minijava.node.Start;
import com.calneria.kenya.minijava.node.TAbs;
import com.calneria.kenya.minijava.node.TAcos;
import com.calneria.kenya.minijava.node.TAnd;
import com.calneria.kenya.minijava.node.TArraycopy;
import com.calneria.kenya.minijava.node.TAsin;
import com.calneria.kenya.minijava.node.TAssert;
import com.calneria.kenya.minijava.node.TAssign;
import com.calneria.kenya.minijava.node.TAtan;
import com.calneria.kenya.minijava.node.TBlank;
import com.calneria.kenya.minijava.node.TBoolean;
import com.calneria.kenya.minijava.node.TBracketPair;
import com.calneria.kenya.minijava.node.TBreak;
import com.calneria.kenya.minijava.node.TCase;
import com.calneria.kenya.minijava.node.TCeil;
import com.calneria.kenya.minijava.node.TChar;
import com.calneria.kenya.minijava.node.TCharliteral;
import com.calneria.kenya.minijava.node.TClear;
import com.calneria.kenya.minijava.node.TColon;
import com.calneria.kenya.minijava.node.TComma;
import com.calneria.kenya.minijava.node.TComment;
import com.calneria.kenya.minijava.node.TConst;
import com.calneria.kenya.minijava.node.TCos;
import com.calneria.kenya.minijava.node.TDecreasing;
import com.calneria.kenya.minijava.node.TDefault;
import com.calneria.kenya.minijava.node.TDivide;
import com.calneria.kenya.minijava.node.TDot;
import com.calneria.kenya.minijava.node.TDrawbox;
import com.calneria.kenya.minijava.node.TDrawellipse;
import com.calneria.kenya.minijava.node.TDrawline;
import com.calneria.kenya.minijava.node.TDrawstring;
import com.calneria.kenya.minijava.node.TDrawtriangle;
import com.calneria.kenya.minijava.node.TElse;
import com.calneria.kenya.minijava.node.TEndoffile;
import com.calneria.kenya.minijava.node.TEqual;
import com.calneria.kenya.minijava.node.TExp;
import com.calneria.kenya.minijava.node.TFalse;
import com.calneria.kenya.minijava.node.TFill;
import com.calneria.kenya.minijava.node.TFloor;
import com.calneria.kenya.minijava.node.TFor;
import com.calneria.kenya.minijava.node.TFpnumber;
import com.calneria.kenya.minijava.node.TGreater;
import com.calneria.kenya.minijava.node.TGreaterequal;
import com.calneria.kenya.minijava.node.TIdentifier;
import com.calneria.kenya.minijava.node.TIf;
import com.calneria.kenya.minijava.node.TInt;
import com.calneria.kenya.minijava.node.TIntnumber;
import com.calneria.kenya.minijava.node.TKlass;
import com.calneria.kenya.minijava.node.TLBrace;
import com.calneria.kenya.minijava.node.TLBracket;
import com.calneria.kenya.minijava.node.TLParenthese;
import com.calneria.kenya.minijava.node.TLess;
import com.calneria.kenya.minijava.node.TLessequal;
import com.calneria.kenya.minijava.node.TLog;
import com.calneria.kenya.minijava.node.TMinus;
import com.calneria.kenya.minijava.node.TMinusminus;
import com.calneria.kenya.minijava.node.TMod;
import com.calneria.kenya.minijava.node.TNew;
import com.calneria.kenya.minijava.node.TNewLine;
import com.calneria.kenya.minijava.node.TNot;
import com.calneria.kenya.minijava.node.TNotequal;
import com.calneria.kenya.minijava.node.TNull;
import com.calneria.kenya.minijava.node.TOr;
import com.calneria.kenya.minijava.node.TPlus;
import com.calneria.kenya.minijava.node.TPlusplus;
import com.calneria.kenya.minijava.node.TPower;
import com.calneria.kenya.minijava.node.TPrint;
import com.calneria.kenya.minijava.node.TPrintln;
import com.calneria.kenya.minijava.node.TRBrace;
import com.calneria.kenya.minijava.node.TRBracket;
import com.calneria.kenya.minijava.node.TRParenthese;
import com.calneria.kenya.minijava.node.TRandom;
import com.calneria.kenya.minijava.node.TRead;
import com.calneria.kenya.minijava.node.TReadchar;
import com.calneria.kenya.minijava.node.TReadint;
import com.calneria.kenya.minijava.node.TReadreal;
import com.calneria.kenya.minijava.node.TReadstring;
import com.calneria.kenya.minijava.node.TReal;
import com.calneria.kenya.minijava.node.TReturn;
import com.calneria.kenya.minijava.node.TRound;
import com.calneria.kenya.minijava.node.TSemicolon;
import com.calneria.kenya.minijava.node.TSetbgcolour;
import com.calneria.kenya.minijava.node.TSetcolour;
import com.calneria.kenya.minijava.node.TSin;
import com.calneria.kenya.minijava.node.TSqrt;
import com.calneria.kenya.minijava.node.TStep;
import com.calneria.kenya.minijava.node.TString;
import com.calneria.kenya.minijava.node.TStringliteral;
import com.calneria.kenya.minijava.node.TSwitch;
import com.calneria.kenya.minijava.node.TTan;
import com.calneria.kenya.minijava.node.TTimes;
import com.calneria.kenya.minijava.node.TTo;
import com.calneria.kenya.minijava.node.TTraditionalComment;
import com.calneria.kenya.minijava.node.TTrue;
import com.calneria.kenya.minijava.node.TVoid;
import com.calneria.kenya.minijava.node.TWhile;
import com.calneria.kenya.minijava.node.TXor;

import java.util.Hashtable;

/**
 * Implements Analysis by giving every case method the same fallback body. The fields in and out
 * are private, so subclasses reach them only through getIn, setIn, getOut and setOut.
 */
public class AnalysisAdapter implements Analysis
{
    /**
     * Raw Hashtable mapping a node to the value most recently stored by setIn. It stays null until
     * the first setIn call. It never holds a null value, because a null argument removes the entry
     * instead.
     */
    private Hashtable in;
    /**
     * Kept under the same rules as in but as a separate table, so a value stored with setOut never
     * shows up through getIn, and the reverse. A pass can therefore keep two independent facts per
     * node, one in each table.
     */
    private Hashtable out;

    /**
     * Returns null both when no table exists yet and when the node has no entry, so callers cannot
     * tell a never-set node from one cleared with setIn(node, null). Before the table exists, a
     * null node also yields null. Once it exists, Hashtable.get rejects a null key with a
     * NullPointerException. Lookup goes through the node's equals and hashCode.
     */
    public Object getIn(Node node)
    {
        // Skipping the lookup here keeps a read from allocating a table, so an adapter that only
        // ever reads stays with no table at all.
        if(this.in == null)
        {
            return null;
        }

        return this.in.get(node);
    }

    /**
     * Stores o against node, or deletes node's entry when o is null. For example, setIn(n, "x")
     * makes getIn(n) return "x", and a later setIn(n, null) makes it return null again. A second
     * non-null value for the same node replaces the first, since the table holds at most one entry
     * per key.
     */
    public void setIn(Node node, Object o)
    {
        if(this.in == null)
        {
            // Created lazily with initial capacity 1, and Hashtable grows itself as more nodes are
            // added. The table is created even when o is null, so after the first setIn call the
            // field is never null again.
            this.in = new Hashtable(1);
        }

        // Hashtable.put throws NullPointerException for a null value, so a null is turned into a
        // removal, and that is what makes null mean no value. A null node still throws here, in
        // put and in remove alike, after the table has been created.
        if(o != null)
        {
            this.in.put(node, o);
        }
        else
        {
            this.in.remove(node);
        }
    }

    /**
     * Mirror of getIn over the out table, with the same null result for a missing table or a
     * missing entry, and the same NullPointerException for a null node once the table exists.
     */
    public Object getOut(Node node)
    {
        if(this.out == null)
        {
            return null;
        }

        return this.out.get(node);
    }

    /**
     * Mirror of setIn over the out table. Writing here leaves any in value for the same node
     * untouched, and a null o removes only the out entry.
     */
    public void setOut(Node node, Object o)
    {
        if(this.out == null)
        {
            // Lazily created like in, with the same initial capacity of 1, and likewise created
            // even when the first call passes a null value.
            this.out = new Hashtable(1);
        }

        if(o != null)
        {
            this.out.put(node, o);
        }
        else
        {
            this.out.remove(node);
        }
    }

    /**
     * Handles the Start node. Like every case below, it passes the node on unchanged, so a
     * subclass that overrides it without calling defaultCase(node) means defaultCase never sees
     * Start nodes.
     */
    public void caseStart(Start node)
    {
        defaultCase(node);
    }

    /**
     * The list form and the empty form of a statement list get separate methods. A subclass can
     * tell an empty body from a non-empty one by which method runs, without inspecting children.
     */
    public void caseAListStatements(AListStatements node)
    {
        defaultCase(node);
    }

    public void caseAEmptyStatements(AEmptyStatements node)
    {
        defaultCase(node);
    }

    /**
     * Each statement kind from here to caseAFillStatement has its own entry. A pass can handle,
     * say, only if and while statements and let every other statement fall through to defaultCase
     * untouched.
     */
    public void caseADecStatement(ADecStatement node)
    {
        defaultCase(node);
    }

    public void caseAFunctioncallStatement(AFunctioncallStatement node)
    {
        defaultCase(node);
    }

    public void caseAAssignmentStatement(AAssignmentStatement node)
    {
        defaultCase(node);
    }

    public void caseAIfStatement(AIfStatement node)
    {
        defaultCase(node);
    }

    public void caseAWhileStatement(AWhileStatement node)
    {
        defaultCase(node);
    }

    public void caseAReturnStatement(AReturnStatement node)
    {
        defaultCase(node);
    }

    public void caseASwitchStatement(ASwitchStatement node)
    {
        defaultCase(node);
    }

    public void caseAForStatement(AForStatement node)
    {
        defaultCase(node);
    }

    public void caseABreakStatement(ABreakStatement node)
    {
        defaultCase(node);
    }

    public void caseAPrintStrStatement(APrintStrStatement node)
    {
        defaultCase(node);
    }

    public void caseAPrintlnStrStatement(APrintlnStrStatement node)
    {
        defaultCase(node);
    }

    public void caseAAssertStatement(AAssertStatement node)
    {
        defaultCase(node);
    }

    public void caseAArraycopyStatement(AArraycopyStatement node)
    {
        defaultCase(node);
    }

    public void caseAClearStatement(AClearStatement node)
    {
        defaultCase(node);
    }

    /**
     * The drawing and colour statements reach defaultCase the same way. None of them touches the
     * in or out tables here, so any value a pass wants to keep for them must be stored by its own
     * override.
     */
    public void caseADrawlineStatement(ADrawlineStatement node)
    {
        defaultCase(node);
    }

    public void caseADrawboxStatement(ADrawboxStatement node)
    {
        defaultCase(node);
    }

    public void caseADrawtriangleStatement(ADrawtriangleStatement node)
    {
        defaultCase(node);
    }

    public void caseADrawellipseStatement(ADrawellipseStatement node)
    {
        defaultCase(node);
    }

    public void caseADrawstringStatement(ADrawstringStatement node)
    {
        defaultCase(node);
    }

    public void caseASetcolourStatement(ASetcolourStatement node)
    {
        defaultCase(node);
    }

    public void caseASetbgcolourStatement(ASetbgcolourStatement node)
    {
        defaultCase(node);
    }

    public void caseAFillStatement(AFillStatement node)
    {
        defaultCase(node);
    }

    /**
     * The for statement, its two control forms and the step part are distinct node types with
     * separate methods. Overriding caseAForStatement therefore does not also run anything for its
     * control node unless the override reaches that node itself.
     */
    public void caseAJavaForControl(AJavaForControl node)
    {
        defaultCase(node);
    }

    public void caseASimpleForControl(ASimpleForControl node)
    {
        defaultCase(node);
    }

    public void caseAStepBit(AStepBit node)
    {
        defaultCase(node);
    }

    /**
     * Blocks are a node type of their own. Since this adapter never walks children, a subclass
     * that overrides caseABlock must reach the statements inside itself if it wants them handled.
     */
    public void caseABlock(ABlock node)
    {
        defaultCase(node);
    }

    /**
     * A function application and its three actual-parameter list shapes (list, single expression,
     * empty) are separate methods, so handling of arguments is split across these four entries
     * rather than gathered in one.
     */
    public void caseAFunctionApplication(AFunctionApplication node)
    {
        defaultCase(node);
    }

    public void caseAListActualParamList(AListActualParamList node)
    {
        defaultCase(node);
    }

    public void caseAExpActualParamList(AExpActualParamList node)
    {
        defaultCase(node);
    }

    public void caseAEmptyActualParamList(AEmptyActualParamList node)
    {
        defaultCase(node);
    }

    /**
     * AFourNumbers, ASixNumbers and ARgb are node types of their own, separate from the statements
     * that hold them, so they get their own calls when a subclass hands them in.
     */
    public void caseAFourNumbers(AFourNumbers node)
    {
        defaultCase(node);
    }

    public void caseASixNumbers(ASixNumbers node)
    {
        defaultCase(node);
    }

    public void caseARgb(ARgb node)
    {
        defaultCase(node);
    }

    /**
     * Switch parts come as a block, possible cases and labels. The case and default labels are
     * distinct types, so a pass can spot a default label by the method that runs.
     */
    public void caseASwitchBlock(ASwitchBlock node)
    {
        defaultCase(node);
    }

    public void caseAPossibleCase(APossibleCase node)
    {
        defaultCase(node);
    }

    public void caseACaseSwitchLabel(ACaseSwitchLabel node)
    {
        defaultCase(node);
    }

    public void caseADefaultSwitchLabel(ADefaultSwitchLabel node)
    {
        defaultCase(node);
    }

    /**
     * Each declaration kind (class, function, constant, variable and array) dispatches separately,
     * and the formal-parameter and type-name pieces below follow the same pattern.
     */
    public void caseAClassDecDeclaration(AClassDecDeclaration node)
    {
        defaultCase(node);
    }

    public void caseAFuncDecDeclaration(AFuncDecDeclaration node)
    {
        defaultCase(node);
    }

    public void caseAConstDecDeclaration(AConstDecDeclaration node)
    {
        defaultCase(node);
    }

    public void caseAVarDecDeclaration(AVarDecDeclaration node)
    {
        defaultCase(node);
    }

    public void caseAArrayDecDeclaration(AArrayDecDeclaration node)
    {
        defaultCase(node);
    }

    public void caseAFormalParamList(AFormalParamList node)
    {
        defaultCase(node);
    }

    public void caseATypeName(ATypeName node)
    {
        defaultCase(node);
    }

    public void caseACommaTypeName(ACommaTypeName node)
    {
        defaultCase(node);
    }

    /**
     * Plain, static-array and dynamic-array initialisers each have a method. The array init and
     * the scalar and array init lists are further separate types, so one initialiser can involve
     * several different cases.
     */
    public void caseAInitialiser(AInitialiser node)
    {
        defaultCase(node);
    }

    public void caseAStaticArrayInitialiser(AStaticArrayInitialiser node)
    {
        defaultCase(node);
    }

    public void caseADynamicArrayInitialiser(ADynamicArrayInitialiser node)
    {
        defaultCase(node);
    }

    public void caseAArrayInit(AArrayInit node)
    {
        defaultCase(node);
    }

    public void caseAScalarInitList(AScalarInitList node)
    {
        defaultCase(node);
    }

    public void caseAArrayInitList(AArrayInitList node)
    {
        defaultCase(node);
    }

    /**
     * ACommaExp, ACommaArrayInit and AColonString are separate node types with their own entries,
     * which lets a pass treat each of them apart from the items they join.
     */
    public void caseACommaExp(ACommaExp node)
    {
        defaultCase(node);
    }

    public void caseACommaArrayInit(ACommaArrayInit node)
    {
        defaultCase(node);
    }

    public void caseAColonString(AColonString node)
    {
        defaultCase(node);
    }

    /**
     * True and false literals are separate node types. A pass can take the literal's value from
     * which of these two methods was called.
     */
    public void caseATrueBooleanliteral(ATrueBooleanliteral node)
    {
        defaultCase(node);
    }

    public void caseAFalseBooleanliteral(AFalseBooleanliteral node)
    {
        defaultCase(node);
    }

    /**
     * Types split into basic and reference forms, and each basic type from char to void has its
     * own method. Code that maps a type node to a value can do it one method per type instead of
     * with a chain of checks.
     */
    public void caseABasicTypeType(ABasicTypeType node)
    {
        defaultCase(node);
    }

    public void caseAReferenceTypeType(AReferenceTypeType node)
    {
        defaultCase(node);
    }

    public void caseACharBasicType(ACharBasicType node)
    {
        defaultCase(node);
    }

    public void caseAIntBasicType(AIntBasicType node)
    {
        defaultCase(node);
    }

    public void caseARealBasicType(ARealBasicType node)
    {
        defaultCase(node);
    }

    public void caseAStringBasicType(AStringBasicType node)
    {
        defaultCase(node);
    }

    public void caseABooleanBasicType(ABooleanBasicType node)
    {
        defaultCase(node);
    }

    public void caseAVoidBasicType(AVoidBasicType node)
    {
        defaultCase(node);
    }

    public void caseAClassTypeReferenceType(AClassTypeReferenceType node)
    {
        defaultCase(node);
    }

    public void caseAClassType(AClassType node)
    {
        defaultCase(node);
    }

    /**
     * ATypeParam, ATypeParamList and ACommaType each have an entry, alongside the class-type cases
     * above.
     */
    public void caseATypeParam(ATypeParam node)
    {
        defaultCase(node);
    }

    public void caseATypeParamList(ATypeParamList node)
    {
        defaultCase(node);
    }

    public void caseACommaType(ACommaType node)
    {
        defaultCase(node);
    }

    /**
     * Expression node types come in layers named math expression, term, unary and postfix
     * expression, and factor. Each layer's alternatives have their own methods, so an evaluator
     * that overrides only the factor cases still gets nothing special for plus, minus, times or
     * the other operators.
     */
    public void caseABoolexpExpression(ABoolexpExpression node)
    {
        defaultCase(node);
    }

    public void caseAArrayIntExpression(AArrayIntExpression node)
    {
        defaultCase(node);
    }

    public void caseAArrayAllocate(AArrayAllocate node)
    {
        defaultCase(node);
    }

    public void caseATermMathExpression(ATermMathExpression node)
    {
        defaultCase(node);
    }

    public void caseAPlusMathExpression(APlusMathExpression node)
    {
        defaultCase(node);
    }

    public void caseAMinusMathExpression(AMinusMathExpression node)
    {
        defaultCase(node);
    }

    public void caseAUnaryTerm(AUnaryTerm node)
    {
        defaultCase(node);
    }

    public void caseAMultTerm(AMultTerm node)
    {
        defaultCase(node);
    }

    public void caseADivTerm(ADivTerm node)
    {
        defaultCase(node);
    }

    public void caseAModTerm(AModTerm node)
    {
        defaultCase(node);
    }

    public void caseAPowerTerm(APowerTerm node)
    {
        defaultCase(node);
    }

    /**
     * Increment and decrement appear twice: once as unary or postfix expression alternatives here,
     * and again as the standalone APostdecr, APostincr, APredecr and APreincr types below, each
     * with its own method.
     */
    public void caseAPreincrUnaryExp(APreincrUnaryExp node)
    {
        defaultCase(node);
    }

    public void caseAPredecrUnaryExp(APredecrUnaryExp node)
    {
        defaultCase(node);
    }

    public void caseAMinusUnaryExp(AMinusUnaryExp node)
    {
        defaultCase(node);
    }

    public void caseAPlusUnaryExp(APlusUnaryExp node)
    {
        defaultCase(node);
    }

    public void caseANegateUnaryExp(ANegateUnaryExp node)
    {
        defaultCase(node);
    }

    public void caseAPostfixExpUnaryExp(APostfixExpUnaryExp node)
    {
        defaultCase(node);
    }

    public void caseAFactorPostfixExp(AFactorPostfixExp node)
    {
        defaultCase(node);
    }

    public void caseAPostincrPostfixExp(APostincrPostfixExp node)
    {
        defaultCase(node);
    }

    public void caseAPostdecrPostfixExp(APostdecrPostfixExp node)
    {
        defaultCase(node);
    }

    public void caseAPostdecr(APostdecr node)
    {
        defaultCase(node);
    }

    public void caseAPostincr(APostincr node)
    {
        defaultCase(node);
    }

    public void caseAPredecr(APredecr node)
    {
        defaultCase(node);
    }

    public void caseAPreincr(APreincr node)
    {
        defaultCase(node);
    }

    /**
     * Factor alternatives start here. The null, field-access, function, number, literal and
     * parenthesised-expression factors each dispatch on their own.
     */
    public void caseANullFactor(ANullFactor node)
    {
        defaultCase(node);
    }

    public void caseAFieldaccessFactor(AFieldaccessFactor node)
    {
        defaultCase(node);
    }

    public void caseAFunctionFactor(AFunctionFactor node)
    {
        defaultCase(node);
    }

    public void caseANumberFactor(ANumberFactor node)
    {
        defaultCase(node);
    }

    public void caseAStringliteralFactor(AStringliteralFactor node)
    {
        defaultCase(node);
    }

    public void caseACharliteralFactor(ACharliteralFactor node)
    {
        defaultCase(node);
    }

    public void caseABoolliteralFactor(ABoolliteralFactor node)
    {
        defaultCase(node);
    }

    /**
     * Each read factor (int, real, string, char, plain read) and the end-of-file factor has its
     * own entry, so a pass can give each a result of a different kind.
     */
    public void caseAReadintFactor(AReadintFactor node)
    {
        defaultCase(node);
    }

    public void caseAReadrealFactor(AReadrealFactor node)
    {
        defaultCase(node);
    }

    public void caseAReadstringFactor(AReadstringFactor node)
    {
        defaultCase(node);
    }

    public void caseAReadcharFactor(AReadcharFactor node)
    {
        defaultCase(node);
    }

    public void caseAReadFactor(AReadFactor node)
    {
        defaultCase(node);
    }

    public void caseAEndoffileFactor(AEndoffileFactor node)
    {
        defaultCase(node);
    }

    /**
     * Each math function factor from sine through random has its own entry, so replacing how one
     * function is handled leaves the others unaffected.
     */
    public void caseASinFactor(ASinFactor node)
    {
        defaultCase(node);
    }

    public void caseACosFactor(ACosFactor node)
    {
        defaultCase(node);
    }

    public void caseATanFactor(ATanFactor node)
    {
        defaultCase(node);
    }

    public void caseAAsinFactor(AAsinFactor node)
    {
        defaultCase(node);
    }

    public void caseAAcosFactor(AAcosFactor node)
    {
        defaultCase(node);
    }

    public void caseAAtanFactor(AAtanFactor node)
    {
        defaultCase(node);
    }

    public void caseASqrtFactor(ASqrtFactor node)
    {
        defaultCase(node);
    }

    public void caseALogFactor(ALogFactor node)
    {
        defaultCase(node);
    }

    public void caseAExpFactor(AExpFactor node)
    {
        defaultCase(node);
    }

    public void caseAAbsFactor(AAbsFactor node)
    {
        defaultCase(node);
    }

    public void caseAFloorFactor(AFloorFactor node)
    {
        defaultCase(node);
    }

    public void caseACeilFactor(ACeilFactor node)
    {
        defaultCase(node);
    }

    public void caseARoundFactor(ARoundFactor node)
    {
        defaultCase(node);
    }

    public void caseARandomFactor(ARandomFactor node)
    {
        defaultCase(node);
    }

    public void caseAExpressionFactor(AExpressionFactor node)
    {
        defaultCase(node);
    }

    /**
     * Integer and floating-point numbers are separate node types, AINumber and AFNumber, so a pass
     * can choose per number kind by method alone.
     */
    public void caseAINumber(AINumber node)
    {
        defaultCase(node);
    }

    public void caseAFNumber(AFNumber node)
    {
        defaultCase(node);
    }

    /**
     * Boolean expressions follow the same layering as math ones: term, or and xor alternatives
     * here, then and and equality terms, then equality and relational alternatives, each with its
     * own method.
     */
    public void caseATermBoolExpression(ATermBoolExpression node)
    {
        defaultCase(node);
    }

    public void caseAOrBoolExpression(AOrBoolExpression node)
    {
        defaultCase(node);
    }

    public void caseAXorBoolExpression(AXorBoolExpression node)
    {
        defaultCase(node);
    }

    public void caseAEqualityBoolTerm(AEqualityBoolTerm node)
    {
        defaultCase(node);
    }

    public void caseAAndBoolTerm(AAndBoolTerm node)
    {
        defaultCase(node);
    }

    public void caseARelationalEquality(ARelationalEquality node)
    {
        defaultCase(node);
    }

    public void caseAEqEquality(AEqEquality node)
    {
        defaultCase(node);
    }

    public void caseANeqEquality(ANeqEquality node)
    {
        defaultCase(node);
    }

    public void caseAMathRelational(AMathRelational node)
    {
        defaultCase(node);
    }

    public void caseALtRelational(ALtRelational node)
    {
        defaultCase(node);
    }

    public void caseAGtRelational(AGtRelational node)
    {
        defaultCase(node);
    }

    public void caseALteqRelational(ALteqRelational node)
    {
        defaultCase(node);
    }

    public void caseAGteqRelational(AGteqRelational node)
    {
        defaultCase(node);
    }

    /**
     * Array field access and scalar field access are separate types, so indexing can be handled
     * apart from plain access.
     */
    public void caseAArrayFieldAccess(AArrayFieldAccess node)
    {
        defaultCase(node);
    }

    public void caseAScalarFieldAccess(AScalarFieldAccess node)
    {
        defaultCase(node);
    }

    /**
     * Names appear both as name-alternatives (ASimpleNameName, AQualifiedNameName) and as the
     * ASimpleName and AQualifiedName types they wrap, so one source name can involve two different
     * cases.
     */
    public void caseASimpleNameName(ASimpleNameName node)
    {
        defaultCase(node);
    }

    public void caseAQualifiedNameName(AQualifiedNameName node)
    {
        defaultCase(node);
    }

    public void caseASimpleName(ASimpleName node)
    {
        defaultCase(node);
    }

    public void caseAQualifiedName(AQualifiedName node)
    {
        defaultCase(node);
    }

    public void caseAArrayAccess(AArrayAccess node)
    {
        defaultCase(node);
    }

    /**
     * From here on the methods take tokens rather than tree nodes. They reach defaultCase through
     * the same Node parameter, so an override of defaultCase receives both and must tell them
     * apart itself if it cares.
     */
    public void caseTNewLine(TNewLine node)
    {
        defaultCase(node);
    }

    public void caseTBlank(TBlank node)
    {
        defaultCase(node);
    }

    /**
     * Comment tokens have cases too. They behave like any other token here and reach defaultCase
     * unchanged.
     */
    public void caseTTraditionalComment(TTraditionalComment node)
    {
        defaultCase(node);
    }

    public void caseTComment(TComment node)
    {
        defaultCase(node);
    }

    public void caseTBoolean(TBoolean node)
    {
        defaultCase(node);
    }

    public void caseTChar(TChar node)
    {
        defaultCase(node);
    }

    public void caseTInt(TInt node)
    {
        defaultCase(node);
    }

    public void caseTReal(TReal node)
    {
        defaultCase(node);
    }

    public void caseTString(TString node)
    {
        defaultCase(node);
    }

    public void caseTVoid(TVoid node)
    {
        defaultCase(node);
    }

    public void caseTKlass(TKlass node)
    {
        defaultCase(node);
    }

    public void caseTConst(TConst node)
    {
        defaultCase(node);
    }

    /**
     * Keyword tokens each have a method, from print through fill. All of them behave identically
     * in this class.
     */
    public void caseTPrint(TPrint node)
    {
        defaultCase(node);
    }

    public void caseTPrintln(TPrintln node)
    {
        defaultCase(node);
    }

    public void caseTIf(TIf node)
    {
        defaultCase(node);
    }

    public void caseTElse(TElse node)
    {
        defaultCase(node);
    }

    public void caseTWhile(TWhile node)
    {
        defaultCase(node);
    }

    public void caseTReturn(TReturn node)
    {
        defaultCase(node);
    }

    public void caseTSwitch(TSwitch node)
    {
        defaultCase(node);
    }

    public void caseTCase(TCase node)
    {
        defaultCase(node);
    }

    public void caseTBreak(TBreak node)
    {
        defaultCase(node);
    }

    public void caseTDefault(TDefault node)
    {
        defaultCase(node);
    }

    public void caseTFor(TFor node)
    {
        defaultCase(node);
    }

    public void caseTTo(TTo node)
    {
        defaultCase(node);
    }

    public void caseTStep(TStep node)
    {
        defaultCase(node);
    }

    public void caseTDecreasing(TDecreasing node)
    {
        defaultCase(node);
    }

    public void caseTAssert(TAssert node)
    {
        defaultCase(node);
    }

    public void caseTArraycopy(TArraycopy node)
    {
        defaultCase(node);
    }

    public void caseTNew(TNew node)
    {
        defaultCase(node);
    }

    public void caseTTrue(TTrue node)
    {
        defaultCase(node);
    }

    public void caseTFalse(TFalse node)
    {
        defaultCase(node);
    }

    public void caseTNull(TNull node)
    {
        defaultCase(node);
    }

    public void caseTAnd(TAnd node)
    {
        defaultCase(node);
    }

    public void caseTOr(TOr node)
    {
        defaultCase(node);
    }

    public void caseTXor(TXor node)
    {
        defaultCase(node);
    }

    public void caseTNot(TNot node)
    {
        defaultCase(node);
    }

    public void caseTSin(TSin node)
    {
        defaultCase(node);
    }

    public void caseTCos(TCos node)
    {
        defaultCase(node);
    }

    public void caseTTan(TTan node)
    {
        defaultCase(node);
    }

    public void caseTAsin(TAsin node)
    {
        defaultCase(node);
    }

    public void caseTAcos(TAcos node)
    {
        defaultCase(node);
    }

    public void caseTAtan(TAtan node)
    {
        defaultCase(node);
    }

    public void caseTSqrt(TSqrt node)
    {
        defaultCase(node);
    }

    public void caseTLog(TLog node)
    {
        defaultCase(node);
    }

    public void caseTExp(TExp node)
    {
        defaultCase(node);
    }

    public void caseTRandom(TRandom node)
    {
        defaultCase(node);
    }

    public void caseTRound(TRound node)
    {
        defaultCase(node);
    }

    public void caseTAbs(TAbs node)
    {
        defaultCase(node);
    }

    public void caseTFloor(TFloor node)
    {
        defaultCase(node);
    }

    public void caseTCeil(TCeil node)
    {
        defaultCase(node);
    }

    public void caseTRead(TRead node)
    {
        defaultCase(node);
    }

    public void caseTReadint(TReadint node)
    {
        defaultCase(node);
    }

    public void caseTReadreal(TReadreal node)
    {
        defaultCase(node);
    }

    public void caseTReadstring(TReadstring node)
    {
        defaultCase(node);
    }

    public void caseTReadchar(TReadchar node)
    {
        defaultCase(node);
    }

    public void caseTEndoffile(TEndoffile node)
    {
        defaultCase(node);
    }

    public void caseTDrawbox(TDrawbox node)
    {
        defaultCase(node);
    }

    public void caseTDrawtriangle(TDrawtriangle node)
    {
        defaultCase(node);
    }

    public void caseTDrawellipse(TDrawellipse node)
    {
        defaultCase(node);
    }

    public void caseTDrawline(TDrawline node)
    {
        defaultCase(node);
    }

    public void caseTDrawstring(TDrawstring node)
    {
        defaultCase(node);
    }

    public void caseTClear(TClear node)
    {
        defaultCase(node);
    }

    public void caseTSetcolour(TSetcolour node)
    {
        defaultCase(node);
    }

    public void caseTSetbgcolour(TSetbgcolour node)
    {
        defaultCase(node);
    }

    public void caseTFill(TFill node)
    {
        defaultCase(node);
    }

    /**
     * Identifier, string-literal and character-literal tokens have their own entries, separate
     * from the literal factors that appear in the tree above.
     */
    public void caseTIdentifier(TIdentifier node)
    {
        defaultCase(node);
    }

    public void caseTStringliteral(TStringliteral node)
    {
        defaultCase(node);
    }

    public void caseTCharliteral(TCharliteral node)
    {
        defaultCase(node);
    }

    /**
     * Bracket, brace, parenthesis and separator tokens each dispatch separately, including the
     * single bracket-pair token distinct from the left and right brackets.
     */
    public void caseTLParenthese(TLParenthese node)
    {
        defaultCase(node);
    }

    public void caseTRParenthese(TRParenthese node)
    {
        defaultCase(node);
    }

    public void caseTLBrace(TLBrace node)
    {
        defaultCase(node);
    }

    public void caseTRBrace(TRBrace node)
    {
        defaultCase(node);
    }

    public void caseTLBracket(TLBracket node)
    {
        defaultCase(node);
    }

    public void caseTRBracket(TRBracket node)
    {
        defaultCase(node);
    }

    public void caseTBracketPair(TBracketPair node)
    {
        defaultCase(node);
    }

    public void caseTSemicolon(TSemicolon node)
    {
        defaultCase(node);
    }

    public void caseTColon(TColon node)
    {
        defaultCase(node);
    }

    public void caseTComma(TComma node)
    {
        defaultCase(node);
    }

    public void caseTDot(TDot node)
    {
        defaultCase(node);
    }

    /**
     * Each operator token, arithmetic, relational, equality and assignment, has its own method,
     * apart from the expression nodes that use them.
     */
    public void caseTPlus(TPlus node)
    {
        defaultCase(node);
    }

    public void caseTPlusplus(TPlusplus node)
    {
        defaultCase(node);
    }

    public void caseTMinus(TMinus node)
    {
        defaultCase(node);
    }

    public void caseTMinusminus(TMinusminus node)
    {
        defaultCase(node);
    }

    public void caseTTimes(TTimes node)
    {
        defaultCase(node);
    }

    public void caseTDivide(TDivide node)
    {
        defaultCase(node);
    }

    public void caseTPower(TPower node)
    {
        defaultCase(node);
    }

    public void caseTMod(TMod node)
    {
        defaultCase(node);
    }

    public void caseTLess(TLess node)
    {
        defaultCase(node);
    }

    public void caseTLessequal(TLessequal node)
    {
        defaultCase(node);
    }

    public void caseTGreater(TGreater node)
    {
        defaultCase(node);
    }

    public void caseTGreaterequal(TGreaterequal node)
    {
        defaultCase(node);
    }

    public void caseTEqual(TEqual node)
    {
        defaultCase(node);
    }

    public void caseTNotequal(TNotequal node)
    {
        defaultCase(node);
    }

    public void caseTAssign(TAssign node)
    {
        defaultCase(node);
    }

    /**
     * Integer and floating-point number tokens are separate, matching the AINumber and AFNumber
     * node split above.
     */
    public void caseTIntnumber(TIntnumber node)
    {
        defaultCase(node);
    }

    public void caseTFpnumber(TFpnumber node)
    {
        defaultCase(node);
    }

    /**
     * The end-of-input marker has its own case, separate from the TEndoffile keyword token above.
     */
    public void caseEOF(EOF node)
    {
        defaultCase(node);
    }

    /**
     * Fallback reached by every case method above. It is empty here, so a node whose case is not
     * overridden is ignored and the in and out tables stay as they were. Overriding it gives one
     * place to handle all types not overridden elsewhere. Its argument is typed Node, so the
     * concrete type must be recovered with instanceof or getClass if needed.
     */
    public void defaultCase(Node node)
    {
    }
}
