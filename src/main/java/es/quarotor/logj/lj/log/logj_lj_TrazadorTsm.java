/*
 * Base tracer that turns each call into one line "[level]" plus the text produced by
 * logj_lj_Configuracion.formatearMensaje, and sends it to the inherited handlers or to standard
 * output. A level passes when its bits meet either the tracer's mask, built from the configured
 * level by getMascaraNivelTraza, or the mask of any handler. The trazar overloads all pass through
 * obtenerTraza, which filters and composes, and then trazarLinea. In mode 1 trazarLinea buffers
 * lines in lineas until the LOG.TAMANOBUFFER count is reached; flush and cerrar empty that buffer
 * in order. Settings come from the registry under claveConfig when it is set, and from prop
 * otherwise.
 */
package es.quarotor.logj.lj.log;

import es.quarotor.logj.lj.conf.logj_lj_Configuracion;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base de los trazadores: compone cada línea de traza, con la forma "[nivel]texto" que analiza el
 * logger, y la escribe al momento o, en modo 1, a través del buffer lineas.
 * Los niveles de mensaje llevan un bit de clase: 0x1000000 errores, 0x2000000 proceso e
 * información, 0x8000000 mensajes. El nivel 0 se escribe siempre.
 */
class logj_lj_TrazadorTsm extends logj_lj_Logger {
  /**
   * Con "no" el fichero de log existente se renombra en lugar de añadir al final.
   */
  static String APPEND_LOG = "si";

  /**
   * Holds a bit mask, not the configured number; the constructors convert it with
   * getMascaraNivelTraza.
   */
  int nivelTraza = 0;
  /**
   * Only 1 turns on buffering; any other value writes at once.
   */
  int modo = 0;
  /**
   * Buffer for mode 1, emptied only by flush.
   */
  Vector lineas = new Vector();
  String ticket = null;
  long tiempoEjecLlamadaExt = 0;
  long tiempoEjecLlamadaExtPro = 0;

  /**
   * Start times kept by process name, stored and read back through setIniLlamadaExt and
   * getIniLlamadaExt.
   */
  private Hashtable iniLlamadaExt = new Hashtable();
  private Hashtable iniLlamadaExtPro = new Hashtable();
  /**
   * Set whenever a line is written or buffered; getTiempoUltimoMov reads it back.
   */
  private long tiempoUltimoMov = 0;

  protected logj_lj_TrazadorTsm() {
  }

  protected logj_lj_TrazadorTsm(String claveConfig) {
    // With claveConfig set, getPropiedad reads from the shared registry and ignores prop.
    this.claveConfig = claveConfig;
  }

  protected logj_lj_TrazadorTsm(int modo, int nivel) {
    this.modo = modo;
    this.nivelTraza = getMascaraNivelTraza(nivel);
  }

  protected logj_lj_TrazadorTsm(Properties conf, int modo, int nivel) {
    this(modo, nivel);
    this.prop = conf;
  }

  protected logj_lj_TrazadorTsm(Properties conf, int modo, int nivel, logj_lj_Handler handler) {
    this(conf, modo, nivel);
    // The handler gets the same mask as the tracer, so it accepts what the tracer accepts.
    handler.setLevel(nivelTraza);
    addHandler(handler);
  }

  protected logj_lj_TrazadorTsm(String claveConfig, int modo, int nivel, logj_lj_Handler handler) {
    this(modo, nivel);
    this.claveConfig = claveConfig;
    handler.setLevel(nivelTraza);
    addHandler(handler);
  }

  /**
   * Pasa el nivel configurado n (0..4) a la máscara con los bits 24..(23+n): 1 da 0x1000000 y 4 da
   * 0xF000000.
   */
  static int getMascaraNivelTraza(int nivel) {
    // Sets one bit per level from bit 24 up: level 2 gives 0x1000000 | 0x2000000 = 0x3000000, and
    // 0 or a negative level gives 0, so only level-0 lines pass.
    int mascara = 0;
    for (int i = 0; i < nivel; i++) {
      mascara |= 1 << (24 + i);
    }
    return mascara;
  }

