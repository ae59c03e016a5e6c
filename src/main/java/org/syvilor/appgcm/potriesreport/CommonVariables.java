package org.syvilor.appgcm.potriesreport;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.validator.routines.UrlValidator;
import org.json.JSONObject;

public class CommonVariables extends Application implements TextToSpeech.OnInitListener{

	// Variables globales

	// Direccion url DOMINIO
	public static String serverurl;
	
	// Identificador de usuario en el servidor
	public static String id_user;
		
	// Direccion de la página Web
	public static String weburl;
	        
	// Shared preferences
    public static SharedPreferences.Editor SPeditor;

    public static SharedPreferences SP;
	
    // Variable para TTS
  	public static TextToSpeech tts_Mensaje_lista;
  	
  	// Tiempo de splash 
  	public static int SPLASHTIME_INFO = 2000;
  	
  	//Instancia única para almacenar los mensajes
  	public static AlmacenMensajes almacen;
  	
  	// Categorías de los mensajes
  	public static List<Pair<String,String>> categoryname;
  	
  	// TAB actual
  	public static int mCurrentTab;
  	
  	// ID mensaje TTS (reproductor)
  	public static int id_mensaje_speaker;
  	public static int id_mensaje_speakerfav;
  	
  	// Datos JSON
  	public static JSONObject object;
  	public static DataBase datajson;
  	public static ParserJSON parserJson;
  	
  	// Dirección servidor
  	public static String server_registrar ;
  	public static String server_infoapp;
  	public static String server_categoriesUpdate;
  	
  	// Clase que implementa la variable que controla la conexión a datos 
  	public static CheckMobileConnection mobileconexion;
  	
  	// Número de mensajes no leídos 
  	public static int noleidos;
	
  	// para contener el idioma valenciano
  	public static String valencia = "valencia";
  	
	// para contener el idioma castellano
  	public static String castella = "castella";
  	
  	// Base de datos de mensajes
  	public static SQLMensajes SQLmsn;
  	
  	// String Builder
  	public static StringBuilder sb;
  	
  	// Validador de urls
  	public static UrlValidator urlValidator;
  	
  	// Matriz con categorías seleccionadas
  	public static HashMap<String,String> matriz_categorias;
  	
  	// Idioma para reproducción al tocar la pantalla
  	public static String idioma_play;

		
  	// Intent values
  	static final String DISPLAY_MESSAGE_ACTION_FIRST ="org.syvilor.appgcm.report_DISPLAY_MESSAGE_FIRST";
  	static final String DISPLAY_MESSAGE_ACTION ="org.syvilor.appgcm.report_DISPLAY_MESSAGE";
  	static final String DISPLAY_CONNECTION_STATE= "android.net.conn.CONNECTIVITY_CHANGE";
  	
  	// Inicialización de las variables
  	public void onCreate()
	{
	    	super.onCreate();
	    	
			// URL del servidor
	    	serverurl="http://www.reportserver.example/"; 
	    	id_user="49";
	    	weburl="http://www.townsite.example/";
	    	
	    	server_registrar=serverurl+"registrar.php?id_user="+id_user;
	    	server_infoapp=serverurl+"getDataServer.php?id_user="+id_user;
	    	
	    	// Activity filtrado de categorías
	    	server_categoriesUpdate=serverurl+"update.php?id_user="+id_user;
	    	
	    
	    	//Categorías de los mensajes
	    	categoryname= new ArrayList<Pair<String,String>>();
	    	
	    	// Adjuntamos la variable con las categorías
	    	categoryname.add(new Pair<String,String>("Categoria1", "Categoria 1"));
	    	categoryname.add(new Pair<String,String>("Categoria1", "Categoria 2"));
	    	categoryname.add(new Pair<String,String>("Categoria1", "Categoria 3"));
	    	categoryname.add(new Pair<String,String>("Categoria1", "Categoria 4"));
	    	categoryname.add(new Pair<String,String>("Categoria1", "Categoria 5"));
	    	categoryname.add(new Pair<String,String>("Categoria1", "Categoria 6"));
	    	categoryname.add(new Pair<String,String>("Categoria1", "Categoria 7"));
	    	categoryname.add(new Pair<String,String>("Categoria1", "Categoria 8"));
	    	
	    	// Preferences
	    	SP=getSharedPreferences(getApplicationContext().getPackageName() + "_preferences",MODE_PRIVATE);
	    	SPeditor = SP.edit();
	    	
	    	//Instancia única para almacenar los mensajes
	    	almacen=new AlmacenMensajesArray(getApplicationContext());
	    	
			// Motor TTS
	    	tts_Mensaje_lista= new TextToSpeech(getApplicationContext(),this);
	    	
	    	// Instanciamos la clase para gestionar la conexión móvil y WIFI
	    	mobileconexion = new CheckMobileConnection(getApplicationContext());
	    
	    	// String Builder
	    	sb=new StringBuilder();
	    	
	    	// Validador de cadenas formales
	    	urlValidator= new UrlValidator();
	    	
	    	// JSON 
	    	object = new JSONObject();
	  		datajson = new DataBase();
	  	    parserJson = new ParserJSON();
  	    
	    	// Inicializo la matriz con las categorías (primaria)
    		matriz_categorias=new HashMap<String,String>();
	}
	
