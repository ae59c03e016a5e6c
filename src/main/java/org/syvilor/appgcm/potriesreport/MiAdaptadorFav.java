/*
 * Binds a Vector of favorite messages to list rows showing a title, text, date and a speaker
 * toggle that reads the message aloud through the shared text-to-speech engine in CommonVariables.
 * getView inflates or reuses a row, fills it from the message at that position, and installs
 * completion callbacks on the engine. Playback state is kept in listavectorMensajefavorito(0) and
 * the index from CommonVariables.getId_mensaje_speakerfav(). Starting one message clears the
 * previous one's flags, and the end of speech clears the current one's flags. Each of these
 * changes refreshes this adapter and MensajeFragment.miadaptadormensajesolo.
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
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

	public class MiAdaptadorFav extends BaseAdapter {

		/**
		 * Callback contract with a play-at-position hook; nothing in this adapter invokes it.
		 */
		public interface OnClickPlayImagefav {
			public void onplayimagefav(int position);
		}
			
		private final Activity actividad;
		private Vector<Mensaje> lista;

		/**
		 * Shared by all instances and replaced by each constructor with an inflater from that
		 * constructor's activity.
		 */
		private static LayoutInflater inflater=null;
		private View view;
		

		public MiAdaptadorFav(Activity actividad, Vector<Mensaje> lista) {
				 this.actividad=actividad;
				 this.lista=lista;
				 inflater = ( LayoutInflater )actividad.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return lista.size();
		}

		/**
		 * Returns the position itself rather than the Mensaje stored there; getItemId does the
		 * same.
		 */
		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			view=convertView;

			// Fonts are created from assets only when a fresh row is inflated; recycled rows keep
			// the typefaces they were given then.
			if (view==null){
				view = inflater.inflate(R.layout.listview_elements_fav, null,true);
				
				Typeface font = Typeface.createFromAsset(actividad.getAssets(),
					    "fonts/Roboto-Medium.ttf");
				Typeface fontR = Typeface.createFromAsset(actividad.getAssets(),
					    "fonts/Roboto-Regular.ttf");
				Typeface fontb = Typeface.createFromAsset(actividad.getAssets(),
					    "fonts/Roboto-Bold.ttf");
				
				holder viewHolder = new holder();
				
				viewHolder.texto= (TextView) view.findViewById(R.id.text);
				viewHolder.texto.setTypeface(font);
				viewHolder.fecha= (TextView) view.findViewById(R.id.date);
				viewHolder.fecha.setTypeface(fontR);
				viewHolder.titulo= (TextView) view.findViewById(R.id.titulo);
				viewHolder.titulo.setTypeface(fontb);
				viewHolder.img = (ToggleButton) view.findViewById(R.id.imageelementsfav);
				
				// The speaker toggle's tag holds the row's position and is refreshed when the row
				// is recycled; the click handler reads it as the new speaker index.
				viewHolder.img.setTag(position);
				
				view.setTag(viewHolder);
			}else{
				((holder) view.getTag()).img.setTag(position);
			}

			// The holder is always in the view's tag after the branch above, whether the row is
			// new or recycled.
			final MiAdaptadorFav.holder viewHolderf=(holder)view.getTag();
			
			if (lista != null && !lista.isEmpty()) 
			{
				// A message whose language equals CommonVariables.getValencia() gets a disabled
				// speaker with a muted background; any other message gets the normal selector.
				if(lista.get(position).getIdioma().equals(CommonVariables.getValencia())){
					viewHolderf.img.setEnabled(false);
					viewHolderf.img.setBackgroundResource(R.drawable.speakergrismudo);
				}else{
					viewHolderf.img.setEnabled(true);
					viewHolderf.img.setBackgroundResource(R.drawable.btniconospeakerselector);
				}
				// The checked state is restored from the message's selected flag, so a recycled
				// row does not keep the previous message's playing state.
				viewHolderf.img.setChecked(lista.get(position).isSelected());
				viewHolderf.titulo.setText(lista.get(position).getTitulo());
				viewHolderf.texto.setText(lista.get(position).getTexto());
				viewHolderf.fecha.setText(lista.get(position).getFecha());
			}
			
			// API 15 and later register an UtteranceProgressListener; earlier versions use
			// OnUtteranceCompletedListener with the same body. Setting a listener replaces the one
			// set by the previous getView call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				CommonVariables.getTts_Mensaje_lista().
						setOnUtteranceProgressListener(
								new UtteranceProgressListener() {
			            @Override
			            public void onStart(String utteranceId) {
			            }

			            @Override
			            public void onError(String utteranceId) {
			            }

						@Override
			            public void onDone(String utteranceId) {
                            // An out-of-range favorite speaker index is caught and ignored, so the
                            // UI refresh still happens.
                            try {
                                CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSelected(false);
                                CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSpeak(false);
						    }catch (IndexOutOfBoundsException e){
						    }
							// Completion callbacks are not on the UI thread, so the list refresh
							// is posted there through the activity.
							actividad.
									runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
									notifyDataSetChanged();
									if(MensajeFragment.miadaptadormensajesolo!=null){
										MensajeFragment.miadaptadormensajesolo.notifyDataSetChanged();
									}
	                            }
	                        });
			            }
			        });
			}else{

				CommonVariables.getTts_Mensaje_lista().setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
      		        @Override
      		        public void onUtteranceCompleted(String utteranceId) {
						try {
						    CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSelected(false);
							CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSpeak(false);
					    }catch (IndexOutOfBoundsException e){
						}
						actividad.
								runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyDataSetChanged();
								if(MensajeFragment.miadaptadormensajesolo!=null){
									MensajeFragment.miadaptadormensajesolo.notifyDataSetChanged();
								}
							}
						});
      		        }
                });
			}

			viewHolderf.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int posi=(Integer)viewHolderf.img.getTag();

					// The toggle has already flipped when onClick runs; checked means playback
					// should start.
					if(viewHolderf.img.isChecked()){
						// Stops whatever is speaking and clears the previous favorite's flags
						// before claiming the engine for this row.
						if (CommonVariables.getTts_Mensaje_lista() != null) {
							CommonVariables.getTts_Mensaje_lista().stop();
							try {
						        CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSelected(false);
								CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSpeak(false);
						    }catch (IndexOutOfBoundsException e){
						    }

							if (MensajeFragment.miadaptadormensajesolo != null) {
								MensajeFragment.miadaptadormensajesolo.notifyDataSetChanged();
							}
						}

						// Marks this favorite as selected and speaking and stores the tagged
						// position as the current speaker. It then sets the engine language from
						// the message's language name and queues the speech. For example, "catala"
						// selects ca_ES and "informa" as the spoken filler word.
						CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(position).setSelected(true);
						CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(position).setSpeak(true);
						CommonVariables.setId_mensaje_speakerfav(posi);
						Locale local = msnlanguage(lista.get(position).getIdioma());
						CommonVariables.getTts_Mensaje_lista().setLanguage(local);
						speakOut(lista.get(position).getTitulo(),lista.get(position).getTexto());
						notifyDataSetChanged();
					}else{
						// Unchecking clears only this message's flags and stops the engine,
						// without refreshing the list.
						CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(position).setSelected(false);
						CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(position).setSpeak(false);
						if (CommonVariables.getTts_Mensaje_lista() 	!= null) {
					        CommonVariables.getTts_Mensaje_lista().stop();
	                    }
	                }
				}
			});
			
			// Hands the speaker toggle and its parent to EfectosImagenes.getTouchDelegateAction
			// with 40 for each side; the post runs it later on the UI thread.
			final View parentView = view.findViewById(R.id.RelativeFavoritosfav);
			final View img = view.findViewById(R.id.imageelementsfav);
		
			parentView.post(EfectosImagenes.getTouchDelegateAction(parentView, img, 40, 40, 40,40));

			return view;
		}
		
		/**
		 * Appends, in order, the title, the filler word from CommonVariables.getIdioma_play(), one
		 * second of silence and the message text. Only the last item is tagged "finaltexto".
		 */
		public void speakOut(String titulo, String mensaje) {
			HashMap<String, String> parametros = new HashMap<>();
            parametros.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "finaltexto");
            CommonVariables.getTts_Mensaje_lista().speak(titulo, TextToSpeech.QUEUE_ADD, null);
            CommonVariables.getTts_Mensaje_lista().speak(CommonVariables.getIdioma_play(), TextToSpeech.QUEUE_ADD, null);
            CommonVariables.getTts_Mensaje_lista().playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            CommonVariables.getTts_Mensaje_lista().speak(mensaje, TextToSpeech.QUEUE_ADD, parametros);
		}

		/**
		 * Returns es_ES for "castella", ca_ES for "catala" and en_GB for "ingles", and sets the
		 * filler word to "informa", "informa" or "report" respectively. For any other name it
		 * returns null without touching the filler word.
		 */
		public Locale msnlanguage(String idioma){
				int caso=0;
				Locale local = null;
				if(idioma.equals("castella")){
					caso=1;
					CommonVariables.setIdioma_play("informa");
				}else if(idioma.equals("catala")){
					caso=2;
					CommonVariables.setIdioma_play("informa");
				}else if(idioma.equals("ingles")){
					caso=3;
					CommonVariables.setIdioma_play("report");
				}
				switch (caso){
				    case 1  :
					 local = new Locale("es", "ES");
					 break;
				    case 2  :
					 local = new Locale("ca", "ES");
					 break;
				    case 3  :
					 local = new Locale("en", "GB");
					 break;
				}
				return local;

		}
		/**
		 * View cache stored in each row's tag so widget lookups happen once per inflated row.
		 */
		static class  holder{
				protected TextView titulo;
				protected TextView texto;
				protected TextView fecha;
			    protected ToggleButton btnfavorito;
			    protected ToggleButton img;
			    protected ToggleButton play;
		}

}
