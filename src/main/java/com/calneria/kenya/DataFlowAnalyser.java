package com.calneria.kenya;

import com.calneria.kenya.minijava.analysis.DepthFirstAdapter;
import com.calneria.kenya.minijava.node.AArrayDecDeclaration;
import com.calneria.kenya.minijava.node.AArraycopyStatement;
import com.calneria.kenya.minijava.node.AAssertStatement;
import com.calneria.kenya.minijava.node.AAssignmentStatement;
import com.calneria.kenya.minijava.node.ABreakStatement;
import com.calneria.kenya.minijava.node.ACaseSwitchLabel;
import com.calneria.kenya.minijava.node.AClassDecDeclaration;
import com.calneria.kenya.minijava.node.AConstDecDeclaration;
import com.calneria.kenya.minijava.node.ADefaultSwitchLabel;
import com.calneria.kenya.minijava.node.ADrawboxStatement;
import com.calneria.kenya.minijava.node.ADrawellipseStatement;
import com.calneria.kenya.minijava.node.ADrawlineStatement;
import com.calneria.kenya.minijava.node.ADrawstringStatement;
import com.calneria.kenya.minijava.node.ADrawtriangleStatement;
import com.calneria.kenya.minijava.node.AFieldaccessFactor;
import com.calneria.kenya.minijava.node.AFillStatement;
import com.calneria.kenya.minijava.node.AForStatement;
import com.calneria.kenya.minijava.node.AFuncDecDeclaration;
import com.calneria.kenya.minijava.node.AFunctionApplication;
import com.calneria.kenya.minijava.node.AFunctioncallStatement;
import com.calneria.kenya.minijava.node.AIfStatement;
import com.calneria.kenya.minijava.node.AJavaForControl;
import com.calneria.kenya.minijava.node.APossibleCase;
import com.calneria.kenya.minijava.node.APrintStrStatement;
import com.calneria.kenya.minijava.node.APrintlnStrStatement;
import com.calneria.kenya.minijava.node.AReturnStatement;
import com.calneria.kenya.minijava.node.ASetbgcolourStatement;
import com.calneria.kenya.minijava.node.ASetcolourStatement;
import com.calneria.kenya.minijava.node.ASimpleForControl;
import com.calneria.kenya.minijava.node.ASwitchBlock;
import com.calneria.kenya.minijava.node.ASwitchStatement;
import com.calneria.kenya.minijava.node.AVarDecDeclaration;
import com.calneria.kenya.minijava.node.AWhileStatement;
import com.calneria.kenya.minijava.node.PPossibleCase;
import com.calneria.kenya.minijava.node.PSwitchLabel;
import com.calneria.kenya.utils.IMTrace;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Checks that variables are initialised before use and that
 * statements are reachable.
 */

public class DataFlowAnalyser extends DepthFirstAdapter
{
	ErrorMsgWriter mErrorDest;
	
	/** Whether any errors have occurred */
	private boolean mErrorsDetected = false;
	/** Set if the current statement is breakable, i.e. in a switch statement or loop.  */
	private boolean mBreakable = false;
	/** Whether a break statement has been reached. */
	private boolean mBreakFound = false;
	/** Whether the return statement has been reached. */
	private boolean mReturnFound = false;
	/** Whether an infinite loop has been found, making
	 * 	the following code unreachable. */
	private boolean mInfiniteLoop = false;
	/**
	 * The variables declared in the current namespace.
	 * mVars maps each declared name in this scope to a Boolean, where true means definitely
	 * initialised.
	 */
	Hashtable mVars;
	/** The variables declared in the outer namespaces */
	private Hashtable mParentVars = null;
	/** Record of variables used within an expression that
	 * 	have not been initialised yet */
	private Vector mUninitialisedVars;
	/** The name of the current function being processed. */
	private String mCurrentFuncName = "";
	
	/**
	 * constructor
	 */
	public DataFlowAnalyser (ErrorMsgWriter eh)
	{
		this.mErrorDest = eh;
		mVars = new Hashtable();
	}
	
	
	/**
	 * To be created for a nested scope, with the function's name
	 * and the variables of the enclosing scopes.
	 */
	private DataFlowAnalyser (ErrorMsgWriter eh, String funcName, Hashtable parentVars)
	{
		// The delegated constructor gives the child an empty table. Declarations inside a nested
		// block stay out of the parent, and "already defined" is only checked within one scope.
		this(eh);
		mCurrentFuncName = funcName;
		mParentVars = parentVars;
	}
	
