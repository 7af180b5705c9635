/*
 * Builds test configurations from conf/logj.properties with the log directory redirected to a
 * given folder and extra keys applied, writes them to disk, and reads log files back as text. The
 * other tests chain configuracion into guardar when a trazador needs a file path rather than a
 * Properties object.
 */
package es.quarotor.logj.lj.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Test helpers: the shipped configuration pointed at a test directory, and file contents.
 */
public class Pruebas {

  public static Properties configuracion(File dirLog, String... cambios) throws IOException {
    Properties prop = new Properties();
    FileInputStream in = new FileInputStream("conf/logj.properties");
    prop.load(in);
    in.close();
    prop.setProperty("LOG.PATHARCHIVOLOG", dirLog.getPath());
    // cambios holds key/value pairs read two at a time. An odd count throws
    // ArrayIndexOutOfBoundsException on the last key, and a later pair overrides both earlier
    // pairs and the file's value.
    for (int i = 0; i < cambios.length; i += 2) {
      prop.setProperty(cambios[i], cambios[i + 1]);
    }
    return prop;
  }

  public static File guardar(Properties prop, File fichero) throws IOException {
    FileOutputStream out = new FileOutputStream(fichero);
    prop.store(out, null);
    out.close();
    return fichero;
  }

  public static String leer(File fichero) throws IOException {
    // A missing file reads as an empty string, so a test can assert that text is absent without
    // first checking that the file exists. ISO-8859-1 maps each byte to one char.
    return fichero.exists() ? new String(Files.readAllBytes(fichero.toPath()), "ISO-8859-1") : "";
  }
}
