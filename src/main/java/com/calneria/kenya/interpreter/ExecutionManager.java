package com.calneria.kenya.interpreter;

import com.calneria.kenya.interpreter.value.Value;
import com.calneria.kenya.utils.IMTrace;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/***
 * 
 * This class is used to allow the interpreter be controlled as it runs the user
 * program.
 * 
 * A program can be run in 'step' mode, one instruction at a time, or free run
 * mode. Breakpoints can be set.
 * 
 * Variables changes are notifed.
 * 
 */

public class ExecutionManager {

	// step mode: will pause after every instruction if true
	private boolean mStepModeOn = false;

	// breakpoints
	// set of breakpoint lines
	private Set mBreakPts = Collections.synchronizedSet(new HashSet());

	// lock used for step mode checking
	private Object mLock = new Object();

	/**
	 * A synchronized set still needs an explicit lock to iterate, so every loop below locks it.
	 */
	private Set mListeners = Collections.synchronizedSet(new HashSet());

	/***
	 * checked at the end of every instruction so that can allow run to be
	 * paused (even interrupted by a break point) for inspection etc.
	 * 
	 * @param line
	 */
	synchronized void checkHalt(int line) {

		// sleep if in step mode
		if (mStepModeOn || isBreakPoint(line)) {

			// wait() needs this object's monitor, which the method holds; it is released while
			// waiting so step(), stepModeOff() and run() can notify. An interrupt ends the wait
			// without calling endingStep.
			try {

				IMTrace.out("Sleeping on line: " + line);

				// notify the listeners that we are about to sleep (halt)
				synchronized (mListeners) {
					for (Iterator i = mListeners.iterator(); i.hasNext();) {

						ExecutionListener e = (ExecutionListener) i.next();

						// Listeners hear of the halt before the thread sleeps, so they can show
						// the paused line.
						e.startingStep(line);
					}
				}

				wait();

				IMTrace.out("Waking up on line: " + line);

				// notify the listeners that it's okay to continue running (on
				// this step)
				synchronized (mListeners) {
					for (Iterator i = mListeners.iterator(); i.hasNext();) {

						ExecutionListener e = (ExecutionListener) i.next();

						e.endingStep(line);
					}
				}

			} catch (InterruptedException ex) {
				// if interrupted we just want to exit
			}
		}
	}

	public void setBreakpoint(int line) {
		synchronized (mBreakPts) {
			// Lines are boxed so contains and remove match by value; listeners are notified even
			// if the line was already set.
			mBreakPts.add(new Integer(line));
		}

		// update listeners
		synchronized (mListeners) {
			for (Iterator i = mListeners.iterator(); i.hasNext();) {

				ExecutionListener e = (ExecutionListener) i.next();

				e.breakPointSet(line);
			}
		}
	}

	public void removeBreakpoint(int line) {
		synchronized (mBreakPts) {
			// Listeners are notified even if no breakpoint existed on this line.
			mBreakPts.remove(new Integer(line));
		}

		// update listeners
		synchronized (mListeners) {
			for (Iterator i = mListeners.iterator(); i.hasNext();) {

				ExecutionListener e = (ExecutionListener) i.next();

				e.breakPointRemoved(line);
			}
		}
	}

	public void clearBreakpoints() {
		synchronized (mBreakPts) {
			mBreakPts.clear();
		}

		// update listeners
		synchronized (mListeners) {
			for (Iterator i = mListeners.iterator(); i.hasNext();) {

				ExecutionListener e = (ExecutionListener) i.next();

				e.clearBreakpoints();
			}
		}
	}

	public boolean isBreakPoint(int line) {
		boolean r = false;

		synchronized (mBreakPts) {
			r = mBreakPts.contains(new Integer(line));
		}

		return r;
	}

	void variableChanged(String name, String table, Value var) {
		IMTrace.out("*** setVariable():: varName = " + name + " scope = "
				+ table);

		// notify any listeners that a var has changed
		synchronized (mListeners) {
			for (Iterator i = mListeners.iterator(); i.hasNext();) {

				ExecutionListener e = (ExecutionListener) i.next();

				e.variableChanged(name, table, var);
			}
		}
	}

	void functionEntered(String name) {
		// notify any listeners that a function has been entered
		synchronized (mListeners) {
			for (Iterator i = mListeners.iterator(); i.hasNext();) {

				ExecutionListener e = (ExecutionListener) i.next();

				e.functionEntered(name);
			}
		}
	}

	void functionExited(String name) {
		// notify any listeners that a function has been exited
		synchronized (mListeners) {
			for (Iterator i = mListeners.iterator(); i.hasNext();) {

				ExecutionListener e = (ExecutionListener) i.next();

				e.functionExited(name);
			}
		}
	}

	/**
	 * Wakes a thread paused in checkHalt; with step mode on it halts again at the next check. A
	 * step with nobody waiting is not remembered.
	 */
	public synchronized void step() {
		// wake for one instruction
		notifyAll();
	}

	public synchronized void stepModeOn() {
		synchronized (mLock) {
			mStepModeOn = true;
		}
	}

	public synchronized void stepModeOff() {
		synchronized (mLock) {
			mStepModeOn = false;
			// notifyAll is on this, so it relies on the method being synchronized; holding mLock
			// alone would throw IllegalMonitorStateException.
			notifyAll();
		}
	}

	/**
	 * Clears step mode and wakes a waiting thread; breakpoints still halt execution.
	 */
	public synchronized void run() {
		// just turn off step mode
		stepModeOff();
	}

	public void addListener(ExecutionListener e) {
		synchronized (mListeners) {
			mListeners.add(e);
		}
	}

	public void removeListener(ExecutionListener e) {
		synchronized (mListeners) {
			mListeners.remove(e);
		}
	}

}
