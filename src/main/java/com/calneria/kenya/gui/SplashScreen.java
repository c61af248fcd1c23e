package com.calneria.kenya.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The window shown while the IDE starts, with a bar that Util.advanceSplashProgress moves on.
 */
class SplashScreen extends JWindow {

	/**
	 * KenyaUI advances the splash five times while it builds itself.
	 */
	private static final int STEPS = 5;

	private JProgressBar progress;

	SplashScreen() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		JLabel title = new JLabel("Kenya", SwingConstants.CENTER);
		title.setFont(new Font("SansSerif", Font.BOLD, 36));
		title.setBorder(BorderFactory.createEmptyBorder(30, 60, 30, 60));
		panel.add(title, BorderLayout.CENTER);
		progress = new JProgressBar(0, STEPS);
		panel.add(progress, BorderLayout.SOUTH);
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Moves the progress bar on by one step.
	 */
	void advance() {
		progress.setValue(progress.getValue() + 1);
	}
}
