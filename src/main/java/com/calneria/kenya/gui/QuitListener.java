package com.calneria.kenya.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/*
 * Handles the action to quit Kenya.
 */
class QuitListener implements ActionListener {
	/**
	 * The Kenya UI frame.
	 */
	private KenyaUI ui;

	/**
	 * Constructs the QuitListener. Sets the Kenya UI frame.
	 */
	QuitListener(KenyaUI ui) {
		this.ui = ui;
	}

	/**
	 * Prompts the user to save changes (if Kenya is dirty) and then
	 * quits the application.
	 */
	public void actionPerformed(ActionEvent e) {
		if (SaveListener.dirty) {
			int n =
				JOptionPane.showConfirmDialog(
					this.ui,
					"Save changes before exiting?",
					"Quit",
					JOptionPane.YES_NO_CANCEL_OPTION);
			// Closing the dialog counts as Cancel.
			if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION)
				return;
			if (n == JOptionPane.YES_OPTION) {
				SaveListener.save(this.ui, false);
				// A save that failed or whose save-as dialog was cancelled keeps the IDE open.
				if (SaveListener.dirty)
					return;
			}
		}
		this.ui.dispose();
		System.exit(0);
	}

}