	/**
	 * the main interface to the user of this class
	 */
	public boolean errorsHaveOccurred ()
	{
		return mErrorsDetected;
	}

	/**
	 * ignore classes
	 */
	public void caseAClassDecDeclaration (AClassDecDeclaration node) {}

	/**
	 * const declaration handler
	 */
	public void caseAConstDecDeclaration (AConstDecDeclaration node)
	{
		int line = node.getConst().getLine();
		
		// Once a break, return or infinite loop has been seen in this scope, this and every later
		// statement in the scope is reported unreachable.
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
	
			String varname = node.getIdentifier().toString().trim();
			
			IMTrace.out("constname = " + varname);
			
			if (mVars.containsKey(varname)) {
				giveError ("constant " + varname + " already defined.",
		                   node.getSemicolon().getLine());
			}
			else {
				// A constant without an initialiser is recorded as uninitialised.
				if (node.getInitialiser() != null) {
					if (mUninitialisedVars == null)
						mUninitialisedVars = new Vector();
					else
						mUninitialisedVars.clear();
					node.getInitialiser().apply(this);
					if (printExpressionErrors(line)) {
						// A declaration whose initialiser uses an uninitialised variable is itself
						// recorded as uninitialised. Later uses of it are then reported too.
						mVars.put(varname, new Boolean(false));
					}
					else {
						mVars.put(varname, new Boolean(true));
					}
				}
				else {
					mVars.put(varname, new Boolean(false));
				}
			}
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	}
	
	/**
	 * the handler for variable declarations
	 */
	public void caseAVarDecDeclaration (AVarDecDeclaration node)
	{
		int line = node.getSemicolon().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
		
			String varname = node.getIdentifier().toString().trim();
			
			IMTrace.out("varname = " + varname);
			
			if (mVars.containsKey(varname)) {
				giveError("variable " + varname + " already defined.",
		                   node.getSemicolon().getLine());
			}
			else {
				// Non-primitive declarations count as initialised at once. String counts as
				// primitive here, so String variables still need a value.
				if (! isPrimitiveType(node.getType().toString().trim())) {
					// default for references
					mVars.put(varname, new Boolean(true));
					
				} else if (node.getInitialiser() != null) {
					if (mUninitialisedVars == null)
						mUninitialisedVars = new Vector();
					else
						mUninitialisedVars.clear();
					node.getInitialiser().apply(this);
					if (printExpressionErrors(line)) {
						mVars.put(varname, new Boolean(false));
					}
					else {
						mVars.put(varname, new Boolean(true));
					}
				}
				else {
					mVars.put(varname, new Boolean(false));
				}
			}
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	}
	
	/**
	 * the handler for function declarations
	 */
	public void caseAFuncDecDeclaration (AFuncDecDeclaration node)
	{
		String funcName = node.getIdentifier().toString().trim();
		// The function body gets a fresh analyser with mBreakable false. A break not inside a loop
		// or switch in the body is therefore an error.
		DataFlowAnalyser funcAnalyser =
			new DataFlowAnalyser (
					this.mErrorDest, funcName, this.mVars);
		
		// Add the variables of the function to its namespace
		if (node.getFormalParamList() != null) {
			StringTokenizer fp =
				new StringTokenizer (node.getFormalParamList().toString().trim(), "[] ,");
			String varName;
			while (fp.hasMoreTokens()){
				@SuppressWarnings("unused")
				String type = fp.nextToken();
				varName = fp.nextToken();
				// Parameters count as initialised on entry. The tokens must come in type/name
				// pairs. Example: "int [ ] xs , double y" gives int, xs, double, y. An odd token
				// count makes nextToken throw.
				funcAnalyser.mVars.put (varName, new Boolean(true));
			}
		}
		
		// Now analyse the meat of the function
		node.getBlock().apply(funcAnalyser);
		// The child reports to the same writer but sets only its own flag, so the flag is copied
		// up here.
		if (funcAnalyser.errorsHaveOccurred()) { mErrorsDetected = true; }
		
		// Is there a return statement?
		if (! (node.getType().toString().trim().equals("void") ||
				 funcAnalyser.returnFound())) 
		{
			giveError ("Function might not return a value, return statement missing.",
			           node.getLParenthese().getLine());
		}
		
	}
	
