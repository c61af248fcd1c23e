/*
 * Turns a token into a fixed integer by visitor dispatch: calling a token's apply with an instance
 * of this class runs the case method for that token's concrete type, which writes one number into
 * the shared index field. The caller then reads index. The values run from 0 to 92 with no gaps
 * and no repeats, so each listed token type has its own number. Because one field holds the
 * result, an instance gives one answer at a time, and index must be read before the next token is
 * visited.
 */
package com.calneria.kenya.minijava.parser;

import com.calneria.kenya.minijava.analysis.AnalysisAdapter;
import com.calneria.kenya.minijava.node.EOF;
import com.calneria.kenya.minijava.node.TAbs;
import com.calneria.kenya.minijava.node.TAcos;
import com.calneria.kenya.minijava.node.TAnd;
import com.calneria.kenya.minijava.node.TArraycopy;
import com.calneria.kenya.minijava.node.TAsin;
import com.calneria.kenya.minijava.node.TAssert;
import com.calneria.kenya.minijava.node.TAssign;
import com.calneria.kenya.minijava.node.TAtan;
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
import com.calneria.kenya.minijava.node.TTrue;
import com.calneria.kenya.minijava.node.TVoid;
import com.calneria.kenya.minijava.node.TWhile;
import com.calneria.kenya.minijava.node.TXor;

/**
 * Maps each token type to an integer index.
 */
class TokenIndex extends AnalysisAdapter {

    /**
     * Result of the most recent visit. No case here resets it first, so a token type without a
     * case below leaves whatever the previous visit stored; for a new instance that is Java's
     * default of 0, the same value TBoolean produces.
     */
    int index;

    /**
     * Opens the built-in type keywords, which take 0 through 5 in the order boolean, char, int,
     * real, String, void; for example, visiting a TReal sets index to 3.
     */
    @Override
    public void caseTBoolean( TBoolean node )
    {
        this.index=0;
    }

    @Override
    public void caseTChar( TChar node )
    {
        this.index = 1;
    }

    @Override
    public void caseTInt( TInt node )
    {
        this.index = 2;
    }

    @Override
    public void caseTReal( TReal node )
    {
        this.index = 3;
    }

    @Override
    public void caseTString( TString node )
    {
        this.index = 4;
    }

    @Override
    public void caseTVoid( TVoid node )
    {
        this.index = 5;
    }

    /**
     * Declaration and output keywords follow the type keywords and take 6 through 9, so the
     * numbering stays contiguous from 0.
     */
    @Override public void caseTKlass( TKlass node )
    {
        this.index = 6;
    }

    @Override public void caseTConst( TConst node )
    {
        this.index = 7;
    }

    @Override public void caseTPrint( TPrint node )
    {
        this.index = 8;
    }

    @Override public void caseTPrintln( TPrintln node )
    {
        this.index = 9;
    }

    /**
     * Control-flow keywords take a contiguous run from 10 (if) to 21 (decreasing); switch-related
     * tokens are 14 to 17 and the for-loop tokens are 18 to 21.
     */
    @Override public void caseTIf( TIf node )
    {
        this.index = 10;
    }

    @Override public void caseTElse( TElse node )
    {
        this.index = 11;
    }

    @Override public void caseTWhile( TWhile node )
    {
        this.index = 12;
    }

    @Override public void caseTReturn( TReturn node )
    {
        this.index = 13;
    }

    @Override public void caseTSwitch( TSwitch node )
    {
        this.index = 14;
    }

    @Override public void caseTCase( TCase node )
    {
        this.index = 15;
    }

    @Override public void caseTBreak( TBreak node )
    {
        this.index = 16;
    }

    @Override public void caseTDefault( TDefault node )
    {
        this.index = 17;
    }

    @Override public void caseTFor( TFor node )
    {
        this.index = 18;
    }

    @Override public void caseTTo( TTo node )
    {
        this.index = 19;
    }

    @Override public void caseTStep( TStep node )
    {
        this.index = 20;
    }

    @Override public void caseTDecreasing( TDecreasing node )
    {
        this.index = 21;
    }

    /**
     * Assert, arraycopy and new take 22 to 24. Any new token type added in the middle of the
     * sequence would shift every later number, changing the value callers see for those types.
     */
    @Override public void caseTAssert( TAssert node )
    {
        this.index = 22;
    }

