/*
 * A Fragment that lists message categories and shows a back button plus a no-connection banner. On
 * back press it compares each category's stored before and after flags in shared preferences. If
 * any pair differs, it starts one upload when online, or shows a toast when offline. It then pops
 * the back stack. The public static adapter and banner views are assigned in onCreateView and
 * cleared in onDestroy.
 */
package org.syvilor.appgcm.potriesreport;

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
import android.widget.Toast;
import android.widget.ToggleButton;

public class ChooseCategory  extends Fragment{

	/**
	 * These statics are reachable without a fragment reference but are null before onCreateView
	 * and after onDestroy, so readers must check for null.
	 */
	public static MiAdaptadorCategories miadaptadorcategorias;
	public static RelativeLayout layout_sinred_conf;
	public static TextView sinred_text_conf;
	private ListView list; 
	private View inflatedView;
	private TextView titulocabecera;
	
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public ChooseCategory()
	{
		
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container, final Bundle savedInstanceState) 
	{

		// With attachToRoot set to false, the container only supplies layout parameters, and the
		// fragment manager attaches the returned view itself.
		inflatedView=inflater.inflate(R.layout.activity_ptr_list_fragment_categorias, container,false);
		
	    // Obtenemos los componentes visuales
	    ToggleButton ok  = (ToggleButton) inflatedView.findViewById(R.id.ok);
	    TextView ayudatexto = (TextView) inflatedView.findViewById(R.id.ayudatext);

	      // El botón  cambia de aspecto (botón de atrás) y hacemos visible.
	      ok.setVisibility(View.VISIBLE);
	      ok.setEnabled(true);
	      
	      ok.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.boton_atras));

	     
		// Ampliación del área (touch) sobre el botón
		final View parent = inflatedView.findViewById(R.id.header); 
		// Posted so it runs after the header has been laid out. The four 30 values widen the ok
		// button's touch area on each side.
		parent.post( EfectosImagenes.getTouchDelegateAction(parent , parent.findViewById(R.id.ok) , 30 , 30 , 30 , 30 ) );
		
		titulocabecera=(TextView)inflatedView.findViewById(R.id.titulocabecera);
		titulocabecera.setText(getResources().getText(R.string.titulotextocategorias));

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

		titulocabecera.setTypeface(font);
		
		list=(ListView) inflatedView.findViewById(android.R.id.list);
		
		//Usamos nuestro adaptador
		miadaptadorcategorias = new MiAdaptadorCategories(getActivity(),CommonVariables.getAlmacen().listavectorCategorias_temp(0));
		list.setAdapter(miadaptadorcategorias);  
		miadaptadorcategorias.notifyDataSetChanged();
		
        list.setOnItemClickListener
        (
        new AdapterView.OnItemClickListener() 
        {
          @Override
          public void onItemClick( AdapterView<?> a, View v, int position, long id ) {
	                                    
      
               
          }
		});
        
        
        // Para mostrar el mensaje  cuando no hay conectividad con Internet
        layout_sinred_conf = (RelativeLayout) inflatedView.findViewById(R.id.sinred);
		layout_sinred_conf.setVisibility(View.VISIBLE);
		
		sinred_text_conf=(TextView)inflatedView.findViewById(R.id.sinredtext);
		sinred_text_conf.setText(getResources().getString(R.string.erroresperando_red));
		
		// The banner starts visible with the waiting text. This check then hides it when a
		// connection exists, and INVISIBLE keeps its layout space.
		if(!CommonVariables.getConexion().comprobarConectividadInternet())
		{
			layout_sinred_conf.setVisibility(View.VISIBLE);
		}
		else
		{
			layout_sinred_conf.setVisibility(View.INVISIBLE);
		}
		
		
		// UpdateChecksBox runs before popBackStack, while getActivity() is still attached for the
		// task or the toast.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				// Enviamos las categorías si han cambiado
				UpdateChecksBox();
				
				// Regresamos a la actividad principal
				getFragmentManager().popBackStack();

			}
		});
		  
		return inflatedView;  
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing these statics stops them from holding views of the destroyed fragment.
		miadaptadorcategorias = null;
		layout_sinred_conf = null;
		sinred_text_conf = null;
	}
	
	// Update checks box
	private void UpdateChecksBox()
	{
		// Keys are 1-based: index 0 compares "categoria1" with "categoria1despues". The list size
		// is read again on every iteration.
		for (int i=0;i<CommonVariables.getAlmacen().listavectorCategorias_temp(0).size();i++)
		{
			// The shared builder must be emptied before each key, which is why it is emptied again
			// before the second key is built.
			CommonVariables.getSb().setLength(0);
			String campodespuesid=CommonVariables.getSb().append("categoria").append(i+1).append("despues").toString();
			CommonVariables.getSb().setLength(0);
			
			String campoantesid=CommonVariables.getSb().append("categoria").append(i+1).toString();
			
			// Obtenemos valores de check antes y despues
			String valorantes=  CommonVariables.getSP().getString(campoantesid,"1");
			// Both lookups default to "1", so a pair with neither key stored counts as unchanged.
			// For example, categoria2 = "1" and categoria2despues = "0" differ and trigger the
			// send.
			String valordespues=  CommonVariables.getSP().getString(campodespuesid,"1");
			
			// Comparamos si el valor es diferente
			if (!valordespues.equals(valorantes)) 
			{
				if(CommonVariables.getConexion().comprobarConectividadInternet())
				{
					// Desencadenamos la tarea en línea
					new SendCategoriesToServer(getActivity()).execute();
				}
				else
				{
					Toast toast=Toast.makeText(getActivity().getApplicationContext(),getActivity().getResources().getString(R.string.errorconexioninternet),Toast.LENGTH_SHORT);
			        toast.show();
				}
				
				// Stopping at the first difference means a click starts at most one upload or
				// shows one toast, however many categories changed.
				break;
			}	
			
		}
	}	
		
}
