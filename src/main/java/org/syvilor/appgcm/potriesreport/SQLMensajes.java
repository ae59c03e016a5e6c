/*
 * Stores received messages in one SQLite table, MENSAJES, through Android's SQLiteOpenHelper, and
 * offers insert, delete, favourite-flag update and read operations on it. Each public method opens
 * its own writable or readable handle and closes it before returning, so calls never share an open
 * connection. The read methods turn each row into one pipe-delimited string of all eight columns
 * in table order, ending with a trailing pipe. They return null, not an empty vector, when nothing
 * matches.
 */
package org.syvilor.appgcm.potriesreport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

public class SQLMensajes extends SQLiteOpenHelper{

	  /**
	   * Set by onCreate and reassigned by each read method to its readable handle; the handle is
	   * closed before those methods return, so the field must not be used after a call.
	   */
	  private SQLiteDatabase db;

	  public SQLMensajes(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {       

	    super(context,name,factory,version);
	  }


	  /**
	   * Called by the helper only when the database file does not yet exist; fecha takes the
	   * current timestamp when an insert leaves that column out.
	   */
	  public void onCreate(SQLiteDatabase db) {

	    db.execSQL("CREATE TABLE MENSAJES(id INTEGER PRIMARY KEY AUTOINCREMENT,titulo TEXT," +
	    		"texto TEXT," +
	    		"fecha DATETIME DEFAULT CURRENT_TIMESTAMP,img TEXT,categoria TEXT,favorito TEXT,campo2 TEXT)");
	    this.db=db;
	  }
	  

	  /**
	   * Does nothing, so raising the version number keeps the existing table and rows as they are.
	   */
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
	    // this is used to change any of the database syntax
	    
	  }
	  
	  /**
	   * Each argument goes to the column of the same name; id is left out so SQLite assigns the
	   * next AUTOINCREMENT value, and the row id returned by insert is not used.
	   */
	  public void insertarmensaje(String titulo,String texto,String fecha,String img,String categoria,String favorito,String campo2){
	      SQLiteDatabase db = this.getWritableDatabase();
	 
	      ContentValues values = new ContentValues();
	      values.put("titulo", titulo);
	      values.put("texto", texto);
	      values.put("fecha", fecha);
	      values.put("img", img);
	      values.put("categoria", categoria);
	      values.put("favorito", favorito);
	      values.put("campo2", campo2);
	      
	    
	 
	      // Inserting Row
	      db.insert("MENSAJES", null, values);
	       
	      db.close(); // Closing database connection
	  }
	   
	  /**
	   * Deletes by primary key with a bound argument; an id that matches no row deletes nothing
	   * and raises no error.
	   */
	  public void eliminarreport(String id){
	      SQLiteDatabase db = this.getWritableDatabase();
	      db.execSQL("DELETE FROM MENSAJES WHERE `id` = ?", new Object[]{id});
	      db.close(); // Closing database connection
	  }
	  
	  /**
	   * Returns every message, newest fecha first, each as
	   * id|titulo|texto|fecha|img|categoria|favorito|campo2| with a trailing pipe; a NULL column
	   * appears as the text null because concatenation turns a null getString into that word.
	   */
	  public Vector<String> recuperarmensajes(){
		    
	       Vector<String> vector=new Vector<String>();
	       db = getReadableDatabase();
	        String[] COLUMNS = {"id","titulo", "texto", "fecha","img","categoria","favorito","campo2"};

	        Cursor cursor = db.query(
	                "MENSAJES",
	                COLUMNS, 
	                null, 
	                null, 
	                null, 
	                null, 
	                "fecha DESC");
	       // An empty table yields null, so callers must check for null before iterating.
	       if(cursor.getCount() == 0){
	        	cursor.close();
	        	db.close();
	        	return null;
	        }
	       while (cursor.moveToNext()) {
	    	  vector.add(cursor.getString(0)+"|"+cursor.getString(1)+"|"+cursor.getString(2)+"|"+cursor.getString(3)+"|"+
	    			  	cursor.getString(4)+"|"+cursor.getString(5)+"|"+cursor.getString(6)+"|"+cursor.getString(7)+"|");
	       }
	       // make sure to close the cursor
	       cursor.close();
	       db.close(); // Closing database connection
	       return vector;
	  }
	  
