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

/**
 * Clase SizeFileHandler
 * 
 */
class logj_lj_SizeFileHandler extends logj_lj_FileHandler {

  // Tamaño del fichero que se ha creado en una ejecución
  private long tamanoFichCreado = 0;

  // Numero de ficheros disponibles
  private int count = 1;

  // Limite total de bytes hasta el cual se crearán ficheros
  protected int limit = 0;

  // Mantiene el contador de bytes para cada uno de los ficheros del ciclo
  // Guarda el número de bytes escritos hasta el momento
  protected MeteredStream meter;

  // Atributos
  private transient SimpleDateFormat formatter2;


  /**
   * MeteredStream, fija el nombre de un stream de escritura que guarda el numero de bytes escritos.
   */
  private static class MeteredStream extends OutputStream {
    /**
     * Counts only the bytes passed through since this stream was created, not the file size. The
     * size found when the file was opened is kept apart in tamanoFichCreado.
     */
    OutputStream out;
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

  /**
   * Filtro de ficheros
   */
  private class Filtro implements FilenameFilter {
    String fich;

    public Filtro(String fichero) {
      this.fich = fichero;
    }

    /**
     * Accepts the active "<fich>.log", because the character right after the prefix is '.'. Also
     * accepts rotated names such as "app_1.log" for fich "app", because the prefix is followed by
     * the '_' separator and a digit.
     */
    public boolean accept(File dir, String name) {
      int digito = this.fich.length() + 1;
      // Acepta los ficheros que empiezan por el nombre del log, continuan
      // con "." o con un separador y un digito, y terminan en ".log"
      if (((name.startsWith(this.fich)) && name.length() > digito
              && (((name.charAt(this.fich.length()) == '_' && Character.isDigit(name.charAt(digito))) || (name
                      .charAt(this.fich.length()) == '.')))) && name.endsWith(".log")) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  /**
   * Método constructor
   * @param fichero
   * @throws java.io.IOException
   */
  public logj_lj_SizeFileHandler(File fichero) throws IOException {
    // Defaults are 5 files and a limit of 1024 * 100 = 102400 bytes.
    this(fichero, 5, 1024 * 100);
  }

  /**
   * @param fichero
   * @param count
   * @param limit
   * @param conf
   * @throws IOException
   */
  public logj_lj_SizeFileHandler(File fichero, int count, int limit,
          Properties conf) throws IOException {
    super(fichero);
    this.count = count;
    this.limit = limit;
    this.conf = conf;
    openFiles();
  }

  /**
   * @param fichero
   * @param count
   * @param limit
   * @param claveConfig
   * @throws IOException
   */
  public logj_lj_SizeFileHandler(File fichero, int count, int limit,
          String claveConfig) throws IOException {
    super(fichero);
    this.count = count;
    this.limit = limit;
    this.claveConfig = claveConfig;
    openFiles();
  }

  /**
   * Se llama a openFiles para comprobar si el objeto de trazas se debe crear por primera vez o por el contrario se abre desde donde estaba.
   * @param fichero
   * @param count
   * @param limit
   * @throws java.io.IOException
   */
  public logj_lj_SizeFileHandler(File fichero, int count, int limit)
          throws IOException {
    super(fichero);
    this.count = count;
    this.limit = limit;
    openFiles();
  }

  /**
   * Modificar los valores de tamaño y número máximo de ficheros de log
   * @param tamanoMax
   * @param numMaxFich
   */
  protected void setConfig(int tamanoMax, int numMaxFich) {
    // Values are stored as given. The count < 1 check and the clamp of a negative limit to 0 are
    // done only in openFiles.
    this.limit = tamanoMax;
    this.count = numMaxFich;
  }

  /**
   * @see logj_lj_FileHandler#close()
   */
  public void close() {
    // The meter is closed after the parent handler, and an IOException from that close is ignored.
    super.close();
    try {
      if (this.meter != null)
        this.meter.close();
    } catch (IOException exc) {
    }
  }

  /**
   * Controla el número máximo de archivos .log existentes
   */
  public void controlarNumMaxFich( ) {
    // The last token of the name, split on '/', ' ' or '\\', is taken as the file name, and its
    // length is cut from the path to get the directory. The name must end in the four characters
    // ".log", since four are trimmed.
    StringTokenizer tokenizer = new StringTokenizer(ficheroLog.getName(), "/ \\" );
    String fich = ""; 
    while (tokenizer.hasMoreTokens()) {
      fich=tokenizer.nextToken();
    }
    // Asigna el path sin el nombre del fichero
    File directorio=new File(ficheroLog.getPath().substring(0, ficheroLog.getPath().length() - fich.length())).getAbsoluteFile();
    // Escribir el nombre del fichero de log actual
    fich = fich.substring(0, fich.length() - 4); // Recortar el .log
    
    // Creamos el filtro para buscar el fichero en el directorio
    Filtro filtro= new Filtro(fich);
    // Lista los ficheros del directorio que cumplen el filtro
    String[] lista = directorio.list(filtro);
    
    long aux=Long.MAX_VALUE;
    String auxStr="";
    int auxborrar=0;
    
    // Si hay más ficheros que el número indicado se borran los más antiguos
    if (lista != null && lista.length > this.count) {
      auxborrar = lista.length - this.count;
      for (int j=0; j < auxborrar ;j++) {
    
        // The directory is listed again on each pass, so the file deleted in the previous pass is
        // no longer counted.
        tokenizer = new StringTokenizer(ficheroLog.getName(), "/ \\" );
        fich = ""; 
        while (tokenizer.hasMoreTokens()) {
          fich=tokenizer.nextToken();
        }
        // Asigna el path sin el nombre del fichero
        directorio = new File(ficheroLog.getPath().substring(0, ficheroLog.getPath().length() - fich.length())).getAbsoluteFile();
        // Escribir el nombre del fichero de log actual
        fich = fich.substring(0, fich.length() - 4); // Recortar el .log
        
        // Creamos el filtro para buscar el fichero en el directorio
        filtro= new Filtro(fich);
        // Lista los ficheros del directorio que cumplen el filtro
        lista = directorio.list(filtro);
        
        aux=Long.MAX_VALUE;
    
        // Recorre la lista de ficheros para buscar el más antiguo
        for (int i = 0; i < lista.length; i++) {
          // Only the text between the prefix and ".log" is compared, and the active file gives an
          // empty string and is skipped. With '_' turned into '0', the fixed-width
          // "_yyyyMMdd_HHmmss" stamp becomes a number whose order follows time order, so the
          // smallest number is the oldest file. Names that don't parse are skipped.
          String fecha = lista[i].substring(fich.length(), lista[i].length() - 4); // " _yyyyMMdd_HHmmss"
          if (fecha.length() > 0) {
            fecha = fecha.replace('_', '0'); // Para que el valor sea utilizado en el long el _ lo cambiamos por 0
            try {
              aux = Math.min(aux, Long.parseLong(fecha)); 
              if (aux == Long.parseLong(fecha))
                auxStr=lista[i];
            }
            catch (NumberFormatException excNum) {}
          }
        }
        // Borramos el más antiguo
        File ficheroABorrar= new File( directorio, auxStr);
        ficheroABorrar.delete();
      }  
    }
  }
  
  /**
   * Indica si el fichero actual ha alcanzado el tamaño máximo y debe rotarse
   * @return true si se debe rotar el fichero
   */
  boolean isRotationNecessary() {
    // Si no se ha configurado tamaño máximo de log, se utiliza 0 (cero) y no se realiza rotates
    if (this.limit > 0 && this.meter != null
            && (((this.meter.written) + tamanoFichCreado) >= this.limit))
      return true;
    else
      return false;
  }

  /**
   * Abre el achvivo fijado como log
   * @see logj_lj_FileHandler#open()
   */
  protected void open() throws IOException {
    // Append mode keeps the content of an existing file.
    this.fout = new FileOutputStream(this.ficheroLog.getAbsolutePath(), true);
    this.bout = new BufferedOutputStream(this.fout);
    // The meter wraps fout directly, so printStream writes reach the file unbuffered and every
    // byte is counted. bout is not on that path.
    this.meter = new MeteredStream(this.fout);
    this.printStream = new PrintStream(meter);

    try {
      // This is read before the header is written, so header bytes are counted once, in
      // meter.written. Example: a file of 90000 bytes at open with a limit of 102400 needs
      // rotation once 12400 more bytes are written.
      this.tamanoFichCreado = this.ficheroLog.length();
    } catch (Exception e) {
      tamanoFichCreado = 0;
    }

    //Si el fichero está vacio se imprime la línea inicial de versión y estado de ticket.
    if (this.ficheroLog.length() == 0) {
      // Header lines go only into an empty file, so reopening for append does not repeat them.
      TimeZone tz = TimeZone.getDefault();
      formatter2 = new SimpleDateFormat("yyyyMMdd HHmmss");
      this.formatter2.setTimeZone(tz);
      String fecha = formatter2.format(new Date());

      this.printStream.print(fecha
              + " INF-LOG      "
              + "LOG Ver: "
              + logj_lj_Configuracion.cteVersionLog1
              + "."
              + logj_lj_Configuracion.cteVersionLog2
              + ".("
              + logj_lj_Configuracion.cteVersionLog3
              + ") "
              +  "\n");

      if (isEstadoTicketActivado()) {
        this.printStream.print(fecha + " INF-LOG      " +  "TICKET ACTIVADO " + "\n");
      }
      else
        this.printStream.print(fecha + " INF-LOG      " +  "TICKET DESACTIVADO " + "\n");

    }
  }

  /**
   * Abre los archivos de trazas con los nombres disponibles
   * @throws IOException
   */
  private void openFiles() throws IOException {

    // At least one file must be kept. A limit below 0 becomes 0, which turns rotation off.
    if (this.count < 1)
      throw new IllegalArgumentException("Error: número de ficheros = "
              + this.count);
    if (this.limit < 0)
      this.limit = 0;

    // When APPEND_LOG is "no", an existing file is moved aside under a timestamped name instead of
    // being appended to, and the new file starts from size 0.
    if (this.ficheroLog.exists()
            && logj_lj_TrazadorTsm.APPEND_LOG.equals("no")) {
      //Se rota el fichero actual
      rotate();
      this.tamanoFichCreado = 0;

    }
    else {
      //Se abre el fichero añadiendo al final de su contenido
      try {
        open();
      } catch (IOException e) {
        // The error is recorded instead of thrown so the size is still read. It is rethrown below.
        this.setException(e);
      }
      try {
        // The header that open() has just written is already counted in meter.written.
        this.tamanoFichCreado = this.ficheroLog.length() - this.meter.written;
      } catch (Exception e) {
        this.tamanoFichCreado = 0;
      }
    }
    // IOException and SecurityException are rethrown unchanged, and any other recorded exception
    // is wrapped in an IOException.
    Exception ex = this.getException();
    if (ex != null) {
      if (ex instanceof IOException) { throw (IOException) ex; }
      else if (ex instanceof SecurityException) { throw (SecurityException) ex; }
      else { throw new IOException("Excepción: " + ex); }
    }
  }

  /**
   * Este método es llamado cuando se ha superado el tamaño máximo de log y requeire que se rote el fichero actual.
   * Además se controla el número máximo de archivos log existentes según como fijó el usuario
   * @see logj_lj_FileHandler#rotate()
   */
  protected void rotate() {

    // The current stream is closed before the file is renamed.
    if (this.printStream != null)
      close();

    StringTokenizer tokenizer = new StringTokenizer(this.ficheroLog.getName(), "/ \\" );
    String fich = ""; 
    while (tokenizer.hasMoreTokens()) {
      fich=tokenizer.nextToken();
    }
    // Asigna el path sin el nombre del fichero
    File directorio=new File(this.ficheroLog.getPath().substring(0, this.ficheroLog.getPath().length() - fich.length())).getAbsoluteFile();

    // Formatted in the default time zone with one-second resolution. This format must match what
    // controlarNumMaxFich parses. If a file rotated earlier already has that name, the next free
    // second is used, so it is not overwritten.
    SimpleDateFormat formatter = new SimpleDateFormat("_yyyyMMdd_HHmmss");
    String strFecha = formatter.format(new Date());
    String cadenaCortar = strFecha + ".log"; // " _yyyyMMdd_HHmmss" con el .log
    // Escribir el nombre del fichero de log actual
    File nuevoNombre = new File(directorio, this.ficheroLog.getName().substring(0, this.ficheroLog.getName().length() - 4) +  cadenaCortar); // Recortar el .log
    for (long t = new Date().getTime() + 1000; nuevoNombre.exists(); t += 1000) {
      nuevoNombre = new File(directorio, this.ficheroLog.getName().substring(0, this.ficheroLog.getName().length() - 4) + formatter.format(new Date(t)) + ".log");
    }
        
    this.ficheroLog.renameTo(nuevoNombre);
    // ficheroLog still holds the original path after renameTo, so the log goes on under the
    // original name.
    this.setLogFile(this.ficheroLog);
    // Old files are pruned after the rename, so the file just rotated is among those counted.
    controlarNumMaxFich();
  }

}
