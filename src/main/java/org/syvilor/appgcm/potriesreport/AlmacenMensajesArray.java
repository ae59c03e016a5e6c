/*
 * Implements the store with static Vectors, so every instance shares the same data for the life of
 * the process. In each group, the _temp adder appends to the staging vector, and the no-argument
 * method appends all staged items to the main vector and empties staging. The list methods return
 * the live vectors and ignore tipo. borrar clears both the main and staging vectors.
 */
package org.syvilor.appgcm.potriesreport;

import android.content.Context;

import java.util.Vector;

public class AlmacenMensajesArray implements AlmacenMensajes{
	
	//crear vectores para almacenar datos
	static Vector<String>configurar = new Vector<String>();
	static Vector<String>listatienda = new Vector<String>();
	static Vector<String>listacategoriaproducto = new Vector<String>();
	static Vector<Mensaje> vectorMensaje = new Vector<Mensaje>();
	static Vector<Mensaje> vectorMensaje_temp = new Vector<Mensaje>();
	static Vector<Categorias> vectorCategoria = new Vector<Categorias>();
	static Vector<Categorias> vectorCategoria_temp = new Vector<Categorias>();
	static Vector<Mensaje> vectorMensajefavorito = new Vector<Mensaje>();
	static Vector<Mensaje> vectorMensajefavorito_temp = new Vector<Mensaje>();
	static Vector<Mensaje> listavectorMensajeVacio = new Vector<Mensaje>();
	static boolean Loginvalidado;
	
	/**
	 * The context is not stored, and instances hold no state of their own.
	 */
	public AlmacenMensajesArray(Context context) {
		super();
	}

	@Override
	public void vectorMensaje() {
		// addAll keeps existing entries and appends staged ones in order, with no duplicate check.
		// For example, main holding 2 and temp holding 3 leaves main with 5 and temp with 0.
		vectorMensaje.addAll(vectorMensaje_temp);
		borrarvectorMensaje_temp();
	}

	@Override
	public Vector<Mensaje> listavectorMensaje(int tipo) {
		// The shared vector is returned itself, so changes made by the caller change the store.
		return vectorMensaje;
	}

	@Override
	public void borrarvectorMensaje() {
		// Both vectors are cleared so that a later vectorMensaje does not bring staged items back.
		vectorMensaje.clear();
		vectorMensaje_temp.clear();
	}
	
	@Override
	public void vectorMensaje_temp(Mensaje mensaje) {
		vectorMensaje_temp.addElement(mensaje);
	}

	@Override
	public Vector<Mensaje> listavectorMensaje_temp(int tipo) {
		return vectorMensaje_temp;
	}
		
	@Override
	public void borrarvectorMensaje_temp() {
		vectorMensaje_temp.clear();
	}
	
//	 VectorMensajefavorito
	
	@Override
	public void vectorMensajefavorito() {
		// Favourites follow the same staging pattern as messages.
		vectorMensajefavorito.addAll(vectorMensajefavorito_temp);
		borrarvectorMensajefavorito_temp();
	}

	@Override
	public Vector<Mensaje> listavectorMensajefavorito(int tipo) {
		return vectorMensajefavorito;
	}

	@Override
	public void borrarvectorMensajefavorito() {
		vectorMensajefavorito.clear();
		vectorMensajefavorito_temp.clear();
	}
	
	@Override
	public void vectorMensajefavorito_temp(Mensaje mensaje) {
		vectorMensajefavorito_temp.add(mensaje);
	}

	@Override
	public Vector<Mensaje> listavectorMensajefavorito_temp(int tipo) {
		return vectorMensajefavorito_temp;
	}
		
	@Override
	public void borrarvectorMensajefavorito_temp() {
		vectorMensajefavorito_temp.clear();
	}

	// VectorListaMensajeVacio
			
	@Override
	public Vector<Mensaje> listavectorMensajeVacio(int tipo) {
		// Clearing first means each call leaves exactly one placeholder. The vector is shared, so
		// earlier returned references see the new element.
		listavectorMensajeVacio.clear(); 
		listavectorMensajeVacio.add(new Mensaje("","","","","","", "","", false, false, false, false, false));
		return listavectorMensajeVacio;
	}
	
	//	 VectorCategorias
		
		@Override
		public void vectorCategorias() {
			// Categories follow the same staging pattern: staged items are appended, then staging
			// is emptied.
			vectorCategoria.addAll(vectorCategoria_temp);
			borrarvectorCategorias_temp();
		}

		@Override
		public Vector<Categorias> listavectorCategorias(int tipo) {
			return vectorCategoria;
		}

		@Override
		public void borrarvectorCategorias() {
			vectorCategoria.clear();
			vectorCategoria_temp.clear();
		}
		
		@Override
		public void vectorCategorias_temp(Categorias categoria) {
			vectorCategoria_temp.addElement(categoria);
		}

		@Override
		public Vector<Categorias> listavectorCategorias_temp(int tipo) {
			return vectorCategoria_temp;
		}
			
		@Override
		public void borrarvectorCategorias_temp() {
			vectorCategoria_temp.clear();
		}

}
