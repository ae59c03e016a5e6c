/*
 * Shows a settings screen with a single configuration row, a back button in the header and a
 * banner when there is no connectivity. onCreateView rebuilds the one-item option list, binds it
 * through MiAdaptadorConfig and wires the header button to pop the fragment back stack.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class MenuOptions extends Fragment {
	//Defino los Elementos de la ventana
	private Activity actividad;
	private View inflatedView; //Defino la variable inflatedView

	private ListView list;
	public static MiAdaptadorConfig miadaptadorconfig; //Defino el objeto en modo publico para poder acceder desde cualquier sitio;
	private ArrayList<Configuracion> listaOpciones = new ArrayList<Configuracion>();
	private TextView titulocabecera;
	

	/**
	 * Static so other classes reach the current screen's no-network banner; replaced on each
	 * onCreateView.
	 */
	public static RelativeLayout layout_sinred_conf;
	public static TextView sinred_text_conf;///Modificar mensaje de sin Red
	
	   @Override
	   public void onAttach(Activity activity) {
	       super.onAttach(activity);
	       this.actividad = activity;
	   }
	 

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Esa es la vista del XML asociado que queremos mostrar
		inflatedView= inflater.inflate(R.layout.activity_ptr_list_fragment_enable_noti, container, false);	
		ToggleButton ok=(ToggleButton) inflatedView.findViewById(R.id.ok);
		ok.setVisibility(View.VISIBLE);
		ok.setEnabled(true);
		ok.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.boton_atras));
		
		final View header = inflatedView.findViewById(R.id.header);
	    final View button = header.findViewById(R.id.ok);
	    // Same posted header action as in MensajeFragment, here applied to the back button.
	    header.post(EfectosImagenes.getTouchDelegateAction(header, button, 30, 30, 30, 30));

		titulocabecera=(TextView) inflatedView.findViewById(R.id.titulocabecera);
		titulocabecera.setText(getResources().getText(R.string.titulotextocategorias));
		
		Typeface typeface = Typeface.createFromAsset(actividad.getAssets(), "fonts/Roboto-Regular.ttf");
		titulocabecera.setTypeface(typeface);

		  list = (ListView) inflatedView.findViewById(android.R.id.list);
		
		//Añado la opción de configuración

		listaOpciones.clear();
		// The list is cleared just before, because onCreateView can run again on the same instance
		// after a back-stack return, and the row would otherwise be added twice.
		listaOpciones.add(new Configuracion("1", true));

		//Cargo el adaptador
		miadaptadorconfig = new MiAdaptadorConfig(this.actividad, listaOpciones);

		//Cargo el adaptador al listView
		list.setAdapter(miadaptadorconfig);

        //notifico al adaptador que el modelo ha cambiado
		miadaptadorconfig.notifyDataSetChanged();
		
		 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, final View view,
		            		                int position, long id) {
		           
		        }
		    });
		 
		 //Chequear Conectividad
		 

			layout_sinred_conf=((RelativeLayout) inflatedView.findViewById(R.id.sinred));
			// Made visible first, then hidden again just below when connectivity is reported.
			layout_sinred_conf.setVisibility(View.VISIBLE);
			sinred_text_conf=(TextView) inflatedView.findViewById(R.id.sinredtext);
			sinred_text_conf.setText(getResources().getString(R.string.erroresperando_red));
			
			
	        if(!CommonVariables.getConexion().comprobarConectividadInternet()){
	        	layout_sinred_conf.setVisibility(View.VISIBLE);
	        }else{ layout_sinred_conf.setVisibility(View.INVISIBLE);}
		
		 
		 ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Undoes the last back-stack transaction and returns to the screen shown
					// before; with an empty back stack nothing happens.
					getFragmentManager().popBackStack();
				}
			});
		
		return inflatedView;	
    }
	



	@Override
	public void onDetach() {
	    super.onDetach();

	}
	@Override
	public void onDestroyView() {
	    super.onDestroyView();

	}
	@Override
	public void onPause() {
		super.onPause();
	}
	   
	
 
}
