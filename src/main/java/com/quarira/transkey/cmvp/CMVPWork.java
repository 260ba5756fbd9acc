/*
 * Runs one BackWork_Type through the inherited BaseWorker: doWork runs the job's doWork and then
 * posts an empty message 0 on the inherited handler, and updateGUI forwards to the same job. The
 * work must be set, by the two-argument constructor or setWork, before either runs.
 */
package com.quarira.transkey.cmvp;

import android.content.Context;
import android.os.Message;

public class  CMVPWork extends com.quarira.transkey.cmvp.BaseWorker{

	BackWork_Type work = null;
	public Boolean workRunning = false;
	
	public void doWork(){
		
		
		workRunning = false;
		work.doWork();
		handler.sendEmptyMessage(0);
	}
	public CMVPWork(Context context) {
		super(context);
	}
	public CMVPWork(Context  context, BackWork_Type work){
		super(context);
		this.work = work;
	}
	public void doHandleMsg(Message msg){
		int tmp = msg.what;
	}
	public void updateGUI(){
		work.updateGUI();
	}
	public void StartWork( boolean bMode){
		super.StartWork(bMode);
	}
	public void setWork( BackWork_Type _work){
		work = _work;
	}
}
