/*
 * Declares the visitor contract for walking minijava parse trees. An implementer supplies a
 * handler for every node class it may meet, from the Start root through statements, declarations,
 * expressions and literals down to single tokens and EOF. Four accessors sit alongside the
 * handlers and let a pass attach any Object to any node as an "in" or an "out" value, so one
 * handler can leave data for another without a side table. The interface holds no state of its
 * own: the storage for those values and the order in which handlers run belong entirely to the
 * implementing class.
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
import com.calneria.kenya.minijava.node.Switch;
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

/**
 * Extending Switch lets any Analysis be passed to code that only asks for a Switch. The case
 * methods have distinct names rather than overloads, so which one runs is fixed by the name the
 * caller invokes. None has a default body, so every concrete implementer must provide all of them,
 * and adding a method here breaks each implementer until it does.
 */
public interface Analysis extends Switch
{
    /**
     * Returns what was stored for node through setIn. The result is typed Object, so the reader
     * must cast it to whatever the storing pass put there, and a mismatch surfaces as a
     * ClassCastException at that cast. What comes back for a node that never had setIn called is
     * left to the implementer.
     */
    Object getIn(Node node);
    /**
     * Stores o as node's incoming value. The interface puts no limit on o, null included, and does
     * not say whether a second call for the same node replaces or keeps the first.
     */
    void setIn(Node node, Object o);
    /**
     * Reads node's outgoing value. It is kept apart from the in slot, so one node can carry an
     * incoming and an outgoing value at the same time without either overwriting the other.
     */
    Object getOut(Node node);
    /**
     * Stores node's outgoing value. The same Object typing and cast duty described for getIn apply
     * to whoever reads it back through getOut.
     */
    void setOut(Node node, Object o);

    /**
     * Handler for the tree root, and the natural entry point for a whole-program pass. How much of
     * the tree it reaches depends on how the implementation descends from the Start node.
     */
    void caseStart(Start node);

    /**
     * AListStatements and AEmptyStatements are two separate statement-sequence classes. A pass
     * that gathers or counts statements must handle both, or it silently ignores whichever form it
     * leaves as a no-op.
     */
    void caseAListStatements(AListStatements node);

    void caseAEmptyStatements(AEmptyStatements node);

    /**
     * Statement handlers run from here down to AFillStatement, one method per statement node class
     * named. ADecStatement is a statement class distinct from the declaration classes handled
     * further down, so each has its own handler.
     */
    void caseADecStatement(ADecStatement node);

    void caseAFunctioncallStatement(AFunctioncallStatement node);

    void caseAAssignmentStatement(AAssignmentStatement node);

    /**
     * Branch and loop statements get their own handlers here. The for-loop's control pieces,
     * AJavaForControl, ASimpleForControl and AStepBit, are separate classes with methods below, so
     * a pass checking loops must cover those as well.
     */
    void caseAIfStatement(AIfStatement node);

    void caseAWhileStatement(AWhileStatement node);

    void caseAReturnStatement(AReturnStatement node);

    void caseASwitchStatement(ASwitchStatement node);

    void caseAForStatement(AForStatement node);

    /**
     * Break appears both as this statement class and as the TBreak token class further down. The
     * two handlers receive different objects.
     */
    void caseABreakStatement(ABreakStatement node);

    void caseAPrintStrStatement(APrintStrStatement node);

    void caseAPrintlnStrStatement(APrintlnStrStatement node);

    void caseAAssertStatement(AAssertStatement node);

    void caseAArraycopyStatement(AArraycopyStatement node);

    void caseAClearStatement(AClearStatement node);

    void caseADrawlineStatement(ADrawlineStatement node);

    void caseADrawboxStatement(ADrawboxStatement node);

    void caseADrawtriangleStatement(ADrawtriangleStatement node);

    void caseADrawellipseStatement(ADrawellipseStatement node);

    void caseADrawstringStatement(ADrawstringStatement node);

    void caseASetcolourStatement(ASetcolourStatement node);

    void caseASetbgcolourStatement(ASetbgcolourStatement node);

