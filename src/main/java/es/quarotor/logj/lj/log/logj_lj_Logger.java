/*
 * Routes each message to the registered handlers. log splits a "[level]text" message and reads the
 * current trace level from the configuration. It publishes the text to a handler that is generic,
 * or, at trace level 3, whose file name matches the file chosen for the current identifier in
 * datosNivel3. In either case, the handler's level bits must share a bit with the message level,
 * unless the message level is 0.
 */
package es.quarotor.logj.lj.log;

import es.quarotor.logj.lj.conf.logj_lj_Configuracion;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

class logj_lj_Logger {
  public Properties prop;
  /**
   * Registered handlers, visited in insertion order.
   */
  protected Vector handlers = new Vector();
  /**
   * Routing data: "identificador" holds the current identifier, and the "identificadores" and
   * "fichIDs" vectors are parallel, so entry i of one matches entry i of the other.
   */
  protected HashMap datosNivel3 = null;

  /**
   * When false, log discards every message.
   */
  protected boolean operativo = true;
  protected String claveConfig = null;

  public void addHandler(logj_lj_Handler handler) {
    handlers.addElement(handler);
  }

  public void closeAllHandlers() {
    if (handlers != null) {
      Enumeration it = handlers.elements();
      while (it.hasMoreElements()) {
        logj_lj_Handler handler = (logj_lj_Handler) it.nextElement();
        handler.close();
      }
    }
  }

  // El mensaje llega con el formato "[nivel]texto"
  public final synchronized void log(String message) {
    if (!operativo) {
      return;
    }

    // Example: "[4]hola" gives indice 3, nivelTraza "[4]", mensaje "hola" and level 4. A message
    // without a leading bracketed integer throws a runtime exception here.
    int indice = message.indexOf("]")+1;
    String nivelTraza = message.substring(0, indice);
    String mensaje = message.substring(indice);
    int nivelTrazaMensaje = Integer.parseInt(nivelTraza.substring(1,nivelTraza.length()-1));
    int nivelTrazaActual = 0;
    // The configured level must parse as an integer. It is read through claveConfig when set,
    // otherwise from prop.
    if (claveConfig != null) {
        nivelTrazaActual = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig,
                                                    logj_lj_Configuracion.cteNiveltraza));
    } else {
        nivelTrazaActual = Integer.parseInt(prop.getProperty(logj_lj_Configuracion.cteNiveltraza));
    }

    Enumeration enumeration = handlers.elements();
    String nomFichHandler = null;
    while (enumeration.hasMoreElements()) {
      logj_lj_Handler handler = (logj_lj_Handler) enumeration.nextElement();

      if (handler instanceof logj_lj_FileHandler) {
        nomFichHandler = ((logj_lj_FileHandler) handler).getEntornoModulo();
        if (nomFichHandler == null) {
          nomFichHandler = "";
        } else if (!nomFichHandler.endsWith(".log")) {
          nomFichHandler += ".log";
        }
      }

      String idTrazador = null;
      String nombreFich = null;
      Vector vIdentificadores;
      Vector vFichIDs = null;
      idTrazador = datosNivel3 != null ? (String) datosNivel3.get("identificador") : null;

      if(datosNivel3 != null) {
        vIdentificadores = (Vector) datosNivel3.get("identificadores");
        vFichIDs = (Vector) datosNivel3.get("fichIDs");
        if (idTrazador != null && vIdentificadores.contains(idTrazador) && handler instanceof logj_lj_FileHandler) {
          if (((logj_lj_FileHandler) handler).getIdJVM() != null &&
              !((logj_lj_FileHandler) handler).getIdJVM().equals("")) {
            // Example: an identifier at index 1, with fichIDs element "trazaA" and JVM id "7",
            // gives "trazaA_7.log".
            nombreFich = ((String)vFichIDs.elementAt(vIdentificadores.indexOf(idTrazador))) +
                "_" + ((logj_lj_FileHandler) handler).getIdJVM() + ".log";
          } else {
            nombreFich = ((String)vFichIDs.elementAt(vIdentificadores.indexOf(idTrazador))) +
                ".log";
          }
        } else {
          // When the current identifier is not listed, the file name is empty.
          nombreFich = "";
        }
      }


      // && binds tighter than ||, so "level 3 and matching file name" is the alternative to a
      // generic handler, and the level-bit test applies to both cases. For example, handler level
      // 6 accepts message levels 2 and 4 but not 1.
      if ((handler.isEsGenerico() ||
           (nivelTrazaActual == 3) && (nomFichHandler != null) && nomFichHandler.equalsIgnoreCase(nombreFich)) &&
           ((handler.getLevel() & nivelTrazaMensaje) != 0 || nivelTrazaMensaje == 0)) {
        handler.publish(mensaje);
      }
    }
  }

  public void removeHandler(logj_lj_Handler handler) {
    handlers.removeElement(handler);
  }

  protected boolean isOperativo() {
      return this.operativo;
  }

  protected void setOperativo(boolean operativo) {
      this.operativo = operativo;
  }

}