	/**
	 * the handler for array declarations
	 */
	public void caseAArrayDecDeclaration (AArrayDecDeclaration node)
	{
		String varname = node.getIdentifier().toString().trim();
		int line = node.getSemicolon().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {	
			
			IMTrace.out("Array dec " + varname);
			
			if (mVars.containsKey(varname)) {
				giveError("variable " + varname + " already defined.",
		                   node.getSemicolon().getLine());
			}
			else {
				// An array without an initialiser is recorded as uninitialised until assigned.
				if (node.getArrayInitialiser() != null) {
					if (mUninitialisedVars == null)
						mUninitialisedVars = new Vector();
					else
						mUninitialisedVars.clear();
					node.getArrayInitialiser().apply(this);
					if (printExpressionErrors(line)) {
						mVars.put(varname, new Boolean(false));
					}
					else {
						mVars.put(varname, new Boolean(true));
					}
				}
				else {
					mVars.put(varname, new Boolean(false));
				}
			}
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	}
	
	/**
	 * the handler for variable assignments
	 */
	public void caseAAssignmentStatement (AAssignmentStatement node)
	{
		String varname = node.getFieldAccess().toString().trim();
		int line = node.getSemicolon().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
			
			// Assigning to a[i] or p.x marks the whole base variable a or p as initialised.
			varname = trimDotsAndBrackets(varname);
			
			IMTrace.out("Intialised lhs = " + varname);
			
			if (mUninitialisedVars == null)
				mUninitialisedVars = new Vector();
			else
				mUninitialisedVars.clear();
			node.getExpression().apply(this);
			if (printExpressionErrors(line)) {
				// The name is stored in this scope's table even when it was declared further out.
				// That entry is how an if, loop or case body tells its parent that an outer
				// variable was assigned.
				mVars.put(varname, new Boolean(false));
			}
			else {
				mVars.put(varname, new Boolean(true));
			}
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
			
	}
	
	/**
	 * the handler for break statements
	 */
	public void caseABreakStatement (ABreakStatement node)
	{
		int line = node.getBreak().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
			// code after the break is unreachable
			mBreakFound  = true;
			
			// The flag above is set even when this break is an error, so later statements are
			// still reported unreachable.
			if (!mBreakable) {
				// a break is only allowed in a switch or loop
				giveError ("Break found outside of loop or switch.",
				           node.getBreak().getLine());
			}
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
			
	}
	
	/**
	 * the handler for if statements
	 */
	public void caseAIfStatement (AIfStatement node)
	{
		int line = node.getIf().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
		
			if (mUninitialisedVars == null)
				mUninitialisedVars = new Vector();
			else
				mUninitialisedVars.clear();
			node.getBoolExpression().apply(this);
			printExpressionErrors(line);
		
			// Make a new DataFlowAnalyser for the main part of the if statement
			DataFlowAnalyser ifDecs = new DataFlowAnalyser (this.mErrorDest, "", outerVars());
			
			// Has it ever been in a switch or loop structure?
			ifDecs.setBreakable(this.mBreakable);
			
			// Run the analyser over it
			node.getBlock1().apply (ifDecs);
			if (ifDecs.errorsHaveOccurred()) {mErrorsDetected = true;}
			
			String ifConstraint = node.getBoolExpression().toString().trim();
		
			// The else statement
			if (node.getBlock2() != null) {
				// Make a new DataFlowAnalyser for the else part of the if statement
				DataFlowAnalyser elseDecs = new DataFlowAnalyser (this.mErrorDest, "", outerVars());
				
				// Has it ever been in a switch or loop structure?
				elseDecs.setBreakable(this.mBreakable);
				
				// Run the analyser over it
				node.getBlock2().apply (elseDecs);
				if (elseDecs.errorsHaveOccurred()) {mErrorsDetected = true;}
				
				// The keys come from the given table, but results are always written to
				// this.mVars. An outer variable set in both branches is therefore recorded here,
				// where the enclosing analyser's own merge will look for it.
				if_updateVarTable (this.mVars, ifDecs, elseDecs);
				if (mParentVars != null) if_updateVarTable (this.mParentVars, ifDecs, elseDecs);
				
				// A return makes the rest unreachable only when both branches return. A break in
				// the branches is not carried out, since the branch analysers' break flags are
				// never read here.
				if (ifDecs.returnFound() && elseDecs.returnFound())
					this.mReturnFound = true;
			}
			
			// The condition is compared as text, so only these exact literal forms count as always
			// taken. In that case the if block's initialisations carry over even without an else.
			if (ifConstraint.equals("true") || ifConstraint.equals("! false")) {
				updateVarTable(this.mVars, ifDecs);
				if (mParentVars != null)
					updateVarTable(this.mParentVars, ifDecs);
			}
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	}
	
	/**
	 * the handler for while statements
	 */
	public void caseAWhileStatement (AWhileStatement node)
	{
		int line = node.getWhile().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
		
			if (mUninitialisedVars == null)
				mUninitialisedVars = new Vector();
			else
				mUninitialisedVars.clear();
			node.getBoolExpression().apply(this);
			printExpressionErrors(line);
			
			IMTrace.out("while condition = " + node.getBoolExpression().toString().trim());
		
			// Make a new DataFlowAnalyser for the body of the while statement
			DataFlowAnalyser whileDecs = new DataFlowAnalyser (this.mErrorDest, "", outerVars());
			
			// A loop body can be broken out of
			whileDecs.setBreakable();
			
			// Run the analyser over it
			node.getBlock().apply (whileDecs);
			if (whileDecs.errorsHaveOccurred()) {mErrorsDetected = true;}
			
			String whileConstraint = node.getBoolExpression().toString().trim();
			
			// Only a literal always-true condition counts. After such a loop with no break
			// directly in its body, every later statement is reported unreachable.
			if (whileConstraint.equals("true") || whileConstraint.equals("! false")) {
				updateVarTable(this.mVars, whileDecs);
				if (mParentVars != null)
					updateVarTable(this.mParentVars, whileDecs);
				if (!whileDecs.breakFound())
					mInfiniteLoop = true;
			}

		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	}
	
	/**
	 * handler for println statements
	 */
	public void caseAPrintlnStrStatement (APrintlnStrStatement node)
	{
		int line = node.getSemicolon().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
		
			if (mUninitialisedVars == null)
				mUninitialisedVars = new Vector();
			else
				mUninitialisedVars.clear();
			node.getExpression().apply(this);
			printExpressionErrors(line);
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	}
	
	/**
	 * handler for print statements
	 */
	public void caseAPrintStrStatement (APrintStrStatement node)
	{
		int line = node.getSemicolon().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
		
			if (mUninitialisedVars == null)
				mUninitialisedVars = new Vector();
			else
				mUninitialisedVars.clear();
			node.getExpression().apply(this);
			printExpressionErrors(line);
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	}
	
	/**
	 * the handler for for statements
	 */
	public void caseAForStatement (AForStatement node)
	{
		int line = node.getFor().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
		
			// The control is applied to this analyser, so the loop variable lands in the enclosing
			// scope. A later declaration of the same name reports "already defined".
			node.getForControl().apply(this);
			
			// Here I don't check for an infinite loop; I can't
			// guess execution space.
			
			// Make a new DataFlowAnalyser for the body of the for statement
			DataFlowAnalyser forDecs = new DataFlowAnalyser (this.mErrorDest, "", outerVars());
			
			// A loop body can be broken out of
			forDecs.setBreakable();
			
			// Run the analyser over it
			node.getBlock().apply (forDecs);
			if (forDecs.errorsHaveOccurred()) {mErrorsDetected = true;}
			
			// There could be a variable initialised as part of a loop
			// declaration that can be re-used later.
			// This is not done.
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	}
	
	/**
	 * the handler for for controls in java style for statements
	 */
	public void caseAJavaForControl (AJavaForControl node)
	{
		int line = node.getLParenthese().getLine();
		
		if (mUninitialisedVars == null)
			mUninitialisedVars = new Vector();
		else
			mUninitialisedVars.clear();
		String loopVarName = node.getName().toString().trim();
		
		IMTrace.out("for loop control var = " + loopVarName);
		
		// Check that the expressions have been initialised
		node.getExpression().apply(this);
		if (!printExpressionErrors(line)) {mVars.put(loopVarName, new Boolean(true));}
		mUninitialisedVars.clear();
		node.getBoolExpression().apply(this);
		node.getUnaryExp().apply(this);
		printExpressionErrors(line);
	}
	
	/**
	 * the handler for for controls in BASIC style for statements
	 */
	public void caseASimpleForControl (ASimpleForControl node)
	{
		int line = node.getAssign().getLine();
		
		if (mUninitialisedVars == null)
			mUninitialisedVars = new Vector();
		else
			mUninitialisedVars.clear();
		
		String loopVarName = node.getName().toString().trim();
		
		IMTrace.out("simple for loop control var = " + loopVarName);
		
		// Check that the expressions have been initialised
		node.getExp1().apply(this);
		if (!printExpressionErrors(line))
		{
			// if the first expression uses no uninitialised variables, add
			// the variable to the variable list
			mVars.put(loopVarName, new Boolean(true));
		}
		mUninitialisedVars.clear();
		
		node.getExp2().apply(this);
		if (node.getStepBit() != null) {node.getStepBit().apply(this);}
		printExpressionErrors(line);
	}
	
	/**
	 * the handler for return statements
	 */
	public void caseAReturnStatement (AReturnStatement node)
	{
		int line = node.getReturn().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
	
			if (mUninitialisedVars == null)
				mUninitialisedVars = new Vector();
			else
				mUninitialisedVars.clear();
			if (node.getExpression() != null) {
				node.getExpression().apply(this);
				printExpressionErrors(line);
			}
			
			// A return with no expression ends the scope the same way.
			this.mReturnFound = true;
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	}
	
	/**
	 * handler for switch statements
	 */
	public void caseASwitchStatement (ASwitchStatement node)
	{
		int line = node.getSwitch().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
	
			if (mUninitialisedVars == null)
				mUninitialisedVars = new Vector();
			else
				mUninitialisedVars.clear();
			node.getExpression().apply(this);
			printExpressionErrors(line);
			
			node.getSwitchBlock().apply(this);
		} 
		else {
			giveError ("Statement unreachable.", line);
		}

	}
	
