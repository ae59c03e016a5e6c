/*
 * Contract for a store of messages, categories and favourite messages. Each group has a main list
 * and a temporary list: items are added one at a time to the temporary list, the no-argument
 * method moves them into the main list, and the borrar methods clear them. A separate method
 * returns a placeholder list for when no response arrives.
 */
package org.syvilor.appgcm.potriesreport;

import java.util.Vector;

public interface AlmacenMensajes {
	
	//Mensajes
	public void vectorMensaje();
	public Vector<Mensaje> listavectorMensaje(int tipo);
	public void borrarvectorMensaje();
	public void vectorMensaje_temp(Mensaje mensaje);
	public Vector<Mensaje> listavectorMensaje_temp(int tipo);	
	public void borrarvectorMensaje_temp();
	
	//Categorias
	public void vectorCategorias();
	public Vector<Categorias> listavectorCategorias(int tipo);
	public void borrarvectorCategorias();
	public void vectorCategorias_temp(Categorias categoria);
	public Vector<Categorias> listavectorCategorias_temp(int tipo);	
	public void borrarvectorCategorias_temp();
	
	//MensajesFavoritos
	public void vectorMensajefavorito();
	public Vector<Mensaje> listavectorMensajefavorito(int tipo);
	public void borrarvectorMensajefavorito();
	public void vectorMensajefavorito_temp(Mensaje mensaje);
	public Vector<Mensaje> listavectorMensajefavorito_temp(int tipo);	
	public void borrarvectorMensajefavorito_temp();
	
	//lista de mensajes vacio para cuando no hay respuesta
	public Vector<Mensaje> listavectorMensajeVacio(int tipo);
	

}
