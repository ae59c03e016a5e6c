/*
 * Shows a cancelable, frameless dialog whose title and message come from the fragment's arguments
 * bundle. onAttach keeps the host activity, and onCreate applies the cancel flag and style before
 * the view exists. onCreateView reads the keys "posicion", "Actividadanterior", "title" and
 * "text", inflates dialogavisos, and puts the title and text into its two TextViews.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DialogFragmentAvisoSin extends DialogFragment implements DialogInterface.OnClickListener{
	
	private Long posicion;
	private Item item;
	private String actividadanterior;
	/**
	 * This is set in onAttach and is never cleared when the fragment detaches.
	 */
	private Activity actividad;
	private String text;
	private String title;
	
	@Override 
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    actividad=activity;
	}	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // The style is set in onCreate because it must be in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialog);
    }
    
    @Override
   	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
       	View v = inflater.inflate(R.layout.dialogavisos, container, false);
       	super.onCreate(savedInstanceState);
       	
       	Bundle b1 = getArguments();
		      		
		// With no arguments, every field stays null, so both TextViews get null text.
		if(b1 != null){
			// Bundle.getLong returns 0 when the key is missing, so posicion becomes 0, not null,
			// whenever arguments exist.
			posicion=b1.getLong("posicion");
			actividadanterior=b1.getString("Actividadanterior");
			title=b1.getString("title");
			text=b1.getString("text");
			
		}	
		


		// Both ids must exist in dialogavisos, or findViewById returns null and setText throws.
		TextView textomensaje= (TextView)v.findViewById(R.id.ontapdescripcion);
		TextView titulo= (TextView)v.findViewById(R.id.ontaptitulo);
		titulo.setText(title);
		textomensaje.setText(text);
		return v;
	           
	        }
 
    @Override
   	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
   		switch (requestCode) {
   			case 12:
   				if (null != intent) // Se comprueba si se eligió una imagen de la
   									// galería
   				{
   					intent.getData();
   					
   				}
   				
   		}
   		
   		super.onActivityResult(requestCode, resultCode, intent);
   	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}   
 }