    void caseAFillStatement(AFillStatement node);

    /**
     * The control part of a for statement is modelled by two classes, AJavaForControl and
     * ASimpleForControl, and a pass must handle both to see every for loop. AStepBit is a further
     * separate class with its own method.
     */
    void caseAJavaForControl(AJavaForControl node);

    void caseASimpleForControl(ASimpleForControl node);

    void caseAStepBit(AStepBit node);

    void caseABlock(ABlock node);

    /**
     * AFunctionApplication is distinct from both AFunctioncallStatement above and AFunctionFactor
     * below. Code that resolves calls has to handle all three classes to see every call site.
     */
    void caseAFunctionApplication(AFunctionApplication node);

    /**
     * Actual parameter lists come as three classes: list, single expression, and empty. Counting
     * or checking arguments only in the list handler leaves the other two forms unhandled.
     */
    void caseAListActualParamList(AListActualParamList node);

    void caseAExpActualParamList(AExpActualParamList node);

    void caseAEmptyActualParamList(AEmptyActualParamList node);

    void caseAFourNumbers(AFourNumbers node);

    void caseASixNumbers(ASixNumbers node);

    void caseARgb(ARgb node);

    /**
     * Switch statements are split across ASwitchBlock, APossibleCase and two label classes,
     * ACaseSwitchLabel and ADefaultSwitchLabel. A pass checking labels, for example for
     * duplicates, must handle both label classes.
     */
    void caseASwitchBlock(ASwitchBlock node);

    void caseAPossibleCase(APossibleCase node);

    void caseACaseSwitchLabel(ACaseSwitchLabel node);

    void caseADefaultSwitchLabel(ADefaultSwitchLabel node);

    /**
     * The five declaration classes run from AClassDecDeclaration to AArrayDecDeclaration. A pass
     * building a symbol table needs a handler for each, since no common declaration method is
     * declared here.
     */
    void caseAClassDecDeclaration(AClassDecDeclaration node);

    void caseAFuncDecDeclaration(AFuncDecDeclaration node);

    void caseAConstDecDeclaration(AConstDecDeclaration node);

    void caseAVarDecDeclaration(AVarDecDeclaration node);

    void caseAArrayDecDeclaration(AArrayDecDeclaration node);

    /**
     * Formal parameters use AFormalParamList together with ATypeName and ACommaTypeName. The
     * comma-prefixed classes, here and in ACommaExp, ACommaArrayInit and ACommaType below, are
     * separate from the class for a list's first element, so both must be handled to reach every
     * element.
     */
    void caseAFormalParamList(AFormalParamList node);

    void caseATypeName(ATypeName node);

    void caseACommaTypeName(ACommaTypeName node);

    /**
     * Initialisers come in several classes: AInitialiser, static and dynamic array initialisers,
     * AArrayInit, and two init-list classes. AScalarInitList and AArrayInitList differ, so code
     * walking an initialiser must handle both to reach every element.
     */
    void caseAInitialiser(AInitialiser node);

    void caseAStaticArrayInitialiser(AStaticArrayInitialiser node);

    void caseADynamicArrayInitialiser(ADynamicArrayInitialiser node);

    void caseAArrayInit(AArrayInit node);

    void caseAScalarInitList(AScalarInitList node);

    void caseAArrayInitList(AArrayInitList node);

    void caseACommaExp(ACommaExp node);

    void caseACommaArrayInit(ACommaArrayInit node);

    void caseAColonString(AColonString node);

    /**
     * Boolean literals have two classes here. The factor class ABoolliteralFactor and the tokens
     * TTrue and TFalse are further separate classes with their own handlers.
     */
    void caseATrueBooleanliteral(ATrueBooleanliteral node);

    void caseAFalseBooleanliteral(AFalseBooleanliteral node);

    /**
     * ABasicTypeType and AReferenceTypeType are the two type classes. The basic-type classes that
     * follow, AVoidBasicType included, each need handling in any pass that maps types.
     */
    void caseABasicTypeType(ABasicTypeType node);

