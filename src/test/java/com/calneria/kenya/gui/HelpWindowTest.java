/*
 * Opens the help window and checks that its page pane first shows the introduction. It then
 * selects each leaf of the topic tree in depth-first order and expects the pane's text to begin
 * with that leaf's label. Selections and document reads run on the event thread, and since the
 * page may arrive later, shows polls for it.
 */
package com.calneria.kenya.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;

import javax.swing.JEditorPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class HelpWindowTest {

	@Test
	void everyTopicShowsItsPage() throws Exception {
		HelpWindow hw = new HelpWindow(null);
		try {
			JTree tree = find(hw, JTree.class);
			JEditorPane pane = find(hw, JEditorPane.class);
			assertTrue(shows(pane, "Kenya Help"), "introduction");
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			for (Object o : Collections.list(root.depthFirstEnumeration())) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) o;
				if (!node.isLeaf())
					continue;
				// The pane may fill in the page after the selection, so the check polls rather
				// than reading once.
				SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(node.getPath())));
				assertTrue(shows(pane, node.toString()), node.toString());
			}
		} finally {
			hw.dispose();
		}
	}

	/** Waits for the page that the pane loads in the background to hold the topic's heading. */
	private static boolean shows(JEditorPane pane, String heading) throws Exception {
		// Tries up to 100 reads 20 ms apart, about two seconds, and ignores leading whitespace in
		// the document text.
		for (int i = 0; i < 100; i++) {
			// A one-element array carries the text out of the lambda.
			String[] text = new String[1];
			SwingUtilities.invokeAndWait(() -> {
				Document d = pane.getDocument();
				try {
					text[0] = d.getText(0, d.getLength());
				} catch (Exception e) {
					// A document that cannot be read counts as empty, so the loop keeps waiting.
					text[0] = "";
				}
			});
			if (text[0].trim().startsWith(heading))
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	private static <T> T find(Component c, Class<T> type) {
		// Checks c itself before its children, so the window passed in can match. The search is
		// depth-first, the first match wins, and it gives null when nothing matches.
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null)
					return t;
			}
		return null;
	}
}