	  /**
	   * Same row format as recuperarmensajes, limited to the row whose id matches the bound
	   * parameter; since id is the primary key the vector holds at most one entry, and no match
	   * returns null.
	   */
	  public Vector<String> recuperarmensaje(String id){
		    
	       Vector<String> vector=new Vector<String>();
	       db = getReadableDatabase();
	       String query = "select * from MENSAJES" + " where " + "id" + "=?";

	       Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});

	       
	       if(cursor.getCount() == 0){
	        	cursor.close();
	        	db.close();
	        	return null;
	        }
	       
	       while (cursor.moveToNext()) {
	    	  vector.add(cursor.getString(0)+"|"+cursor.getString(1)+"|"+cursor.getString(2)+"|"+cursor.getString(3)+"|"+
	    			  	cursor.getString(4)+"|"+cursor.getString(5)+"|"+cursor.getString(6)+"|"+cursor.getString(7)+"|");
	       }
	       // make sure to close the cursor
	       cursor.close();
	       db.close(); // Closing database connection
	       return vector;
	  }
		  
	  /**
	   * Returns a vector holding only the newest row by fecha, or null when the table is empty.
	   */
	  public Vector<String> recuperarultimomensaje(){
		    
	       Vector<String> vector=new Vector<String>();
	       db = getReadableDatabase();
	       String query = "select * from MENSAJES order by fecha DESC limit 1";
	       Cursor cursor = db.rawQuery(query, null);

	       
	       if(cursor.getCount() == 0){
	        	cursor.close();
	        	db.close();
	        	return null;
	        }
	       
	       while (cursor.moveToNext()) {
	    	  vector.add(cursor.getString(0)+"|"+cursor.getString(1)+"|"+cursor.getString(2)+"|"+cursor.getString(3)+"|"+
	    			  	cursor.getString(4)+"|"+cursor.getString(5)+"|"+cursor.getString(6)+"|"+cursor.getString(7)+"|");
	       }
	       // make sure to close the cursor
	       cursor.close();
	       db.close(); // Closing database connection
	       return vector;
	  }
	  /**
	   * Selects rows whose favorito column holds exactly the string true, newest first, so
	   * updatefavorito must write that same string for a message to appear here.
	   */
	  public Vector<String> recuperarmensajesfavoritos(){
		    
	       Vector<String> vector=new Vector<String>();
	       db = getReadableDatabase();
	       String query = "select * from MENSAJES where favorito='"+String.valueOf("true")+"' order by fecha desc";
	       Cursor cursor = db.rawQuery(query, null);

	       
	       // Unlike the other reads, an empty result sets vector to null here and still falls
	       // through to the shared cursor and database close below.
	       if(cursor.getCount() == 0){
	    	   vector=null;
	        }
	       else{
	       
	       
	       while (cursor.moveToNext()) {
	    	  vector.add(cursor.getString(0)+"|"+cursor.getString(1)+"|"+cursor.getString(2)+"|"+cursor.getString(3)+"|"+
	    			  	cursor.getString(4)+"|"+cursor.getString(5)+"|"+cursor.getString(6)+"|"+cursor.getString(7)+"|");
	       }
	       }
	       // make sure to close the cursor
	       cursor.close();
	       db.close(); // Closing database connection
	       return vector;
	  }

	  /**
	   * Removes every row and then the table's entry in sqlite_sequence, so the next insert starts
	   * ids again from 1.
	   */
	  public void deleteDataBase(){
	      SQLiteDatabase db = this.getWritableDatabase();
	      db.delete("MENSAJES", null, null);
	      // reset the AUTOINCREMENT counter of the table
	      db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + "MENSAJES" + "'");
	      db.close(); // Closing database connection
	  }

	  public void updateall(String id,String categoria,String nombre,String direccion,String imagen,String latitud,String longitud,String telefono){
	      SQLiteDatabase db = this.getWritableDatabase();

	      ContentValues values = new ContentValues();
	      values.put("id_tienda", id);
	      values.put("categoriatienda", categoria);
	      values.put("nombretienda", nombre);
	      values.put("direcciontienda", direccion);
	      values.put("imagentienda", imagen);
	      values.put("latitudtienda", latitud);
	      values.put("longitudtienda", longitud);
	      values.put("telefonotienda", telefono);

	      db.update("MENSAJES", values, "id=?", new String[]{String.valueOf(id)});
	      db.close(); // Closing database connection
	  }

	  /**
	   * Changes only the favorito column of the row with the given id; other columns keep their
	   * values.
	   */
	  public void updatefavorito(String id,String favorito){
	      SQLiteDatabase db = this.getWritableDatabase();

	      ContentValues values = new ContentValues();
	      values.put("favorito", favorito);

	      db.update("MENSAJES", values, "id=?", new String[]{String.valueOf(id)});
	      db.close(); // Closing database connection
	  }

	  /**
	   * Reads the last row of sqlite_sequence, which keeps the highest id issued for each
	   * AUTOINCREMENT table, and returns its seq column. With MENSAJES as the only such table,
	   * this is the id of the latest insert even if that row was later deleted. If sqlite_sequence
	   * is empty, moveToPosition(-1) sets the cursor before the first row and null is returned.
	   */
	  public String lastid(){
	       db = getReadableDatabase();
	       Cursor cursor = db.rawQuery("SELECT  * FROM sqlite_sequence", null);
	       cursor.moveToPosition(cursor.getCount() - 1);
	       String lastid = cursor.getCount() == 0 ? null : cursor.getString(1);
	       // make sure to close the cursor
	       cursor.close();
	       db.close(); // Closing database connection
	       return lastid;
	  }
}
