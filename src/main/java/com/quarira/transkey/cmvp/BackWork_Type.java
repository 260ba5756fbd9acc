/*
 * Base for work units that split a background step, doWork, from a display step, updateGUI.
 */
package com.quarira.transkey.cmvp;

public abstract class BackWork_Type implements WorkTask{

	public abstract void doWork(); 
	public abstract void updateGUI();
}