	public static String getServer_registrar() {
		return server_registrar;
	}
	public static void setServer_registrar(String server_registrar) {
		CommonVariables.server_registrar = server_registrar;
	}
	public static String getServer_infoapp() {
		return server_infoapp;
	}
	public static void setServer_infoapp(String server_infoapp) {
		CommonVariables.server_infoapp = server_infoapp;
	}
		
	public static List<Pair<String, String>> getCategoryname() {
			return categoryname;
		}
	public static void setCategoryname(List<Pair<String, String>> categoryname) {
			CommonVariables.categoryname = categoryname;
	}
	public static int getmCurrentTab() {
			return mCurrentTab;
	}
	public static void setmCurrentTab(int mCurrentTab) {
			CommonVariables.mCurrentTab = mCurrentTab;
	}
	public static SharedPreferences getSP() {
			return SP;
		}
	public static void setSP(SharedPreferences sP) {
			SP = sP;
		}
	public static SharedPreferences.Editor getSPeditor() {
		return SPeditor;
	}
	public static void setSPeditor(SharedPreferences.Editor sPeditor) {
		SPeditor = sPeditor;
	}
	public static TextToSpeech getTts_Mensaje_lista() {
		return tts_Mensaje_lista;
	}
	public static void setTts_Mensaje_lista(TextToSpeech tts_Mensaje_lista) {
		CommonVariables.tts_Mensaje_lista = tts_Mensaje_lista;
	}
	public static AlmacenMensajes getAlmacen() {
		return almacen;
	}
	public static void setAlmacen(AlmacenMensajes almacen) {
		CommonVariables.almacen = almacen;
	}
	public static int getId_mensaje_speaker() {
		return id_mensaje_speaker;
	}
	public static void setId_mensaje_speaker(int id_mensaje_speaker) {
		CommonVariables.id_mensaje_speaker = id_mensaje_speaker;
	}
	public  static int getId_mensaje_speakerfav() {
		return id_mensaje_speakerfav;
	}
	public static void setId_mensaje_speakerfav(int id_mensaje_speakerfav) {
		CommonVariables.id_mensaje_speakerfav = id_mensaje_speakerfav;
	}
	public static CheckMobileConnection getConexion() {
		   return mobileconexion;
	}
	public static void setConexion(CheckMobileConnection mobileconexion) {
		   CommonVariables.mobileconexion = mobileconexion;
	}
	public static String getWeburl() {
		return weburl;
	}
	public static void setWeburl(String weburl) {
		CommonVariables.weburl = weburl;
	}
	public static int getNoleidos() {
		return noleidos;
	}
	public static void setNoleidos(int noleidos) {
		CommonVariables.noleidos = noleidos;
	}
	public static StringBuilder getSb() {
		return sb;
	}
	public static void setSb(StringBuilder sb) {
		CommonVariables.sb = sb;
	}
	public static SQLMensajes getSQLmsn() {
		return SQLmsn;
	}
	public static void setSQLmsn(SQLMensajes sQLmsn) {
		SQLmsn = sQLmsn;
	}
	public static String getValencia() {
		return valencia;
	}
	public static void setValencia(String valencia) {
		CommonVariables.valencia = valencia;
	}
	public static String getCastella() {
		return castella;
	}
	public static void setCastella(String castella) {
		CommonVariables.castella = castella;
	}
	public static UrlValidator getUrlValidator() {
		return urlValidator;
	}
	public static String getServer_categoriesUpdate() {
			return server_categoriesUpdate;
	}
	public static void setServer_categoriesUpdate(String server_categoriesUpdate) {
			CommonVariables.server_categoriesUpdate = server_categoriesUpdate;
	}
	public static void setUrlValidator(UrlValidator urlValidator) {
	 CommonVariables.urlValidator = urlValidator;
	}
	public static HashMap<String, String> getMatriz_categorias() {
		return matriz_categorias;
	}
	public static void setMatriz_categorias(
		HashMap<String, String> matriz_categorias) {
		CommonVariables.matriz_categorias = matriz_categorias;
	}
	public static String getIdioma_play() {
		return idioma_play;
	}
	public static void setIdioma_play(String idioma_play) {
		CommonVariables.idioma_play = idioma_play;
	}
	public static JSONObject getObject() {
		return object;
	}
	public static void setObject(JSONObject object) {
		CommonVariables.object = object;
	}
	public static DataBase getDatajson() {
		return datajson;
	}
	public static void setDatajson(DataBase datajson) {
		CommonVariables.datajson = datajson;
	}
	public static ParserJSON getParserJson() {
		return parserJson;
	}
	public static void setParserJson(ParserJSON parserJson) {
		CommonVariables.parserJson = parserJson;
	}
	public static int getSplashtimeInfo() {
		return SPLASHTIME_INFO;
	}
	public static void setSplashtimeInfo(int sPLASHTIME_INFO) {
		SPLASHTIME_INFO = sPLASHTIME_INFO;

	}
  	
