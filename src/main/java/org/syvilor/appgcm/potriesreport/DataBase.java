/*
 * Holds one mutable record of plain string settings: an id, a server URL, a sender id, an app
 * image, an app name, eight categoria values, eight matching categoria_user values, and a long
 * dateserver. Each field has a getter and setter that store or return the value as given, with no
 * checks or conversion. Nothing is set at construction, so every string starts as null and
 * dateserver starts at 0 until a setter runs. The fields have package access, so code in the same
 * package can read or write them without the accessors.
 */
package org.syvilor.appgcm.potriesreport;

public class DataBase {
	/**
	 * The setters do no validation, so any field may hold null, an empty string or a duplicate of
	 * another field.
	 */
	String id;
	String server_url;
	String sender_id;
	String img_app;
	String nombre_app;
	/**
	 * The eight categoria slots are separate fields, not an array, so adding a ninth needs a new
	 * field plus its own getter and setter.
	 */
	String categoria1;
	String categoria2;
	String categoria3;
	String categoria4;
	String categoria5;
	String categoria6;
	String categoria7;
	String categoria8;
	/**
	 * Each categoriaN_user field lives alongside categoriaN, and nothing in this class keeps the
	 * two in sync.
	 */
	String categoria1_user;
	String categoria2_user;
	String categoria3_user;
	String categoria4_user;
	String categoria5_user;
	String categoria6_user;
	String categoria7_user;
	String categoria8_user;
	/**
	 * This is a raw long with no unit or range enforced here, and it reads 0 if setDateserver was
	 * never called.
	 */
	long dateserver;
	 
   
    /**
     * The accessors below each return or assign one field directly, so a null set on any of them
     * comes back unchanged.
     */
    public long getDateserver() {
		return dateserver;
	}
	public void setDateserver(long dateserver) {
		this.dateserver = dateserver;
	}
	public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getServer_url() {
        return server_url;
    }
    public void setServer_url(String server_url) {
        this.server_url = server_url;
    }
    public String getSender_id() {
        return sender_id;
    }
    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }   
    public String getImg_app() {
        return img_app;
    }
    public void setImg_app(String img_app) {
        this.img_app = img_app;
    } 
    public String getNombre_app() {
        return nombre_app;
    }
    public void setNombre_app(String nombre_app) {
        this.nombre_app = nombre_app;
    } 
    public String getCategoria1() {
        return categoria1;
    }
    public void setCategoria1(String categoria1) {
        this.categoria1 = categoria1;
    } 
    public String getCategoria2() {
        return categoria2;
    }
    public void setCategoria2(String categoria2) {
        this.categoria2 = categoria2;
    } 
    public String getCategoria3() {
        return categoria3;
    }
    public void setCategoria3(String categoria3) {
        this.categoria3 = categoria3;
    } 
    public String getCategoria4() {
        return categoria4;
    }
    public void setCategoria4(String categoria4) {
        this.categoria4 = categoria4;
    } 
    public String getCategoria5() {
        return categoria5;
    }
    public void setCategoria5(String categoria5) {
        this.categoria5 = categoria5;
    } 
    public String getCategoria6() {
        return categoria6;
    }
    public void setCategoria6(String categoria6) {
        this.categoria6 = categoria6;
    } 
    public String getCategoria7() {
        return categoria7;
    }
    public void setCategoria7(String categoria7) {
        this.categoria7 = categoria7;
    } 
    public String getCategoria8() {
        return categoria8;
    }
    public void setCategoria8(String categoria8) {
        this.categoria8 = categoria8;
    } 
    public String getCategoria1_user() {
        return categoria1_user;
    }
    public void setCategoria1_user(String categoria1_user) {
        this.categoria1_user = categoria1_user;
    }
    public String getCategoria2_user() {
        return categoria2_user;
    }
    public void setCategoria2_user(String categoria2_user) {
        this.categoria2_user = categoria2_user;
    }
    public String getCategoria3_user() {
        return categoria3_user;
    }
    public void setCategoria3_user(String categoria3_user) {
        this.categoria3_user = categoria3_user;
    }
    public String getCategoria4_user() {
        return categoria4_user;
    }
    public void setCategoria4_user(String categoria4_user) {
        this.categoria4_user = categoria4_user;
    }
    public String getCategoria5_user() {
        return categoria5_user;
    }
    public void setCategoria5_user(String categoria5_user) {
        this.categoria5_user = categoria5_user;
    }
    public String getCategoria6_user() {
        return categoria6_user;
    }
    public void setCategoria6_user(String categoria6_user) {
        this.categoria6_user = categoria6_user;
    }
    public String getCategoria7_user() {
        return categoria7_user;
    }
    public void setCategoria7_user(String categoria7_user) {
        this.categoria7_user = categoria7_user;
    }
    public String getCategoria8_user() {
        return categoria8_user;
    }
    public void setCategoria8_user(String categoria8_user) {
        this.categoria8_user = categoria8_user;
    }
    
    
}
