package com.calneria.kenya.interpreter;

import com.calneria.kenya.minijava.node.Start;

import java.io.PrintWriter;
import java.io.Reader;

public class KInterpreter {

	private Reader mStdin = null; // Reader connected to
								// stdin
	private PrintWriter mStdout = null; // PrintWriter connected to stdout

	private ExecutionManager mEm = null; // Interface to control/inspect
								// execution
	private Start mAst = null; // must be passed in ast from already
							// parsed program
	private KInterpreterEngine mEngine = null;

	/** Create new instance of the KInterpreter */
	public KInterpreter(Reader stdin, PrintWriter stdout, ExecutionManager em,
			Start ast) {
		mStdin = stdin;
		mStdout = stdout;
		mEm = em;
		mAst = ast;
		// The engine gets the manager so it can pause between steps and report variable changes.
		mEngine = new KInterpreterEngine(mStdin, mStdout, mEm);
	}

	/** version for no execution manager */
	public KInterpreter(Reader stdin, PrintWriter stdout, Start ast) {
		// mEm stays null and the engine is built without a manager.
		mStdin = stdin;
		mStdout = stdout;
		mAst = ast;
		mEngine = new KInterpreterEngine(mStdin, mStdout);
	}

	/**
	 * mAst must not be null; errors while running the program come out as KInterException.
	 */
	public void execute() throws KInterException {
		// let the engine walk the AST, then run the program
		mAst.apply(mEngine);
		mEngine.execute();
	}

	/***
	 * request the Interpreter Engine to halt execution ASAP it is always up to
	 * the engine as to when it can respond to this
	 */
	public void requestHalt() {
		// The engine may not stop at once; it responds when it can.
		mEngine.requestHalt();
	}
}