    void caseAReferenceTypeType(AReferenceTypeType node);

    void caseACharBasicType(ACharBasicType node);

    void caseAIntBasicType(AIntBasicType node);

    void caseARealBasicType(ARealBasicType node);

    void caseAStringBasicType(AStringBasicType node);

    void caseABooleanBasicType(ABooleanBasicType node);

    void caseAVoidBasicType(AVoidBasicType node);

    /**
     * Reference types go through AClassTypeReferenceType and AClassType, with type parameters
     * modelled by ATypeParam, ATypeParamList and ACommaType.
     */
    void caseAClassTypeReferenceType(AClassTypeReferenceType node);

    void caseAClassType(AClassType node);

    void caseATypeParam(ATypeParam node);

    void caseATypeParamList(ATypeParamList node);

    void caseACommaType(ACommaType node);

    /**
     * Expression class names pair an alternative with the production it belongs to.
     * APlusMathExpression, AMinusMathExpression and ATermMathExpression, for example, are all
     * MathExpression classes. A pass computing one value per expression node can keep it with
     * setOut and read child results back with getOut.
     */
    void caseABoolexpExpression(ABoolexpExpression node);

    void caseAArrayIntExpression(AArrayIntExpression node);

    /**
     * AArrayAllocate is a class separate from AArrayIntExpression, so code handling array
     * expressions must cover both.
     */
    void caseAArrayAllocate(AArrayAllocate node);

    void caseATermMathExpression(ATermMathExpression node);

    void caseAPlusMathExpression(APlusMathExpression node);

    void caseAMinusMathExpression(AMinusMathExpression node);

    void caseAUnaryTerm(AUnaryTerm node);

    /**
     * Term classes cover multiply, divide, modulo and power, plus AUnaryTerm. A constant folder
     * needs one handler for each operator class.
     */
    void caseAMultTerm(AMultTerm node);

    void caseADivTerm(ADivTerm node);

    void caseAModTerm(AModTerm node);

    void caseAPowerTerm(APowerTerm node);

    /**
     * Increment and decrement exist both as unary or postfix expression classes (APreincrUnaryExp,
     * APostincrPostfixExp and so on) and as standalone classes (APreincr, APostincr and so on).
     * Each of these classes has its own handler.
     */
    void caseAPreincrUnaryExp(APreincrUnaryExp node);

    void caseAPredecrUnaryExp(APredecrUnaryExp node);

    void caseAMinusUnaryExp(AMinusUnaryExp node);

    void caseAPlusUnaryExp(APlusUnaryExp node);

    void caseANegateUnaryExp(ANegateUnaryExp node);

    void caseAPostfixExpUnaryExp(APostfixExpUnaryExp node);

    void caseAFactorPostfixExp(AFactorPostfixExp node);

    void caseAPostincrPostfixExp(APostincrPostfixExp node);

    void caseAPostdecrPostfixExp(APostdecrPostfixExp node);

    /**
     * Standalone increment and decrement node classes. They are distinct from the
     * expression-wrapping classes above, so handling one set does not cover the other.
     */
    void caseAPostdecr(APostdecr node);

    void caseAPostincr(APostincr node);

    void caseAPredecr(APredecr node);

    void caseAPreincr(APreincr node);

    /**
     * Factor handlers run from ANullFactor to AExpressionFactor, one per factor class named.
     */
    void caseANullFactor(ANullFactor node);

    void caseAFieldaccessFactor(AFieldaccessFactor node);

    void caseAFunctionFactor(AFunctionFactor node);

    void caseANumberFactor(ANumberFactor node);

    void caseAStringliteralFactor(AStringliteralFactor node);

    void caseACharliteralFactor(ACharliteralFactor node);

    void caseABoolliteralFactor(ABoolliteralFactor node);

    /**
     * The read-style factors are separate classes: AReadintFactor, AReadrealFactor,
     * AReadstringFactor, AReadcharFactor, AReadFactor and AEndoffileFactor.
     */
    void caseAReadintFactor(AReadintFactor node);

    void caseAReadrealFactor(AReadrealFactor node);

