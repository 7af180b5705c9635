package es.quarotor.logj.lj.log;

import java.io.File;
import java.util.Properties;

/**
 * Rotates the log file by time only. The file is written through a time-and-size handler whose
 * size limit is 0, so renaming, pruning to the file count and the APPEND_LOG "no" start are the
 * same as there. No constructor throws: an error is stored and read through getException.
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
   * The file is entorno_modulo.log, or entorno_modulo_idVm.log when there is a VM id.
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
