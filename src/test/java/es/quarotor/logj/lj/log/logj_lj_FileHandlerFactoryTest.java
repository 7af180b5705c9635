/*
 * Exercises the handlers from logj_lj_FileHandlerFactory in a temporary folder: rotation by time,
 * by size and by both, no rotation with and without append, and replacement of a cached handler.
 * Each test publishes lines and then inspects the folder. It counts rotated files named
 * base_yyyyMMdd_HHmmss.log and reads the live file with Pruebas.leer. The same arguments return
 * the same handler, so each test uses its own module names to keep its files and handlers apart
 * from other tests.
 */
package es.quarotor.logj.lj.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class logj_lj_FileHandlerFactoryTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String[] rotados(String base) {
    // The base is inserted into the regex unquoted. This works because the bases used here contain
    // only letters, digits and underscores.
    return tmp.getRoot().list((dir, nombre) -> nombre.matches(base + "_\\d{8}_\\d{6}\\.log"));
  }

  @Test
  public void rotacionPorTiempoMueveElFicheroYConservaElMaximo() throws Exception {
    Properties conf = Pruebas.configuracion(tmp.getRoot());
    logj_lj_FileHandler handler = logj_lj_FileHandlerFactory.getHandler("fht", "tiempo", 1, tmp.getRoot(), 2, conf);
    for (int i = 0; i < 3; i++) {
      handler.publish("linea " + i);
      Thread.sleep(1100);
    }
    handler.publish("ultima");
    // There are three publishes, each followed by 1.1 s, then a fourth. Exactly one rotated file
    // must remain, and the live file must hold only 'ultima', so 'linea 2' was moved out when the
    // one-second period ran out.
    assertEquals(1, rotados("fht_tiempo").length);
    String actual = Pruebas.leer(new File(tmp.getRoot(), "fht_tiempo.log"));
    assertTrue(actual, actual.contains("ultima") && !actual.contains("linea 2"));
  }

  @Test
  public void rotacionPorTamanoAlAlcanzarElLimite() throws Exception {
    Properties conf = Pruebas.configuracion(tmp.getRoot());
    // Size overload: there is no period argument, and 300 is the byte limit that the later size
    // test checks against.
    logj_lj_FileHandler handler = logj_lj_FileHandlerFactory.getHandler("fht", "tamano", tmp.getRoot(), 300, 3, conf);
    handler.publish("pequena");
    // A single short line stays under 300 bytes, so nothing has rotated yet.
    assertEquals(0, rotados("fht_tamano").length);
    for (int i = 0; i < 10; i++) {
      handler.publish("linea de unos cuarenta caracteres " + i);
    }
    // Ten lines of about forty characters go past 300 bytes once. Exactly one rotation is
    // expected, so the remaining lines fit under the limit in the new file.
    assertEquals(1, rotados("fht_tamano").length);
  }

  @Test
  public void otroTipoDeRotacionSustituyeAlHandlerGuardado() throws Exception {
    Properties conf = Pruebas.configuracion(tmp.getRoot());
    logj_lj_FileHandler porTiempo = logj_lj_FileHandlerFactory.getHandler("fht", "cambio", 60, tmp.getRoot(), 2, conf);
    // Identical arguments give back the very same instance rather than a new handler.
    assertTrue(porTiempo == logj_lj_FileHandlerFactory.getHandler("fht", "cambio", 60, tmp.getRoot(), 2, conf));
    logj_lj_FileHandler porTamano = logj_lj_FileHandlerFactory.getHandler("fht", "cambio", tmp.getRoot(), 1000, 2, conf);
    // The same prefix and module requested with size arguments give a new logj_lj_SizeFileHandler,
    // so the cached handler for fht/cambio is replaced rather than reused.
    assertNotSame(porTiempo, porTamano);
    assertTrue(porTamano instanceof logj_lj_SizeFileHandler);
  }

  @Test
  public void sinRotacionConAppendNoEmpiezaFicheroNuevoYGuardaElAnterior() throws Exception {
    // ESCRIBIRTICKET 1 makes the handler write the 'TICKET ACTIVADO' header line that the final
    // assertion looks for.
    Properties conf = Pruebas.configuracion(tmp.getRoot(), "LOG.ESCRIBIRTICKET", "1");
    logj_lj_FileHandlerFactory.getHandler("fht_proc", tmp.getRoot(), conf).publish("primera ejecucion");
    // APPEND_LOG is a shared static. With 'no', the next handler starts a new file and moves the
    // first run's file aside. The finally restores 'si' for the other tests.
    logj_lj_TrazadorTsm.APPEND_LOG = "no";
    try {
      logj_lj_FileHandlerFactory.getHandler("fht_proc", tmp.getRoot(), conf).publish("segunda ejecucion");
    } finally {
      logj_lj_TrazadorTsm.APPEND_LOG = "si";
    }
    String actual = Pruebas.leer(new File(tmp.getRoot(), "fht_proc.log"));
    assertFalse(actual.contains("primera"));
    assertTrue(actual, actual.contains("INF-LOG      TICKET ACTIVADO") && actual.contains("segunda"));
    // The first run's contents survive only as this one timestamped file.
    assertEquals(1, rotados("fht_proc").length);
  }

  @Test
  public void laRotacionPorTamanoCuentaCadaByteUnaVezYNoPisaLosRotados() throws Exception {
    Properties conf = Pruebas.configuracion(tmp.getRoot());
    // tipo 1 uses the size-only overload. tipo 2 uses the overload that takes an extra 3600 before
    // the 300-byte limit, so both size-capable handlers go through the same checks.
    for (int tipo = 1; tipo <= 2; tipo++) {
      // Fichero nuevo: la cabecera cuenta una vez, y varias rotaciones en el mismo segundo
      // conservan cada fichero rotado.
      logj_lj_FileHandler nuevo = tipo == 1
          ? logj_lj_FileHandlerFactory.getHandler("fht", "nuevo" + tipo, tmp.getRoot(), 300, 20, conf)
          : logj_lj_FileHandlerFactory.getHandler("fht", "nuevo" + tipo, tmp.getRoot(), 3600, 300, 20, conf);
      for (int i = 0; i < 30; i++) {
        nuevo.publish(String.format("linea %02d de unos treinta caracteres", i));
      }
      String[] rotados = rotados("fht_nuevo" + tipo);
      // Thirty lines of over thirty characters must rotate several times, usually within the same
      // second, so rotated names with equal timestamps could collide.
      assertTrue(rotados.length > 1);
      StringBuilder todo = new StringBuilder(Pruebas.leer(new File(tmp.getRoot(), "fht_nuevo" + tipo + ".log")));
      for (int i = 0; i < rotados.length; i++) {
        File rotado = new File(tmp.getRoot(), rotados[i]);
        // Every rotated file must hold at least the 300-byte limit. A file rotated early, for
        // example because some bytes were counted twice, would be shorter.
        assertTrue(rotados[i] + " " + rotado.length(), rotado.length() >= 300);
        todo.append(Pruebas.leer(rotado));
      }
      // Each numbered line must appear in the live file or in some rotated file, which shows that
      // no rotation overwrote an earlier rotated file.
      for (int i = 0; i < 30; i++) {
        assertTrue("linea " + i, todo.indexOf(String.format("linea %02d ", i)) >= 0);
      }

      // Fichero que ya existía: tras rotar, el fichero nuevo no arrastra el tamaño del anterior.
      FileOutputStream previo = new FileOutputStream(new File(tmp.getRoot(), "fht_previo" + tipo + ".log"));
      // 250 zero bytes leave only 50 bytes of room before the limit in the file that already
      // exists.
      previo.write(new byte[250]);
      previo.close();
      logj_lj_FileHandler existente = tipo == 1
          ? logj_lj_FileHandlerFactory.getHandler("fht", "previo" + tipo, tmp.getRoot(), 300, 20, conf)
          : logj_lj_FileHandlerFactory.getHandler("fht", "previo" + tipo, tmp.getRoot(), 3600, 300, 20, conf);
      for (int i = 0; i < 6; i++) {
        existente.publish("linea de unos cuarenta caracteres " + i);
      }
      // Exactly one rotated file is expected. If the new file kept counting the old 250 bytes, a
      // second rotation would follow.
      assertEquals(1, rotados("fht_previo" + tipo).length);
    }
  }

  @Test
  public void sinPoderCrearElFicheroPorTamanoElTrazadorLanzaElErrorDeEntradaSalida() throws Exception {
    for (int tipo = 1; tipo <= 2; tipo++) {
      // The log directory points to a folder that does not exist, once for TIPOROTACION 1 and once
      // for 2. crearTrazadorWas must let the IOException through, with that path in its message.
      Properties conf = Pruebas.configuracion(new File(tmp.getRoot(), "no-existe"), "LOG.TIPOROTACION", String.valueOf(tipo));
      try {
        logj_lj_TrazadorWasTsm.crearTrazadorWas(conf, "fht", "error" + tipo, 2);
        fail();
      } catch (IOException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("no-existe"));
      }
    }
  }
}
