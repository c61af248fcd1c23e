package com.calneria.kenya.gui.varview;

import com.calneria.kenya.interpreter.ExecutionListener;
import com.calneria.kenya.interpreter.value.Value;

import javax.swing.JPanel;

/**
 * Shell until issue 7 (interpreter window) fills it: an empty panel.
 */
public class KVarWatchPanel extends JPanel implements ExecutionListener {

	public void startingStep(int line) {
	}

	public void endingStep(int line) {
	}

	public void variableChanged(String name, String table, Value var) {
	}

	public void functionEntered(String name) {
	}

	public void functionExited(String name) {
	}

	public void interpreterFinished() {
	}

	public void breakPointSet(int line) {
	}

	public void breakPointRemoved(int line) {
	}

	public void clearBreakpoints() {
	}
}
