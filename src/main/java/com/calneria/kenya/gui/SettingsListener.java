package com.calneria.kenya.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Handles the action to open the settings dialog.
 */
class SettingsListener implements ActionListener {
	/**
	 * The Kenya UI frame.
	 */
	private KenyaUI ui;

	/**
	 * Constructs the SettingsListener. Sets the Kenya UI frame.
	 */
	SettingsListener(KenyaUI ui) {
		this.ui = ui;
	}

	public void actionPerformed(ActionEvent e) {
		// A new dialog is created on every action; pack() sizes it before it is shown.
		KOptionsDialog optionsDialog = new KOptionsDialog(ui);
		optionsDialog.pack();
		optionsDialog.show();
	}
}
