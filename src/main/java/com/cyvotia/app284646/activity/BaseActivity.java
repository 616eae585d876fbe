/*
 * Gives every screen a Handler, built in the constructor as an ActivityHandler over this activity,
 * plus a window without a title bar. Subclasses override the empty handleMessage hook.
 */
package com.cyvotia.app284646.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity {
	private Handler handler;	// handle messages for this context
	
	public BaseActivity() {
		handler = new ActivityHandler(this);
	}
		
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Subclasses call super.onCreate before setContentView, as requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	protected void handleMessage(Message msg){
		
	}
	
	/**
	 * Nobody should really ever override this
	 */
	public final Handler getHandler(){
		return handler;
	}
}
