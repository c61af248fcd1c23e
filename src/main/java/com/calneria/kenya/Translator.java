package com.calneria.kenya;

import com.calneria.kenya.minijava.analysis.DepthFirstAdapter;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Shell until issue 5 (translator to Java) fills it: translates nothing.
 */
public class Translator extends DepthFirstAdapter {

	public Translator() {
	}

	public Translator(KTypeChecker typeChecker) {
	}

	public void doConsts() {
	}

	public void generateClassFuncDecs() {
	}

	public Vector getCode() {
		return new Vector();
	}

	public Iterator getImports() {
		return Collections.emptyIterator();
	}

	public Iterator getConstants() {
		return Collections.emptyIterator();
	}

	public boolean usingGraphics() {
		return false;
	}

	public boolean getReads() {
		return false;
	}
}