  	// Insertamos datos de mensaje en la base de datos 
  	static void insertarmensajes(Context contextoservicio, String tipo,String announcement,String time,String categoryresource,String priodadresource,String URLresource)
  	{
  		// Calendario 
	    final Calendar c=Calendar.getInstance();
	    
  		// Partimos la cadena original para extraer el año, mes , dia, hora, minuto y segundo
		String[] campos;
		campos = time.split("\\|");
		
		// Extraemos y parseamos
	
		// Año
		int year=Integer.parseInt(campos[2]);
				
		// Mes
		int month=Integer.parseInt(campos[1]);
		
		// Día
		int day=Integer.parseInt(campos[0]);
		
		// Hora
		int hour=Integer.parseInt(campos[3]);
		
		// Minuto
		int minute=Integer.parseInt(campos[4]);
		
		// Segundos
		int second=Integer.parseInt(campos[5]);
		
		// Variable para fecha/hora
		String fechahora= year + "-" + pad(month) + "-" + pad(day) + " " + pad(hour) +":" + pad(minute) + ":" + pad(second);
		
		// Borramos el vector
		getAlmacen().borrarvectorMensaje();
		
		// Base de datos para los registros de mensajes
		SQLmsn = new SQLMensajes(contextoservicio, "MENSAJES", null, 1);
		
		// Guarda en la BD.
		SQLmsn.insertarmensaje(tipo, announcement ,fechahora,URLresource,priodadresource,"false",categoryresource);
		
		// Envía un broadcast a la actividad con el mensaje announcement
		CommonVariables.mostrarMensaje(contextoservicio,announcement);
		
		// Vector para manejo interno
		Vector<String> filas= SQLmsn.recuperarmensajes();
		
		// Formateador de fecha
		SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Date date = null;
		
		// Recorremos el vector....
		for (int i=0; i < filas.size();i++)
		{	
			// Partimos la cadena y almacenamos en array.
			campos = filas.get(i).split("\\|");
		
			// Parsea fecha
			try {
				date = formateador.parse(campos[3]);
				} catch (ParseException ex)
			{
				ex.printStackTrace();
			}
		
			// Añadimos fecha al calendario
			c.setTimeInMillis(date.getTime());
			
			// Nombre del  día de la semana
			Locale locale = Locale.getDefault();
			String day_of_week=c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
			
			// Nombre del mes
			String month_of_year=c.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
	
			// Obtiene el año de la fecha "cala"
			int year2 = c.get(Calendar.YEAR);
			
			// Obtiene la hora de la fecha "cala"
			int hour2 = c.get(Calendar.HOUR_OF_DAY);
			
			// Obtiene el día de la fecha "cala"
			int day2 = c.get(Calendar.DAY_OF_MONTH);

			// Obtiene  los minutos  de la fecha "cala"
			int minute2 = c.get(Calendar.MINUTE);

			// Obtiene  los segundos  de la fecha "cala"
			int second2 = c.get(Calendar.SECOND);
		
			String fecha="";
			
			// Idioma por defecto
			String lang = Locale.getDefault().getLanguage();
			
			if (lang.equals("ca"))
			{
				fecha=day_of_week + ", " + " " + day2 + " " + " "  + month_of_year + " " + contextoservicio.getResources().getString(R.string.de) + " " + year2 + ", " + pad(hour2) + ":" + pad(minute2) + ":" + pad(second2);
			}
			else
			{
			    // Hacemos una cadena con la fecha actual...
				fecha=day_of_week + ", " + " " + day2 + " " + contextoservicio.getResources().getString(R.string.de) + " "  + month_of_year + " " + contextoservicio.getResources().getString(R.string.de) + " " + year2 + ", " + pad(hour2) + ":" + pad(minute2) + ":" + pad(second2);
			}
			
	        Boolean isFavorite = false;
	        
     		// Marcamos si es favorito
	        if (campos[6].equals("false"))
	        {
	        	isFavorite=false;
	        }
	        else
	        {
	        	isFavorite=true;
	        }
		        
			// Añade comunicados almacenados
	    	getAlmacen().vectorMensaje_temp(new Mensaje(campos[0], campos[1], campos[2], fecha,campos[4], campos[5],campos[6],campos[7],false,isFavorite,false,false,false));
		
	    	// Generamos vector del adaptador
	    	getAlmacen().listavectorMensaje_temp(0);
		}
		
		// Cerramos la conexión a la base de datos.
		SQLmsn.close();
		
  	}
  
