/*
 * Checks that Version.main prints one line with the date, the time, the INF-LOG code and the
 * version text, by swapping System.out for an in-memory buffer while it runs.
 */
package es.quarotor.logj.lj.log;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {

  @Test
  public void imprimeLaVersion() {
    PrintStream salida = System.out;
    ByteArrayOutputStream capturada = new ByteArrayOutputStream();
    System.setOut(new PrintStream(capturada, true));
    try {
      Version.main(new String[0]);
    } finally {
      // Restored in finally so that a failing main does not leave later tests printing into the
      // buffer.
      System.setOut(salida);
    }
    assertTrue(capturada.toString(), capturada.toString().matches("\\d{8} \\d{6} INF-LOG  LOG Ver: 2\\.0\\.\\(1\\)\\s*"));
  }
}
