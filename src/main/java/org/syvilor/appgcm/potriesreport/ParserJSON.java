package org.syvilor.appgcm.potriesreport;

import org.json.JSONException;
import org.json.JSONObject;

// Convierte la respuesta de getDataServer.php en los datos de la app
public class ParserJSON {

	public void parseJSON(String response) {
		JSONObject json;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			// Respuesta vacía o rota (servidor caído): no cambia nada
			return;
		}

		DataBase datos = CommonVariables.getDatajson();
		datos.setId(json.optString("id"));
		datos.setServer_url(json.optString("server_url"));
		datos.setSender_id(json.optString("sender_id"));
		datos.setImg_app(json.optString("img_app"));
		datos.setNombre_app(json.optString("nombre_app"));
		datos.setDateserver(json.optLong("dateserver"));
		datos.setCategoria1(json.optString("categoria1"));
		datos.setCategoria2(json.optString("categoria2"));
		datos.setCategoria3(json.optString("categoria3"));
		datos.setCategoria4(json.optString("categoria4"));
		datos.setCategoria5(json.optString("categoria5"));
		datos.setCategoria6(json.optString("categoria6"));
		datos.setCategoria7(json.optString("categoria7"));
		datos.setCategoria8(json.optString("categoria8"));
		datos.setCategoria1_user(json.optString("categoria1_user"));
		datos.setCategoria2_user(json.optString("categoria2_user"));
		datos.setCategoria3_user(json.optString("categoria3_user"));
		datos.setCategoria4_user(json.optString("categoria4_user"));
		datos.setCategoria5_user(json.optString("categoria5_user"));
		datos.setCategoria6_user(json.optString("categoria6_user"));
		datos.setCategoria7_user(json.optString("categoria7_user"));
		datos.setCategoria8_user(json.optString("categoria8_user"));

		CommonVariables.getSPeditor().putString("imageapp", datos.getImg_app());
		CommonVariables.getSPeditor().putString("nombre_app", datos.getNombre_app());
		CommonVariables.getSPeditor().putString("sender_id", datos.getSender_id());
		CommonVariables.getSPeditor().putString("server_url", datos.getServer_url());

		// Una categoría por nombre no vacío, marcada según el servidor; antes y después
		// guardan el mismo valor, así el selector empieza sin cambios
		CommonVariables.getAlmacen().borrarvectorCategorias_temp();
		for (int n = 1; n <= 8; n++) {
			String nombre = json.optString("categoria" + n);
			if (!nombre.isEmpty()) {
				String seleccion = json.optString("categoria" + n + "_user");
				CommonVariables.getAlmacen().vectorCategorias_temp(new Categorias(nombre, seleccion.equals("1")));
				int posicion = CommonVariables.getAlmacen().listavectorCategorias_temp(0).size();
				CommonVariables.getSPeditor().putString("categoria" + posicion, seleccion);
				CommonVariables.getSPeditor().putString("categoria" + posicion + "despues", seleccion);
			}
		}
		// Último elemento: la fila final con la versión de la app
		CommonVariables.getAlmacen().vectorCategorias_temp(new Categorias("", false));
		CommonVariables.getSPeditor().commit();
	}
}
