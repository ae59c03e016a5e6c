// Stand-in for the town's report server (not available here): a small working replacement of
// registrar.php, getDataServer.php and update.php on 127.0.0.1. The town's data comes from
// pueblo.properties beside this file; each registered device's category choices are kept in memory.
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ReportServer {

    private static final int CATEGORIAS = 8;

    private final Properties pueblo = new Properties();
    private final Map<String, String[]> dispositivos = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ReportServer() throws IOException {
        try (Reader datos = new InputStreamReader(ReportServer.class.getResourceAsStream("pueblo.properties"), StandardCharsets.UTF_8)) {
            pueblo.load(datos);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/registrar.php", this::registrar);
        server.createContext("/getDataServer.php", this::datos);
        server.createContext("/update.php", this::actualizar);
        server.start();
    }

    /** Base address, to be followed by registrar.php, getDataServer.php or update.php. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // GET registrar.php?id_user=..&regId=TOKEN: records the device with every category selected.
    private void registrar(HttpExchange ex) throws IOException {
        Map<String, String> query = parametros(ex.getRequestURI().getRawQuery());
        String token = query.getOrDefault("regId", "");
        if (!delPueblo(query) || token.isEmpty()) {
            responder(ex, 400, "bad request");
            return;
        }
        dispositivos.putIfAbsent(token, seleccionInicial());
        responder(ex, 200, "ok");
    }

    // GET getDataServer.php?id_user=..&regId=TOKEN: the town's data and that device's choices
    // (all selected for a device not registered yet).
    private void datos(HttpExchange ex) throws IOException {
        Map<String, String> query = parametros(ex.getRequestURI().getRawQuery());
        if (!delPueblo(query)) {
            responder(ex, 400, "bad request");
            return;
        }
        String[] seleccion = dispositivos.getOrDefault(query.getOrDefault("regId", ""), seleccionInicial());
        StringBuilder json = new StringBuilder("{");
        for (String campo : new String[] {"id", "server_url", "sender_id", "img_app", "nombre_app"}) {
            campo(json, campo, pueblo.getProperty(campo, ""));
        }
        for (int n = 1; n <= CATEGORIAS; n++) {
            campo(json, "categoria" + n, pueblo.getProperty("categoria" + n, ""));
            campo(json, "categoria" + n + "_user", seleccion[n - 1]);
        }
        json.append("\"dateserver\":").append(System.currentTimeMillis()).append('}');
        responder(ex, 200, json.toString());
    }

    // POST update.php?id_user=.. with iddevice=TOKEN and categoriaN=1|0: stores the device's choices.
    private void actualizar(HttpExchange ex) throws IOException {
        Map<String, String> query = parametros(ex.getRequestURI().getRawQuery());
        Map<String, String> form = parametros(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String[] seleccion = dispositivos.get(form.getOrDefault("iddevice", ""));
        if (!delPueblo(query) || !"POST".equals(ex.getRequestMethod()) || seleccion == null) {
            responder(ex, 400, "bad request");
            return;
        }
        for (int n = 1; n <= CATEGORIAS; n++) {
            String valor = form.get("categoria" + n);
            if ("1".equals(valor) || "0".equals(valor)) {
                seleccion[n - 1] = valor;
            }
        }
        responder(ex, 200, "ok");
    }

    private boolean delPueblo(Map<String, String> query) {
        return pueblo.getProperty("id").equals(query.get("id_user"));
    }

    private static String[] seleccionInicial() {
        String[] seleccion = new String[CATEGORIAS];
        Arrays.fill(seleccion, "1");
        return seleccion;
    }

    private static void campo(StringBuilder json, String nombre, String valor) {
        json.append('"').append(nombre).append("\":\"")
                .append(valor.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",");
    }

    private static Map<String, String> parametros(String texto) {
        Map<String, String> valores = new HashMap<>();
        if (texto != null && !texto.isEmpty()) {
            for (String par : texto.split("&")) {
                String[] partes = par.split("=", 2);
                valores.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
                        partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
            }
        }
        return valores;
    }

    private static void responder(HttpExchange ex, int codigo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
