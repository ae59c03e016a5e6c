/*
 * Shows one favourite message as a single-row card with title, text, date, a category label, a
 * link icon that opens its URL, a favourite toggle and a play toggle. The favourite toggle updates
 * the MENSAJES database, rebuilds the shared favourite and full stores, and notifies whichever
 * list adapters exist. Play reads the message through the text-to-speech engine in
 * CommonVariables, the same engine other adapters use. Every getView call installs a new
 * completion listener on it, replacing the previous one. Starting playback saves the message's
 * index in the favourites list, and the callback uses that index to clear the message's flags and
 * reset the button on the UI thread.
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

/**
 * getCount is 1, so the single message given to the constructor is what every bind displays.
 */
public class MiAdaptadorMensajeSoloFav extends BaseAdapter {

    /**
     * Static and shared across instances; each constructor call replaces it with the inflater of
     * the latest activity.
     */
    private static LayoutInflater inflater = null;
    private View view;
    private Mensaje mensaje;
    /**
     * Set by the checked-change listener from the favourite toggle's tag before its favourite flag
     * is updated.
     */
    private Mensaje elementos;

    private final Activity actividad;

    /**
     * Created on each favourite click and closed when that click handler ends.
     */
    private SQLMensajes SQLmsn;

    public interface OnClickPlayImageSolo {

        void onplayimagesolo(int posicion);

        void onbtnfavorito();
    }

    /**
     * getView depends on the inflater stored here, so construction has to come before binding.
     */
    public MiAdaptadorMensajeSoloFav(Activity actividad, Mensaje mensaje) {
        this.actividad = actividad;
        this.mensaje = mensaje;

        inflater = (LayoutInflater) actividad
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        holder holder;
        this.view = convertView;

        // Inflation, font loading and the checked-change listener happen once per new row; a
        // recycled row only fetches its holder and retags the favourite toggle.
        if (convertView == null) {
            view = inflater.inflate(R.layout.fichamensajeold, null, true);

            // Cargamos la fuente que vamos a utilizar
            Typeface roboto_medium = Typeface.createFromAsset(actividad.getAssets(), "fonts/Roboto-Medium.ttf");
            Typeface roboto_regular = Typeface.createFromAsset(actividad.getAssets(), "fonts/Roboto-Regular.ttf");

            // Holder pattern
            holder = new holder();

            holder.btnfavorito = (ToggleButton) view.findViewById(R.id.fichabtnfavorito2);

            holder.ficha_categoria = (TextView) view.findViewById(R.id.fichacategoriamsn);

            holder.texto = (TextView) view.findViewById(R.id.fichatexto);
            holder.texto.setTypeface(roboto_regular);

            holder.fecha = (TextView) view.findViewById(R.id.fichafecha);
            holder.fecha.setTypeface(roboto_regular);

            holder.titulo = (TextView) view.findViewById(R.id.fichatitulo);
            holder.titulo.setTypeface(roboto_medium);

            holder.imageUrlLink = (ImageView) view.findViewById(R.id.imageUrlLink);

            holder.playsolo = (ToggleButton) view.findViewById(R.id.fichaplay);

            holder.btnfavorito
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {

                            // Uses the tag, not the field, so the update reaches the message the
                            // row was last bound to.
                            elementos = (Mensaje) holder.btnfavorito.getTag();
                            elementos.setFavorite(buttonView.isChecked());
                        }
                    });

            // The tag is how both favourite handlers find their message.
            holder.btnfavorito.setTag(mensaje);