	/**
	 * handler for switch blocks
	 */
	public void caseASwitchBlock (ASwitchBlock node)
	{
		Hashtable swcnt = new Hashtable();
		boolean hasDefault = false;
		boolean returned = true;
		
		// possible cases, including default
		Object[] cases = node.getPossibleCase().toArray();
		// Each case gets its own analyser whose parent table holds this scope's variables and those
		// further out. The case expression and its block are both checked there, not in this scope.
		for (int i=0; i < cases.length; i++) {
			
			// Make a new DataFlowAnalyser for this case
			DataFlowAnalyser swDecs = new DataFlowAnalyser (this.mErrorDest, "", outerVars());
			
			// A case can be broken out of
			swDecs.setBreakable();
			
			// Run the analyser over this case
			((PPossibleCase)cases[i]).apply(swDecs);
			if (swDecs.errorsHaveOccurred()) {mErrorsDetected = true;}
			
			if (((APossibleCase)cases[i]).getSwitchLabel() instanceof ADefaultSwitchLabel) {hasDefault = true;}
			// returned starts true, so one case without a return makes it false for good.
			returned = returned && swDecs.returnFound();
			switch_var_count_update (swcnt, this.mVars, swDecs);
		}
		
		// Without a default, some value may match no case. In that situation neither an all-cases
		// return nor an all-cases initialisation is carried out of the switch.
		if (!hasDefault) {return;}
		else if (returned) this.mReturnFound = true;
		// update the var table
		switch_updateVarTable (this.mVars, swcnt, cases.length);
	}
	