    void caseAReadstringFactor(AReadstringFactor node);

    void caseAReadcharFactor(AReadcharFactor node);

    void caseAReadFactor(AReadFactor node);

    void caseAEndoffileFactor(AEndoffileFactor node);

    /**
     * Factors such as ASinFactor through ARandomFactor each have their own class rather than being
     * AFunctionFactor. A handler written for AFunctionFactor is therefore not the one named for
     * them.
     */
    void caseASinFactor(ASinFactor node);

    void caseACosFactor(ACosFactor node);

    void caseATanFactor(ATanFactor node);

    void caseAAsinFactor(AAsinFactor node);

    void caseAAcosFactor(AAcosFactor node);

    void caseAAtanFactor(AAtanFactor node);

    void caseASqrtFactor(ASqrtFactor node);

    void caseALogFactor(ALogFactor node);

    void caseAExpFactor(AExpFactor node);

    void caseAAbsFactor(AAbsFactor node);

    void caseAFloorFactor(AFloorFactor node);

    void caseACeilFactor(ACeilFactor node);

    void caseARoundFactor(ARoundFactor node);

    void caseARandomFactor(ARandomFactor node);

    void caseAExpressionFactor(AExpressionFactor node);

    /**
     * Numbers come as two classes, AINumber and AFNumber. Code that folds or checks numeric
     * constants has to treat both.
     */
    void caseAINumber(AINumber node);

    void caseAFNumber(AFNumber node);

    /**
     * Boolean expressions use ATermBoolExpression, AOrBoolExpression and AXorBoolExpression. Below
     * them come AEqualityBoolTerm and AAndBoolTerm, then the equality and relational classes.
     */
    void caseATermBoolExpression(ATermBoolExpression node);

    void caseAOrBoolExpression(AOrBoolExpression node);

    void caseAXorBoolExpression(AXorBoolExpression node);

    void caseAEqualityBoolTerm(AEqualityBoolTerm node);

    void caseAAndBoolTerm(AAndBoolTerm node);

    void caseARelationalEquality(ARelationalEquality node);

    void caseAEqEquality(AEqEquality node);

    void caseANeqEquality(ANeqEquality node);

    /**
     * AMathRelational plus four comparison classes. A type checker comparing operand types needs a
     * handler for each comparison class.
     */
    void caseAMathRelational(AMathRelational node);

    void caseALtRelational(ALtRelational node);

    void caseAGtRelational(AGtRelational node);

    void caseALteqRelational(ALteqRelational node);

    void caseAGteqRelational(AGteqRelational node);

    /**
     * Field access is modelled by two classes, array and scalar. Names likewise come as
     * ASimpleNameName and AQualifiedNameName, alongside the separate classes ASimpleName and
     * AQualifiedName.
     */
    void caseAArrayFieldAccess(AArrayFieldAccess node);

    void caseAScalarFieldAccess(AScalarFieldAccess node);

    void caseASimpleNameName(ASimpleNameName node);

    void caseAQualifiedNameName(AQualifiedNameName node);

    void caseASimpleName(ASimpleName node);

    void caseAQualifiedName(AQualifiedName node);

    void caseAArrayAccess(AArrayAccess node);

    /**
     * Token handlers start here and receive leaf objects. Whitespace and comment token classes
     * (TNewLine, TBlank, TTraditionalComment, TComment) also have handlers, so whether a pass sees
     * them depends on whether such tokens are in the tree it walks.
     */
    void caseTNewLine(TNewLine node);

    void caseTBlank(TBlank node);

    void caseTTraditionalComment(TTraditionalComment node);

    void caseTComment(TComment node);

    void caseTBoolean(TBoolean node);

    void caseTChar(TChar node);

    void caseTInt(TInt node);

    void caseTReal(TReal node);

    void caseTString(TString node);

    void caseTVoid(TVoid node);

    void caseTKlass(TKlass node);

    void caseTConst(TConst node);

    void caseTPrint(TPrint node);

    void caseTPrintln(TPrintln node);

