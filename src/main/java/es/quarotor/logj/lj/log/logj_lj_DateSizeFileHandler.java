/*
 * Writes log messages to a single file and rotates it when a time window has passed or a byte
 * limit is reached. Every byte goes through MeteredStream. Its count, plus the size the file
 * already had when opened, is compared with limit. Rotation closes the streams and renames the
 * live file to base_yyyyMMdd_HHmmss.log. It then reopens an empty file at the original path and
 * deletes the oldest rotated files until at most count matching files remain, the live one
 * included. Each constructor sets the rotation fields before calling openFiles, which validates
 * count and limit and opens or rotates the file.
 */
package es.quarotor.logj.lj.log;

import es.quarotor.logj.lj.conf.logj_lj_Configuracion;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

class logj_lj_DateSizeFileHandler extends logj_lj_FileHandler {
  private SimpleDateFormat formatter = new SimpleDateFormat();

  /**
   * Rotation interval in milliseconds. The constructors and setConfig receive seconds and multiply
   * by 1000.
   */
  int tiempoRotacion = 0;

  /**
   * Maximum number of matching log files kept by controlarNumMaxFich, the live file included.
   * openFiles rejects values below 1.
   */
  int count = 0;
  /**
   * Byte limit for size rotation. A value of 0 disables it, and openFiles turns negative values
   * into 0.
   */
  int limit = 0;

  /**
   * Start of the current time window, set in openFiles and again after each rotation.
   */
  private Date fechaFicheroLog;
  protected MeteredStream meter;

  private static final String PATTERN_FECHA_FICHERO_SEG = "_yyyyMMdd_HHmmss";

  /**
   * Bytes the file already held when it was opened in append mode, so size rotation counts them
   * too. It is 0 after a rotation.
   */
  private long tamanoFichCreado = 0;

  private transient SimpleDateFormat formatter2;


  // Cuenta los bytes escritos para controlar la rotacion por tamano
  private static class MeteredStream extends OutputStream {

    OutputStream out;
    /**
     * Bytes written since this stream was created. Each open builds a new MeteredStream, so the
     * count restarts at 0.
     */
    int written;

    MeteredStream(OutputStream out) {
      written = 0;
      this.out = out;
    }

    public void write(int b) throws IOException {
        out.write(b);
        written++;
    }

    public void write(byte buff[]) throws IOException {
        out.write(buff);
        written += buff.length;
    }

    public void write(byte buff[], int off, int len) throws IOException {
        out.write(buff, off, len);
        written += len;
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
  }


    // Acepta los ficheros de log del mismo nombre base, actuales o rotados
    private class Filtro implements FilenameFilter {
        String fich;
        public Filtro(String fichero) {
            this.fich = fichero;
        }
        /**
         * Accepts "base.log" itself and rotated names "base_<digits>.log". The character right
         * after base must be '.', or '_' followed by a digit.
         */
        public boolean accept(File dir, String name) {
            File f = new File(dir, name);
            // Index of the character after the '_' separator, which must be a digit. The length
            // check keeps both charAt calls inside the name.
            int digito = (fich.length() + 1);
            if (name.startsWith(fich) && name.length() > digito &&
              ((name.charAt(fich.length()) == '_' && Character.isDigit(name.charAt(digito)))||(name.charAt(fich.length()) == '.')) &&
              name.endsWith(".log")) {
                return true;
            }
            else {
                return false;
            }
        }
    }


  public logj_lj_DateSizeFileHandler(File fichero, int tiempoRotacion, int count, int limit, Properties conf) throws IOException {
    super(fichero);

    // Seconds become milliseconds; for example, 3600 becomes 3600000.
    this.tiempoRotacion = tiempoRotacion * 1000;
    this.count = count;
    this.limit = limit;
    // conf supplies the ticket flag that open writes into the header of each new file.
    this.conf = conf;

    openFiles();
  }

  public logj_lj_DateSizeFileHandler(File fichero, int tiempoRotacion, int count, int limit, String claveConfig) throws IOException {
    super(fichero);

    this.tiempoRotacion = tiempoRotacion * 1000;
    this.count = count;
    this.limit = limit;
    // With claveConfig set, isEstadoTicketActivado reads the ticket flag through the configuration
    // instead of conf.
    this.claveConfig = claveConfig;

    openFiles();
  }