	public void caseAPossibleCase (APossibleCase node) {
		PSwitchLabel swLab = node.getSwitchLabel();
		
		if (swLab instanceof ACaseSwitchLabel) {
			ACaseSwitchLabel caseExpr = (ACaseSwitchLabel) swLab;
			int line = caseExpr.getCase().getLine();
			
			if (mUninitialisedVars == null)
				mUninitialisedVars = new Vector();
			else
				mUninitialisedVars.clear();
			caseExpr.getExpression().apply(this);
			if (!printExpressionErrors(line)) {
				// only continue with the block if the case expression
				// uses no uninitialised variables
				
				node.getBlock().apply(this);
			}
		}
		else {
			node.getBlock().apply(this);
		}
	}
	
	/**
	 * a utility function to increase the counter on variables set in the switch statement
	 */
	private void switch_var_count_update (Hashtable swcnt, Hashtable currentVars, DataFlowAnalyser swDecs) {
		Enumeration vars = currentVars.keys();
		while (vars.hasMoreElements()){
			String varname = (String) vars.nextElement();
			
			// Every value in these tables is a Boolean, where true means definitely initialised.
			// Only variables not yet initialised in the enclosing scope are counted.
			if (! (Boolean) currentVars.get(varname)) {
				// if varname was set within the case, increase its count
				if (swDecs.mVars.containsKey(varname) && (Boolean) swDecs.mVars.get(varname)) {
					if (swcnt.containsKey(varname)) {
						int count = (Integer) swcnt.get(varname);
						count++;
						swcnt.put (varname, new Integer (count));
					}
					else {
						swcnt.put (varname, new Integer (1));
					}
				}
			}
		}
	}

