/*
 * Fetches app info from the server on a background thread, then parses it and re-enables a button
 * on the UI thread. doInBackground sends a GET request to the info URL with the stored
 * registration token and gathers the body into response. onPostExecute passes that text to the
 * shared JSON parser and then, if MensajeFragment.ok exists, enables it and makes it fully opaque.
 */
package org.syvilor.appgcm.potriesreport;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetDataFromServer extends AsyncTask<String, String, String>{
	/**
	 * The body builds up here across lines, and the same string is then returned as the task
	 * result.
	 */
	private String response;

	public GetDataFromServer() {
		response = "";		
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// result and response are the same reference, so a failed request that returned null skips
		// parsing, while an empty body from a non-200 reply is still parsed.
		if(result != null && response!=null){

			CommonVariables.getParserJson().parseJSON(response);
			
			if(MainFrament.mTabHost != null && MensajeFragment.iconolateral_msn !=null && MainFrament.mTabHost.getCurrentTabTag().equals("mensaje"))
			{
			}			
			
			if(MainFrament.mTabHost != null && ListadoMensajesFragment.iconolateral_hist !=null && MainFrament.mTabHost.getCurrentTabTag().equals("historico"))
			{
			}
			
			if(MainFrament.mTabHost != null && ListadoMensajesFragment.iconolateral_hist !=null && MainFrament.mTabHost.getCurrentTabTag().equals("favoritos"))
			{
			}
		
			if(MensajeFragment.ok != null){
				MensajeFragment.ok.setEnabled(true);
				// Alpha 255 makes the button background fully opaque again.
				MensajeFragment.ok.getBackground().setAlpha(255);
			}
		
		}
	}
	@Override
	protected String doInBackground(String... arg0) {
		// The "&regId=" suffix is added to whatever getServer_infoapp returns, and if no id_token
		// is saved, the parameter is sent with an empty value.
		String url = CommonVariables.getServer_infoapp()+"&regId="+CommonVariables.SP.getString("id_token", "");
		try {
			URL direccion = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) direccion.openConnection();
			// Both timeouts are in milliseconds, so a stalled connect or read fails after 15
			// seconds and ends in the catch below.
			conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            int responseCode=conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {     
            	BufferedReader in=new BufferedReader(new InputStreamReader(
                		conn.getInputStream()));
              	  
              String line;
              
              while ((line= in.readLine()) != null) {
            	  
                  // readLine strips line breaks, so the lines are joined with nothing between
                  // them; for example, "{\"a\":" and "1}" become "{\"a\":1}".
                  response+=line;
              }
              in.close();
           }
           else {            
           	 // A non-200 status gives an empty body, not null, so onPostExecute still goes on to
           	 // parse.
           	 response="";
           		   
           }
           conn.disconnect();
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a malformed URL or an I/O error, sets null, which tells
			// onPostExecute to skip parsing.
			response=null;
		}

		return response;
	}

}