    @Override public void caseTArraycopy( TArraycopy node )
    {
        this.index = 23;
    }

    @Override public void caseTNew( TNew node )
    {
        this.index = 24;
    }

    /**
     * Literal keywords true, false and null take 25 to 27; each is a distinct token type, so each
     * gets its own number even though true and false are both boolean values.
     */
    @Override public void caseTTrue( TTrue node )
    {
        this.index = 25;
    }

    @Override public void caseTFalse( TFalse node )
    {
        this.index = 26;
    }

    @Override public void caseTNull( TNull node )
    {
        this.index = 27;
    }

    /**
     * Word-form logical operators take 28 to 31. These are separate token types from the symbolic
     * operators that start at 75, so each form has its own number.
     */
    @Override public void caseTAnd( TAnd node )
    {
        this.index = 28;
    }

    @Override public void caseTOr( TOr node )
    {
        this.index = 29;
    }

    @Override public void caseTXor( TXor node )
    {
        this.index = 30;
    }

    @Override public void caseTNot( TNot node )
    {
        this.index = 31;
    }

    /**
     * Maths function names take 32 to 45, in the order sin, cos, tan, asin, acos, atan, sqrt, log,
     * exp, random, round, abs, floor, ceil; for example, visiting a TSqrt sets index to 38.
     */
    @Override public void caseTSin( TSin node )
    {
        this.index = 32;
    }

    @Override public void caseTCos( TCos node )
    {
        this.index = 33;
    }

    @Override public void caseTTan( TTan node )
    {
        this.index = 34;
    }

    @Override public void caseTAsin( TAsin node )
    {
        this.index = 35;
    }

    @Override public void caseTAcos( TAcos node )
    {
        this.index = 36;
    }

    @Override public void caseTAtan( TAtan node )
    {
        this.index = 37;
    }

    @Override public void caseTSqrt( TSqrt node )
    {
        this.index = 38;
    }

    @Override public void caseTLog( TLog node )
    {
        this.index = 39;
    }

    @Override public void caseTExp( TExp node )
    {
        this.index = 40;
    }

    @Override public void caseTRandom( TRandom node )
    {
        this.index = 41;
    }

    @Override public void caseTRound( TRound node )
    {
        this.index = 42;
    }

    @Override public void caseTAbs( TAbs node )
    {
        this.index = 43;
    }

    @Override public void caseTFloor( TFloor node )
    {
        this.index = 44;
    }

    @Override public void caseTCeil( TCeil node )
    {
        this.index = 45;
    }

    /**
     * Input keywords take 46 to 51, with the end-of-file keyword at 51. That keyword token is a
     * different type from EOF, which takes the final value 92.
     */
    @Override public void caseTRead( TRead node )
    {
        this.index = 46;
    }

    @Override public void caseTReadint( TReadint node )
    {
        this.index = 47;
    }

    @Override public void caseTReadreal( TReadreal node )
    {
        this.index = 48;
    }

    @Override public void caseTReadstring( TReadstring node )
    {
        this.index = 49;
    }

    @Override public void caseTReadchar( TReadchar node )
    {
        this.index = 50;
    }

    @Override public void caseTEndoffile( TEndoffile node )
    {
        this.index = 51;
    }

    /**
     * Drawing commands take 52 to 60, from drawbox through fill, and continue the run directly
     * after the input keywords with no gap.
     */
    @Override
    public void caseTDrawbox(TDrawbox node) {
        this.index = 52;
    }

    @Override
    public void caseTDrawtriangle(TDrawtriangle node) {
        this.index = 53;
    }

    @Override
    public void caseTDrawellipse(TDrawellipse node) {
        this.index = 54;
    }

    @Override
    public void caseTDrawline(TDrawline node) {
        this.index = 55;
    }

    @Override
    public void caseTDrawstring(TDrawstring node) {
        this.index = 56;
    }

    @Override
    public void caseTClear(TClear node) {
        this.index = 57;
    }

    @Override
    public void caseTSetcolour(TSetcolour node) {
        this.index = 58;
    }

    @Override
    public void caseTSetbgcolour(TSetbgcolour node) {
        this.index = 59;
    }

