/*
 * Shows the stored message list in a ListView that switches between a normal adapter (MiAdaptador)
 * and an edit adapter (MiAdaptadorEdit) through the ok toggle. In edit mode, each message carries
 * a selectborrar flag. The select-all toggle sets or clears that flag on every message through the
 * selectall task. The delete button confirms the choice, gathers the flagged ids into idsBorrar, and
 * runs ServerDelete. ServerDelete removes those ids from SQLite, reloads the message and favourite
 * lists, and refreshes the adapters of this and other fragments. The host Activity must implement
 * OnListListener, which receives the row id of each tapped item.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Vector;

public class ListadoMensajesFragment extends Fragment {

    private Activity actividad;
    private View inflatedView;
    private ListView list;
    /**
     * Ids of the messages chosen for deletion. The confirm handler fills it on the UI thread just
     * before ServerDelete starts, and doInBackground then reads it, so it must be complete before
     * execute is called.
     */
    private Vector<String> idsBorrar = new Vector<>();
    /**
     * Holds only the id collected last; it is reset to an empty string on every confirm.
     */
    private String idChecked;

    private TextView titulocabecera;
    public Button btnBorraredit;
    /**
     * These static views are reassigned on every onCreateView, so other code reaching them gets
     * the most recently inflated layout.
     */
    public static ToggleButton btnselectmultipleedit;
    public static ToggleButton ok;

    public static RelativeLayout layout_sinred_hist;
    public static TextView sinred_text_hist;
    public static ImageView img;
    public static ImageView iconolateral_hist;

    public TextView mtexto;
    public TextView mtitulo;
    public TextView mFecha;

    /**
     * Static so other classes can reach the current adapters; miadaptadoredit stays null until
     * edit mode is first switched on.
     */
    public static MiAdaptador miadaptador;
    public static MiAdaptadorEdit miadaptadoredit;
    /**
     * Progress dialog owned by ServerDelete: it is created and shown in onPreExecute and dismissed
     * at the end of onPostExecute.
     */
    private Dialogclass dialog;
    /**
     * Reassigned on each ServerDelete run and closed at the end of that run.
     */
    public static SQLMensajes SQLmsn;


    // Interfaz
    public interface OnListListener {
        /**
         * Receives the adapter row id of the tapped item, narrowed to int, not its position in the
         * list.
         */
        public void onListadomensajesFragment(int position);
    }

    private OnListListener mCallback;

    /**
     * Keeps the Activity for later use as the Context for dialogs, fonts, adapters and the
     * database. It also casts the Activity to OnListListener, so a host without that interface
     * fails at attach time rather than on the first tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.actividad = activity;

        // Aseguramos que la Activity implemente OnListListener
        try {
            mCallback = (OnListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " ha de implementar main");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creamos la lista manualmente
        inflatedView = inflater.inflate(R.layout.activity_ptr_list_fragment_edit, container, false);
        // The ListView uses the framework id android.R.id.list, so the layout must declare it with
        // that id.
        list = (ListView) inflatedView.findViewById(android.R.id.list);

        btnselectmultipleedit = (ToggleButton) inflatedView.findViewById(R.id.btnselectmultipleedit);
        btnBorraredit = (Button) inflatedView.findViewById(R.id.btnBorraredit);

        ok = (ToggleButton) inflatedView.findViewById(R.id.ok);

        //Nombre cabecera
        titulocabecera = (TextView) inflatedView.findViewById(R.id.titulocabecera);


        titulocabecera.setText(getResources().getText(R.string.listado_mensajes));


        Typeface robotoregular = Typeface.createFromAsset(actividad.getAssets(), "fonts/Roboto-Regular.ttf");

        titulocabecera.setTypeface(robotoregular);

        //sin red
        layout_sinred_hist = (RelativeLayout) inflatedView.findViewById(R.id.sinred);
        // Hidden first, then shown below only if the connectivity check fails.
        layout_sinred_hist.setVisibility(View.INVISIBLE);

        sinred_text_hist = (TextView) inflatedView.findViewById(R.id.sinredtext);
        sinred_text_hist.setText(getResources().getString(R.string.erroresperando_red));

        // Comprobación de la conectividad a internet
        if (!CommonVariables.getConexion().comprobarConectividadInternet()) {
            layout_sinred_hist.setVisibility(View.VISIBLE);
        } else {
            layout_sinred_hist.setVisibility(View.INVISIBLE);

        }

        //Area efectiva del botón
        final View parent = inflatedView.findViewById(R.id.header);
        // Posting defers the work until the header has been laid out. Only then do the child
        // bounds exist for the touch delegate that widens the ok toggle's hit area by 30 on each
        // side.
        parent.post(EfectosImagenes.getTouchDelegateAction(parent, parent.findViewById(R.id.ok), 30, 30, 30, 30));

        iconolateral_hist = (ImageView) inflatedView.findViewById(R.id.iconolateral);
        iconolateral_hist.setImageResource(R.drawable.escudo);

        LinearLayout relativ = (LinearLayout) inflatedView.findViewById(R.id.lineaedit);
        relativ.setVisibility(View.INVISIBLE);
        // INVISIBLE alone would still reserve space, so the height is also forced to 0 to collapse
        // the separator row.
        relativ.getLayoutParams().height = 0;

        // The edit toggle is offered only when the first message list has entries, since there is
        // nothing to select otherwise.
        if (!CommonVariables.getAlmacen().listavectorMensaje(0).isEmpty()) {
            ok.setVisibility(View.VISIBLE);
        } else {
            ok.setVisibility(View.INVISIBLE);
        }

        //Listener para la web
        iconolateral_hist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonVariables.getWeburl()));
                actividad.startActivity(i);
            }
        });

        // Checked means edit mode, unchecked means normal mode. Each switch builds a new adapter
        // over the same list, so the selectborrar flags live on the message objects and survive
        // the switch.
        ok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (checked) {
                    miadaptadoredit = new MiAdaptadorEdit(actividad, CommonVariables.getAlmacen().listavectorMensaje(0));
                    list.setAdapter(miadaptadoredit);
                    miadaptadoredit.notifyDataSetChanged();
                    titulocabecera.setText(getResources().getText(R.string.listado_mensajes_edit));

                    LinearLayout relativ = (LinearLayout) inflatedView.findViewById(R.id.llfootersinproduct);
                    relativ.setVisibility(View.VISIBLE);
                    // New MATCH_PARENT/WRAP_CONTENT params replace the zero height set earlier, so
                    // the footer with the select-all and delete buttons takes real space again.
                    relativ.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    LinearLayout relativ2 = (LinearLayout) inflatedView.findViewById(R.id.lineaedit);
                    relativ2.setVisibility(View.VISIBLE);
                    // A height of 1 makes the separator line visible after it was collapsed to 0.
                    relativ2.getLayoutParams().height = 1;

                    final View parent = inflatedView.findViewById(R.id.relativsin2product);
                    // Both footer buttons get a 40-unit margin on each side, applied through
                    // posted touch delegates once the footer containers are laid out.
                    parent.post(EfectosImagenes.getTouchDelegateAction(parent, btnselectmultipleedit, 40, 40, 40, 40));

                    final View parent2 = inflatedView.findViewById(R.id.relativsin1product);
                    parent2.post(EfectosImagenes.getTouchDelegateAction(parent2, btnBorraredit, 40, 40, 40, 40));
                } else {
                    miadaptador = new MiAdaptador(actividad, CommonVariables.getAlmacen().listavectorMensaje(0));
                    list.setAdapter(miadaptador);
                    miadaptador.notifyDataSetChanged();
                    titulocabecera.setText(getResources().getText(R.string.listado_mensajes));

                    LinearLayout relativ = (LinearLayout) inflatedView.findViewById(R.id.llfootersinproduct);
                    relativ.setVisibility(View.VISIBLE);
                    // The footer stays VISIBLE but is collapsed by its zero height, which hides it
                    // just as well.
                    relativ.getLayoutParams().height = 0;

                    LinearLayout relativ2 = (LinearLayout) inflatedView.findViewById(R.id.lineaedit);
                    relativ2.setVisibility(View.INVISIBLE);
                    relativ2.getLayoutParams().height = 0;
                }

            }

        });

        // listener de la lista
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The tap is always forwarded to the host first. The select-all toggle is then
                // unchecked so it no longer claims that every row is selected; the flags
                // themselves are not touched here.
                mCallback.onListadomensajesFragment((int) id);

                if (btnselectmultipleedit.isChecked()) {
                    btnselectmultipleedit.setChecked(false);
                }

            }
        });

        // At least one flagged message opens the confirm dialog; none, including an empty list,
        // opens a warning instead. The scan stops at the first flagged item.
        btnBorraredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean elegido = false;
                // This local Dialog is separate from the dialog field, which holds the progress
                // dialog used by ServerDelete.
                final Dialog dialog = new Dialog(actividad, R.style.MyDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);

                for (int k = 0; k < CommonVariables.getAlmacen().listavectorMensaje(0).size(); k++) {
                    if (CommonVariables.getAlmacen().listavectorMensaje(0).get(k).isSelectborrar()) {
                        elegido = true;
                        break;
                    }
                }

                if (elegido) {
                    dialog.setContentView(R.layout.borrardialog);
                    //Boton de CERRAR
                    Button cerrardialog = (Button) dialog.findViewById(R.id.ontapcerrar);
                    Button confirmar = (Button) dialog.findViewById(R.id.ontapllamar);

                    TextView texto1 = (TextView) dialog.findViewById(R.id.ontapdescripcion);
                    TextView texto2 = (TextView) dialog.findViewById(R.id.ontapdescripcion2);
                    TextView titulo = (TextView) dialog.findViewById(R.id.ontaptitulo);
                    titulo.setText(getResources().getString(R.string.Borrarproductotitulo));
                    texto1.setText(getResources().getString(R.string.Borrarproductotexto));
                    texto2.setText("");

                    cerrardialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // The ids are re-read from the flags at confirm time, not at the moment the
                    // dialog opened. For example, if the items at indexes 0 and 2 are flagged with
                    // ids "a" and "c", idsBorrar becomes [a, c] and idChecked ends as "c".
                    confirmar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            idsBorrar.clear();
                            idChecked = "";
                            for (int k = 0; k < CommonVariables.getAlmacen().listavectorMensaje(0).size(); k++) {
                                if (CommonVariables.getAlmacen().listavectorMensaje(0).get(k).isSelectborrar()) {
                                    idChecked = CommonVariables.getAlmacen().listavectorMensaje(0).get(k).getId_mensaje();
                                    idsBorrar.add(idChecked);
                                }
                            }
                            // delete from sqlite and vector.
                            new ServerDelete().execute();


                        }
                    });

                } else {
                    // The warning layout offers only a close button, so nothing can be deleted
                    // from this branch.
                    dialog.setContentView(R.layout.ontapaviso);
                    //Boton de CERRAR
                    Button cerrardialog = (Button) dialog.findViewById(R.id.ontapcerrar);
                    TextView texto1 = (TextView) dialog.findViewById(R.id.ontapdescripcion);
                    TextView texto2 = (TextView) dialog.findViewById(R.id.ontapdescripcion2);
                    TextView titulo = (TextView) dialog.findViewById(R.id.ontaptitulo);
                    titulo.setText(getResources().getString(R.string.Borrarproductotitulo));
                    texto1.setText(getResources().getString(R.string.Borrarproductodebeseleccioner));
                    texto2.setText("");
                    cerrardialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }

                //Mostramos el Dialogo
                dialog.show();

            }
        });


        btnselectmultipleedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle's new state is passed as the task argument: true flags every message,
                // false clears every flag.
                if (btnselectmultipleedit.isChecked()) {
                    new selectall().execute(true);
                } else {
                    new selectall().execute(false);

                }
            }
        });


        titulocabecera.setText(getResources().getText(R.string.listado_mensajes));
        // The view starts in normal mode with the footer collapsed, matching the unchecked state
        // of ok.
        miadaptador = new MiAdaptador(actividad, CommonVariables.getAlmacen().listavectorMensaje(0));
        list.setAdapter(miadaptador);
        miadaptador.notifyDataSetChanged();

        relativ = (LinearLayout) inflatedView.findViewById(R.id.llfootersinproduct);
        relativ.setVisibility(View.INVISIBLE);
        relativ.getLayoutParams().height = 0;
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

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Deletion runs in three steps. onPreExecute shows progress, doInBackground deletes off the UI
     * thread and has the lists reloaded on it, and onPostExecute refreshes views and dismisses the
     * progress dialog. It relies on idsBorrar already being filled.
     */
    public class ServerDelete extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialogclass(actividad);
            dialog.dialogshow();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Each adapter is notified only if it exists. The favourites and message fragments'
            // adapters share the reloaded data, so they must redraw too.
            if (miadaptadoredit != null)
                miadaptadoredit.notifyDataSetChanged();
            if (FavoritosFragment.miadaptadorfav != null) {
                FavoritosFragment.miadaptadorfav.notifyDataSetChanged();
            }

            if (MensajeFragment.miadaptadormensaje != null) {
                MensajeFragment.miadaptadormensaje.notifyDataSetChanged();
            }

            // Clears the select-all toggle after a delete, because the remaining messages are no
            // longer all flagged.
            btnselectmultipleedit.setChecked(false);


            // When the deletion empties the list, the footer and separator are collapsed and the
            // edit toggle is hidden. Unchecking ok while it is checked fires its change listener,
            // which rebuilds the normal adapter; at the same time the footer stays VISIBLE but
            // with height 0.
            if (CommonVariables.getAlmacen().listavectorMensaje(0).isEmpty()) {
                LinearLayout relativ = (LinearLayout) inflatedView.findViewById(R.id.llfootersinproduct);
                relativ.setVisibility(View.INVISIBLE);
                relativ.getLayoutParams().height = 0;

                LinearLayout relativ2 = (LinearLayout) inflatedView.findViewById(R.id.lineaedit);
                relativ2.setVisibility(View.INVISIBLE);
                relativ2.getLayoutParams().height = 0;


                ok.setVisibility(View.INVISIBLE);
                ok.setChecked(false);

                onResume();
            }


            dialog.dialogdimiss();


        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Opens the MENSAJES database at version 1 for this run.
            SQLmsn = new SQLMensajes(actividad, "MENSAJES", null, 1);

            for (int f = 0; f < idsBorrar.size(); f++) {
                String id = idsBorrar.get(f);
                // Deletes one row per collected id; an empty idsBorrar deletes nothing but the lists
                // are still reloaded.
                SQLmsn.eliminarreport(id);
            }
            // The message and favourite lists are rebuilt from storage after the deletions, on the
            // UI thread that lays the lists out and before onPostExecute, so its
            // notifyDataSetChanged calls show the reduced data.
            actividad.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonVariables.recuperarmensajes(actividad);
                    CommonVariables.getAlmacen().vectorMensaje();
                    CommonVariables.recuperarmensajesfav(actividad);
                    CommonVariables.getAlmacen().vectorMensajefavorito();
                }
            });
            SQLmsn.close();
            // Always returns null, so onPostExecute receives null for success and never uses it.
            return null;

        }
    }


    //seleccionar o deseleccionar todos los mensajes
    public class selectall extends AsyncTask<Boolean, Void, Boolean> {


        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Re-setting the edit adapter rebinds every visible row, so each check state matches
            // the flags changed in doInBackground.
            list.setAdapter(miadaptadoredit);
            miadaptadoredit.notifyDataSetChanged();

        }


        @Override
        protected Boolean doInBackground(Boolean... params) {

            // Auto-unboxing compares the single Boolean argument; calling execute with no argument
            // would fail at params[0].
            if (params[0] == true) {
                for (int k = 0; k < CommonVariables.getAlmacen().listavectorMensaje(0).size(); k++) {
                    CommonVariables.getAlmacen().listavectorMensaje(0).get(k).setSelectborrar(true);
                }
            } else {
                for (int k = 0; k < CommonVariables.getAlmacen().listavectorMensaje(0).size(); k++) {
                    CommonVariables.getAlmacen().listavectorMensaje(0).get(k).setSelectborrar(false);
                }
            }


            return null;
        }
    }
}
