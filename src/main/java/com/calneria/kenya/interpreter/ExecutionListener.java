/*
 * Callback interface called by ExecutionManager: startingStep and endingStep bracket each pause in
 * checkHalt, and the other methods report variable, function and breakpoint changes.
 */
package com.calneria.kenya.interpreter;

import com.calneria.kenya.interpreter.value.Value;

public interface ExecutionListener {

	public void startingStep(int line);

	public void endingStep(int line);

	public void variableChanged(String name, String table, Value var);

	public void functionEntered(String name);

	public void functionExited(String name);

	public void interpreterFinished();

	public void breakPointSet(int line);

	public void breakPointRemoved(int line);

	public void clearBreakpoints();
}