  boolean hayQtrazar(int nivel) {
    // Any bit shared with the tracer's mask is enough; otherwise a single handler whose mask
    // covers the level lets the line through.
    if ((nivelTraza & nivel) != 0) {
      return true;
    }
    Enumeration e = handlers.elements();
    while (e.hasMoreElements()) {
      if ((((logj_lj_Handler) e.nextElement()).getLevel() & nivel) != 0) {
        return true;
      }
    }
    return false;
  }

  public boolean CALError() {
    // These checks pass the same numbers that getMensaje maps to the matching code, so a caller
    // can skip building text for a level that would be dropped.
    return hayQtrazar(16793604);
  }

  public boolean CALFinal() {
    return hayQtrazar(33554448);
  }

  public boolean CALInicio() {
    return hayQtrazar(33554440);
  }

  public boolean error() {
    return hayQtrazar(16777216);
  }

  public boolean mensajeGenericoCAL() {
    return hayQtrazar(33558528);
  }

  public boolean mensajeGenericoERR() {
    return hayQtrazar(16781312);
  }

  public boolean mensajeGenericoMSJ() {
    return hayQtrazar(134217856);
  }

  public boolean mensajeGenericoPRO() {
    return hayQtrazar(33555456);
  }

  public boolean MSJComentario() {
    return hayQtrazar(134217730);
  }

  public boolean MSJElemProc() {
    return hayQtrazar(134217732);
  }

  public boolean PROInicio() {
    return hayQtrazar(33554433);
  }

  /**
   * Código de línea de un nivel, rellenado hasta 12 caracteres. Los niveles genéricos dan el
   * prefijo de clase de 4 caracteres, al que el llamante añade su tipo de 8.
   */
  String getMensaje(int nivel) {
    String codigo;
    switch (nivel) {
      // Cases that use break are padded below; the generic cases return their 4-character prefix
      // unpadded, for trazarGenericos to extend.
      case 16777217: codigo = "PRO-Error"; break;
      case 16777218: codigo = "ERR-Was"; break;
      case 16777220: codigo = "ERR-Servicio"; break;
      case 16777224: codigo = "ERR-WasFatal"; break;
      case 16777232: codigo = "ERR-BBDD"; break;
      case 16777248: codigo = "ERR-Sistema"; break;
      case 16777280: codigo = "ERR-Tuxedo"; break;
      case 16777344: codigo = "ERR-Param"; break;
      case 16777472: codigo = "ERR-EBD"; break;
      case 16777728: codigo = "ERR-SYS"; break;
      case 16778240: codigo = "ERR-TUX"; break;
      case 16779264: codigo = "SUB-Error"; break;
      case 16781312: return "ERR-";
      case 16785408: codigo = "ERR-Volantis"; break;
      case 16785410: codigo = "ERR-VOL"; break;
      case 16793600: codigo = "ERR-Vignette"; break;
      case 16793604: codigo = "CAL-Error"; break;
      case 33554433: codigo = "PRO-Inicio"; break;
      case 33554434: codigo = "PRO-WasFinal"; break;
      case 33554436: codigo = "PRO-Final"; break;
      case 33554440: codigo = "CAL-Inicio"; break;
      case 33554448: codigo = "CAL-Final"; break;
      case 33554464: codigo = "SUB-Inicio"; break;
      case 33554496: codigo = "SUB-Final"; break;
      case 33554688: codigo = "REA-Fichero"; break;
      case 33554944: codigo = "REA-Tabla"; break;
      case 33555456: return "PRO-";
      case 33556480: return "SUB-";
      case 33558528: return "CAL-";
      case 33562624: return "REA-";
      case 33562628: return "INF-";
      case 134217729: codigo = "ERR-Excep"; break;
      case 134217730: codigo = "MSJ-Coment"; break;
      case 134217732: codigo = "MSJ-ElemProc"; break;
      case 134217760: codigo = "MSJ-CabGet"; break;
      case 134217792: codigo = "MSJ-CabPost"; break;
      case 134217856: return "MSJ-";
      case 0: codigo = "INF-Version"; break;
      // An unknown level yields 12 spaces as its code.
      default: codigo = "";
    }
    StringBuffer relleno = new StringBuffer(codigo);
    while (relleno.length() < 12) {
      relleno.append(' ');
    }
    return relleno.toString();
  }

