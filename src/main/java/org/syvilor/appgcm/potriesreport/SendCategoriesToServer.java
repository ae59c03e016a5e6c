/*
 * Sends the user's category choices to the server in the background and, on success, applies them
 * locally. doInBackground rebuilds the shared category map from preference keys of the form
 * categoriaNdespues. It then posts the device token and categoriaN values as a URL-encoded form
 * and returns the response body, or null on any failure. onPostExecute marks each entry of the
 * temporary category list as selected where the map holds "1", then copies every categoriaNdespues
 * preference onto categoriaN. Both phases pair list entry i with number i+1.
 */
package org.syvilor.appgcm.potriesreport;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SendCategoriesToServer extends AsyncTask<String, String, String>  {
	private Context context;
	private String value;
	private String name;
    /**
     * Shared by both phases: doInBackground fills it with the body or sets it to null, and
     * onPostExecute checks it together with the returned result, which is the same value.
     */
    private String response = "";
    
    public SendCategoriesToServer(Context c){
    	this.context=c;
    }


	@Override
	protected void onPostExecute(String result) {
		
		super.onPostExecute(result);
		
		// A null result covers both a non-200 status and any exception in doInBackground; in that
		// case only the noupdate message is shown and no selection or preference changes.
		if(result!=null){//va bien
			if(response!=null){
			    int i=0;
			    while(i < CommonVariables.getAlmacen().listavectorCategorias_temp(0).size()){
			    	// The shared StringBuilder is emptied before each key so earlier contents do
			    	// not leak into the name; for i=0 the two keys are categoria1despues and
			    	// categoria1.
			    	CommonVariables.getSb().setLength(0);
			    	CommonVariables.getSb().append("categoria");
			    	CommonVariables.getSb().append(i+1);
			    	CommonVariables.getSb().append("despues");
			    	String name_temp=CommonVariables.getSb().toString();
			    	CommonVariables.getSb().setLength(0);
			    	CommonVariables.getSb().append("categoria");
			    	CommonVariables.getSb().append(i+1);
			    	String name=CommonVariables.getSb().toString();
			    	
			    	// The map value is the pending choice read in doInBackground; "1" selects the
			    	// entry and any other value clears it.
			    	if(CommonVariables.getMatriz_categorias().get(name).equals("1")){
				    	CommonVariables.getAlmacen().listavectorCategorias_temp(0).get(i).setSelect(true);
			    	}
			    	else{
			    		CommonVariables.getAlmacen().listavectorCategorias_temp(0).get(i).setSelect(false);
			    	}
			    	
			    	// Defaults to "1" like doInBackground does when no pending choice exists;
			    	// commit writes the preference synchronously on every pass.
			    	CommonVariables.getSPeditor().putString(name,CommonVariables.getSP().getString(name_temp,"1"));
					CommonVariables.getSPeditor().commit();
					i=i+1;
			    }
			    
			    Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.update), Toast.LENGTH_SHORT).show();
				
		    }
			else{//error en servidor porque devuelve null
				Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.noupdate), Toast.LENGTH_SHORT).show();
			}
		}
		else{//error en conexion
			Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.noupdate), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected String doInBackground(String... args) {
		
		
		//guardar matriz
		CommonVariables.getMatriz_categorias().clear();//clear matriz
		// The map was cleared just above so it holds only the current categories; a category with
		// no stored pending choice counts as selected through the "1" default.
		for(int i=0;i<CommonVariables.getAlmacen().listavectorCategorias_temp(0).size();i++) {
			CommonVariables.getSb().setLength(0);
			CommonVariables.getSb().append("categoria");
			CommonVariables.getSb().append(i+1);
			CommonVariables.getSb().append("despues");
			String name_temp=CommonVariables.getSb().toString();//name 1:nombre despues restaurar
			
			CommonVariables.getSb().setLength(0);
			CommonVariables.getSb().append("categoria");
			CommonVariables.getSb().append(i+1);
			String name=CommonVariables.getSb().toString();//meter el valor seleccionado
			
			CommonVariables.getMatriz_categorias().put(name, CommonVariables.getSP().getString(name_temp,"1"));//obtengo "1" o "0"
			
			
		}
		
        
         response = new String();
  		 
         String url = CommonVariables.getServer_categoriesUpdate();
         
		 List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		 // The device is identified to the server by the stored id_token preference.
		 params.add(new Pair<String, String>("iddevice", CommonVariables.getSP().getString("id_token", null)));
		
		 		 
		 int i=0;
		 //añadir categorias-matriz
		 while(i<CommonVariables.getAlmacen().listavectorCategorias_temp(0).size()-1){
			CommonVariables.getSb().setLength(0);
			CommonVariables.getSb().append("categoria");
			CommonVariables.getSb().append(i+1);
			String name=CommonVariables.getSb().toString();
			 params.add(new Pair<String, String>(name,CommonVariables.getMatriz_categorias().get(name)));
			i=i+1;
		}
	
		 try {
			URL direccion = new URL(url);
			 HttpURLConnection conn = (HttpURLConnection) direccion.openConnection();
            // Both timeouts are 15 seconds, so a stalled server makes the task return null after
            // that delay instead of waiting indefinitely.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            
            
			 OutputStream os = conn.getOutputStream();
	         BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
	         // Writes the getQuery form string as UTF-8; the writer and stream are closed before
	         // the status is read.
	         writer.write(getQuery(params));
	         writer.flush();
	         writer.close();
	         os.close();
	         int responseCode=conn.getResponseCode();
			 // Only HTTP 200 counts as success; body lines are concatenated without separators,
			 // and an empty 200 body still yields a non-null empty string that onPostExecute
			 // treats as success.
			 if (responseCode == HttpURLConnection.HTTP_OK) {
				 String line;
				 BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
	             while ((line=br.readLine()) != null) {
	                 response+=line;
	             }
	             br.close();
			 }
			 else{
	        	 response=null;
	         }
			 conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including connection failure or timeout, ends in a null response and
			// the noupdate message.
			response=null;
		}
		 
		return response;
	}
	
	/**
	 * Joins the pairs as name=value separated by &, each side URL-encoded as UTF-8; the pairs
	 * (iddevice, a b) and (categoria1, 1) give iddevice=a+b&categoria1=1.
	 */
	private String getQuery(List<Pair<String, String>> params) throws UnsupportedEncodingException
    {
       StringBuilder result = new StringBuilder();
       boolean first = true;

       for(Pair<String, String> pair : params)
       {
    	   
          if (first)
             first = false;
          else
             result.append("&");
          
          result.append(URLEncoder.encode(pair.first, "UTF-8"));
          result.append("=");
          result.append(URLEncoder.encode(pair.second, "UTF-8"));
       }

       return result.toString();
    }
	
}
