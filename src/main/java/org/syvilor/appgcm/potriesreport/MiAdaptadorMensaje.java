/*
 * Feeds a list of messages into rows that show a title, text, date, category, a favourite toggle,
 * a play toggle and an optional link icon. getView binds each row from the adapter's vector and
 * wires its buttons. The play toggle reads a message aloud through the shared text-to-speech
 * engine in CommonVariables, and the favourite toggle writes the flag to the MENSAJES database.
 * Play and speak flags are kept on the stored message list, and
 * CommonVariables.getId_mensaje_speaker() records which row is currently speaking. msnlanguage
 * must run before speakOut, because it sets the spoken word that speakOut inserts after the title.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class MiAdaptadorMensaje extends BaseAdapter {

    /**
     * Static, so every adapter instance shares one inflater, and each constructor call replaces
     * it.
     */
    private static LayoutInflater inflater = null;
    private final Activity actividad;
    private Vector<Mensaje> lista;
    /**
     * Holds the message whose favourite toggle changed most recently, taken from that button's
     * tag.
     */
    private Mensaje elementos;
    private SQLMensajes SQLmsn;
    private OnClickPlayImagemsn myCallBack;
    private DisplayMetrics metrics;
    /**
     * Row being built by the current getView call, overwritten on every call.
     */
    private View view;


    /**
     * The activity must implement OnClickPlayImagemsn, or the cast throws ClassCastException.
     */
    public MiAdaptadorMensaje(Activity activity, Vector<Mensaje> vector_mensajes) {
        actividad = activity;
        lista = vector_mensajes;
        inflater = (LayoutInflater) actividad.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myCallBack = (OnClickPlayImagemsn) actividad;
        metrics = new DisplayMetrics();
        actividad.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }


    /**
     * The row count comes from the "contadormensajes" preference, not from the vector size. An
     * empty vector gives 0. A non-empty vector with the preference at 0 or unset gives 1.
     * Otherwise the preference value is returned, so with 5 messages and a preference of 3 only 3
     * rows show.
     */
    public int getCount() {
        if (lista.isEmpty()) {
            return 0;
        } else {
            if (lista.size() > 0 & CommonVariables.getSP().getInt("contadormensajes", 0) == 0) {
                return 1;
            }
        }
        return CommonVariables.getSP().getInt("contadormensajes", 0);
    }//Fi_getCount



    /**
     * Returns the position itself rather than a message; callers must look the message up in the
     * vector.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * ViewHolder capsa
     **/
    static class ViewHolder {
        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        protected TextView ficha_titulo, ficha_texto, ficha_fecha, ficha_categoria;
        protected ToggleButton fichabtnfavorito2, play;
        protected ImageView imageUrlLink;
    }//Final ViewHolder


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        view = convertView;

        if (convertView == null) {
            // Typefaces and the favourite check listener are set only when a row is first
            // inflated; recycled rows keep them.
            view = inflater.inflate(R.layout.fichamensajeold, null, true);
            holder = new ViewHolder();

            holder.fichabtnfavorito2 = (ToggleButton) view.findViewById(R.id.fichabtnfavorito2);
            Typeface roboto_medium = Typeface.createFromAsset(actividad.getAssets(), "fonts/Roboto-Medium.ttf");
            Typeface roboto_regular = Typeface.createFromAsset(actividad.getAssets(), "fonts/Roboto-Regular.ttf");
            holder.ficha_texto = (TextView) view.findViewById(R.id.fichatexto);
            holder.ficha_texto.setTypeface(roboto_regular);
            holder.ficha_fecha = (TextView) view.findViewById(R.id.fichafecha);
            holder.ficha_fecha.setTypeface(roboto_regular);
            holder.ficha_titulo = (TextView) view.findViewById(R.id.fichatitulo);
            holder.ficha_categoria = (TextView) view.findViewById(R.id.fichacategoriamsn);
            holder.ficha_titulo.setTypeface(roboto_medium);
            holder.play = (ToggleButton) view.findViewById(R.id.fichaplay);
            holder.imageUrlLink = (ImageView) view.findViewById(R.id.imageUrlLink);

            holder.fichabtnfavorito2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The favourite button's tag is the Mensaje it was last bound to, so the flag
                    // lands on the current message even after the row is recycled.
                    elementos = (Mensaje) holder.fichabtnfavorito2.getTag();
                    elementos.setFavorite(buttonView.isChecked());
                }
            });

            // The play button is tagged with its position, and the click handler reads it back as
            // the speaking id.
            holder.play.setTag(position);

            if (!(lista == null) && !lista.isEmpty()) {
                holder.fichabtnfavorito2.setTag(lista.get(position));

            }
            view.setTag(holder);

        } else {
            // A recycled row must be re-tagged with the new position and message, or its buttons
            // would act on the row it showed before.
            holder = (ViewHolder) view.getTag();

            if (!(lista == null) && !lista.isEmpty()) {

                holder.fichabtnfavorito2.setTag(lista.get(position));
            }
            holder.play.setTag(position);
        }


        if (!(lista == null) && !lista.isEmpty()) {
            // A selected message is the one being spoken, so its row shows the pause image.
            if (lista.get(position).isSelected()) {
                holder.play.setBackgroundResource(R.drawable.btnpause);
            } else {
                holder.play.setBackgroundResource(R.drawable.btnplay);
            }
        }

        if (!(lista == null) && !lista.isEmpty()) {
            if (lista.get(position).getIdioma().equals(CommonVariables.getValencia())) {
                holder.play.setVisibility(View.INVISIBLE);
            } else {
                if (lista.get(position).getIdioma().equals(CommonVariables.getCastella())) {
                }
            }
        }

        // Valencian messages get a hidden, disabled play button. Every other language explicitly
        // restores visible and enabled, since a recycled row may carry the hidden state.
        if (!(lista == null) && !lista.isEmpty()) {
            if (lista.get(position).getIdioma().equals(CommonVariables.getValencia())) {
                holder.play.setVisibility(View.INVISIBLE);
                holder.play.setEnabled(false);
            } else {
                holder.play.setVisibility(View.VISIBLE);
                holder.play.setEnabled(true);
            }
        }

        if (!(lista == null) && !lista.isEmpty()) {

            // setChecked on the favourite toggle fires the check listener, which writes the same
            // value back to the bound message.
            holder.play.setChecked(lista.get(position).isSelected());
            holder.fichabtnfavorito2.setChecked(lista.get(position).isFavorite());
            holder.ficha_titulo.setText(lista.get(position).getTitulo());
            holder.ficha_texto.setText(lista.get(position).getTexto());
            holder.ficha_fecha.setText(lista.get(position).getFecha());
            holder.ficha_categoria.setText(lista.get(position).getImg());

        }

        //URL LINK
        if (CommonVariables.getUrlValidator().isValid(lista.get(position).getUrl())) {
            // The link icon appears only for a URL the validator accepts, and a tap opens it with
            // an ACTION_VIEW intent. Otherwise the icon is hidden and disabled.
            holder.imageUrlLink.setVisibility(View.VISIBLE);
            holder.imageUrlLink.setEnabled(true);
            holder.imageUrlLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(lista.get(position).getUrl()));
                    actividad.startActivity(i);
                }
            });
        } else {
            holder.imageUrlLink.setVisibility(View.INVISIBLE);
            holder.imageUrlLink.setEnabled(false);
        }

        // On API 15 and up the progress listener is used; older versions use the completion
        // listener. Either way the listener is set on the single shared engine for every bound
        // row, so the last bound row's holder receives the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            //Ice and above
            CommonVariables.getTts_Mensaje_lista().setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onDone(final String utteranceId) {
                    // When speech finishes, the speaking message's flags are cleared. An id beyond
                    // the stored list is ignored instead of crashing.
                    try {
                        CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSelected(false);
                        CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSpeak(false);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    // runOnUiThread moves the view updates onto the UI thread. Refreshing the list
                    // redraws every row with its play image.
                    actividad.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.play.setBackgroundResource(R.drawable.btnplay);
                            notifyDataSetChanged();
                        }
                    });

                }

                @Override
                public void onError(String utteranceId) {

                }

                @Override
                public void onStart(String utteranceId) {

                }
            });

        } else {
            // Same cleanup as onDone, for platforms without UtteranceProgressListener.
            CommonVariables.getTts_Mensaje_lista().setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    try {
                        CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSelected(false);
                        CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSpeak(false);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    actividad.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.play.setBackgroundResource(R.drawable.btnplay);
                            notifyDataSetChanged();
                        }
                    });
                }
            });

        }

        holder.play.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View view) {

                int audio_id = (Integer) holder.play.getTag();

                // Checked means the user asked to play. Speech in progress is stopped first, and
                // the previously speaking message is unmarked, so only one message is flagged at a
                // time.
                if (holder.play.isChecked()) {
                    //si se está reproduciendo y pulsa otro play para el audio actual
                    if (CommonVariables.getTts_Mensaje_lista() != null) {
                        CommonVariables.getTts_Mensaje_lista().stop();
                        //proteger IndexOutOfBoundsException
                        try {
                            CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSelected(false);
                            CommonVariables.getAlmacen().listavectorMensaje(0).get(CommonVariables.getId_mensaje_speaker()).setSpeak(false);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }

                    // These flags go to the stored list at index 0 by position, while the row
                    // reads isSelected from the adapter's vector.
                    CommonVariables.getAlmacen().listavectorMensaje(0).get(position).setSelected(true);
                    CommonVariables.getAlmacen().listavectorMensaje(0).get(position).setSpeak(true);
                    // Changes the button image
                    holder.play.setBackgroundResource(R.drawable.btnpause);

                    // Records which row now speaks, so the completion callbacks know which message
                    // to unmark.
                    CommonVariables.setId_mensaje_speaker(audio_id);
                    //speech
                    Locale locale = msnlanguage(lista.get(position).getIdioma());
                    CommonVariables.getTts_Mensaje_lista().setLanguage(locale);
                    speakOut(lista.get(position).getTitulo(), lista.get(position).getTexto());

                    // Refreshing redraws the other rows, so a row that was playing switches back
                    // to the play image.
                    notifyDataSetChanged();
                } else {//pause
                    // Unchecked means pause: the message is unmarked and speech stops. Queued
                    // parts are dropped, so a later play starts over from the title.
                    CommonVariables.getAlmacen().listavectorMensaje(0).get(position).setSelected(false);
                    CommonVariables.getAlmacen().listavectorMensaje(0).get(position).setSpeak(false);
                    holder.play.setBackgroundResource(R.drawable.btnplay);

                    if (CommonVariables.getTts_Mensaje_lista() != null) {
                        CommonVariables.getTts_Mensaje_lista().stop();
                    }
                }
            }
        });


        holder.fichabtnfavorito2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A helper is opened on each click and closed at the end of the handler. The
                // favourite is stored as the string "true" or "false".
                SQLmsn = new SQLMensajes(actividad.getApplicationContext(), "MENSAJES", null, 1);
                String fav;
                //listado normal
                fav = holder.fichabtnfavorito2.isChecked() ? "true" : "false";
                Mensaje mensaje = (Mensaje) holder.fichabtnfavorito2.getTag();
                SQLmsn.updatefavorito(mensaje.getId_mensaje(), fav);

                //recargar vector con todos los registros
                CommonVariables.recuperarmensajesfav(actividad);

                //Actualiza el vector con la ultima version de la BD
                CommonVariables.getAlmacen().vectorMensajefavorito();
                //Si esta en la ficha favorito
                if (FavoritosFragment.miadaptadorfav != null) {
                    FavoritosFragment.miadaptadorfav.notifyDataSetChanged();
                }
                //Si esta en la pantalla old
                if (ListadoMensajesFragment.miadaptador != null) {
                    ListadoMensajesFragment.miadaptador.notifyDataSetChanged();

                }

                //Recarga listaMensajes si aplica
                myCallBack.onbtnfavoritoficha();

                SQLmsn.close();
            }
        });


        //espacio tactil
        View parentView = view.findViewById(R.id.relativelayoutbtn2);
        // post runs the touch delegate after layout, once the button has real bounds. It widens
        // the tap area by 50 on each side.
        parentView.post(EfectosImagenes.getTouchDelegateAction(parentView, holder.fichabtnfavorito2, 50, 50, 50, 50));

        //espacio tactil
        LinearLayout parentViewPlay = (LinearLayout) view.findViewById(R.id.layoutfichamid);
        parentViewPlay.post(EfectosImagenes.getTouchDelegateAction(parentViewPlay, holder.play, 50, 50, 50, 50));
        // Applied to the play button's layout after its touch delegate is queued.
        EfectosImagenes.fixBackgroundRepeat(parentViewPlay);

        return view;

    }//Final getView


    /**
     * The adapter calls onbtnfavoritoficha on the host activity after a favourite change.
     */
    public interface OnClickPlayImagemsn {
        public void onplayimagemsn(int position);

        public void onbtnfavoritoficha();

    }

    /**
     * Queues four items in order: the title, the language-specific word from msnlanguage, one
     * second of silence, then the text. QUEUE_ADD appends to anything already queued. Only the
     * text carries the utterance id "finaltexto", so completion of the whole sequence is reported
     * once the body finishes.
     */
    public void speakOut(String titulo, String texto) {
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "finaltexto");

        CommonVariables.getTts_Mensaje_lista().speak(titulo, TextToSpeech.QUEUE_ADD, null);

        CommonVariables.getTts_Mensaje_lista().speak(CommonVariables.getIdioma_play(), TextToSpeech.QUEUE_ADD, null);

        CommonVariables.getTts_Mensaje_lista().playSilence(1000, TextToSpeech.QUEUE_ADD, null);

        CommonVariables.getTts_Mensaje_lista().speak(texto, TextToSpeech.QUEUE_ADD, parametros);
    }

    /**
     * Maps the stored language name to a locale and sets the spoken word: "castella" gives es_ES
     * with "informa", "catala" gives ca_ES with "informa", and "ingles" gives en_GB with "report".
     * Any other value leaves msnlang at 0, returns null and leaves the previous word unchanged.
     */
    public Locale msnlanguage(String langxml) {
        int msnlang = 0;
        if (langxml.equals("castella")) {
            msnlang = 1;
            CommonVariables.setIdioma_play("informa");
        } else if (langxml.equals("catala")) {
            msnlang = 2;
            CommonVariables.setIdioma_play("informa");
        } else if (langxml.equals("ingles")) {
            msnlang = 3;
            CommonVariables.setIdioma_play("report");
        }

        Locale locale = null;
        switch (msnlang) {
            case 0:
                break;
            case 1:
                locale = new Locale("es", "ES");
                break;
            case 2:
                locale = new Locale("ca", "ES");
                break;
            case 3:
                locale = new Locale("en", "GB");
                break;

        }
        return locale;
    }

}