  public logj_lj_DateSizeFileHandler(File fichero, int tiempoRotacion, int count, int limit) throws IOException {
    super(fichero);

    this.tiempoRotacion = tiempoRotacion * 1000;
    this.count = count;
    this.limit = limit;

    openFiles();
  }

  public logj_lj_DateSizeFileHandler(File directorio, String entorno, String modulo, int tiempoRotacion, int count, int limit) throws IOException {
    // The file is named entorno_modulo.log inside directorio.
    super(new File(directorio, entorno + "_" + modulo + ".log"));
    this.tiempoRotacion = tiempoRotacion * 1000;
    this.count = count;
    this.limit = limit;
    openFiles();
  }

  /**
   * Closes the inherited streams, then the metering stream that wraps the same FileOutputStream. A
   * failure on that last close is ignored.
   */
  public void close() {
    super.close();

    try {
      meter.close();
    } catch (IOException exc) {
    }
  }


  // Borra los ficheros mas antiguos hasta dejar como maximo count
  public void controlarNumMaxFich()
  {
    File directorio;
    long aux = Long.MAX_VALUE;
    String fich = "";
    int auxborrar = 0;
    String auxStr = "";
    // Keeps the last token of the file name. The directory is the path with that name cut off its
    // end.
    StringTokenizer s = new StringTokenizer(ficheroLog.getName(), "/ \\");
    while(s.hasMoreTokens())
    {
        fich = s.nextToken();
    }

    directorio = new File(ficheroLog.getPath().substring(0,ficheroLog.getPath().length()-(fich.length()))).getAbsoluteFile();

    // Drops the .log suffix to get the base name that Filtro matches.
    fich = fich.substring(0,fich.length()-4);

    Filtro filtro = new Filtro(fich);

    String[] lista = directorio.list(filtro);


    if (lista != null) {
        if (lista.length>count)
        {
            // The live file also matches the filter, so it counts against count. For example, 5
            // matches with count 3 delete the 2 oldest rotated files.
            auxborrar = lista.length - count;
            for (int j=0;j<auxborrar;j++)
            {
                s = new StringTokenizer(ficheroLog.getName(), "/ \\");
                fich = "";
                while(s.hasMoreTokens())
                {
                    fich = s.nextToken();
                }
                directorio = new File(ficheroLog.getPath().substring(0,ficheroLog.getPath().length()-(fich.length()))).getAbsoluteFile();

                fich = fich.substring(0,fich.length()-4);
                filtro = new Filtro(fich);

                // The directory is listed again on each pass, so the file deleted in the previous
                // pass is no longer a candidate.
                lista = directorio.list(filtro);

                aux = Long.MAX_VALUE;
                for(int i=0;i<lista.length;i++)
                {
                     // The text between the base name and .log, such as _yyyyMMdd_HHmmss, becomes
                     // 0yyyyMMdd0HHmmss once each '_' is replaced by '0'. Numeric order then
                     // follows time order. The live file yields an empty string and is skipped.
                     String fecha = lista[i].substring(fich.length(), lista[i].length()-4);
                     if (fecha.length() > 0) {
                         fecha = fecha.replace('_', '0');
                         try {
                           // Tracks the smallest value seen and its name. Names whose middle part
                           // does not parse as a number are left out.
                           aux = Math.min(aux,Long.parseLong(fecha));
                           if (aux == Long.parseLong(fecha))
                           {
                             auxStr = lista[i];
                           }
                         } catch (NumberFormatException excNum) {
                         }
                     }
                }
                File ficheroABorrar = new File(directorio,auxStr );
                ficheroABorrar.delete();
            }
        }
    }
  }

  boolean isRotationNecessary() {
    Date ahora = new Date();
    // Time condition: the full window, in milliseconds, has elapsed since fechaFicheroLog.
    boolean condicionTiempo = ((ahora.getTime() - fechaFicheroLog.getTime()) >= tiempoRotacion);
    // Size condition, checked only when limit > 0. For example, 600 bytes present at opening plus
    // 400 written reaches a limit of 1000.
    boolean condicionTamano = (limit > 0 && (meter.written + tamanoFichCreado) >= limit);
    if (!condicionTiempo && !condicionTamano) {
        return false;
    } else {
        return true;
    }
  }

