package com.calneria.kenya.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Listener for new pressing.
 * 
 */
class NewListener implements ActionListener {

	private KenyaUI ui;

	/**
	 * Create a new new-project listener.
	 * 
	 * @param ui
	 *            the UI
	 */
	NewListener(KenyaUI ui) {
		this.ui = ui;
	}

	/**
	 * Called when new button is pressed.
	 * 
	 * @param ae
	 *            the event
	 */
	public void actionPerformed(ActionEvent ae) {
		// Only a dirty editor prompts. Cancel leaves everything as it is, Yes saves and appends to
		// the existing messages, and No replaces them.
		if (SaveListener.dirty) {
			int check = JOptionPane.showConfirmDialog(this.ui, "Save current Kenya before starting new project?", "New File", JOptionPane.YES_NO_CANCEL_OPTION);
			// Closing the dialog counts as Cancel, and so does a save that did not happen.
			if (check == JOptionPane.CANCEL_OPTION || check == JOptionPane.CLOSED_OPTION)
				return;
			else if (check == JOptionPane.YES_OPTION) {
				SaveListener.save(ui, true);
				if (SaveListener.dirty)
					return;
				ui.msgsArea.append("\nNew Project");
			}
			if (check == JOptionPane.NO_OPTION)
				ui.msgsArea.setText("New project");
		} else {
			ui.msgsArea.setText("New project");
		}
		// The UI then returns to its start state. Clearing the areas marks them dirty, so the
		// flag is reset after it.
		ui.kenyaArea.setText("");
		ui.javaArea.setText("");
		SaveListener.reset();
		ui.removeAllLineHighlights();
		// The interpreter window's manager holds the breakpoints the interpreter stops at.
		if (ui.outwin != null && ui.outwin.mExecutionManager != null)
			ui.outwin.mExecutionManager.clearBreakpoints();
		ui.clearBreakpoints();
		ui.packagename = "";
		ui.setTitle("Kenya");
	}
}