            view.setTag(holder);

        } else {

            holder = (holder) view.getTag();
            // Points the recycled row's favourite handlers at this adapter's message.
            holder.btnfavorito.setTag(mensaje);
        }

        //Mostramos u ocultamos el botón de play dependiendo del idioma
        if (mensaje.getIdioma().equals(CommonVariables.getValencia())) {

            // Valencian messages hide the play button but keep its layout space.
            holder.playsolo.setVisibility(View.INVISIBLE);
            holder.playsolo.setEnabled(false);

        } else if (mensaje.getIdioma().equals(CommonVariables.getCastella()) | mensaje.getIdioma().equals("-")) {

            // Castilian or "-" show it; other language values keep whatever state the row already
            // had.
            holder.playsolo.setVisibility(View.VISIBLE);
            holder.playsolo.setEnabled(true);

        }

        // A change of state here triggers the checked-change listener, which copies the value back
        // to the tagged message.
        holder.btnfavorito.setChecked(mensaje.isFavorite());
        holder.titulo.setText(mensaje.getTitulo());
        holder.texto.setText(mensaje.getTexto());
        holder.fecha.setText(mensaje.getFecha());
        holder.ficha_categoria.setText(mensaje.getImg());

        // A message still being read is drawn with the pause image and checked.
        if (mensaje.isSpeak() == true) {

            holder.playsolo.setBackgroundResource(R.drawable.btnpause);
            holder.playsolo.setChecked(true);

        } else if (mensaje.isSpeak() == false) {
            holder.playsolo.setBackgroundResource(R.drawable.btnplay);
            holder.playsolo.setChecked(false);

        }

        // The link icon appears and reacts to clicks only for a URL the shared validator accepts.
        if (CommonVariables.getUrlValidator().isValid(mensaje.getUrl())) {

            holder.imageUrlLink.setVisibility(View.VISIBLE);
            holder.imageUrlLink.setEnabled(true);

            holder.imageUrlLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mensaje.getUrl()));
                    actividad.startActivity(browserIntent);
                }
            });

        } else {

            holder.imageUrlLink.setVisibility(View.INVISIBLE);
            holder.imageUrlLink.setEnabled(false);

        }

        //Hay dos posibilidades para poner en modo Play/Stop, una con la versión 15 o superior y otra para las anteriores
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

            //Versiones >=15
            CommonVariables.getTts_Mensaje_lista().setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onError(String utteranceId) {

                }

                // Called on a speech-engine thread; only the final chunk queued by speakOut has an
                // utterance id.
                @Override
                public void onDone(String utteranceId) {

                    try {
                        // Resets the message at the index saved for favourites; an out-of-range
                        // index is caught and ignored.
                        CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSelected(false);
                        CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSpeak(false);
                    } catch (IndexOutOfBoundsException e) {
                    }

                    // Switches to the UI thread, where notifyDataSetChanged rebinds the row from
                    // the cleared speak flag.
                    actividad.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            holder.playsolo.setBackgroundResource(R.drawable.btnplay);

                            notifyDataSetChanged();

                        }
                    });
                }
            });

        } else {

            //Versiones anteriores a la 15
            CommonVariables.getTts_Mensaje_lista().setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {

                // Fallback for API levels below 15, where only the completed-utterance listener
                // exists.
                @Override
                public void onUtteranceCompleted(String utteranceId) {

                    try {
                        CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSelected(false);
                        CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(CommonVariables.getId_mensaje_speakerfav()).setSpeak(false);
                    } catch (IndexOutOfBoundsException e) {
                    }

                    actividad.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            holder.playsolo.setBackgroundResource(R.drawable.btnplay);

                            notifyDataSetChanged();

                        }
                    });

                }
            });
        }

        holder.playsolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onClick runs after the toggle has flipped, so unchecked is a stop request.
                if (holder.playsolo.isChecked() == false) {

                    holder.playsolo.setBackgroundResource(R.drawable.btnplay);
                    // The flags are reset first so the list adapter redraws the row with the play
                    // image.
                    mensaje.setSpeak(false);
                    mensaje.setSelected(false);

                    if (ListadoMensajesFragment.miadaptador != null) {
                        ListadoMensajesFragment.miadaptador.notifyDataSetChanged();
                    }

                    if (CommonVariables.getTts_Mensaje_lista() != null) {
                        CommonVariables.getTts_Mensaje_lista().stop();
                    }

                } else if (holder.playsolo.isChecked() == true) {

                    holder.playsolo.setBackgroundResource(R.drawable.btnpause);
                    // Saves the message's position in the favourites list, read later by the
                    // completion callback.
                    CommonVariables.setId_mensaje_speakerfav(CommonVariables.getAlmacen().listavectorMensajefavorito(0).indexOf(mensaje));

                    //Se pone el idioma en el Speaker..
                    Locale idioma = msnlanguage(mensaje.getIdioma());
                    // msnlanguage must run first because it also sets the word speakOut reads
                    // after the title.
                    CommonVariables.getTts_Mensaje_lista().setLanguage(idioma);

                    speakOut(mensaje.getTitulo(), mensaje.getTexto());

                }
            }
        });

        // Stores "true" or "false" for the message's id, refreshes both stores and notifies each
        // open adapter that exists.
        holder.btnfavorito.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SQLmsn = new SQLMensajes(actividad.getApplicationContext(),
                        "MENSAJES", null, 1);

                String favorito = "";
                if (holder.btnfavorito.isChecked()) {
                    favorito = "true";
                } else {
                    favorito = "false";
                }

                // This local hides the field and reads the tagged message, the one the
                // checked-change listener updated.
                Mensaje mensaje = (Mensaje) holder.btnfavorito.getTag();

                SQLmsn.updatefavorito(mensaje.getId_mensaje(), favorito);

                CommonVariables.recuperarmensajesfav(actividad);

                // The favourites reload comes before the full-list reload, each followed by its
                // matching store call.
                CommonVariables.getAlmacen().vectorMensajefavorito();

                CommonVariables.recuperarmensajes(actividad);

                CommonVariables.getAlmacen().vectorMensaje();

                //Notificamos por si tenemos abiertas las Vistas de Favoritos o del Listado
                if (FavoritosFragment.miadaptadorfav != null) {
                    FavoritosFragment.miadaptadorfav.notifyDataSetChanged();
                }


                if (ListadoMensajesFragment.miadaptador != null) {
                    ListadoMensajesFragment.miadaptador.notifyDataSetChanged();
                }

                if (MensajeFragment.miadaptadormensaje != null) {
                    MensajeFragment.miadaptadormensaje.notifyDataSetChanged();
                }

                // Closes the helper created when this click began.
                SQLmsn.close();
            }
        });

        //Area touch de imagenes..
        final View parentView = view.findViewById(R.id.relativelayoutbtn2);
        // The post defers building the delegate until the parent is laid out; 50 on each side
        // widens the favourite toggle's touch target.
        parentView.post(EfectosImagenes.getTouchDelegateAction(parentView, holder.btnfavorito, 50, 50, 50, 50));

        final LinearLayout parentViewPlay = (LinearLayout) view.findViewById(R.id.layoutfichamid);
        // The same widening is applied to the play toggle inside its own layout.
        parentViewPlay.post(EfectosImagenes.getTouchDelegateAction(parentViewPlay, holder.playsolo, 50, 50, 50, 50));
        EfectosImagenes.fixBackgroundRepeat(parentViewPlay);

        return view;
    }

    /**
     * Keeps the row's child views so recycled rows skip findViewById; img is left unassigned.
     */
    static class holder {

        protected TextView titulo;

        protected TextView texto;

        protected TextView fecha;

        protected ToggleButton playsolo;

        protected ToggleButton btnfavorito;

        protected ImageView img;

        protected ImageView imageUrlLink;

        protected TextView ficha_categoria;

    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The position number is returned, not the message.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //Nos creamos una propia forma de recibir el texto para el SpeakOut que será el titulo y el texto del Mensaje
    public void speakOut(String titulo, String texto) {

        //El identificador en la última frase permite saber cuándo termina la lectura
        HashMap<String, String> parametros = new HashMap<>();
        // The id marks the final chunk.
        parametros.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "finaltexto");

        // QUEUE_ADD keeps title, language word, one second of silence and the text in order behind
        // anything already queued.
        CommonVariables.getTts_Mensaje_lista().speak(titulo, TextToSpeech.QUEUE_ADD, null);
        CommonVariables.getTts_Mensaje_lista().speak(CommonVariables.getIdioma_play(), TextToSpeech.QUEUE_ADD, null);
        CommonVariables.getTts_Mensaje_lista().playSilence(1000, TextToSpeech.QUEUE_ADD, null);
        CommonVariables.getTts_Mensaje_lista().speak(texto, TextToSpeech.QUEUE_ADD, parametros);
    }

    /**
     * Returns es_ES or ca_ES with the word "informa", or en_GB with "report"; any other code gives
     * null and leaves the stored word as it was.
     */
    public Locale msnlanguage(String idioma) {

        Locale mylocale = null;

        if (idioma.equals("castella")) {

            CommonVariables.setIdioma_play("informa");
            mylocale = new Locale("es", "ES");

        } else if (idioma.equals("catala")) {

            CommonVariables.setIdioma_play("informa");
            mylocale = new Locale("ca", "ES");

        } else if (idioma.equals("ingles")) {

            CommonVariables.setIdioma_play("report");
            mylocale = new Locale("en", "GB");
        }

        return mylocale;
    }

}
