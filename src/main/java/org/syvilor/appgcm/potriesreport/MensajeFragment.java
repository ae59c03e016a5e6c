/*
 * Shows either the whole message list or a single message, chosen from the fragment arguments,
 * under a header whose button hands control back to the host activity. onAttach requires the
 * activity to implement OncategorybackpressedListener. onCreateView reads Listviewposition and
 * Actividadanterior, sets the no-network banner and picks one of three adapters over the lists
 * from CommonVariables.getAlmacen(). onResume enables the header button by connectivity and
 * pending categories, and syncs MainFrament's static badge with the saved counter. Views and
 * adapters are static fields replaced on each onCreateView, so other classes reach the current
 * ones.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class MensajeFragment extends Fragment {
	
	//Defino los Elementos de la ventana
	public static ListView list; //Defino el objeto en modo publico para poder acceder desde cualquier sitio;
	private View inflatedView;

	public static ImageView iconolateral_msn; //Icono Ficha Actual	
	public static MiAdaptadorMensaje miadaptadormensaje;
	public static MiAdaptadorMensajeSolo miadaptadormensajesolo;
	public static MiAdaptadorMensajeSoloFav miadaptadormensajesolofav;
	/**
	 * Same view as the header button wired in onCreateView; onResume toggles its enabled state and
	 * opacity.
	 */
	public static ToggleButton ok;
	private OncategorybackpressedListener mCallback;
	
	public static RelativeLayout layout_sinred;
	public static TextView sinred_text;///Modificar mensaje de sin Red
	
	private Activity actividad;
	private int posicionlistview;
	private String actividadanterior;
	
	  @Override
	  public void onAttach(Activity activity) {
	     super.onAttach(activity);
	     this.actividad=activity;
	     // Attaching fails at once with a ClassCastException naming the activity if it does not
	     // implement the listener.
	     try {
	            mCallback = (OncategorybackpressedListener) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " ha de implementar main");
	        }
	  }

	     /**
	      * Called on the host activity when the header button is pressed and the token flag is
	      * set.
	      */
	     public interface OncategorybackpressedListener {
	        public void onBackpressedFragmentCat();
	    }
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflatedView= inflater.inflate(R.layout.activity_ptr_list_fragment_mensaje, container, false);
		
		TextView titulocabecera = (TextView) inflatedView.findViewById(R.id.titulocabecera);
		titulocabecera.setText(getResources().getText(R.string.ultimoreport));
		
		layout_sinred=((RelativeLayout) inflatedView.findViewById(R.id.sinred));
		layout_sinred.setVisibility(View.INVISIBLE);
		sinred_text=(TextView) inflatedView.findViewById(R.id.sinredtext);
		sinred_text.setText(getResources().getString(R.string.erroresperando_red));
		
		
        // The banner is shown only while CommonVariables reports no internet connectivity.
        if(!CommonVariables.getConexion().comprobarConectividadInternet()){
        	layout_sinred.setVisibility(View.VISIBLE);
        }else{ layout_sinred.setVisibility(View.INVISIBLE);}
	
		Typeface typeface = Typeface.createFromAsset(actividad.getAssets(), "fonts/Roboto-Regular.ttf");
		titulocabecera.setTypeface(typeface);
		
		iconolateral_msn=(ImageView) inflatedView.findViewById(R.id.iconolateral);
		iconolateral_msn.setImageResource(R.drawable.escudo);
		
		list = (ListView) inflatedView.findViewById(android.R.id.list);
		list.setClickable(false);
		
		ok=(ToggleButton) inflatedView.findViewById(R.id.ok);
		ok.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.boton_conf));

		final View header = inflatedView.findViewById(R.id.header);
	    final View button = header.findViewById(R.id.ok);
	    // Posted to the header, so the returned action runs later on the UI thread rather than
	    // during view creation.
	    header.post(EfectosImagenes.getTouchDelegateAction(header, button, 30, 30, 30, 30));

	    // A missing Listviewposition gives 0, since Bundle.getInt defaults to 0.
	    Bundle datos= getArguments();
		if (datos!=null){
			posicionlistview=datos.getInt("Listviewposition");
			actividadanterior=datos.getString("Actividadanterior");
			
		}
		
		// With stored messages the adapter depends on the caller: MainPrincipal and onplayimage
		// show the message at posicionlistview, MensajeFragmentfav shows that position in the
		// favourites, and MensajeFragment shows the whole list; any other value leaves the list
		// without an adapter. Example: MainFrament passes MensajeFragment with no position, so the
		// full list appears.
		if (!CommonVariables.getAlmacen().listavectorMensaje(0).isEmpty()){
			if (actividadanterior.equals("MainPrincipal")){
				titulocabecera.setText(getResources().getText(R.string.report));
				miadaptadormensajesolo = new MiAdaptadorMensajeSolo(getActivity(), CommonVariables.getAlmacen().listavectorMensaje(0).get(posicionlistview));
				list.setAdapter(miadaptadormensajesolo);
				miadaptadormensajesolo.notifyDataSetChanged();
				
			}else if (actividadanterior.equals("onplayimage")){
				titulocabecera.setText(getResources().getText(R.string.report));
				miadaptadormensajesolo = new MiAdaptadorMensajeSolo(getActivity(), CommonVariables.getAlmacen().listavectorMensaje(0).get(posicionlistview));
				list.setAdapter(miadaptadormensajesolo);
				miadaptadormensajesolo.notifyDataSetChanged();
				
			}else{
			if (actividadanterior.equals("MensajeFragmentfav")){
				titulocabecera.setText(getResources().getText(R.string.reportfav));
				// Here the position indexes the favourites list, not the main message list.
				miadaptadormensajesolofav = new MiAdaptadorMensajeSoloFav(getActivity(), CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(posicionlistview));
				list.setAdapter(miadaptadormensajesolofav);
				miadaptadormensajesolofav.notifyDataSetChanged();
			}else{
			if (actividadanterior.equals("MensajeFragment")){
				miadaptadormensaje = new MiAdaptadorMensaje(getActivity(), CommonVariables.getAlmacen().listavectorMensaje(0));
				list.setAdapter(miadaptadormensaje);
				miadaptadormensaje.notifyDataSetChanged();
			}
			}
			}
			
			
		
		}else{
			// With no messages the full-list adapter is still set, over the empty list.
			miadaptadormensaje = new MiAdaptadorMensaje(getActivity(), CommonVariables.getAlmacen().listavectorMensaje(0));
			list.setAdapter(miadaptadormensaje);
		    miadaptadormensaje.notifyDataSetChanged();
		}

		iconolateral_msn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		// Opens the address from CommonVariables.getWeburl() with whatever activity
	    		// handles ACTION_VIEW.
	    		Intent miIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonVariables.getWeburl()));
	    		actividad.startActivity(miIntent);
	    		
			}
		});
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				try{
	         		SharedPreferences Preferencias = PreferenceManager.getDefaultSharedPreferences(getContext());
				    if (Preferencias!=null){
				    // The press goes to the activity only once sentTokenToServer is true in the
				    // default preferences; until then a short toast is shown. Any exception in
				    // this handler is ignored.
				    if (Preferencias.getBoolean("sentTokenToServer", false)){
				    mCallback.onBackpressedFragmentCat();	}else{
				    	Toast.makeText(MensajeFragment.this.actividad.getApplicationContext(), MensajeFragment.this.actividad.getResources().getString(R.string.okdeshabilidato), Toast.LENGTH_SHORT).show();
				    }}} catch (Exception e) {}

			}
		});
		
		
		
        return inflatedView;
    }


	@Override
	public void onPause() {
		super.onPause();
	}
	   
	@Override
	public void onResume() {
		super.onResume();
		
		// The button works only when online and the temporary category list is non-empty;
		// otherwise it keeps its visibility but is disabled at alpha 70 of 255.
		if ( (CommonVariables.getConexion().comprobarConectividadInternet()) && (!CommonVariables.getAlmacen().listavectorCategorias_temp(0).isEmpty()) ){
		  ok.setVisibility(View.VISIBLE);
			  ok.setEnabled(true);
			  ok.getBackground().setAlpha(255);
			   }else{
		 ok.setEnabled(false);    
	     ok.getBackground().setAlpha(70);    
	     		   } 
		
		if(MainFrament.badge!=null){
			// Copies the saved contadormensajes count into the tab badge and shows it only when
			// above 0, so a count of 0 leaves the badge as it was.
			MainFrament.badge.putvalue(CommonVariables.getSP().getInt("contadormensajes", 0));
       	 if (CommonVariables.getSP().getInt("contadormensajes", 0)>0){
            	actividad.runOnUiThread(new Runnable() {
            		public void run() {
            			MainFrament.badge.show(); 
            		}});}
    	}
		
	}
	   

	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	   		 // Any speech still playing is stopped when the fragment is destroyed.
	   		 if (CommonVariables.getTts_Mensaje_lista() != null) CommonVariables.getTts_Mensaje_lista().stop();
	    }
	
	    
}
