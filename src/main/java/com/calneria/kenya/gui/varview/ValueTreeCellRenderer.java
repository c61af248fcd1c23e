package com.calneria.kenya.gui.varview;

import com.calneria.kenya.gui.Util;
import com.calneria.kenya.interpreter.value.ArrayValue;
import com.calneria.kenya.interpreter.value.BoolValue;
import com.calneria.kenya.interpreter.value.CharValue;
import com.calneria.kenya.interpreter.value.DoubleValue;
import com.calneria.kenya.interpreter.value.IntValue;
import com.calneria.kenya.interpreter.value.NullValue;
import com.calneria.kenya.interpreter.value.StringValue;
import com.calneria.kenya.interpreter.value.Value;
import com.calneria.kenya.interpreter.value.ValueSwitch;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

// only implements custom rendering for value
class ValueTreeCellRenderer extends DefaultTreeCellRenderer implements
		ValueSwitch {

	/**
	 * Each icon stays null if its image is not found; every case method checks for null, so the
	 * default icon set by super is kept instead.
	 */
	ImageIcon mClass = null;
	ImageIcon mArray = null;
	ImageIcon mString = null;
	ImageIcon mInt = null;
	ImageIcon mDouble = null;
	ImageIcon mBool = null;
	ImageIcon mChar = null;
	ImageIcon mRoot = null;

	/** Creates a new instance of ValueTreeCellRenderer */
	ValueTreeCellRenderer() {

		// Looked up through the system class loader, so the images must be on the application
		// class path.
		URL arrayImg = ClassLoader.getSystemResource("images/array.gif");

		if (arrayImg != null) {
			mArray = new ImageIcon(arrayImg);
		}

		URL classImg = ClassLoader.getSystemResource("images/class.gif");

		if (classImg != null) {
			mClass = new ImageIcon(classImg);
		}

		URL intImg = ClassLoader.getSystemResource("images/integer.gif");

		if (intImg != null) {
			mInt = new ImageIcon(intImg);
		}

		URL strImg = ClassLoader.getSystemResource("images/string.gif");

		if (strImg != null) {
			mString = new ImageIcon(strImg);
		}

		URL charImg = ClassLoader.getSystemResource("images/char.gif");

		if (charImg != null) {
			mChar = new ImageIcon(charImg);
		}

		URL doubleImg = ClassLoader.getSystemResource("images/double.gif");

		if (doubleImg != null) {
			mDouble = new ImageIcon(doubleImg);
		}

		URL boolImg = ClassLoader.getSystemResource("images/boolean.gif");

		if (boolImg != null) {
			mBool = new ImageIcon(boolImg);
		}

		mRoot = Util.getKenyaIcon();
	}

	/**
	 * Super sets the label text and the default icons first; this method only changes the icon
	 * afterwards.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// as default just calls super
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);

		try {
			// A node of another type makes this cast fail; the catch below then leaves the default
			// rendering in place.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

			// we assume that value of root has already been set
			if (node.isRoot()) {
				if (mRoot != null) {
					setIcon(mRoot);
				}
			} else {
				Object o = node.getUserObject();

				// apply calls back the matching case method on this renderer, which sets the icon;
				// user objects that are not Values keep the default icon.
				if (o instanceof Value) {
					((Value) o).apply(this);
				}
			}
		} catch (Exception e) {
			// Exceptions are only printed, so one bad node cannot stop the tree from painting.
			e.printStackTrace();
		}

		// The same component is returned for every cell and reconfigured on each call.
		return this;
	}

	// called when value at tree node is of array type - sets icon to array
	public Object caseAArrayValue(ArrayValue node) {
		if (mArray != null) {
			setIcon(mArray);
		}

		// The switch result is never used by the renderer.
		return null;
	}

	// called when value at tree node is of class type - sets icon to class
	public Object caseAClassValue(com.calneria.kenya.interpreter.value.ClassValue node) {
		if (mClass != null) {
			setIcon(mClass);
		}

		return null;
	}

	/**
	 * A null value shows the class icon, since there is no separate image for null.
	 */
	public Object caseANullValue(NullValue node) {
		if (mClass != null) {
			setIcon(mClass);
		}

		return null;
	}

	// called when value at tree node is of string type - sets icon to string
	public Object caseAStringValue(StringValue node) {
		if (mString != null) {
			setIcon(mString);
		}

		return null;
	}

	// called when value at tree node is of int type - sets icon to int
	public Object caseAIntValue(IntValue node) {
		if (mInt != null) {
			setIcon(mInt);
		}

		return null;
	}

	// called when value at tree node is of double type - sets icon to double
	public Object caseADoubleValue(DoubleValue node) {
		if (mDouble != null) {
			setIcon(mDouble);
		}

		return null;
	}

	// called when value at tree node is of char type - sets icon to char
	public Object caseACharValue(CharValue node) {
		if (mChar != null) {
			setIcon(mChar);
		}

		return null;
	}

	// called when value at tree node is of bool type - sets icon to bool
	public Object caseABoolValue(BoolValue node) {
		if (mBool != null) {
			setIcon(mBool);
		}

		return null;
	}
}