  /**
   * La línea "[nivel]texto" a escribir, o null si el nivel no se traza. El ticket va tras el código
   * si está activada su escritura; las partes nulas o vacías se omiten.
   */
  String obtenerTraza(int nivel, String codigoMensaje, String entorno, String modulo, String origen,
                      String texto, String resultado, String ticket) {
    // Level 0 skips the filter and is always written.
    if (nivel != 0 && !hayQtrazar(nivel)) {
      return null;
    }
    // The ticket is written only when LOG.ESCRIBIRTICKET is exactly "1"; any other value or a
    // missing key leaves it out.
    String tk = "1".equals(getPropiedad(logj_lj_Configuracion.cteEscribirTicket)) ? ticket : null;
    String[] partes = {tk, entorno, modulo, origen, texto, resultado};
    StringBuffer cuerpo = new StringBuffer();
    for (int i = 0; i < partes.length; i++) {
      if (partes[i] != null && !partes[i].equals("")) {
        if (cuerpo.length() > 0) {
          cuerpo.append(' ');
        }
        cuerpo.append(partes[i]);
      }
    }
    // Every part is already joined into the body, so formatearMensaje gets empty slots and only
    // adds the date, the padded code and the body.
    return "[" + nivel + "]" + logj_lj_Configuracion.formatearMensaje(codigoMensaje, "", "", "", cuerpo.toString());
  }

  private String getPropiedad(String clave) {
    // The registry takes precedence over prop; with neither set, every setting reads as null.
    if (claveConfig != null) {
      return logj_lj_Configuracion.getProperty(claveConfig, clave);
    }
    return prop != null ? prop.getProperty(clave) : null;
  }

  /**
   * Escribe una línea al momento: en los manejadores o, sin ninguno, en la salida estándar.
   */
  protected void escribir(String linea) {
    if (linea == null) {
      return;
    }
    tiempoUltimoMov = new Date().getTime();
    if (handlers.isEmpty()) {
      // Drops everything up to the first ']', so standard output shows the line without its
      // "[level]" prefix.
      System.out.println(linea.substring(linea.indexOf(']') + 1));
    } else {
      // With handlers present, the full line including "[level]" goes to the inherited log method.
      log(linea);
    }
  }

  /**
   * En modo 1 la línea se acumula hasta que el buffer tiene LOG.TAMANOBUFFER líneas; en otro modo
   * se escribe al momento.
   */
  private synchronized void trazarLinea(String linea) {
    if (linea == null) {
      return;
    }
    if (modo == 1) {
      tiempoUltimoMov = new Date().getTime();
      lineas.addElement(linea);
      // LOG.TAMANOBUFFER must hold an integer in mode 1, or parseInt throws. With 10, the tenth
      // buffered line flushes all ten.
      if (lineas.size() >= Integer.parseInt(getPropiedad(logj_lj_Configuracion.cteTamanoBuffer))) {
        // flush is synchronized as well, and since the lock is reentrant this call from inside
        // trazarLinea does not block.
        flush();
      }
    } else {
      escribir(linea);
    }
  }

  public synchronized void flush() {
    // Buffered lines are written in arrival order before the buffer is cleared, and then each
    // handler is flushed.
    for (int i = 0; i < lineas.size(); i++) {
      escribir((String) lineas.elementAt(i));
    }
    lineas.removeAllElements();
    Enumeration e = handlers.elements();
    while (e.hasMoreElements()) {
      ((logj_lj_Handler) e.nextElement()).flush();
    }
  }

  public void cerrar() {
    // The flush comes first so that buffered lines reach the handlers before they are closed.
    flush();
    closeAllHandlers();
  }

