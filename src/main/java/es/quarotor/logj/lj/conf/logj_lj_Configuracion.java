/*
 * Keeps a process-wide registry of configurations keyed by the file path they were loaded from.
 * getConfFile reads the file, reuses or creates the entry for that path and refreshes it.
 * refrescar swaps in a copy of the new properties stamped with the read time, and hayQrefrescar
 * compares that stamp with the file's modification time to tell whether a reload is due. It also
 * holds the property keys and trace labels shared by the library, and formatearMensaje builds the
 * timestamped trace line.
 */
package es.quarotor.logj.lj.conf;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Registro de configuraciones de la librería. Cada configuración se carga de un fichero properties
 * y se guarda bajo el nombre con el que se cargó (la ruta del fichero).
 */
public class logj_lj_Configuracion {

    // Claves del fichero de configuración
    public static final String cteNiveltraza = "LOG.NIVELTRAZA";
    public static final String cteTipoRotacion = "LOG.TIPOROTACION";
    public static final String ctePathArchivoLog = "LOG.PATHARCHIVOLOG";
    public static final String cteSegundosRotacion = "LOG.SEGUNDOSROTACION";
    public static final String cteTamanoMax = "LOG.TAMANOMAX";
    public static final String cteNumMaxFich = "LOG.NUMMAXFICH";
    public static final String cteVM = "LOG.VM";
    public static final String cteIDTraza = "LOG.IDTRAZA";
    public static final String cteIDFichTraza = "LOG.IDFICHTRAZA";
    public static final String cteIDNivelTraza = "LOG.IDNIVELTRAZA";
    public static final String cteEscribirTicket = "LOG.ESCRIBIRTICKET";
    public static final String cteEscribirTMEExc = "LOG.ESCRIBIRTMEEXC";
    public static final String cteTamanoBuffer = "LOG.TAMANOBUFFER";
    public static final String cteEstadistica = "LOG.ESTADISTICA";
    public static final String cteSalida = "LOG.SALIDA";
    public static final String cteNombreSH = "LOG.NOMBRESH";
    public static final String cteSegundosVolcadoEstadisticas = "LOG.SEGUNDOSVOLCADOESTADISTICAS";
    public static final String cteNTrazador = "LOG.NTRAZADOR";
    public static final String cteIncDecTrazador = "LOG.INCDECTRAZADOR";
    public static final String cteMaxTrazador = "LOG.MAXTRAZADOR";
    public static final String cteTimeOut = "LOG.TIMEOUT";
    public static final String cteTiempoInactTrazador = "LOG.TIEMPOINACTTRAZADOR";
    // Clave bajo la que la librería guarda el instante (milisegundos) de la lectura
    public static final String tiempoUltimaLectura = "LOG.TIEMPOULTIMALECTURA";

    // Versión de la librería: a.b.(c)
    public static final int cteVersionLog1 = 2;
    /**
     * getVersion joins only this part and the one above, so the third part never appears in the
     * version text.
     */
    public static final int cteVersionLog2 = 0;
    public static final int cteVersionLog3 = 1;

    // Serialización de logj_lj_TMEException: @TMEEXC@#TICKET=t#CODERROR=5#WHAT=x...#@FINTME@
    public static final String ctePatronTMEException = "logj.patronTMEException";
    /**
     * Used when the serialization pattern key is not configured, going by its name and the format
     * comment above.
     */
    public static final String ctePatronTMEExceptionDefecto = "@TMEEXC@";
    public static final String cteTMEExceptionMarcaFinal = "#@FINTME@";
    public static final char cteTMEEscape = '\\';
    public static final String cteTicket = "TICKET";
    public static final String cteCodigoError = "CODERROR";
    public static final String cteServicio = "SERVICIO";
    public static final String cteServidor = "SERVIDOR";
    public static final String cteHost = "HOST";
    public static final String cteSubsistema = "SUBSISTEMA";
    public static final String cteWhat = "WHAT";
    public static final String cteWhy = "WHY";
    public static final String cteWhere = "WHERE";

    // Etiquetas de las líneas de traza de excepciones
    public static final String cteTMECodError = "Codigo error: ";
    public static final String cteTMEServicio = "Servicio: ";
    public static final String cteTMEServidor = "Servidor: ";
    public static final String cteTMEHost = "Host: ";
    public static final String cteTMEUsuario = "Usuario: ";
    public static final String cteTMEURLAcc = "URL acceso: ";
    public static final String cteTMEURLEjb = "URL EJB: ";
    public static final String cteTMEURLJolt = "URL JOLT: ";
    public static final String cteTMEMensaje = "Mensaje: ";
    public static final String cteTMEWhere = "Where: ";
    public static final String cteTMEWhy = "Why: ";
    public static final String cteTMESubsistema = "Subsistema: ";
    public static final String cteTKCodError = "TK codigo error: ";
    public static final String cteTKSubs = "TK subsistema: ";
    public static final String cteTKWhat = "TK what: ";
    public static final String cteTKWhy = "TK why: ";
    public static final String cteTKWhere = "TK where: ";