	/**
	 * the handler for assert statements
	 */
	public void caseAAssertStatement (AAssertStatement node)
	{
		int line = node.getAssert().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
	
			if (mUninitialisedVars == null)
				mUninitialisedVars = new Vector();
			else
				mUninitialisedVars.clear();
			node.getBoolExpression().apply(this);
			if (node.getColonString() != null) {
				node.getColonString().apply(this);
			}
			printExpressionErrors(line);
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	}
	
	/**
	 * the handler for arraycopy statements
	 */
	public void caseAArraycopyStatement (AArraycopyStatement node)
	{
		int line = node.getArraycopy().getLine();
		
		if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
	
			if (mUninitialisedVars == null)
				mUninitialisedVars = new Vector();
			else
				mUninitialisedVars.clear();
			String src = node.getSrc().toString();
			String dest = node.getDest().toString();
			String srcname = trimDotsAndBrackets(src);
			String destname = trimDotsAndBrackets(dest);
			// src and dest are looked up by base name in mVars alone. An absent name counts as
			// uninitialised.
			if (! mVars.containsKey(srcname) || 
				! (Boolean) mVars.get(srcname) ) {
				giveError ("variable: " + srcname + " might not have been initialised.",
						   line);
			}
			if (! mVars.containsKey(destname) ||
				! (Boolean) mVars.get(destname) ) {
				giveError ("variable: " + destname + " might not have been initialised.",
						   line);
			}
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	}
	
	/**
	 * the handler for drawline statements
	 */
	public void caseADrawlineStatement (ADrawlineStatement node)
	{
		int line = node.getDrawline().getLine();
		
		if (mBreakFound || mReturnFound || mInfiniteLoop) {giveError ("Statement unreachable.", line); return;}
		if (mUninitialisedVars == null)
			mUninitialisedVars = new Vector();
		else
			mUninitialisedVars.clear();
		node.getFourNumbers().apply(this);
		printExpressionErrors(line);
	}
	
	/**
	 * the handler for drawbox statements
	 */
	public void caseADrawboxStatement (ADrawboxStatement node)
	{
		int line = node.getDrawbox().getLine();
		
		if (mBreakFound || mReturnFound || mInfiniteLoop) {giveError ("Statement unreachable.", line); return;}
		if (mUninitialisedVars == null)
			mUninitialisedVars = new Vector();
		else
			mUninitialisedVars.clear();
		node.getFourNumbers().apply(this);
		printExpressionErrors(line);
	}
	
	/**
	 * the handler for drawtriangle statements
	 */
	public void caseADrawtriangleStatement
		(ADrawtriangleStatement node)
	{
		int line = node.getDrawtriangle().getLine();
		
		if (mBreakFound || mReturnFound || mInfiniteLoop) {giveError ("Statement unreachable.", line); return;}
		if (mUninitialisedVars == null)
			mUninitialisedVars = new Vector();
		else
			mUninitialisedVars.clear();
		node.getSixNumbers().apply(this);
		printExpressionErrors(line);
	}
	
	/**
	 * the handler for drawellipse statements
	 */
	public void caseADrawellipseStatement
		(ADrawellipseStatement node)
	{
		int line = node.getDrawellipse().getLine();
		
		if (mBreakFound || mReturnFound || mInfiniteLoop) {giveError ("Statement unreachable.", line); return;}
		if (mUninitialisedVars == null)
			mUninitialisedVars = new Vector();
		else
			mUninitialisedVars.clear();
		node.getFourNumbers().apply(this);
		printExpressionErrors(line);
	}
	
