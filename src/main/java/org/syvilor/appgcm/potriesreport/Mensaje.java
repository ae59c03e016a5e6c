package org.syvilor.appgcm.potriesreport;

// Aviso recibido: una fila de la tabla MENSAJES y su estado en las listas.
// Columnas tal como las guarda CommonVariables.insertarmensajes: img = url,
// categoria = idioma (prioridad del servidor), campo2 = categoría del aviso.
public class Mensaje {

	private String id_mensaje;
	private String titulo;
	private String texto;
	private String fecha;
	private String url;
	private String idioma;
	private String img;
	private boolean selected;
	private boolean favorite;
	private boolean speak;
	private boolean selectborrar;

	// Constructor: la fila guardada (id, titulo, texto, fecha, img, categoria, favorito, campo2)
	// y el estado en pantalla; favorito y seccion no se guardan, el estado va en favorite.
	public Mensaje(String id_mensaje, String titulo, String texto, String fecha, String url, String idioma,
			String favorito, String img, boolean selected, boolean favorite, boolean speak,
			boolean selectborrar, boolean seccion) {
		this.id_mensaje = id_mensaje;
		this.titulo = titulo;
		this.texto = texto;
		this.fecha = fecha;
		this.url = url;
		this.idioma = idioma;
		this.img = img;
		this.selected = selected;
		this.favorite = favorite;
		this.speak = speak;
		this.selectborrar = selectborrar;
	}

	public String getId_mensaje() {
		return id_mensaje;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getTexto() {
		return texto;
	}

	public String getFecha() {
		return fecha;
	}

	// Categoría del aviso, que la ficha muestra en su línea de categoría
	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getIdioma() {
		return idioma;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isSpeak() {
		return speak;
	}

	public void setSpeak(boolean speak) {
		this.speak = speak;
	}

	public boolean isSelectborrar() {
		return selectborrar;
	}

	public void setSelectborrar(boolean selectborrar) {
		this.selectborrar = selectborrar;
	}
}
