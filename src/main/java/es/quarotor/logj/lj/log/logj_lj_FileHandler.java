/*
 * Base for handlers that write log messages to a file. publish recreates the file if it was
 * removed. It then lets the subclass decide through isRotationNecessary and rotate whether to
 * switch files, opens the streams if needed, and prints and flushes the message. I/O errors are
 * kept in lastException instead of being thrown, and getException flushes and returns the latest
 * one. Each new or empty file begins with a version line and a ticket-state line.
 */
package es.quarotor.logj.lj.log;

import es.quarotor.logj.lj.conf.logj_lj_Configuracion;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;


abstract class logj_lj_FileHandler extends logj_lj_Handler {
  /**
   * Current log file. setLogFile replaces it and opens streams on it.
   */
  protected File ficheroLog;
  /**
   * Latest stored error. Each new one overwrites the previous.
   */
  private Exception lastException;
  /**
   * Set from the file name. The logger compares it with the file name chosen for the current
   * identifier.
   */
  protected String entornoModulo;
  protected PrintStream printStream;
  protected String idJVM = "";
  /**
   * Becomes false after the first successful setLogFile.
   */
  protected boolean noCreado = true;
  private long lastCreated;
  protected BufferedOutputStream bout;
  protected FileOutputStream fout;
  protected Properties conf = null;
  /**
   * When set, the ticket flag is read through the configuration under this key, taking precedence
   * over conf.
   */
  protected String claveConfig = null;

  private static transient SimpleDateFormat formatter2;
  private static boolean PasaTamnoBuffer = false;

  public logj_lj_FileHandler() {
  }

  public logj_lj_FileHandler(File fichero) {
      if (fichero != null) {
             // A null file leaves entornoModulo unset.
             setEntornoModulo(fichero.getName());
      }
      ficheroLog = fichero;
  }

  /**
   * Recreates the file first if it was removed while open, closing the streams of the removed one.
   */
  public synchronized void checkRotation() {
    if (!ficheroLog.exists()) {
      close();
      setLogFile(ficheroLog);
    }

    if (isRotationNecessary()) {
      rotate();
    }
  }

  public void close() {
    try {
      if (printStream != null) {
        // Pending output is flushed before closing. The streams are then closed from outermost to
        // innermost.
        printStream.flush();
        printStream.close();
      }
      if (bout != null) {
        bout.close();
      }
      if (fout != null) {
        fout.close();
      }
    } catch (IOException e) {
      // The failure is recorded and reported on standard output, not thrown.
      setException(e);
      System.out.println(
           logj_lj_Configuracion.formatearMensaje(
               "PRO-Error   ", "",
               "", "",
               "Error al cerrar el fichero"));
    }
  }

  public synchronized void flush() {
    if (printStream != null) {
      try {
        printStream.flush();
      } catch (Exception ex) {
        setException(ex);
      }
    }
  }

  public Exception getException() {
    // Flushes pending output, then returns the latest stored error, or null if none was stored.
    flush();
    return lastException;
  }

  public String getIdJVM() {
      return this.idJVM;
  }

  abstract boolean isRotationNecessary();

  protected void open() throws IOException {
    try {
      // The PrintStream is buffered through bout on top of the appending file stream.
      fout = new FileOutputStream(ficheroLog.getAbsolutePath(), true);
      bout = new BufferedOutputStream(fout);
      printStream = new PrintStream(bout);
    }
    catch (Exception e) {
      // Any failure is printed and then rethrown as an IOException naming the parent directory.
      IOException ex = new IOException("Error al intentar acceder al directorio "+
                                     ficheroLog.getParent());
      System.out.println(
           logj_lj_Configuracion.formatearMensaje(
               "PRO-Error   ", "",
               "", "",
               "Error al intentar acceder al directorio "+ficheroLog.getParent()));
      throw ex;
    }
    // The header is written only for a new or empty file, so appending to an existing log does not
    // repeat it.
    if (ficheroLog.length() == 0) {
      TimeZone tz = TimeZone.getDefault();
      formatter2 = new SimpleDateFormat("yyyyMMdd HHmmss");
      formatter2.setTimeZone(tz);
      String fecha = formatter2.format(new Date());

      printStream.print(fecha + " INF-LOG      LOG Ver: " +
          logj_lj_Configuracion.cteVersionLog1 + "." +
          logj_lj_Configuracion.cteVersionLog2 + ".(" +
          logj_lj_Configuracion.cteVersionLog3 + ") " + "\n");

      if (isEstadoTicketActivado()) {
          printStream.print(fecha + " INF-LOG      TICKET ACTIVADO " + "\n");
      } else {
          printStream.print(fecha + " INF-LOG      TICKET DESACTIVADO " + "\n");
      }
    }
  }

  public void publish(String msg) {
    // A file removed while open is recreated before the message is written.
    if (!ficheroLog.exists()) {
      close();
      setLogFile(ficheroLog);
    }

    checkRotation();

    // Opens the streams if none exist, for example after an earlier failed open. A new failure is
    // stored and the message is not written.
    if (printStream == null) {
      try {
        open();
      } catch (IOException e) {
        setException(e);
      }
    }

    if (printStream != null) {
      // Each message is flushed immediately.
      printStream.println(msg);
      printStream.flush();
    }
  }

  protected boolean isEstadoTicketActivado() {
      String activacion = null;
      // The flag is read through the configuration when claveConfig is set, otherwise from conf,
      // and is off when neither is available. Only the value "1" turns it on.
      if (claveConfig != null) {
        activacion = logj_lj_Configuracion.getProperty(claveConfig,
                                                                  logj_lj_Configuracion.cteEscribirTicket);
        if (activacion != null && activacion.equals("1")) {
          return true;
        } else {
          return false;
        }
      } else if (conf != null) {
        return ((conf.getProperty(logj_lj_Configuracion.cteEscribirTicket)!=null) &&
            (conf.getProperty(logj_lj_Configuracion.cteEscribirTicket).equals("1")));
      } else {
        return false;
      }
  }

  protected abstract void rotate();

  protected void setException(Exception exception) {
    lastException = exception;
  }

  public void setLogFile(File file) {
    try {
      ficheroLog = file;
      open();
      // Only a successful open marks the file as created. Errors are stored, not thrown.
      noCreado = false;
    }
    catch (IOException e) {
      setException(e);
    }
  }

  public String getEntornoModulo() {
    return entornoModulo;
  }

  public void setEntornoModulo(String sEntornoModulo) {
    entornoModulo = sEntornoModulo;
  }

  public Properties getConf() {
    return conf;
  }

  public void setConf(Properties conf) {
    this.conf = conf;
  }

}