	/**
	 * the handler for drawstring statements
	 */
	public void caseADrawstringStatement
		(ADrawstringStatement node)
	{
		int line = node.getDrawstring().getLine();
		
		if (mBreakFound || mReturnFound || mInfiniteLoop) {giveError ("Statement unreachable.", line); return;}
		if (mUninitialisedVars == null)
			mUninitialisedVars = new Vector();
		else
			mUninitialisedVars.clear();
		node.getString().apply(this);
		node.getX().apply(this);
		node.getY().apply(this);
		printExpressionErrors(line);
	}
	
	/**
	 * the handler for setcolour statements
	 */
	public void caseASetcolourStatement (ASetcolourStatement node)
	{
		int line = node.getSetcolour().getLine();
		
		if (mBreakFound || mReturnFound || mInfiniteLoop) {giveError ("Statement unreachable.", line); return;}
		if (mUninitialisedVars == null)
			mUninitialisedVars = new Vector();
		else
			mUninitialisedVars.clear();
		node.getRgb().apply(this);
		printExpressionErrors(line);
	}
	
	/**
	 * the handler for setbgcolour statements
	 */
	public void caseASetbgcolourStatement (ASetbgcolourStatement node)
	{
		int line = node.getSetbgcolour().getLine();
		
		if (mBreakFound || mReturnFound || mInfiniteLoop) {giveError ("Statement unreachable.", line); return;}
		if (mUninitialisedVars == null)
			mUninitialisedVars = new Vector();
		else
			mUninitialisedVars.clear();
		node.getRgb().apply(this);
		printExpressionErrors(line);
	}
	
	/**
	 * the handler for fill statements
	 */
	public void caseAFillStatement (AFillStatement node)
	{
		int line = node.getFill().getLine();
		
		if (mBreakFound || mReturnFound || mInfiniteLoop) {giveError ("Statement unreachable.", line); return;}
		if (mUninitialisedVars == null)
			mUninitialisedVars = new Vector();
		else
			mUninitialisedVars.clear();
		node.getBoolExpression().apply(this);
		printExpressionErrors(line);
	}
	
	public void caseAFunctionApplication (AFunctionApplication node)
	{
		int line = node.getLParenthese().getLine();
		
		// A call inside an expression adds its arguments' names to the enclosing statement's list.
		if (!(node.parent() instanceof AFunctioncallStatement)) {
			node.getActualParamList().apply(this);
		}
		else if (!mBreakFound && !mReturnFound && !mInfiniteLoop) {
			if (mUninitialisedVars == null)
				mUninitialisedVars = new Vector();
			else
				mUninitialisedVars.clear();
			
			node.getActualParamList().apply(this);
			printExpressionErrors(line);
		} 
		else {
			giveError ("Statement unreachable.", line);
		}
	
	}
	
	/**
	 * called from expressions, to check for initialisation of variables
	 */
	public void caseAFieldaccessFactor (AFieldaccessFactor node)
	{
		String varname = node.getFieldAccess().toString();
		varname = trimDotsAndBrackets(varname);
		
		IMTrace.out("caseAFieldaccessFactor: var = " + varname + ".");
				
		if (mVars.containsKey(varname)) {
			if (! (Boolean) mVars.get(varname) ) {
				// mUninitialisedVars must already exist. Every statement handler creates or clears
				// it before applying an expression.
				mUninitialisedVars.add(varname);
				IMTrace.out("var " + varname + " not initialised");
			}
		}
		else if (mParentVars != null && mParentVars.containsKey(varname)) {
			if (! (Boolean) mParentVars.get(varname) ) {
				mUninitialisedVars.add(varname);
				IMTrace.out("var " + varname + " not initialised");
			}
		}
	}
	
	// UTILITY METHODS ---------------------------------

	/**
	 * Utility to set the breakable variable
	 */
	public void setBreakable ()
	{
		setBreakable(true);
	}
	
	/**
	 * Utility to set the breakable variable
	 */
	public void setBreakable (boolean b)
	{
		mBreakable = b;
	}
	
	/**
	 * Utility to return a flag about if there has been a break statement
	 */
	public boolean breakFound ()
	{
		return mBreakFound;
	}
	
	/**
	 * Utility to return a flag about if there has been a return statement
	 */
	public boolean returnFound ()
	{
		return mReturnFound;
	}
	
	/**
	 * The variables a nested scope sees outside itself: this scope's over those further out.
	 */
	private Hashtable outerVars ()
	{
		Hashtable vars = (mParentVars == null) ? new Hashtable() : new Hashtable(mParentVars);
		vars.putAll(mVars);
		return vars;
	}
	
