package com.calneria.kenya.gui.varview;

import com.calneria.kenya.interpreter.ExecutionListener;
import com.calneria.kenya.interpreter.value.ArrayValue;
import com.calneria.kenya.interpreter.value.ClassValue;
import com.calneria.kenya.interpreter.value.Value;
import com.calneria.kenya.interpreter.value.ValueException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The variable watch: a tree of the active scopes, each holding its variables with their values;
 * array elements and class fields sit below their variable.
 *
 * The execution manager calls in on the interpreter's thread while it holds its own locks, so the
 * listener methods only record what changed and leave the tree to the event thread.
 */
public class KVarWatchPanel extends JPanel implements ExecutionListener {

	private final DefaultMutableTreeNode mRoot = new DefaultMutableTreeNode("Variables");
	private final DefaultTreeModel mModel = new DefaultTreeModel(mRoot);
	private final JTree mTree = new JTree(mModel);

	/**
	 * Scope label to a map of variable name to value, in the order the scopes were entered. The
	 * values are the interpreter's own, so elements and fields set later show at the next refresh.
	 */
	private final Map mScopes = new LinkedHashMap();

	private boolean mRefreshPending = false;

	public KVarWatchPanel() {
		super(new BorderLayout());
		mTree.setCellRenderer(new ValueTreeCellRenderer());
		mTree.setShowsRootHandles(true);
		JScrollPane scrollPane = new JScrollPane(mTree);
		scrollPane.setPreferredSize(new Dimension(250, 300));
		scrollPane.setBorder(BorderFactory.createTitledBorder("Variables"));
		add(scrollPane, BorderLayout.CENTER);
	}

	public void startingStep(int line) {
		// the program is paused here, so the values are settled
		refresh();
	}

	public void endingStep(int line) {
	}

	/**
	 * The name is a path such as "x", "a[2]" or "p.pos[1]"; only a plain name replaces the
	 * variable's value, the others change what the variable already holds.
	 */
	public synchronized void variableChanged(String name, String table, Value var) {
		Map vars = (Map) mScopes.get(table);
		if (vars == null) {
			vars = new LinkedHashMap();
			mScopes.put(table, vars);
		}
		if (name.indexOf('.') == -1 && name.indexOf('[') == -1) {
			vars.put(name, var);
		}
		refresh();
	}

	public synchronized void functionEntered(String name) {
		mScopes.put(name, new LinkedHashMap());
		refresh();
	}

	/**
	 * The globals go last, when the run ends; scopes that a halt or an error left behind go too.
	 */
	public synchronized void functionExited(String name) {
		if (name.equals("<Globals>")) {
			mScopes.clear();
		} else {
			mScopes.remove(name);
		}
		refresh();
	}

	public void interpreterFinished() {
	}

	public void breakPointSet(int line) {
	}

	public void breakPointRemoved(int line) {
	}

	public void clearBreakpoints() {
	}

	/**
	 * Asks the event thread to rebuild the tree, once however many changes come before it does.
	 */
	private synchronized void refresh() {
		if (!mRefreshPending) {
			mRefreshPending = true;
			SwingUtilities.invokeLater(this::rebuild);
		}
	}

	/**
	 * Rebuilds the tree from the recorded scopes, keeping open the nodes that were open.
	 */
	private void rebuild() {
		Set expanded = new HashSet();
		Enumeration open = mTree.getExpandedDescendants(new TreePath(mRoot));
		while (open != null && open.hasMoreElements()) {
			expanded.add(key(((TreePath) open.nextElement()).getPath()));
		}
		mRoot.removeAllChildren();
		synchronized (this) {
			mRefreshPending = false;
			for (Iterator s = mScopes.entrySet().iterator(); s.hasNext();) {
				Map.Entry scope = (Map.Entry) s.next();
				DefaultMutableTreeNode scopeNode = new DefaultMutableTreeNode(scope.getKey());
				for (Iterator v = ((Map) scope.getValue()).entrySet().iterator(); v.hasNext();) {
					Map.Entry var = (Map.Entry) v.next();
					scopeNode.add(new VarNode((String) var.getKey(), (Value) var.getValue()));
				}
				mRoot.add(scopeNode);
			}
		}
		mModel.reload();
		for (Enumeration e = mRoot.preorderEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getLevel() == 1 || expanded.contains(key(node.getPath()))) {
				mTree.expandPath(new TreePath(node.getPath()));
			}
		}
	}

	private static String key(Object[] path) {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < path.length; i++) {
			Object node = path[i];
			key.append('/').append(node instanceof ValueTreeNode
					? ((ValueTreeNode) node).getVarName() : node.toString());
		}
		return key.toString();
	}

	/**
	 * A variable, array element or field: its name and value, with the elements of an array or
	 * the fields of a class value as children.
	 */
	static class VarNode extends ValueTreeNode {

		VarNode(String name, Value val) {
			super(val);
			setVarName(name);
			try {
				if (val.isArray()) {
					ArrayValue array = (ArrayValue) val;
					for (int i = 0; i < array.getLength(); i++) {
						add(new VarNode("[" + i + "]", array.getValueAt(i)));
					}
				} else if (val.isClass()) {
					Map fields = new TreeMap(((ClassValue) val).getFields());
					for (Iterator i = fields.entrySet().iterator(); i.hasNext();) {
						Map.Entry field = (Map.Entry) i.next();
						add(new VarNode((String) field.getKey(), (Value) field.getValue()));
					}
				}
			} catch (ValueException e) {
				// the index is within the length just read
			}
		}

		public String toString() {
			return getVarName() + " = " + getUserObject();
		}
	}
}
