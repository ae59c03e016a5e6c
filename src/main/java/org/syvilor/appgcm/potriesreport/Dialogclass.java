/*
 * Wraps a Dialog that shows the loadinganim layout full screen, translucent and untitled, and
 * exposes show and dismiss calls.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class Dialogclass {
	
	//Anim del loading
	public Dialog dialog;
	public Dialogclass(Context actividad){
		dialog = new Dialog(actividad, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loadinganim);
        // Back presses cannot close the dialog, so dialogdimiss must be called.
        dialog.setCancelable(false);
	}
	
	
	public void dialogshow(){
		dialog.show();	
	}
	
	public void dialogdimiss(){
		dialog.dismiss();
	}
	
}
