/*
 * Turns the Kenya text in the editor into Java shown in javaArea, and returns true when lexing and
 * parsing succeed. The text is lexed and parsed into a tree, which is type-checked, then data-flow
 * checked, then translated; each later stage runs only if the one before it reported no errors.
 * The errors go to msgsArea through a shared KUIErrorMsgWriter. The static ui field is shared by
 * every instance and by the static parse(), so a ParseListener must be constructed before parse()
 * is called.
 */
package com.calneria.kenya.gui;

import com.calneria.kenya.CodeLine;
import com.calneria.kenya.DataFlowAnalyser;
import com.calneria.kenya.KParser;
import com.calneria.kenya.KTypeChecker;
import com.calneria.kenya.Translator;
import com.calneria.kenya.minijava.lexer.Lexer;
import com.calneria.kenya.minijava.lexer.LexerException;
import com.calneria.kenya.minijava.node.Node;
import com.calneria.kenya.minijava.node.Start;
import com.calneria.kenya.minijava.parser.ParserException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/*
 * Handles the action to parse the current Kenya text.
 */
class ParseListener implements ActionListener {
	/**
	 * Static, so every ParseListener and every parse() call uses the frame passed to the most
	 * recent constructor.
	 */
	private static KenyaUI ui;

	ParseListener(KenyaUI ui) {
		ParseListener.ui = ui;
	}

	public void actionPerformed(ActionEvent e) {
		parse();
	}

	static boolean parse() {
		//	if there is no code in kenyaArea, then return
		if (ui.kenyaArea.getText().trim().equals("")) {
			ui.msgsArea.setText("No Kenya to parse.");
			return false;
		}
		// the generated class needs a name, so keep asking until saved
		while (ui.packagename.equals(""))
			SaveListener.save(ui, true);

		// By here packagename is set, because saveFile strips ".k" from the saved name: saving
		// Foo.k makes the generated class Foo.
		ui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		ui.lastParsedKCode = ui.kenyaArea.getText().trim();
		try {
			ui.msgsArea.setText("");
			ui.javaArea.setText("");
			// Carriage returns are removed first, so CRLF text lexes the same as LF text.
			PushbackReader pr =
				new PushbackReader(
					new StringReader(Util.trimCarriageReturns(ui.kenyaArea.getText())),
					5000);

			Lexer lexer = new Lexer(pr);
			KParser kParser = new KParser(lexer);
			Start ast = kParser.parse();
			// Old highlights are cleared only after a successful parse, so a failed parse keeps
			// them and adds its own.
			ui.kenyaArea.removeAllLineHighlights();

			// type checking
			KUIErrorMsgWriter errWriter = new KUIErrorMsgWriter(ui);
			KTypeChecker kTypeChecker = new KTypeChecker(errWriter, ast);
			if (kTypeChecker.execute()) {
				// data flow analysis
				DataFlowAnalyser dfa = new DataFlowAnalyser(errWriter);
				ast.apply(dfa);
				if (!dfa.errorsHaveOccurred()) {
					// output java
					Translator translator =
						new Translator(kTypeChecker.getTypeChecker());
					ast.apply(translator);
					translator.generateClassFuncDecs();

					ui.mJavaStatusBar.setCountLines(false); // stop line counting while the java is written

					Vector aCode = translator.getCode();
					Iterator i = translator.getImports();
					if (i.hasNext()) {
						// Imports are gj.util classes, so a warning is shown unless the configured
						// compiler is "gj".
						if (!ui.prop.getProperty("compiler").equals("gj"))
							ui.msgsArea.append("Warning: Your compiler ("+
								ui.prop.getProperty("compiler")+
								") does not support parameterised types.\n");
						while (i.hasNext()) {
							ui.javaArea.append(
								"import gj.util."
									+ ((String) i.next()).trim()
									+ ";\n");
						}
						ui.javaArea.append("\n");
					}
					if (translator.usingGraphics()) {
						ui.javaArea.append(
							"import kenya.GraphicsWindow;\n\n");
					}
					if (translator.getReads()) {
						ui.javaArea.append(
							"import kenya.io.InputReader;\n\n");
					}
					ui.javaArea.append(
						"public class "
							+ ui.packagename
							+ " {\n");
					{	// declare constants
						Iterator it = translator.getConstants();
						while (it.hasNext()) {
							// Each constant gets a fresh Translator in constants mode, and its
							// lines are appended verbatim, without the newline and indent handling
							// used below.
							Translator cTranslator = new Translator();
							cTranslator.doConsts();
							((Node) it.next()).apply(cTranslator);
							for (Enumeration e = cTranslator.getCode().elements();
								e.hasMoreElements();) {
								CodeLine cl = (CodeLine) e.nextElement();
								ui.javaArea.append(cl.code);
							}
						}
					}// all constants are now declared
					// A newline line consumes the following line: the code writes a newline, then
					// that line's indent in tabs, then its code, and only then the newline line's
					// own code. A trailing newline line ends the loop without writing its code.
					for (Enumeration e = aCode.elements(); e.hasMoreElements();) {
						CodeLine cl = (CodeLine) e.nextElement();
						if (cl.newline) {
							ui.javaArea.append("\n");
							if (e.hasMoreElements()) {
								CodeLine cl2 = (CodeLine) e.nextElement();
								for (int a = 0; a < cl2.indent; a++) {
									ui.javaArea.append("\t");
								}
								// A "graphics" line is a placeholder that becomes the
								// GraphicsWindow declaration when graphics are used and is
								// otherwise dropped, leaving only its indent.
								if (cl2.code.equals("graphics")){
									if (translator.usingGraphics()){
										ui.javaArea.append(
											"GraphicsWindow gw = new GraphicsWindow();\n\n");	
										for (int a = 0; a < cl2.indent; a++) {
										ui.javaArea.append("\t");
								}
									}
								}else{

									ui.javaArea.append(cl2.code);
								}
							}else{
								break;
							}
						}
						ui.javaArea.append(cl.code);
					}
				}
			}
			// This message appears even when the type or data-flow checks reported errors, and in
			// that case javaArea stays empty.
			ui.msgsArea.append("Finished parsing.");

			ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return true;
		} catch (ParserException pe) { 
			ui.msgsArea.append(pe.getMessage());
			ui.kenyaArea.addLineHighlight(
				pe.getToken().getLine(),
				Color.orange);
			ui.kenyaArea.scrollTo(pe.getToken().getLine(), 0);
			ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return false;
		} catch (LexerException le) {
			ui.msgsArea.append(le.getMessage());
			ui.kenyaArea.addLineHighlight(le.line, Color.orange);
			ui.kenyaArea.scrollTo(le.line, 0);
			ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return false;
		} catch (IOException ie) {
			ui.msgsArea.append("Error parsing program. Probable syntax error.");
			ie.printStackTrace();
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
		} finally {
			// Runs on every exit path, so line counting switched off above is always turned back
			// on.
			ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			ui.mJavaStatusBar.setCountLines(true);
		}
		// Reached only after an IOException or other unexpected exception.
		return false;
	}

}
