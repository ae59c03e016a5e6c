/*
 * Shows the favourites list inside a fragment whose host activity must implement
 * OnListListenerfav. onAttach stores the activity and casts it to the callback, and onCreateView
 * builds the header, the no-network banner and the list. The list adapter is filled from
 * CommonVariables.getAlmacen().listavectorMensajefavorito(0). Taps on a row go to the host through
 * the callback, and taps on the side icon open CommonVariables.getWeburl() in a viewer activity.
 * Several widgets are kept in static fields, so the references there always point to the most
 * recently created view.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class FavoritosFragment extends Fragment {

	private ListView list;
	private View inflatedView;
	private Activity actividad;
	private OnListListenerfav mCallback;
	/**
	 * Each onCreateView overwrites these static references, so a second instance takes over from
	 * the first.
	 */
	public static MiAdaptadorFav miadaptadorfav;
	public ToggleButton ok;
	public static RelativeLayout layout_sinred_fav;
	public static TextView sinred_text_fav;
	public static ImageView iconolateral_fav;
	public static ImageView img;
	public TextView mtitulo;
	public TextView mtexto;
	public TextView mFecha;
	public TextView titulocabecera;

	public interface OnListListenerfav {
		public void onListadomensajesfavFragment(int position);
	}

	@Override
	public void onAttach(@SuppressWarnings("deprecation") Activity activity) {
		super.onAttach(activity);
		actividad = activity;
			// El objeto Activity que se pasa debe implementar el Interface
			// OnListListenerfav
			try {
				// A failed cast is thrown again with a clearer message, so a wrong host fails as
				// soon as it is attached, not at the first tap.
				mCallback = (OnListListenerfav) activity;
				
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " ha de implementar main");
			}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflatedView = inflater.inflate(R.layout.activity_ptr_list_fragment,container, false);

		list = (ListView) inflatedView.findViewById(android.R.id.list);
		
		ok = (ToggleButton) inflatedView.findViewById(R.id.ok);
		// The toggle is inflated but hidden, and it keeps its layout space because it is
		// INVISIBLE, not GONE.
		ok.setVisibility(View.INVISIBLE);
		ok.setBackgroundDrawable(actividad.getApplicationContext()
				.getResources()
				.getDrawable(R.drawable.btniconoeditarselector));


		titulocabecera = (TextView) inflatedView.findViewById(R.id.titulocabecera);
		titulocabecera.setText(getResources().getText(R.string.listado_mensajesfav));
		
		// If fonts/Roboto-Regular.ttf is missing from the assets, createFromAsset throws and the
		// view is never built.
		Typeface tf = Typeface.createFromAsset(actividad.getAssets(),"fonts/Roboto-Regular.ttf");
		
		titulocabecera.setTypeface(tf);
	
		final View parent = inflatedView.findViewById(R.id.header);
		
		// The action is posted so it runs after layout, when it grows the hit area of ok by 30
		// pixels on each side within the header.
		parent.post(EfectosImagenes.getTouchDelegateAction(parent,parent.findViewById(R.id.ok), 30, 30, 30, 30));
		
		layout_sinred_fav = (RelativeLayout) inflatedView.findViewById(R.id.sinred);
		// This is only a default, because the connectivity check just below sets the final
		// visibility.
		layout_sinred_fav.setVisibility(View.INVISIBLE);
		
		sinred_text_fav = (TextView) inflatedView.findViewById(R.id.sinredtext);
		sinred_text_fav.setText(getResources().getString(R.string.erroresperando_red));
		CheckMobileConnection conex = CommonVariables.getConexion(); 
		// The banner is shown only when comprobarConectividadInternet reports no connection.
		if (!conex.comprobarConectividadInternet()) 
		{
			layout_sinred_fav.setVisibility(View.VISIBLE);
		}
		else
		{
			layout_sinred_fav.setVisibility(View.INVISIBLE);
		}
		
				
		
		iconolateral_fav = (ImageView) inflatedView.findViewById(R.id.iconolateral);
		iconolateral_fav.setImageResource(R.drawable.escudo);

		// The adapter reads the favourites list once, here, so it reflects whatever the store held
		// when this view was created.
		miadaptadorfav = new MiAdaptadorFav(actividad, CommonVariables.getAlmacen().listavectorMensajefavorito(0));
		list.setAdapter(miadaptadorfav);
		miadaptadorfav.notifyDataSetChanged();

		iconolateral_fav.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonVariables.getWeburl()));			
				actividad.startActivity(intent);
			}			
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The adapter's row id is sent, narrowed to int, not the position, so the host
				// gets whatever id MiAdaptadorFav reports for that row.
				mCallback.onListadomensajesfavFragment((int) id);
				
			}
		});

		return inflatedView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