    @Override
    public void caseTFill(TFill node) {
        this.index = 60;
    }

    /**
     * Identifiers and literal-carrying tokens (identifier 61, string literal 62, char literal 63)
     * come after all keywords, so every keyword type has a number below 61.
     */
    @Override public void caseTIdentifier( TIdentifier node )
    {
        this.index = 61;
    }

    @Override public void caseTStringliteral( TStringliteral node )
    {
        this.index = 62;
    }

    @Override public void caseTCharliteral( TCharliteral node )
    {
        this.index = 63;
    }

    /**
     * Bracketing tokens take 64 to 70 as open/close pairs. Parentheses are 64 and 65, braces 66
     * and 67, and square brackets 68 and 69; the pair token at 70 is a single token type of its
     * own, separate from 68 and 69.
     */
    @Override public void caseTLParenthese( TLParenthese node )
    {
        this.index = 64;
    }

    @Override public void caseTRParenthese( TRParenthese node )
    {
        this.index = 65;
    }

    @Override public void caseTLBrace( TLBrace node )
    {
        this.index = 66;
    }

    @Override public void caseTRBrace( TRBrace node )
    {
        this.index = 67;
    }

    @Override public void caseTLBracket( TLBracket node )
    {
        this.index = 68;
    }

    @Override public void caseTRBracket( TRBracket node )
    {
        this.index = 69;
    }

    @Override public void caseTBracketPair( TBracketPair node )
    {
        this.index = 70;
    }

    /**
     * Punctuation separators take 71 to 74; visiting a TSemicolon, for example, leaves index at
     * 71.
     */
    @Override public void caseTSemicolon( TSemicolon node )
    {
        this.index = 71;
    }

    @Override public void caseTColon( TColon node )
    {
        this.index = 72;
    }

    @Override public void caseTComma( TComma node )
    {
        this.index = 73;
    }

    @Override public void caseTDot( TDot node )
    {
        this.index = 74;
    }

    /**
     * Arithmetic operators take 75 to 82. The doubled forms ++ and -- are separate token types
     * placed right after their single forms, giving + 75, ++ 76, - 77 and -- 78.
     */
    @Override public void caseTPlus( TPlus node )
    {
        this.index = 75;
    }

    @Override public void caseTPlusplus( TPlusplus node )
    {
        this.index = 76;
    }

    @Override public void caseTMinus( TMinus node )
    {
        this.index = 77;
    }

    @Override public void caseTMinusminus( TMinusminus node )
    {
        this.index = 78;
    }

    @Override public void caseTTimes( TTimes node )
    {
        this.index = 79;
    }

    @Override public void caseTDivide( TDivide node )
    {
        this.index = 80;
    }

    @Override public void caseTPower( TPower node )
    {
        this.index = 81;
    }

    @Override public void caseTMod( TMod node )
    {
        this.index = 82;
    }

    /**
     * Comparison operators take 83 to 88 and the assignment token takes 89, so = (89) and == (87)
     * map to different numbers.
     */
    @Override public void caseTLess( TLess node )
    {
        this.index = 83;
    }

    @Override public void caseTLessequal( TLessequal node )
    {
        this.index = 84;
    }

    @Override public void caseTGreater( TGreater node )
    {
        this.index = 85;
    }

    @Override public void caseTGreaterequal( TGreaterequal node )
    {
        this.index = 86;
    }

    @Override public void caseTEqual( TEqual node )
    {
        this.index = 87;
    }

    @Override public void caseTNotequal( TNotequal node )
    {
        this.index = 88;
    }

    @Override public void caseTAssign( TAssign node )
    {
        this.index = 89;
    }

    /**
     * Numeric literals come last before end of input: an integer literal gives 90 and a
     * floating-point literal gives 91.
     */
    @Override public void caseTIntnumber( TIntnumber node )
    {
        this.index = 90;
    }

    @Override public void caseTFpnumber( TFpnumber node )
    {
        this.index = 91;
    }

    /**
     * End of input takes 92, the largest value here. The full range 0 to 92 therefore has 93
     * distinct numbers, one for each case method in this class.
     */
    @Override public void caseEOF( EOF node )
    {
        this.index = 92;
    }

}
