package com.calneria.kenya.gui.varview;

import com.calneria.kenya.interpreter.value.Value;

import javax.swing.tree.DefaultMutableTreeNode;

// Abstract node type for the tree that holds the variable names and values
abstract class ValueTreeNode extends DefaultMutableTreeNode {
	private String mVarName;

	ValueTreeNode(Value val) {
		// The Value becomes the user object, which the renderer reads to choose an icon; val must
		// not be null.
		super(val);
		this.setVarName(val.getVarName());
	}

	/**
	 * Subclasses decide the label text shown in the tree.
	 */
	abstract public String toString();

	public String getVarName() {
		return mVarName;
	}

	public void setVarName(String varName) {
		this.mVarName = varName;
	}

}