    // Propiedades del sistema con el nombre del proceso y el número de instancia
    private static final String PROP_NOMPROCESO = "logj.proceso";
    private static final String PROP_NUMINSTANCIA = "logj.instancia";

    /**
     * Shared by every caller in the JVM; the shown code only adds entries and never removes one.
     */
    private static Hashtable configuraciones = new Hashtable();

    /**
     * Replaced as a whole by refrescar rather than edited in place.
     */
    private Properties propiedades;

    /**
     * Private, so instances come only from getConfFile.
     */
    private logj_lj_Configuracion() {
    }

    /**
     * Lee (o vuelve a leer) el fichero y lo registra bajo su nombre.
     */
    public static synchronized logj_lj_Configuracion getConfFile(String nombre) throws Exception {
        File fichero = new File(nombre);
        // isFile is false both for a missing path and for a directory, and both cases throw with
        // the name in the message.
        if (!fichero.isFile()) {
            throw new Exception("No existe el fichero de configuracion " + nombre);
        }
        Properties prop = new Properties();
        FileInputStream in = new FileInputStream(fichero);
        try {
            // The finally block closes the stream even when load fails; a failed load leaves the
            // registry unchanged.
            prop.load(in);
        } finally {
            in.close();
        }
        // An existing entry is reused, so code already holding this object sees the new values
        // after refrescar.
        logj_lj_Configuracion config = (logj_lj_Configuracion) configuraciones.get(nombre);
        if (config == null) {
            config = new logj_lj_Configuracion();
            configuraciones.put(nombre, config);
        }
        config.refrescar(prop);
        return config;
    }

    /**
     * Returns null for any name that getConfFile has never loaded.
     */
    public static logj_lj_Configuracion getConfiguracion(String nombre) {
        return (logj_lj_Configuracion) configuraciones.get(nombre);
    }

    public static String getProperty(String clave, String propiedad) {
        logj_lj_Configuracion config = getConfiguracion(clave);
        // Null both when the name is not registered and when the key is missing.
        return config != null ? config.propiedades.getProperty(propiedad) : null;
    }

    /**
     * Indica si el fichero se ha modificado después de su última lectura.
     */
    public static boolean hayQrefrescar(String nombre) {
        String lectura = getProperty(nombre, tiempoUltimaLectura);
        // False when the file was never loaded. If the stamp is 1000 and the file changes at 1500,
        // 1500 > 1000 gives true; a file touched at exactly 1000 does not count as newer.
        return lectura != null && new File(nombre).lastModified() > Long.parseLong(lectura);
    }

    public synchronized void refrescar(Properties nuevas) {
        Properties prop = new Properties();
        prop.putAll(nuevas);
        // The stamp is the moment of the refresh, not the file's own modification time.
        prop.setProperty(tiempoUltimaLectura, String.valueOf(new Date().getTime()));
        propiedades = prop;
    }

    public static String getVersion() {
        return cteVersionLog1 + "." + cteVersionLog2;
    }

    /**
     * Línea de traza: "yyyyMMdd HHmmss", el código ajustado a 12 caracteres y las partes no vacías
     * separadas por un espacio.
     */
    public static String formatearMensaje(String codigo, String entorno, String modulo, String origen, String texto) {
        // A new formatter is built on each call.
        StringBuffer linea = new StringBuffer(new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()));
        linea.append(' ').append(codigo);
        // Pads the code to 12 characters but never cuts it: "INF-LOG" (7) gets 5 spaces, while a
        // 13-character code stays as is.
        for (int i = codigo.length(); i < 12; i++) {
            linea.append(' ');
        }
        String[] partes = {entorno, modulo, origen, texto};
        for (int i = 0; i < partes.length; i++) {
            // Null or empty parts are skipped, so they add no doubled spaces.
            if (partes[i] != null && !partes[i].equals("")) {
                linea.append(' ').append(partes[i]);
            }
        }
        return linea.toString();
    }

    public static String getnomProceso() {
        // Null when the system property is not set; the same holds for the instance number below.
        return System.getProperty(PROP_NOMPROCESO);
    }

    public static String getnumInstancia() {
        return System.getProperty(PROP_NUMINSTANCIA);
    }
}
