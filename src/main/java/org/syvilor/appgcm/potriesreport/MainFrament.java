/*
 * Hosts a three-tab TabHost, loads the content fragment for the chosen tab, and keeps a badge on
 * the tab bar in step with a stored message counter. onCreateView builds the tabs, and
 * onActivityCreated then attaches the badge, registers this fragment as tab listener and restores
 * the tab index kept in CommonVariables. Each tab change stops speech, clears the badge and its
 * saved counter, resets the speaking item's flags, records the new index and calls updateTab,
 * which picks the fragment from that index. The tab host and badge are static, so MensajeFragment
 * reads the badge directly.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

public class MainFrament extends Fragment implements TabHost.OnTabChangeListener   {
	public static TabHost mTabHost;
    private Activity actividad;
    /**
     * Shared with MensajeFragment, which pushes the stored counter into it on resume; onTabChanged
     * replaces it on each known tab change.
     */
    public static BadgeView badge;
	 
	/**
	 * These tags name the tabs and are reused by updateTab as fragment tags, so a tab's content
	 * fragment is found again by the same string.
	 */
	public static final String TAB_MENSAJE = "mensaje";
	public static final String TAB_HISTORICO = "historico";
	public static final String TAB_FAVORITOS = "favoritos";
	public static final String TAB_CONFIGURAR = "configurar";

	private View mRoot;

	private static final String TAG = "FragmentTabs";

	
	 @Override
	   public void onAttach(Activity activity) {
	       super.onAttach(activity);
	       this.actividad=activity;
	   }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.main,null);
		mTabHost = (TabHost)mRoot.findViewById(android.R.id.tabhost);

		// Must follow the mRoot assignment, since newTab looks up the tab strip inside mRoot.
		setupTabs();

		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);		
		badge = new BadgeView(actividad.getBaseContext(), mTabHost.getTabWidget(),0);
		badge.setText("0");
		badge.setBadgePosition(Gravity.RIGHT);
		// The listener is registered before the saved tab is restored, so restoring any tab but
		// the first goes through onTabChanged and loads its content.
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(CommonVariables.getmCurrentTab());
		 
		// Adding the first tab already made index 0 current, so setCurrentTab(0) fires no change
		// and tab 0's content has to be loaded here directly.
		if(CommonVariables.getmCurrentTab()==0){
			updateTab(TAB_MENSAJE, R.id.tab_1);
		}
	}

	private void setupTabs() {
		mTabHost.setup(); // you must call this before adding your tabs!
		mTabHost.addTab(newTab(TAB_MENSAJE, R.string.tab_ultimanoticia, R.id.tab_1, R.drawable.tab_ofertas));
		mTabHost.addTab(newTab(TAB_HISTORICO, R.string.tab_listado, R.id.tab_2, R.drawable.tab_configurar));
		mTabHost.addTab(newTab(TAB_FAVORITOS, R.string.tab_favoritos, R.id.tab_3, R.drawable.tab_favorito));
	}

	/**
	 * The indicator is inflated against the tabs strip only for layout params and is not attached,
	 * because the TabHost adds it itself; the label is set at text size 11.
	 */
	private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId, int iconoid) {
		Log.d(TAG, "buildTab(): tag=" + tag);

		View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator,
				(ViewGroup) mRoot.findViewById(android.R.id.tabs), false);
		TextView titulo = ((TextView) indicator.findViewById(R.id.titlesin));
		titulo.setText(labelId);
		titulo.setTextSize(11);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(iconoid);	
		
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(tabContentId);
		

		return tabSpec;
	}


	@Override
	public void onTabChanged(String tabId) {
		Log.d(TAG, "onTabChanged(): tabId=" + tabId);	
		if (CommonVariables.getTts_Mensaje_lista()!=null){CommonVariables.getTts_Mensaje_lista().stop();}
		// A visible badge is cleared on any tab change, and a zero counter is committed so
		// MensajeFragment.onResume does not show it again.
		if(badge!=null && CommonVariables.getSPeditor()!=null){
			if (badge.isShown()){
					badge.hide();
					badge.resetcount();
					CommonVariables.getSPeditor().putInt("contadormensajes", 0);
					CommonVariables.getSPeditor().commit();
			} 
		}
		if (TAB_MENSAJE.equals(tabId)) {
			// A fresh badge is built on every switch; this branch and the favourites one pass 0,
			// while the list branch passes 1.
			badge = new BadgeView(actividad.getBaseContext(), mTabHost.getTabWidget(),0);
			badge.setText("0");
			badge.setBadgePosition(Gravity.RIGHT);
			// Clears the selected and speaking flags of the item at the stored speaker index; if
			// that index is past the end of the list, the exception is ignored and nothing
			// changes.
			if(!CommonVariables.getAlmacen().listavectorMensaje(0).isEmpty()) {
				try {  
					CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSelected(false);  
					CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSpeak(false);}  
				catch (IndexOutOfBoundsException e) {	}  
			}			
			// Stored before updateTab, because updateTab picks the fragment from this index rather
			// than from tabId.
			CommonVariables.setmCurrentTab(0);
			updateTab(tabId, R.id.tab_1);
			return;
		}
		if (TAB_HISTORICO.equals(tabId)) {
			badge = new BadgeView(actividad.getBaseContext(), mTabHost.getTabWidget(),1);
			badge.setText("0");
			badge.setBadgePosition(Gravity.RIGHT);	
			if(!CommonVariables.getAlmacen().listavectorMensaje(0).isEmpty()) {
				try {  
					CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSelected(false);  
					CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSpeak(false);}  
				catch (IndexOutOfBoundsException e) {	}  
			}	
			CommonVariables.setmCurrentTab(1);
			updateTab(tabId, R.id.tab_2);
			return;
		}
		if (TAB_FAVORITOS.equals(tabId)) {
			badge = new BadgeView(actividad.getBaseContext(), mTabHost.getTabWidget(),0);
			badge.setText("0");
			badge.setBadgePosition(Gravity.RIGHT);
			if(!CommonVariables.getAlmacen().listavectorMensajefavorito(0).isEmpty()) {
				try {  
						CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSelected(false);  
						CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSpeak(false);}  
				catch (IndexOutOfBoundsException e) {	}  
			}
			CommonVariables.setmCurrentTab(2);
			updateTab(tabId, R.id.tab_3);
			return;
		}
		if (TAB_CONFIGURAR.equals(tabId)) {
			CommonVariables.setmCurrentTab(3);
			updateTab(tabId, R.id.tab_4);
			return;
		}
		
		
		// Reached only when tabId matches none of the four tags; it unchecks the play toggle and,
		// where they exist, both list toggles.
		actividad.runOnUiThread(new Runnable() {
			public void run() {	
			ToggleButton fichaplay=(ToggleButton)actividad.findViewById(R.id.fichaplay);
			fichaplay.setChecked(false);			
			ToggleButton imageelements=(ToggleButton)actividad.findViewById(R.id.imageelements);
			if (imageelements!=null){
			imageelements.setChecked(false);
			}
			ToggleButton imageelementsfav=(ToggleButton)actividad.findViewById(R.id.imageelementsfav);
			if (imageelementsfav!=null){
			imageelementsfav.setChecked(false);
			}
			}
			});
	}

	
	/**
	 * Creates content only when no fragment tagged tabId exists, so returning to a tab keeps its
	 * fragment. Example: the list tab stores index 1, case 1 builds ListadoMensajesFragment and
	 * replaces the tab_2 container with it under tag historico.
	 */
	private void updateTab(String tabId, int placeholder) {

		Bundle args=new Bundle();
		
		FragmentManager fm = getFragmentManager(); 
		if (fm.findFragmentByTag(tabId) == null) {
			switch (CommonVariables.getmCurrentTab()) 
	 		{	
			case 0:
				MensajeFragment mensajefragment=new MensajeFragment();
				// With this value MensajeFragment chooses its full message list adapter.
				args.putString("Actividadanterior","MensajeFragment");
				mensajefragment.setArguments(args);
				fm.beginTransaction().replace(placeholder,mensajefragment, tabId).commit();
				break;
			case 1:
				ListadoMensajesFragment listado_mensajes=new ListadoMensajesFragment();
				args.putString("Actividadanterior","ActividadPrincipalFragment");
				listado_mensajes.setArguments(args);
				fm.beginTransaction().replace(placeholder,listado_mensajes, tabId).commit();
				break;
			case 2:
				FavoritosFragment listado_favoritos=new FavoritosFragment();
				args.putString("Actividadanterior","FavoritosFragment");
				listado_favoritos.setArguments(args);
				fm.beginTransaction().replace(placeholder,listado_favoritos, tabId).commit();
				break;
	 		}
		}
	}

}
