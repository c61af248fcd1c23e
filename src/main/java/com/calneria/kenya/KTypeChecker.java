package com.calneria.kenya;

import com.calneria.kenya.minijava.analysis.DepthFirstAdapter;
import com.calneria.kenya.minijava.node.Start;

/**
 * Shell until issue 4 (type checker) fills it: accepts every program.
 */
public class KTypeChecker extends DepthFirstAdapter {

	public KTypeChecker(ErrorMsgWriter errors, Start tree) {
	}

	public boolean execute() {
		return true;
	}

	public KTypeChecker getTypeChecker() {
		return this;
	}
}