	/**
	 * takes a probable id as a variable and returns just the variable name, no fields or indices
	 */
	private String trimDotsAndBrackets (String varname) 
	{
		// Brackets are cut before dots. Example: "obj.arr[2]" becomes "obj.arr" and then "obj".
		// "a[i].x" becomes "a".
		String var = new String(varname);
		
		
		// if the name contains indices, remove them
		if (var.indexOf('[') != -1) 
			var = var.substring(0, var.indexOf('['));
		
		// if the name contains field references, remove them
		if (var.indexOf('.') != -1) 
			var = var.substring(0, var.indexOf('.'));

		var = var.trim();
		
		return (var);
	}

	/**
	 * for reporting errors
	 */
	private void giveError (String message, int lineNum)
	{
		// a useful flag
		mErrorsDetected = true;
		
		// Messages take the form "Error (line 12): text" followed by a newline.
		mErrorDest.giveError ("Error (line " + lineNum + "): " + message + "\n",
		                      lineNum);
	}
	
	/**
	 * for reporting errors without a line
	 */
	private void giveError (String message)
	{
		// a useful flag
		mErrorsDetected = true;
		
		mErrorDest.giveError ("Error : " + message + "\n");
	}
	
	/**
	 * utility for printing errors in expressions
	 */
	private boolean printExpressionErrors(int line)
	{
		boolean errors = false;
		
		// Each collected name gives one error. A name used twice in one expression is reported
		// twice. Returns true if anything was reported.
		if (!mUninitialisedVars.isEmpty())
		{
			errors = true;
			for (int index = 0; index < mUninitialisedVars.size(); index++) {
				giveError ("variable: " + (String) mUninitialisedVars.get(index) + 
					       " might not have been initialised.",
					       line);
			}
		}
		
		return errors;
	}
	
	/**
	 * utility to check which variables have been initialised
	 */
	private void if_updateVarTable (Hashtable currentVars, DataFlowAnalyser ifDecs, DataFlowAnalyser elseDecs) 
	{
		Enumeration vars = currentVars.keys();
		while (vars.hasMoreElements()){
			String varname = (String) vars.nextElement();
			
			if (! (Boolean) currentVars.get(varname)) {
				if (ifDecs.mVars.containsKey(varname) && elseDecs.mVars.containsKey(varname))
				{
					boolean first = (Boolean) ifDecs.mVars.get(varname);
					boolean second = (Boolean) elseDecs.mVars.get(varname);
					if (first && second)
						// var was set in both if and else statements
						this.mVars.put(varname, new Boolean(true));
				}
			}
		}
	}
	
	/**
	 * utility to update variable table from each case of a switch statement
	 */
	private void switch_updateVarTable (Hashtable currentVars, Hashtable swcnt, int swcases) {
		Enumeration vars = currentVars.keys();
		while (vars.hasMoreElements()){
			String varname = (String) vars.nextElement();
			
			if (! (Boolean) currentVars.get(varname)) {
				
				// if the var count is equal to the number of swcases,
				// then every statement has set the variable, so set
				// its init field
				if (swcnt.containsKey(varname) && ((Integer)swcnt.get(varname)).intValue() == swcases) {
					mVars.put (varname, new Boolean(true));
				}
			}
				
		}
	}
	
	/**
	 * utility to update variable table only if its initialised in the block passed in
	 */
	private void updateVarTable(Hashtable currentVars, DataFlowAnalyser infiniteScopeDecs) 
	{
		Enumeration vars = currentVars.keys();
		while (vars.hasMoreElements()){
			String varname = (String) vars.nextElement();
			
			// Only outer variables still uninitialised can change. A body that always runs makes
			// any it set initialised here.
			if (! (Boolean) currentVars.get(varname)) {
				// Any variable initialised in a block that always runs
				// is taken as initialised after it.
				if (infiniteScopeDecs.mVars.containsKey(varname)) {
					if ( (Boolean) infiniteScopeDecs.mVars.get(varname) )
					{
						mVars.put (varname, new Boolean(true));
					}
				}
			}
		}
	}
	
	/**
	 * This list decides which declared types need an initialiser before use.
	 */
	private boolean isPrimitiveType (String type) {
		return (type.equals("int") || type.equals("double") ||
				type.equals("String") || type.equals("boolean") ||
				type.equals("char"));
	}
}