    void caseTIf(TIf node);

    void caseTElse(TElse node);

    void caseTWhile(TWhile node);

    void caseTReturn(TReturn node);

    void caseTSwitch(TSwitch node);

    void caseTCase(TCase node);

    void caseTBreak(TBreak node);

    void caseTDefault(TDefault node);

    void caseTFor(TFor node);

    void caseTTo(TTo node);

    void caseTStep(TStep node);

    void caseTDecreasing(TDecreasing node);

    void caseTAssert(TAssert node);

    void caseTArraycopy(TArraycopy node);

    void caseTNew(TNew node);

    void caseTTrue(TTrue node);

    void caseTFalse(TFalse node);

    void caseTNull(TNull node);

    void caseTAnd(TAnd node);

    void caseTOr(TOr node);

    void caseTXor(TXor node);

    void caseTNot(TNot node);

    void caseTSin(TSin node);

    void caseTCos(TCos node);

    void caseTTan(TTan node);

    void caseTAsin(TAsin node);

    void caseTAcos(TAcos node);

    void caseTAtan(TAtan node);

    void caseTSqrt(TSqrt node);

    void caseTLog(TLog node);

    void caseTExp(TExp node);

    void caseTRandom(TRandom node);

    void caseTRound(TRound node);

    void caseTAbs(TAbs node);

    void caseTFloor(TFloor node);

    void caseTCeil(TCeil node);

    void caseTRead(TRead node);

    void caseTReadint(TReadint node);

    void caseTReadreal(TReadreal node);

    void caseTReadstring(TReadstring node);

    void caseTReadchar(TReadchar node);

    void caseTEndoffile(TEndoffile node);

    void caseTDrawbox(TDrawbox node);

    void caseTDrawtriangle(TDrawtriangle node);

    void caseTDrawellipse(TDrawellipse node);

    void caseTDrawline(TDrawline node);

    void caseTDrawstring(TDrawstring node);

    void caseTClear(TClear node);

    void caseTSetcolour(TSetcolour node);

    void caseTSetbgcolour(TSetbgcolour node);

    void caseTFill(TFill node);

    void caseTIdentifier(TIdentifier node);

    void caseTStringliteral(TStringliteral node);

    void caseTCharliteral(TCharliteral node);

    /**
     * Bracket tokens are split three ways, TLBracket, TRBracket and TBracketPair, and each class
     * has its own handler.
     */
    void caseTLParenthese(TLParenthese node);

    void caseTRParenthese(TRParenthese node);

    void caseTLBrace(TLBrace node);

    void caseTRBrace(TRBrace node);

    void caseTLBracket(TLBracket node);

    void caseTRBracket(TRBracket node);

    void caseTBracketPair(TBracketPair node);

    void caseTSemicolon(TSemicolon node);

    void caseTColon(TColon node);

    void caseTComma(TComma node);

    void caseTDot(TDot node);

    /**
     * TPlusplus and TMinusminus are token classes separate from TPlus and TMinus, so a handler for
     * one does not cover the other.
     */
    void caseTPlus(TPlus node);

    void caseTPlusplus(TPlusplus node);

    void caseTMinus(TMinus node);

    void caseTMinusminus(TMinusminus node);

    void caseTTimes(TTimes node);

    void caseTDivide(TDivide node);

    void caseTPower(TPower node);

    void caseTMod(TMod node);

    void caseTLess(TLess node);

    void caseTLessequal(TLessequal node);

    void caseTGreater(TGreater node);

    void caseTGreaterequal(TGreaterequal node);

    void caseTEqual(TEqual node);

    void caseTNotequal(TNotequal node);

    void caseTAssign(TAssign node);

    /**
     * Numeric literal tokens are split into TIntnumber and TFpnumber, matching the AINumber and
     * AFNumber split above.
     */
    void caseTIntnumber(TIntnumber node);

    void caseTFpnumber(TFpnumber node);

    /**
     * EOF has its own handler, distinct from the one for TEndoffile, which is a separate token
     * class declared above.
     */
    void caseEOF(EOF node);
}