  public void trazar(int nivelTraza, String textoMensaje) {
    trazarLinea(obtenerTraza(nivelTraza, getMensaje(nivelTraza), null, null, null, textoMensaje, null, ticket));
  }

  public void trazar(int nivelTraza, String origen, String textoMensaje) {
    trazarLinea(obtenerTraza(nivelTraza, getMensaje(nivelTraza), null, null, origen, textoMensaje, null, ticket));
  }

  public void trazar(int nivelTraza, String codigoMensaje, String textoMensaje, String resultado) {
    // This overload uses the given code as is instead of looking it up with getMensaje.
    trazarLinea(obtenerTraza(nivelTraza, codigoMensaje, null, null, null, textoMensaje, resultado, ticket));
  }

  public void trazar(int nivelTraza, String entorno, String modulo, String origen, String textoMensaje) {
    trazarLinea(obtenerTraza(nivelTraza, getMensaje(nivelTraza), entorno, modulo, origen, textoMensaje, null, ticket));
  }

  public void trazar(int nivelTraza, String origen, int version1, int version2, int version3, String comentario) {
    // Versions 1, 0, 0 become the text "1.0.(0)", and the comment goes in the result slot after
    // it.
    trazarLinea(obtenerTraza(nivelTraza, getMensaje(nivelTraza), null, null, origen,
        version1 + "." + version2 + ".(" + version3 + ")", comentario, ticket));
  }

  public void trazar(Throwable e) {
    trazar(null, null, null, e);
  }

  /**
   * El mensaje de la excepción y después una línea por cada línea de su pila.
   */
  public void trazar(String entorno, String modulo, String origen, Throwable e) {
    // The label is ERR-Excep, but filtering uses level 16781312, so the line shows one code and is
    // checked against another level.
    String codigo = getMensaje(134217729);
    // A null exception message is simply omitted from the line.
    trazarLinea(obtenerTraza(16781312, codigo, entorno, modulo, origen, e.getMessage(), null, ticket));
    StringWriter writer = new StringWriter();
    e.printStackTrace(new PrintWriter(writer));
    // printStackTrace ends lines with the platform separator, so on a CRLF platform each token
    // keeps a trailing '\r'; empty lines produce no token.
    StringTokenizer token = new StringTokenizer(writer.toString(), "\n");
    while (token.hasMoreTokens()) {
      // Each stack line is a trace of its own, so in mode 1 each counts toward the buffer size.
      trazarLinea(obtenerTraza(16781312, codigo, entorno, modulo, origen, token.nextToken(), null, ticket));
    }
  }

  public void trazarError(int nivelTraza, String proceso, String tipo, String idServicio, int codigoError, String comentario) {
    trazarError(nivelTraza, null, null, proceso, tipo, idServicio, codigoError, comentario);
  }

  public void trazarError(int nivelTraza, String entorno, String modulo, String proceso, String tipo,
                          String idServicio, int codigoError, String comentario) {
    // Type, service id, error code and comment are joined with single spaces into the text.
    trazar(nivelTraza, entorno, modulo, proceso, tipo + " " + idServicio + " " + codigoError + " " + comentario);
  }

  public void trazarError(int nivelTraza, String proceso, String tipo, String idServicio, String comentario) {
    trazar(nivelTraza, null, null, proceso, tipo + " " + idServicio + " " + comentario);
  }

  public void trazarGenericos(int nivelTraza, String tipo, String textoMensaje) {
    // The generic prefix plus the type forms the code: level 33562628 gives "INF-", and "Resumen"
    // makes it "INF-Resumen".
    trazar(nivelTraza, getMensaje(nivelTraza) + tipo, textoMensaje, null);
  }

  public void trazarINFLOG(String textoMensaje) {
    // Level 0, so these lines pass whatever mask is set.
    trazar(0, "INF-LOG", textoMensaje, null);
  }

  public void trazarINFAUDI(String ip, String usuario, String url, String comentario) {
    trazarLinea(obtenerTraza(33562628, "INF-AUDI", ip, usuario, url, comentario, null, ticket));
  }

