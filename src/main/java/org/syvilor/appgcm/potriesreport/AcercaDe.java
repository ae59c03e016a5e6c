/*
 * Shows an about screen with the header title, the app version and a help text that opens a web
 * page. The view is inflated in onCreateView, which depends on the activity stored in onAttach for
 * assets, the package manager and resources. The toggle button is hidden and disabled but keeps a
 * back-arrow background and a widened touch area. The version comes from the package manager, and
 * a click on the help text sends a view intent to the system.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

public class AcercaDe extends Fragment{

    private String versionName;		
    private TextView versionapp;
    private TextView titulocabecera;
	private View inflatedView;
	private Activity actividad;

	@Override
	public void onAttach(Activity activity) { 
		super.onAttach(activity);
		 // Kept so that onCreateView can reach the assets, package manager and resources, since
		 // onAttach runs before onCreateView.
		 this.actividad = activity;
	}
	 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflatedView = inflater.inflate(R.layout.acercade, container, false);
                
        ToggleButton botonOk = (ToggleButton)inflatedView.findViewById(R.id.ok);
        TextView ayudatext = (TextView)inflatedView.findViewById(R.id.ayudatext);
        botonOk.setVisibility(ToggleButton.INVISIBLE);
        botonOk.setEnabled(false);
        
        //boton back
        botonOk.setBackgroundDrawable(getActivity().getApplicationContext().getResources().
        		getDrawable(R.drawable.boton_atras));
        
        //area de pulsacion del boton atras:
        final View parent = inflatedView.findViewById(R.id.header);
        // Posting delays the runnable until the header has been laid out. The touch-delegate
        // runnable is built from the header, the ok button and four values of 30.
        parent.post( EfectosImagenes.getTouchDelegateAction(parent, parent.findViewById(R.id.ok), 30, 30, 30, 30) );
        
        versionapp = (TextView)inflatedView.findViewById(R.id.versionapp);
        titulocabecera = (TextView)inflatedView.findViewById(R.id.titulocabecera);
        titulocabecera.setText(getResources().getText(R.string.textoacercade));		
        // The typeface is loaded from the app assets each time the view is created.
        Typeface tf = Typeface.createFromAsset(actividad.getAssets(), "fonts/Roboto-Regular.ttf");
        titulocabecera.setTypeface(tf);

			try {
				// Flag 0 asks for basic package info only, which is enough to read versionName. If
				// the package is not found, the stack trace is printed and versionapp keeps its
				// layout text.
				versionName = actividad.getPackageManager().getPackageInfo(
						actividad.getPackageName(), 0).versionName;
				versionapp.setText(actividad.getResources().getString(R.string.acercade1) + ": " + versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

        botonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
        
        ayudatext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with a web URI lets the system pick an app to show the page, and the
				// fragment's startActivity goes through its host activity.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sitio.example"));
				startActivity(intent);
			}
		});
        
        return inflatedView;
    }

}