  protected void open() throws IOException {
    // Append mode creates the file if it is missing and keeps any existing content.
    fout = new FileOutputStream(ficheroLog.getAbsolutePath(), true);
    bout = new BufferedOutputStream(fout);
    // printStream writes through meter directly to fout, so each byte written is counted.
    meter = new MeteredStream(fout);
    printStream = new PrintStream(meter);

    // A new or empty file starts with a version line and a line giving the ticket state.
    if (ficheroLog.length() == 0) {
      TimeZone tz = TimeZone.getDefault();
      formatter2 = new SimpleDateFormat("yyyyMMdd HHmmss");
      formatter2.setTimeZone(tz);
      String fecha = formatter2.format(new Date());

      printStream.print(fecha + " INF-LOG Version: " +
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

  private void openFiles() throws IOException {
    // count must be at least 1, because pruning keeps count files including the live one.
    if (count < 1) {
      throw new IllegalArgumentException("Error: número de ficheros = " + count);
    }
    if (limit < 0) {
      limit = 0;
    }

    // Starts the first time window.
    fechaFicheroLog = new Date();

    // When an existing file must not be appended to, rotate renames it away and then opens an
    // empty file at the same path.
    if (ficheroLog.exists() && logj_lj_TrazadorTsm.APPEND_LOG.equals("no")) {
      rotate();
      tamanoFichCreado = 0;
    } else {
      try {
        open();
      } catch (IOException e) {
        // The error is stored and rethrown below through getException.
        setException(e);
      }
      try {
        // The header that open() has just written is already counted in meter.written.
        tamanoFichCreado = ficheroLog.length() - meter.written;
      } catch (Exception e) {
        tamanoFichCreado = 0;
      }
    }

    // getException flushes, then returns any error stored by open or setLogFile, including one
    // raised inside rotate.
    Exception ex = getException();

    if (ex != null) {
      if (ex instanceof IOException) {
        throw (IOException) ex;
      } else if (ex instanceof SecurityException) {
        throw (SecurityException) ex;
      } else {
        // Any other stored exception is wrapped in an IOException.
        throw new IOException("Excepción: " + ex);
      }
    }
  }

  protected void rotate() {
      if (printStream != null) {
          // Closes the current streams, meter included, before the file is renamed.
          close();
      }

      File directorio;
      String fich = "";

    StringTokenizer s = new StringTokenizer(ficheroLog.getName(), "/ \\");
    while(s.hasMoreTokens())
    {
        fich = s.nextToken();
    }

    directorio = new File(ficheroLog.getPath().substring(0,ficheroLog.getPath().length()-(fich.length()))).getAbsoluteFile();

    // The rotated name is base + "_yyyyMMdd_HHmmss" + ".log". If a file rotated earlier already has
    // that name, the next free second is used, so it is not overwritten.
    formatter.applyPattern(PATTERN_FECHA_FICHERO_SEG);
    String strFecha = formatter.format(new Date());

    String cadenaCortar = strFecha + ".log";
    File nuevoNombre = new File(directorio, ficheroLog.getName().substring(0,ficheroLog.getName().length() - 4) + cadenaCortar);
    for (long t = new Date().getTime() + 1000; nuevoNombre.exists(); t += 1000) {
      nuevoNombre = new File(directorio, ficheroLog.getName().substring(0,ficheroLog.getName().length() - 4) + formatter.format(new Date(t)) + ".log");
    }
    ficheroLog.renameTo(nuevoNombre);
    // Starts a new time window for the reopened file.
    fechaFicheroLog = new Date();
    // Reopens the original path, which the rename has freed, so open writes a new header into an
    // empty file.
    setLogFile(ficheroLog);
    tamanoFichCreado = 0;

    // Pruning runs after the new live file exists, so that file is part of the count.
    controlarNumMaxFich();
  }

  protected void setConfig(int segRotacion, int tamanoMax,
                           int numMaxfich) {
    // Takes seconds, like the constructors. The new values apply at the next isRotationNecessary
    // check and at the next pruning.
    tiempoRotacion = (segRotacion * 1000);
    limit = tamanoMax;
    count = numMaxfich;
  }
}