  	// Mostramos mensaje por broadcast 
  	static void mostrarMensaje(Context contextoservicio, String mensaje){
  		
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		// Flag disponible a partir de la API 13
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
		        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		    }
		intent.putExtra("mensaje", mensaje);
		contextoservicio.sendBroadcast(intent);
	}
  
  	// Método que recibe el índice sobre el idioma TTS
  	public void onInit(final int status) 
  	{	
	    	try {
	    		if (status == TextToSpeech.SUCCESS)
	    		{
	    			int result = tts_Mensaje_lista.setLanguage(Locale.getDefault());
	    			Log.d("onInit", String.valueOf(result));
	    			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
	    			{
	    				Log.e("TTS", "Language is not supported");
	    			}
	    		} 
	    		else
	    		{
	    			Log.e("TTS", "Initilization Failed");
	    			Toast.makeText(this, getResources().getString(R.string.Avisos_tts_no_instalado), Toast.LENGTH_LONG).show();
	    			PackageManager myPackageManager = getPackageManager();
	                Intent myIntent = new Intent();
	                myIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                if (myPackageManager.resolveActivity(myIntent, PackageManager.MATCH_DEFAULT_ONLY) != null)
	                {
	                    startActivity(myIntent);
	                }
	    		}
	    	} 
	    	catch(Exception e)
	    	{
	    			return;
	    	}
  	}
  
  	// Transforma entero a String con dos dígitos
  	private static String pad(int c) 
  	{
      		if (c >= 10)
     		return String.valueOf(c);
		else 
			return "0" + String.valueOf(c);
	}
  
  	// Comprobación de mensajes en la base de datos
  	static void recuperarmensajes(Context context)
  	{
  		long ultimaentradareport=  getSP().getLong("ultimaentradareport",0);
  		
  	
  		// Preparamos la fecha para su visión estándar...
		final Calendar c=Calendar.getInstance();
		
  		// Manejo de la base de datos
		SQLmsn = new SQLMensajes(context, "MENSAJES", null, 1);
		
		Vector<String> filas= SQLmsn.recuperarmensajes();
		
		// Formateador de fecha
		SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Date date = null;
		
		// Para inicializar el vector de mensajes cada vez.
		getAlmacen().borrarvectorMensaje();
	
		// Si el vector tiene elementos ...
		if (filas!=null) 
		{
			// Generamos vector del adaptador
			getAlmacen().listavectorMensaje(0);
			
			int noleerapp = 0;
			
			// Para cada uno de los elementos del vector...
			for (int i=0; i < filas.size();i++)
			{	
				// Partimos la cadena original para extraer el año, mes , dia, hora, minuto y segundo
				String[] campos;
				campos = filas.get(i).split("\\|");
			
				// Parsea fecha
				try {
					date = formateador.parse(campos[3]);
					} catch (ParseException ex)
				{
					ex.printStackTrace();
				}
			
				// Timestamp de la fecha de entrada
				long marcaentrada=date.getTime();
				
				// Añadimos fecha al calendario
				c.setTimeInMillis(marcaentrada);
				
				// Contamos los mensajes posteriores a la última entrada
				if (marcaentrada > ultimaentradareport)
					noleerapp++;
				
				// Nombre del  día de la semana
				Locale locale = Locale.getDefault();
				String day_of_week=c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
				
				// Nombre del mes
				String month_of_year=c.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
		
		        // Obtiene el año de la fecha "cala"
		        int year = c.get(Calendar.YEAR);
		        
		        // Obtiene la hora de la fecha "cala"
		        int hour = c.get(Calendar.HOUR_OF_DAY);
		        
		        // Obtiene el día de la fecha "cala"
		        int day = c.get(Calendar.DAY_OF_MONTH);

		        // Obtiene  los minutos  de la fecha "cala"
		        int minute = c.get(Calendar.MINUTE);

		        // Obtiene  los segundos  de la fecha "cala"
		        int second = c.get(Calendar.SECOND);
			
		    	// Hacemos una cadena con la fecha actual...
				String fecha=day_of_week + ", " + " " + day + " " + context.getResources().getString(R.string.de) + " " + month_of_year + " " + context.getResources().getString(R.string.de) + " " + year + ", " + pad(hour) + ":" + pad(minute) + ":" + pad(second);
		        
				Boolean isFavorite = false;
			        
				// Marcamos si es favorito
		        if (campos[6].equals("true"))
		        {
		        	isFavorite=true;
		        }
		        else
		        {
		        	isFavorite=false;
		        }
				
			
				// Añade comunicados almacenados
		    	getAlmacen().vectorMensaje_temp(new Mensaje(campos[0], campos[1], campos[2], fecha,campos[4], campos[5],campos[6],campos[7],false,isFavorite,false,false,false));
			}
			
			CommonVariables.setNoleidos(noleerapp);
			
		}	
			
		// Cerramos la conexión
		SQLmsn.close();
   }
	
  	// Función para  obtener los mensajes favoritos de la Base de datos del dispositivo.
  	static void recuperarmensajesfav(Context context)
  	{
  		// Manejo de la base de datos
		SQLmsn = new SQLMensajes(context, "MENSAJES", null, 1);
		
		Vector<String> filas= SQLmsn.recuperarmensajesfavoritos();
		
		// Borramos el vector
		getAlmacen().borrarvectorMensajefavorito();
		
		// Formateador de fecha
		SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// Preparamos la fecha para su visión estándar...
		final Calendar c=Calendar.getInstance();
		
		Date date = null;
		
		// Si el vector tiene elementos ...
		if (filas!=null) 
		{
			// Para cada uno de los elementos del vector...
			for (int i=0; i < filas.size();i++)
			{	
				// Partimos la cadena original para extraer el año, mes , dia, hora, minuto y segundo
				String[] campos;
				campos = filas.get(i).split("\\|");
			
				// Parsea fecha
				try {
					date = formateador.parse(campos[3]);
					} catch (ParseException ex)
				{
					ex.printStackTrace();
				}
			
				// Añadimos fecha al calendario
				c.setTimeInMillis(date.getTime());
			
				// Nombre del  día de la semana
				Locale locale = Locale.getDefault();
				String day_of_week=c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
				
				// Nombre del mes
				String month_of_year=c.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
		
		        // Obtiene el año de la fecha "cala"
		        int year = c.get(Calendar.YEAR);
		        
		        // Obtiene la hora de la fecha "cala"
		        int hour = c.get(Calendar.HOUR_OF_DAY);
		        
		        // Obtiene el día de la fecha "cala"
		        int day = c.get(Calendar.DAY_OF_MONTH);

		        // Obtiene  los minutos  de la fecha "cala"
		        int minute = c.get(Calendar.MINUTE);

		        // Obtiene  los segundos  de la fecha "cala"
		        int second = c.get(Calendar.SECOND);
				
		    	// Hacemos una cadena con la fecha actual...
				String fecha=day_of_week + ", " + " " + day + " " + context.getResources().getString(R.string.de) + " " + month_of_year + " " + context.getResources().getString(R.string.de) + " " + year + ", " + pad(hour) + ":" + pad(minute) + ":" + pad(second);
		        
				Boolean isFavorite = false;
			        
				// Marcamos si es favorito
		        if (campos[6].equals("true"))
		        {
		        	isFavorite=true;
		        }
		        else
		        {
		        	isFavorite=false;
		        }
				
				// Añade comunicados almacenados
		    	getAlmacen().vectorMensajefavorito_temp(new Mensaje(campos[0], campos[1], campos[2], fecha,campos[4], campos[5],campos[6],campos[7],false,isFavorite,false,false,false));
			}
		}
		
		// Cerramos la conexión
		SQLmsn.close();
		
  	}

}
