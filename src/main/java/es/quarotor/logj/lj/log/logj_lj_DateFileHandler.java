package es.quarotor.logj.lj.log;

import java.io.File;
import java.util.Properties;

/**
 * Rota el fichero de log solo por tiempo. Escribe a través de un manejador por tiempo y tamaño
 * con límite de tamaño 0, así que el renombrado, la purga hasta el número de ficheros y el
 * APPEND_LOG "no" son los mismos. Ningún constructor lanza: el error se guarda y se lee con
 * getException.
 */
class logj_lj_DateFileHandler extends logj_lj_FileHandler {
  private logj_lj_DateSizeFileHandler rotador;

  public logj_lj_DateFileHandler(String dir, String nombre, int segRotacion, int numMaxFich, Properties conf) {
    super(new File(dir, nombre + ".log"));
    try {
      rotador = new logj_lj_DateSizeFileHandler(ficheroLog, segRotacion, numMaxFich, 0, conf);
    } catch (Exception e) {
      setException(e);
    }
  }

  public logj_lj_DateFileHandler(String dir, String nombre, int segRotacion, int numMaxFich, String claveConfig) {
    super(new File(dir, nombre + ".log"));
    try {
      rotador = new logj_lj_DateSizeFileHandler(ficheroLog, segRotacion, numMaxFich, 0, claveConfig);
    } catch (Exception e) {
      setException(e);
    }
  }

  public logj_lj_DateFileHandler(String dir, String nombre, int segRotacion, int numMaxFich) {
    this(dir, nombre, segRotacion, numMaxFich, (Properties) null);
  }

  /**
   * El fichero es entorno_modulo.log, o entorno_modulo_idVm.log si hay identificador de VM.
   */
  public logj_lj_DateFileHandler(File dir, String entorno, String modulo, int segRotacion, String idVm, int numMaxFich, Properties conf) {
    this(dir.getPath(), nombreFichero(entorno, modulo, idVm), segRotacion, numMaxFich, conf);
  }

  public logj_lj_DateFileHandler(File dir, String entorno, String modulo, int segRotacion, String idVm, int numMaxFich, String claveConfig) {
    this(dir.getPath(), nombreFichero(entorno, modulo, idVm), segRotacion, numMaxFich, claveConfig);
  }

  private static String nombreFichero(String entorno, String modulo, String idVm) {
    String nombre = entorno + "_" + modulo;
    return (idVm != null && !idVm.equals("")) ? nombre + "_" + idVm : nombre;
  }

  public Exception getException() {
    Exception ex = super.getException();
    return (ex != null || rotador == null) ? ex : rotador.getException();
  }

  public void publish(String msg) {
    rotador.publish(msg);
  }

  public void close() {
    if (rotador != null) {
      rotador.close();
    }
  }

  public synchronized void flush() {
    if (rotador != null) {
      rotador.flush();
    }
  }

  boolean isRotationNecessary() {
    return rotador.isRotationNecessary();
  }

  protected void rotate() {
    rotador.rotate();
  }

  protected void setConfig(int segRotacion, int numMaxFich) {
    if (rotador != null) {
      rotador.setConfig(segRotacion, 0, numMaxFich);
    }
  }
}
