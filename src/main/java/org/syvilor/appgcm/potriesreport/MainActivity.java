/*
 * Hosts one fragment container for a message app. onCreate installs the main tabbed fragment and
 * registers three receivers: a local one for token-registration status, a context-wide one for
 * displayed-message broadcasts, and one for connectivity changes. It then checks Play Services and
 * loads stored messages and favourites into the shared store reached through CommonVariables. List
 * taps from the fragments push a MensajeFragment tagged by its origin, and onBackPressed reads the
 * tag of the fragment on top to decide what to reset, refresh, pop or finish. The receivers reach
 * fragments only through their static adapter and view fields, each null-checked.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class MainActivity extends FragmentActivity implements MiAdaptadorMensaje.OnClickPlayImagemsn,ListadoMensajesFragment.OnListListener,MiAdaptadorFav.OnClickPlayImagefav
,MiAdaptador.OnClickPlayImage,FavoritosFragment.OnListListenerfav,MiAdaptadorEdit.OnClickPlayImageEdit,MiAdaptadorMensajeSolo.OnClickPlayImageSolo
,MensajeFragment.OncategorybackpressedListener{

	/**
	 * Assigned just before the receivers are registered, so the registration receiver always finds
	 * it set.
	 */
	private TextView mInformationTextView;
	private static final String TAG = "MainActivity";
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	private BroadcastReceiver mBroadcastReceiverMessage;
	private ProgressBar mRegistrationProgressBar;
	/**
	 * Each flag is set when its receiver is registered; only isReceiverRegistered is read, to stop
	 * the local receiver being registered twice.
	 */
	private boolean isReceiverRegistered, isReceiverMessage,isReceiverNetwork;
	private IntentFilter filter;
	private IntentFilter filter_state_connection;
	/**
	 * Refreshed on every back press from the fragment currently on top of the container.
	 */
	private Fragment fragmentcontainer;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_mensaje);


		// Every creation of the activity starts again from tab index 0.
		CommonVariables.setmCurrentTab(0);
		// Comprobamos que el frameandfragments este en el activity layout
		if (findViewById(R.id.fragment_container_mensaje) != null) {

			// Si estamos restaurando desde algún estado previo,
			// no necesitamos agregar el fragmento
			if (savedInstanceState == null) {

				// Tratamos de crear una instancia MainFragment para ser colocado en el frameandfragments
				MainFrament mainfragment = new MainFrament();

				// Agregamos el fragmento al 'fragmentcontainer'
				getSupportFragmentManager().beginTransaction()
						.addToBackStack(null)
						.add(R.id.fragment_container_mensaje, mainfragment,"MainActivity").commit();
			}
		}

		// Logs the current Firebase instance-id token through a formatted string resource.
		Log.d(TAG, getString(R.string.msg_token_fmt, FirebaseInstanceId.getInstance().getToken()));

		mRegistrationProgressBar = (ProgressBar) findViewById(R.id.registrationProgressBar);

		// Fires on the in-process "registrationComplete" broadcast and shows success only when the
		// default preferences hold "sentTokenToServer" as true; a missing key counts as false.
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				SharedPreferences sharedPreferences =
						PreferenceManager.getDefaultSharedPreferences(context);
				boolean sentToken = sharedPreferences
						.getBoolean("sentTokenToServer", false);
				if (sentToken) {
					mInformationTextView.setText(getString(R.string.gcm_send_message));
				} else {
					mInformationTextView.setText(getString(R.string.token_error_message));
				}
			}
		};


		// On each display-message broadcast, every list that is alive reloads the message vector
		// and redraws; lists whose static adapter is null are skipped.
		mBroadcastReceiverMessage = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				try {
					if(intent!=null)
					{
						final String action = intent.getAction();
						if (action.equals(CommonVariables.DISPLAY_MESSAGE_ACTION))
						{
							if(ListadoMensajesFragment.miadaptador!=null)
							{
								// The ok button is shown only when the first message list already
								// holds items, checked before the vector is rebuilt.
								if (!CommonVariables.getAlmacen().listavectorMensaje(0).isEmpty()) {
									ListadoMensajesFragment.ok.setVisibility(View.VISIBLE);
								}
								CommonVariables.getAlmacen().vectorMensaje();
								ListadoMensajesFragment.miadaptador.notifyDataSetChanged();

							}
							if(MensajeFragment.miadaptadormensaje!=null)
							{
								CommonVariables.getAlmacen().vectorMensaje();
								MensajeFragment.miadaptadormensaje.notifyDataSetChanged();
							}
							// The edit list is redrawn and its multi-select toggle is cleared, so
							// a selection made on the old data does not carry over.
							if(ListadoMensajesFragment.miadaptadoredit!=null)
							{
								ListadoMensajesFragment.miadaptadoredit.notifyDataSetChanged();
								if(ListadoMensajesFragment.btnselectmultipleedit.isChecked())
								{
									ListadoMensajesFragment.btnselectmultipleedit.setChecked(false);
								}
							}
							if(ChooseCategory.miadaptadorcategorias!=null)
							{
								CommonVariables.getAlmacen().vectorMensaje();
								ChooseCategory.miadaptadorcategorias.notifyDataSetChanged();
							}
							if(MainFrament.badge!=null)
							{
								// The badge takes the stored "contadormensajes" counter (default
								// 0) and is shown only when that counter is above zero.
								MainFrament.badge.putvalue(CommonVariables.getSP().getInt("contadormensajes",0));
								if(CommonVariables.getSP().getInt("contadormensajes",0)>0)
								{
									// A receiver registered without a Handler already runs on the
									// main thread, so this only posts the show call after the
									// current work.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											MainFrament.badge.show();
										}
									});

								}

							}
						}
					}
				}catch (Exception e)
				{
					// Any exception thrown while refreshing drops this broadcast without any
					// message.
					return;
				}


			}


		};

		mInformationTextView = (TextView) findViewById(R.id.informationTextView);
		// Receivers go in first; checkPlayServices may then finish the activity, but the data
		// below is still loaded either way.
		registerReceiver();
		registerReceiverNetwork();
		registerReceiverMessage();
		checkPlayServices();

		// Each load is followed by a vector rebuild, so the store is read from saved data before
		// any list adapter uses it.
		CommonVariables.recuperarmensajes(getApplicationContext());
		CommonVariables.getAlmacen().vectorMensaje();
		CommonVariables.recuperarmensajesfav(getApplicationContext());
		CommonVariables.getAlmacen().vectorMensajefavorito();

		ifHuaweiAlert();

	}

	/**
	 * Shows the ProtectActivity prompt at most until it is skipped: the flag
	 * "skipProtectedAppsMessage" in the "ProtectedApps" preferences file suppresses it. On devices
	 * where that component does not resolve, the flag is set to true at once, so the lookup is not
	 * repeated on later launches.
	 */
	private void ifHuaweiAlert()
	{
		final SharedPreferences settings = getSharedPreferences("ProtectedApps", MODE_PRIVATE);
		final String saveIfSkip = "skipProtectedAppsMessage";
		boolean skipMessage = settings.getBoolean(saveIfSkip, false);
		if (!skipMessage)
		{
			final SharedPreferences.Editor editor = settings.edit();
			Intent intent = new Intent();
			// An explicit component name, used only to probe whether that activity exists on this
			// device.
			intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
			if (isCallable(intent))
			{
				final CheckBox dontShowAgain = new CheckBox(this);
				dontShowAgain.setText("Do not show again");
				// Each toggle of the box writes its state straight away, so unticking it again
				// lets the prompt return.
				dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						editor.putBoolean(saveIfSkip, isChecked);
						editor.apply();
					}
				});

				// The flag changes only through the checkbox here, so pressing either button
				// without ticking it brings the dialog back on the next creation.
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Huawei Protected Apps")
						.setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n", getString(R.string.app_name)))
						.setView(dontShowAgain)
						.setPositiveButton("Protected Apps", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								huaweiProtectedApps();
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
			}
			else
			{
				editor.putBoolean(saveIfSkip, true);
				editor.apply();
			}
		}
	}
	/**
	 * True when at least one activity matches with MATCH_DEFAULT_ONLY, the same set an implicit
	 * startActivity would consider.
	 */
	private boolean isCallable(Intent intent)
	{
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Launches the activity through the shell "am start" command instead of startActivity. On API
	 * 17 and later, the user serial is appended with --user. An IOException from exec is ignored,
	 * so failure gives no feedback.
	 */
	private void huaweiProtectedApps()
	{
		try
		{
			String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				cmd += " --user " + getUserSerial();
			}
			Runtime.getRuntime().exec(cmd);
		}
		catch (IOException ignored)
		{
		}
    }

	/**
	 * Calls Process.myUserHandle and then getSerialNumberForUser by reflection and returns the
	 * serial as a decimal string. For example, a serial of 0 becomes "0", so the command ends in "
	 * --user 0". Returns "" when the user service is missing or any of the caught reflection
	 * errors occurs.
	 */
	private String getUserSerial()
	{
		Object userManager = getSystemService(Context.USER_SERVICE);
		if (userManager == null) return "";

		try
		{
			Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
			Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
			Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
			long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
			return String.valueOf(userSerial);
		}
		catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored)
		{
		}
		return "";
	}
	/**
	 * onResume and onPause only delegate; receivers are not registered or removed here.
	 */
	@Override
	protected void onResume() {
		super.onResume();


	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The three receivers registered in onCreate go with the activity that holds them.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		unregisterReceiver(mBroadcastReceiverMessage);
		unregisterReceiver(NetworkManager);
		super.onDestroy();
	}

	/**
	 * Registered with LocalBroadcastManager, so it only sees in-process broadcasts with the action
	 * "registrationComplete".
	 */
	private void registerReceiver(){
		if(!isReceiverRegistered) {
			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
					new IntentFilter("registrationComplete"));
			isReceiverRegistered = true;
		}
	}

	/**
	 * Registered on the context rather than locally, with no guard flag checked before the call.
	 */
	private void registerReceiverMessage(){

		final IntentFilter filter = new IntentFilter();
		filter.addAction(CommonVariables.DISPLAY_MESSAGE_ACTION);
		registerReceiver(mBroadcastReceiverMessage,filter);
		isReceiverMessage = true;

	}

	/**
	 * CONNECTIVITY_ACTION is a sticky broadcast, so registering normally delivers the current
	 * state at once and NetworkManager runs during startup.
	 */
	private void registerReceiverNetwork(){
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(NetworkManager,filter);
		isReceiverNetwork = true;
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		// Request code handed to the resolution dialog, so the dialog's result can be told apart
		// from other activity results.
		final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		// A resolvable error shows the standard dialog; any other error finishes the activity.
		// Both cases return false.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}


	/**
	 * This interface callback, like the other empty on* callbacks below, needs no work in this
	 * activity.
	 */
	@Override
	public void onplayimagemsn(int position) {

	}

	/**
	 * Speech is stopped unless the tapped message is the one already speaking, so tapping the
	 * playing item keeps it going. The detail fragment is added over the list rather than
	 * replacing it, and its tag "MensajeFragment" is what onBackPressed matches.
	 */
	@Override
	public void onListadomensajesFragment(int i) {

		if(!CommonVariables.getAlmacen().listavectorMensaje(0).get(i).isSpeak())
		{
			if (CommonVariables.getTts_Mensaje_lista() !=null){
				CommonVariables.getTts_Mensaje_lista().stop();
			}

		}

		MensajeFragment mensajeFragment = new MensajeFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("Listviewposition", i);
		arguments.putString("Actividadanterior", "MainPrincipal");
		mensajeFragment.setArguments(arguments);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Creando una transacción para rearmar el fragmentcontainer con el fragmento actual
		// Guardando el estado actual en la pila de regreso para que el usuario pueda regresar en el stack
		ft.add(R.id.fragment_container_mensaje, mensajeFragment,"MensajeFragment");
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onplayimagefav(int position) {

	}

	/**
	 * Same flow for the favourites list, using the favourite vector's speak flag. The origin
	 * "MensajeFragmentfav" is passed as the argument and as the tag, so onBackPressed resets
	 * favourite flags instead.
	 */
	@Override
	public void onListadomensajesfavFragment(int i) {
		if(!CommonVariables.almacen.listavectorMensajefavorito(0).get(i).isSpeak())
		{
			if (CommonVariables.tts_Mensaje_lista !=null){
				CommonVariables.tts_Mensaje_lista.stop();
			}

		}

		MensajeFragment mensajeFragment = new MensajeFragment();

		Bundle arguments = new Bundle();
		arguments.putInt("Listviewposition", i);
		arguments.putString("Actividadanterior", "MensajeFragmentfav");
		mensajeFragment.setArguments(arguments);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Creando una transacción para rearmar el fragmentcontainer con el fragmento actual
		// Guardando el estado actual en la pila de regreso para que el usuario pueda regresar en el stack
		ft.add(R.id.fragment_container_mensaje, mensajeFragment,"MensajeFragmentfav");
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onplayimage(int position) {

	}

	/**
	 * Se comprueba que si se pulse el botón atrás, para cerrar la aplicación
	 */
	@Override
	public void onBackPressed() {


		// Mantener esta referencia a la instancia actual del fragmento que esta en el
		// 'FrameLayout' fragmentcontainer
		if (CommonVariables.getTts_Mensaje_lista() != null){
			// Any running speech stops on every back press, before the action is chosen.
			CommonVariables.getTts_Mensaje_lista().stop();
		}
		// Fragments are added, never replaced, so this returns the most recently added fragment
		// still in the container.
		this.fragmentcontainer = getSupportFragmentManager().findFragmentById(R.id.fragment_container_mensaje);


		if (fragmentcontainer != null) {
			// "MainActivity" is the tag of the main tabbed fragment from onCreate. On the
			// "favoritos" and "historico" tabs, back switches to tab 0. Only the "mensaje" tab
			// finishes the activity. super.onBackPressed is never called, so a tag matching none
			// of the cases makes back do nothing.
			if (this.fragmentcontainer.getTag().equals("MainActivity")) {

				Fragment tabFragment = getSupportFragmentManager().findFragmentByTag(MainFrament.mTabHost.getCurrentTabTag());
				if(tabFragment!=null&&tabFragment.getTag()!=null) {

					if (tabFragment.getTag().equals("favoritos")) {
						MainFrament.mTabHost.setCurrentTab(0);
					} else if (tabFragment.getTag().equals("historico")) {
						if (!CommonVariables.getAlmacen().listavectorMensaje(0).isEmpty()) {
							try {
								// The stored speaker index may be out of range for the current
								// list; that case is caught and the flags are left as they are.
								CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSelected(false);
								CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSpeak(false);
							} catch (IndexOutOfBoundsException iobe) {
							}
						}
						MainFrament.mTabHost.setCurrentTab(0);
					} else if (tabFragment.getTag().equals("mensaje")) {
						// Leaving through the "mensaje" tab clears the visible badge and saves a
						// zero counter with a synchronous commit before finishing.
						if (MainFrament.badge != null &&CommonVariables.getSPeditor()!=null) {
							if (MainFrament.badge.isShown()) {
								MainFrament.badge.hide();
								MainFrament.badge.resetcount();
								CommonVariables.getSPeditor().putInt("contadormensajes", 0);
								CommonVariables.getSPeditor().commit();
							}
						}

						finish();
					}
				}
			}else if (this.fragmentcontainer.getTag().equals("AcercaDe")) {
				// "AcercaDe" and "MenuOptions" only pop one back-stack entry.
				getSupportFragmentManager().popBackStack();
			}
			else if (this.fragmentcontainer.getTag().equals("MenuOptions")) {
				getSupportFragmentManager().popBackStack();
			}
			else if (this.fragmentcontainer.getTag().equals("ChooseCategory")) {
				// Category changes are synced before the chooser is popped.
				this.UpdateChecksBox();
				getSupportFragmentManager().popBackStack();
			}else if (this.fragmentcontainer.getTag().equals("MensajeFragmentfav")) {
				try {
					// Clears the selected and speaking flags on the favourite that was playing. An
					// out-of-range index is ignored, and the favourites list is redrawn before
					// popping.
					CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSelected(false);
					CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSpeak(false);
				} catch (IndexOutOfBoundsException iobe) {
				}
				if (FavoritosFragment.miadaptadorfav  != null) {
					FavoritosFragment.miadaptadorfav.notifyDataSetChanged();
				}
				getSupportFragmentManager().popBackStack();
			}
			else if (this.fragmentcontainer.getTag().equals("MensajeFragment")) {
				try {
					// Same reset for the message list; both the normal and the edit adapters are
					// redrawn when they exist.
					CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSelected(false);
					CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSpeak(false);
				} catch (IndexOutOfBoundsException iobe) {
				}
				if(ListadoMensajesFragment.miadaptador!=null)
				{
					ListadoMensajesFragment.miadaptador.notifyDataSetChanged();
				}
				if(ListadoMensajesFragment.miadaptadoredit!=null)
				{
					ListadoMensajesFragment.miadaptadoredit.notifyDataSetChanged();
				}

				getSupportFragmentManager().popBackStack();
			}


		}

	}


	@Override
	public void onbtnfavorito() {

	}

	@Override
	public void onbtnfavoritoedit() {

	}


	/**
	 * Walks categories 1..n and compares the saved value under "categoriaN" with
	 * "categoriaNdespues", both defaulting to "1". For cont=0 the keys are "categoria1despues" and
	 * "categoria1". At the first mismatch it uploads once, or toasts when offline, then stops. If
	 * neither key is saved, the category counts as unchanged.
	 */
	public void UpdateChecksBox() {

		int cont=0;
		while (cont < CommonVariables.getAlmacen().listavectorCategorias_temp(0).size()) {
			// The shared StringBuilder is reused for both keys, so it is cleared before each one
			// is built.
			CommonVariables.getSb().setLength(0);
			CommonVariables.getSb().append("categoria").append(cont+1).append("despues");
			String campodespuesid = CommonVariables.getSb().toString();
			CommonVariables.getSb().setLength(0);
			CommonVariables.getSb().append("categoria").append(cont+1);
			String campoantesid = CommonVariables.getSb().toString();
			if(!CommonVariables.getSP().getString(campoantesid,"1").equals(CommonVariables.getSP().getString(campodespuesid,"1"))) {
				if(CommonVariables.getConexion().comprobarConectividadInternet()) {
					new SendCategoriesToServer(this).execute();
				}else
				{
					Toast.makeText( getApplicationContext(), this.getResources().getString(R.string.errorconexioninternet),Toast.LENGTH_SHORT).show();
				}
				break;

			}
			cont++;
		}
	}

	@Override
	public void onbtnfavoritoficha() {

	}
	/**
	 * {@link BroadcastReceiver} that reacts to connectivity changes and updates the "no network" layouts
	 */
	public BroadcastReceiver NetworkManager = new BroadcastReceiver() {
		// variable para guardar el contexto
		private Context context;
		// animación de desvanecimiento
		private AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		// animación de aparición
		private AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		// Runs once at registration and on each connectivity change, updating the three "no
		// network" banners and the ok button of MensajeFragment.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				final String action = intent.getAction();
				if (action != null &&
						action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					this.context = context;
					ConnectivityManager conexionManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo mobileInfo = conexionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifiInfo = conexionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// Counts as online when either mobile or wifi is connected or still
					// connecting.
					boolean activo = ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) ||
							(wifiInfo != null && wifiInfo.isConnectedOrConnecting()));

					// Cancels any earlier fade first; with fillAfter, an old animation would keep
					// overriding how the banner is drawn.
					if(FavoritosFragment.layout_sinred_fav!=null)
					{
						FavoritosFragment.layout_sinred_fav.clearAnimation();
					}

					if(MensajeFragment.layout_sinred!=null)
					{
						MensajeFragment.layout_sinred.clearAnimation();
					}

					if(ListadoMensajesFragment.layout_sinred_hist!=null)
					{
						ListadoMensajesFragment.layout_sinred_hist.clearAnimation();
					}


					// Online: the banner on the tab being shown fades out over 1200 ms. Banners on
					// hidden tabs are just set INVISIBLE, with no animation that cannot be seen.
					if (activo) {

						if(MensajeFragment.layout_sinred!=null)
						{
							if(MainFrament.mTabHost.getCurrentTabTag().equals("mensaje"))
							{
								fadeOut.setDuration(1200);
								fadeOut.setFillAfter(true);
								MensajeFragment.layout_sinred.startAnimation(fadeOut);
							}
							else {
								MensajeFragment.layout_sinred.setVisibility(View.INVISIBLE);
							}
						}

						if(ListadoMensajesFragment.layout_sinred_hist!=null)
						{
							if(MainFrament.mTabHost.getCurrentTabTag().equals("historico"))
							{
								fadeOut.setDuration(1200);
								fadeOut.setFillAfter(true);
								ListadoMensajesFragment.layout_sinred_hist.startAnimation(fadeOut);
							}
							else {
								ListadoMensajesFragment.layout_sinred_hist.setVisibility(View.INVISIBLE);
							}
						}


						if(FavoritosFragment.layout_sinred_fav!=null)
						{
							if(MainFrament.mTabHost.getCurrentTabTag().equals("favoritos"))
							{
								fadeOut.setDuration(1200);
								fadeOut.setFillAfter(true);
								FavoritosFragment.layout_sinred_fav.startAnimation(fadeOut);
							}
							else {
								FavoritosFragment.layout_sinred_fav.setVisibility(View.INVISIBLE);
							}
						}

						// Fetches setup data from the server when any of the four preference keys
						// is missing or the category list is empty, so it retries on each
						// reconnect until all of them are present.
						if(CommonVariables.getSP().getString("imageapp",null)==null
								||CommonVariables.getSP().getString("nombre_app",null)==null
								||CommonVariables.getSP().getString("sender_id",null)==null
								||CommonVariables.getSP().getString("server_url",null)==null
								||CommonVariables.getAlmacen().listavectorCategorias_temp(0).isEmpty())
						{
							new GetDataFromServer().execute("NetworkManager");
						}

						// The ok button comes back at full alpha, 255, only when categories are
						// loaded.
						if(MensajeFragment.ok!=null&&!CommonVariables.getAlmacen().listavectorCategorias_temp(0).isEmpty())
						{
							MensajeFragment.ok.setVisibility(View.VISIBLE);
							MensajeFragment.ok.getBackground().setAlpha(255);
							MensajeFragment.ok.setEnabled(true);
						}

					}
					else {

						// Offline: the banner on the shown tab fades in over 1200 ms, and the
						// others become VISIBLE directly.
						if(MensajeFragment.layout_sinred!=null)
						{
							if(MainFrament.mTabHost.getCurrentTabTag().equals("mensaje"))
							{
								fadeIn.setDuration(1200);
								fadeIn.setFillAfter(true);
								MensajeFragment.layout_sinred.startAnimation(fadeIn);
							}
							else {
								MensajeFragment.layout_sinred.setVisibility(View.VISIBLE);
							}

						}

						if(ListadoMensajesFragment.layout_sinred_hist!=null)
						{
							if(MainFrament.mTabHost.getCurrentTabTag().equals("historico"))
							{
								fadeIn.setDuration(1200);
								fadeIn.setFillAfter(true);
								ListadoMensajesFragment.layout_sinred_hist.startAnimation(fadeIn);
							}
							else {
								ListadoMensajesFragment.layout_sinred_hist.setVisibility(View.VISIBLE);
							}
						}


						if(FavoritosFragment.layout_sinred_fav !=null)
						{
							if(MainFrament.mTabHost.getCurrentTabTag().equals("favoritos"))
							{
								fadeIn.setDuration(1200);
								fadeIn.setFillAfter(true);
								FavoritosFragment.layout_sinred_fav .startAnimation(fadeIn);

							}
							else {
								FavoritosFragment.layout_sinred_fav .setVisibility(View.VISIBLE);
							}
						}


						Toast.makeText( context,context.getResources().getString(R.string.errorconexioninternet),Toast.LENGTH_SHORT).show();
						// The ok button is disabled and dimmed to alpha 70 out of 255.
						if(MensajeFragment.ok!=null)
						{
							MensajeFragment.ok.setEnabled(false);
							MensajeFragment.ok.getBackground().setAlpha(70);
						}

						// A visible category chooser is removed. commitAllowingStateLoss is used
						// because this broadcast can arrive after the activity state is saved,
						// where commit would throw.
						Fragment chooseCategoryFragment = getSupportFragmentManager().findFragmentByTag("ChooseCategory");
						if (chooseCategoryFragment != null) {
							if (chooseCategoryFragment.isVisible()) {
								FragmentTransaction remove = chooseCategoryFragment.getFragmentManager().beginTransaction();
								remove.remove(chooseCategoryFragment);
								remove.commitAllowingStateLoss();
							}
						}


					}

				}
			}catch (Exception e)
			{
				// Any failure while updating views drops the event without any message.
				return;
			}

		}
	};
	/**
	 * Opens the category chooser on top of the back stack. Its tag "ChooseCategory" is what
	 * onBackPressed and NetworkManager look up.
	 */
	@Override
	public void onBackpressedFragmentCat( ) {

		ChooseCategory chooseCategories = new ChooseCategory();

		getSupportFragmentManager().beginTransaction()
				.addToBackStack(null)
				.add(R.id.fragment_container_mensaje,chooseCategories,"ChooseCategory").commit();
	}



	/**
	 * The options menu opens the settings (MenuOptions) and about (AcercaDe) screens on top of
	 * the back stack, under the tags that onBackPressed reads.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_opciones) {
			getSupportFragmentManager().beginTransaction()
					.addToBackStack(null)
					.add(R.id.fragment_container_mensaje, new MenuOptions(), "MenuOptions").commit();
			return true;
		}
		if (item.getItemId() == R.id.menu_acercade) {
			getSupportFragmentManager().beginTransaction()
					.addToBackStack(null)
					.add(R.id.fragment_container_mensaje, new AcercaDe(), "AcercaDe").commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onplayimagesolo(int position) {

	}

	@Override
	public void onplayimageedit(int position) {

	}
}
