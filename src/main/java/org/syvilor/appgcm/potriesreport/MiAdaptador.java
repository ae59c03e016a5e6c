/*
 * Builds the list rows for messages held in a Vector, each with a title, text, date, a favourite
 * toggle and a speaker toggle. Turning the speaker toggle on stops any current speech, marks the
 * message as selected and speaking in the shared store, records its index in CommonVariables and
 * queues its title and text on the shared TextToSpeech. The completion listener that getView
 * installs clears those flags again and refreshes this adapter and MensajeFragment's
 * single-message adapter on the UI thread. Clicking the favourite toggle writes the new state to
 * the SQLMensajes table, reloads the favourites, refreshes the adapters in FavoritosFragment and
 * MensajeFragment, and then calls back into the host activity.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class MiAdaptador extends BaseAdapter {
	private final Activity actividad;
	
	private Vector<Mensaje> lista;
	/**
	 * Last Mensaje changed by a favourite checked-change listener; all rows share this field.
	 */
	private Mensaje elementos;
	private SQLMensajes SQLmsn;
	/**
	 * Row being bound by the current getView call; it is overwritten on every call.
	 */
	private View view;
	/**
	 * Static, so every new adapter instance replaces the inflater held for all instances.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Host activity, cast in the constructor; it is told through onbtnfavorito after each saved
	 * favourite click.
	 */
	private OnClickPlayImage myCallBack; 

	public interface FragmentCallback {
		public abstract void onTaskDone(String id_mensaje);
	}
		
	/**
	 * The host activity must implement this; the constructor casts it and throws
	 * ClassCastException if it does not.
	 */
	public interface OnClickPlayImage {
		public abstract void onplayimage(int position);
		public abstract void onbtnfavorito();
	}
	
	//clase estatica holder
	static class holder
	{
		//asigno a cada vista del layout un variable
        protected TextView titulo,fecha;
        protected TextView texto;
        public ToggleButton btnfavorito,play;
        public ToggleButton img;
        
    }
	
	public MiAdaptador(Activity a,Vector<Mensaje> l)
	{
		actividad= a;
		lista = l;
		inflater = (LayoutInflater)actividad.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myCallBack = (OnClickPlayImage)actividad;
     }

	@Override
	public int getCount() {
		
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position as an Integer, not the Mensaje; callers index lista themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		view = convertView;
		 
		
		//si la variable view es igual a nulo creo instancias de clase holder
		//y relaciono cada vista que le he asignado con sus respectivos controles de la clase
		if(view==null)
		{
			
			holder ref= new holder();
		
			view =inflater.inflate(R.layout.listview_elements,null, true);
			
			// The typefaces are loaded only when a row is first inflated; recycled rows keep the
			// fonts they were given then.
			Typeface font_texto = Typeface.createFromAsset(actividad.getAssets(),"fonts/Roboto-Medium.ttf");
			Typeface font_fecha = Typeface.createFromAsset(actividad.getAssets(),"fonts/Roboto-Regular.ttf");
			Typeface font_titulo = Typeface.createFromAsset(actividad.getAssets(), "fonts/Roboto-Bold.ttf"); 
	
			
			ref.btnfavorito= (ToggleButton)view.findViewById(R.id.btnfavorito);
			ref.texto= (TextView)view.findViewById(R.id.text);
			ref.texto.setTypeface(font_texto);
			
			ref.fecha= (TextView)view.findViewById(R.id.date);
			ref.fecha.setTypeface(font_fecha);
			
			ref.titulo= (TextView)view.findViewById(R.id.titulo);			
			ref.titulo.setTypeface(font_titulo);
			
			ref.img=(ToggleButton)view.findViewById(R.id.imageelements);
			
			// The listener takes the Mensaje from the button's tag, so after recycling it updates
			// the row's current item. It also fires from setChecked further down, which writes
			// back the value just read from the model.
			ref.btnfavorito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					elementos = (Mensaje) ref.btnfavorito.getTag();
					elementos.setFavorite(buttonView.isChecked());
					
				}
			});
			
			// The speaker button carries the position and the favourite button carries the
			// Mensaje; both branches refresh these tags so that recycled rows point at the current
			// item.
			ref.img.setTag(position);
			ref.btnfavorito.setTag(lista.get(position));
			view.setTag(ref);
			
		}
		else {
			
			((holder) view.getTag()).btnfavorito.setTag(lista.get(position));
			((holder) view.getTag()).img.setTag(position);
			
		}
		
		final holder holderRef=(holder) view.getTag();
		
		// Messages whose language equals CommonVariables.getValencia() get a disabled speaker with
		// the grey icon; every other message gets an enabled, selectable button.
		if (lista.get(position).getIdioma().equals(CommonVariables.getValencia()))
		{
			holderRef.img.setEnabled(false);
			holderRef.img.setBackgroundResource(R.drawable.speakergrismudo);
		}else{
			holderRef.img.setEnabled(true);
			holderRef.img.setBackgroundResource(R.drawable.btniconospeakerselector);
		}
		
		// The checked state comes from the model, so once a completion callback clears isSelected
		// and the list is refreshed, the toggle shows unchecked.
		holderRef.img.setChecked(lista.get(position).isSelected());
		holderRef.btnfavorito.setChecked(lista.get(position).isFavorite());
		holderRef.titulo.setText(lista.get(position).getTitulo());
		holderRef.texto.setText(lista.get(position).getTexto());
		holderRef.fecha.setText(lista.get(position).getFecha());
		
		// On API 15 and later UtteranceProgressListener is used; older devices use
		// OnUtteranceCompletedListener. Each getView call replaces the listener on the shared
		// engine, so the last row bound supplies it, and either version clears the message at
		// getId_mensaje_speaker().
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			
			CommonVariables.getTts_Mensaje_lista().setOnUtteranceProgressListener(new UtteranceProgressListener() {
				
				@Override
				public void onStart(String utteranceId) {
					
				}
				
				@Override
				public void onError(String utteranceId) {
					
				}
				
				@Override
				public void onDone(String utteranceId) {
					
					// The stored index may no longer exist in list 0; that
					// IndexOutOfBoundsException is swallowed so the refresh below still runs.
					try{
						CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSelected( false);
						CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSpeak(false);
					}catch (IndexOutOfBoundsException e) {
					}
					
					// Speech callbacks can arrive off the main thread, so the adapter refreshes
					// are posted to the UI thread.
					actividad.runOnUiThread(new Runnable() {
						
					@Override
						public void run() {
						
							notifyDataSetChanged();							
							if (MensajeFragment.miadaptadormensajesolo!=null){
								MensajeFragment.miadaptadormensajesolo.notifyDataSetChanged();
							}
							 
						}
					});
					
				}
			});
			
		}else{
			
			CommonVariables.getTts_Mensaje_lista().setOnUtteranceCompletedListener( new TextToSpeech.OnUtteranceCompletedListener() {
		         @Override
		         public void onUtteranceCompleted(String uttId) {
		        	 
		        	 try{
		        		 CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSelected( false);
		        		 CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSpeak( false);
		        	 }catch (IndexOutOfBoundsException e) {
					}
		        	
		           actividad.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						notifyDataSetChanged();							
						
						if (MensajeFragment.miadaptadormensajesolo!=null){
							MensajeFragment.miadaptadormensajesolo.notifyDataSetChanged();
						}
					}
				});
		           
		         } 
		   });
		}
		
		holderRef.img.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {
				
				
				int pos=(Integer) holderRef.img.getTag();
									
				
				// After a click isChecked holds the new state: checked starts speech, unchecked
				// stops it.
				if (holderRef.img.isChecked())
				{
					
						if (CommonVariables.getTts_Mensaje_lista()!=null){
							
							// Any speech in progress is stopped and the previously speaking
							// message is unmarked before this one is marked.
							CommonVariables.getTts_Mensaje_lista().stop();
							
							try{
								CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSelected( false);
								CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSpeak( false);
							}catch (IndexOutOfBoundsException e) {
							}
						
							if (MensajeFragment.miadaptadormensajesolo!=null){
								MensajeFragment.miadaptadormensajesolo.notifyDataSetChanged();
							}	
						
					}
						
					
					// position indexes both lista and the store's list 0, so the two must stay in
					// the same order.
					CommonVariables.getAlmacen().listavectorMensaje(0).get(position).setSelected(true);
					
					CommonVariables.getAlmacen().listavectorMensaje(0).get(position).setSpeak(true);
					
					// Saved so the completion listener knows which message to unmark.
					CommonVariables.setId_mensaje_speaker(pos);
					
					// msnlanguage also sets the spoken prefix that speakOut reads, so it must run
					// before speakOut.
					Locale loc=msnlanguage(lista.get(position).getIdioma());
					
					CommonVariables.getTts_Mensaje_lista().setLanguage(loc);
					
					
					speakOut(lista.get(position).getTitulo(),lista.get(position).getTexto());
									
						
						notifyDataSetChanged();							
							
						
				}else{
					
				
				
					// Unchecking only clears this message's flags and stops the engine; the list
					// is not refreshed here.
					CommonVariables.getAlmacen().listavectorMensaje(0).get(position).setSelected(false);
					CommonVariables.getAlmacen().listavectorMensaje(0).get(position).setSpeak(false);
					
					if (CommonVariables.getTts_Mensaje_lista()!=null){
						CommonVariables.getTts_Mensaje_lista().stop();
					}
					
					
				
				}
				
			}
		});
		
		// The touch delegates widen the hit areas of both buttons inside RelativeFavoritos. They
		// are posted so they run after layout, when the view bounds are known.
		View parentView = view.findViewById(R.id.RelativeFavoritos);			
		
		parentView.post(EfectosImagenes.getTouchDelegateAction(parentView,holderRef.btnfavorito, 50, 50, 20, 50));  
		
		parentView.post(EfectosImagenes.getTouchDelegateAction(parentView,holderRef.img, 40, 40, 40, 40));
		
		
		// Saves the favourite to the database; the checked-change listener above updates only the
		// in-memory Mensaje.
		holderRef.btnfavorito.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// A database helper is opened on each click and closed at the end of the handler.
				SQLmsn = new SQLMensajes(actividad.getApplicationContext(), "MENSAJES", null, 1);
				
				String state="false";
					
					
				// The favourite state is stored as the string "true" or "false".
				if (holderRef.btnfavorito.isChecked())
				{
					state="true";
				}
				else{
					state="false";
				}
				
				Mensaje t= (Mensaje) holderRef.btnfavorito.getTag();
				
				SQLmsn.updatefavorito(t.getId_mensaje(),state);
			
				// Favourites are reloaded and the favourite vector rebuilt before the adapters are
				// notified, so those adapters redraw from the updated data.
				CommonVariables.recuperarmensajesfav(actividad);
				CommonVariables.getAlmacen().vectorMensajefavorito();
					
			
				
				 if (FavoritosFragment.miadaptadorfav!=null)
				 {
					 FavoritosFragment.miadaptadorfav.notifyDataSetChanged();
				 }
				 if (MensajeFragment.miadaptadormensaje!=null){
						MensajeFragment.miadaptadormensaje.notifyDataSetChanged();	
				}
				 
				 myCallBack.onbtnfavorito();
				 
				SQLmsn.close();
				
			}
		});

		
		// Makes the fragment's static ok view visible each time a row is bound.
		ListadoMensajesFragment.ok.setVisibility(View.VISIBLE);
		
		
		//ampliar area checkbox
		
	    View parentViewb = view.findViewById(R.id.linearlayoutelements);	    
	    // The favourite button gets a second touch delegate, this time through
	    // linearlayoutelements.
	    parentViewb.post(EfectosImagenes.getTouchDelegateAction(parentViewb,parentViewb.findViewById(R.id.btnfavorito), 30, 40, 40, 30));
				
	
		return view;
	}
	
	/**
	 * Queues four items with QUEUE_ADD after anything already queued: the title, the
	 * CommonVariables play word, 1000 ms of silence and the text. Only the text carries the
	 * utterance id "finaltexto".
	 */
	public void speakOut(String titulo,String msn) { 
		
		HashMap<String, String> parametros = new HashMap<String, String>();
	    parametros.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "finaltexto");								  
	    CommonVariables.getTts_Mensaje_lista().speak(titulo, TextToSpeech.QUEUE_ADD, null); 
		CommonVariables.getTts_Mensaje_lista().speak(CommonVariables.getIdioma_play(), TextToSpeech.QUEUE_ADD, null);	
		CommonVariables.getTts_Mensaje_lista().playSilence(1000, TextToSpeech.QUEUE_ADD, null);
		CommonVariables.getTts_Mensaje_lista().speak(msn, TextToSpeech.QUEUE_ADD, parametros);
	}
	
	
/**
 * Maps "castella" to es_ES and "catala" to ca_ES, both with the prefix "informa", and "ingles" to
 * en_GB with "report". Any other value leaves the prefix unchanged and returns null.
 */
public Locale msnlanguage(String vec) {
		
		int i = 0;
		Locale loc = null;
		
		
		
		 if (vec.equals("castella")) {
			
			 CommonVariables.setIdioma_play("informa");
			 i = 1;
			 
		}
		 else if (vec.equals("catala")) {
			
			 CommonVariables.setIdioma_play("informa");
			 i = 2;
			 
		}

		 else if (vec.equals("ingles")) {
			
			 CommonVariables.setIdioma_play("report");
			 i = 3;
			 
		} 
		
		// i is 0 when nothing matched, so no case runs and loc stays null.
		switch (i) {

			case 1:
				loc = new Locale("es", "ES");
				
				break;

			case 2:
				loc = new Locale("ca", "ES");
				break;

			case 3:
				loc = new Locale("en", "GB");// en_GB
				break;
				
		}
		
		return loc;

	}
}
