package com.calneria.kenya.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * When the help button is clicked on, this
 * just activates the HelpWindow
 */
class HelpListener implements ActionListener {

    private KenyaUI ui;
    private static JFrame hw;


    HelpListener(KenyaUI	ui) {
	this.ui = ui;
    }


    /**
     * Each click builds a new window. The static field holds only the most recent one.
     */
    public void actionPerformed(ActionEvent e) {

	// create the help window
	hw = new HelpWindow(ui);
	hw.pack();
	hw.setVisible(true);

    }
}