  /**
   * Traza el estado del ticket cuando ha cambiado en un refresco.
   */
  void trazarEstadoTicket(String antes, String despues) {
    // Equality that also holds for two nulls, so a log line appears only on a real change.
    if (antes == null ? despues == null : antes.equals(despues)) {
      return;
    }
    // Any value other than "1" after the change is reported as deactivated.
    trazarINFLOG("1".equals(despues) ? "TICKET ACTIVADO" : "TICKET DESACTIVADO");
  }

  void setIniLlamadaExt(String nombreProceso, long inicio) {
    iniLlamadaExt.put(nombreProceso, new Long(inicio));
  }

  long getIniLlamadaExt(String nombreProceso) {
    // setIniLlamadaExt must have been called for this name first, or the null entry throws a
    // NullPointerException; getInitLlamadaExtPro has the same rule.
    return ((Long) iniLlamadaExt.get(nombreProceso)).longValue();
  }

  void setIniLlamadaExtPro(String nombreProceso, long inicio) {
    iniLlamadaExtPro.put(nombreProceso, new Long(inicio));
  }

  long getInitLlamadaExtPro(String nombreProceso) {
    return ((Long) iniLlamadaExtPro.get(nombreProceso)).longValue();
  }

  public String getTicket() {
    return ticket;
  }

  public void setTicket(String ticket) {
    this.ticket = ticket;
  }

  /**
   * Ticket largo de logj_lj_TMEException.
   */
  public static String crearTicket() {
    return new logj_lj_TMEException("").getTicket();
  }

  /**
   * Ticket de 22 caracteres de logj_lj_TMEException, con el prefijo del entorno.
   */
  public static String crearTicket(String entorno) {
    return new logj_lj_TMEException("", entorno, "").getTicket();
  }

  /**
   * Copia con las claves recortadas y en mayúsculas, los valores recortados y el instante de lectura.
   */
  static Properties parsearProperties(Properties conf) {
    // Keys that are equal after trimming and upper-casing collapse into one, and whichever is
    // enumerated last wins.
    Properties resultado = new Properties();
    Enumeration claves = conf.propertyNames();
    while (claves.hasMoreElements()) {
      String clave = (String) claves.nextElement();
      resultado.setProperty(clave.trim().toUpperCase(), conf.getProperty(clave).trim());
    }
    // Adds the read time under the same key that logj_lj_Configuracion.refrescar uses.
    resultado.setProperty(logj_lj_Configuracion.tiempoUltimaLectura, String.valueOf(new Date().getTime()));
    return resultado;
  }

  /**
   * Añade los elementos no vacíos, recortados, de una lista separada por ";".
   */
  static void parsearListaCadenas(String lista, Vector destino) {
    // A null list adds nothing to the destination.
    if (lista == null) {
      return;
    }
    StringTokenizer st = new StringTokenizer(lista, ";");
    while (st.hasMoreTokens()) {
      String elemento = st.nextToken().trim();
      // Blank items are dropped: " a;;b " adds "a" and "b".
      if (!elemento.equals("")) {
        destino.addElement(elemento);
      }
    }
  }

  static int[] parsearListaEnteros(String lista) {
    if (lista == null) {
      // Null input gives null, not an empty array; an item that is not an integer makes parseInt
      // throw NumberFormatException.
      return null;
    }
    Vector elementos = new Vector();
    parsearListaCadenas(lista, elementos);
    int[] enteros = new int[elementos.size()];
    for (int i = 0; i < enteros.length; i++) {
      enteros[i] = Integer.parseInt((String) elementos.elementAt(i));
    }
    return enteros;
  }

  static void comprobarPermisoEscritura(String directorio) throws Exception {
    File dir = new File(String.valueOf(directorio));
    // The path must be an existing directory that the process can write to; otherwise this throws
    // with the directory in the message.
    if (!dir.isDirectory() || !dir.canWrite()) {
      throw new Exception("No existe o no se puede escribir en el directorio de log " + directorio);
    }
  }

  long getTiempoUltimoMov() {
    return tiempoUltimoMov;
  }
}
