/*
 * JUnit tests of the configuration registry, using files written to a temporary folder through the
 * Pruebas helper. They check loading and reading by path, change detection and reload after the
 * file is rewritten, the replacement done by refrescar, the error for a missing file, and the
 * layout of a formatted line together with the version text. The registry is static, so each test
 * uses a file name of its own.
 */
package es.quarotor.logj.lj.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.quarotor.logj.lj.log.Pruebas;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class logj_lj_ConfiguracionTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void ficheroCargadoSeLeePorClaveYSeRefrescaAlReescribirlo() throws Exception {
    File fichero = Pruebas.guardar(Pruebas.configuracion(tmp.getRoot(), "LOG.NIVELTRAZA", "2"), tmp.newFile("a.properties"));
    String nombre = fichero.getPath();
    logj_lj_Configuracion.getConfFile(nombre);
    assertEquals("2", logj_lj_Configuracion.getProperty(nombre, logj_lj_Configuracion.cteNiveltraza));
    assertNull(logj_lj_Configuracion.getProperty("no-registrado", logj_lj_Configuracion.cteNiveltraza));
    // Just after a read the stamp is not older than the file, so no reload is reported.
    assertFalse(logj_lj_Configuracion.hayQrefrescar(nombre));

    Pruebas.guardar(Pruebas.configuracion(tmp.getRoot(), "LOG.NIVELTRAZA", "3"), fichero);
    // Moving the modification time two seconds ahead keeps it later than the read stamp even on
    // file systems with coarse time resolution.
    fichero.setLastModified(System.currentTimeMillis() + 2000);
    assertTrue(logj_lj_Configuracion.hayQrefrescar(nombre));
    logj_lj_Configuracion.getConfFile(nombre);
    assertEquals("3", logj_lj_Configuracion.getProperty(nombre, logj_lj_Configuracion.cteNiveltraza));
  }

  @Test
  public void refrescarSustituyeLasPropiedades() throws Exception {
    String nombre = Pruebas.guardar(Pruebas.configuracion(tmp.getRoot()), tmp.newFile("b.properties")).getPath();
    Properties nuevas = new Properties();
    nuevas.setProperty(logj_lj_Configuracion.cteNiveltraza, "1");
    // refrescar takes the whole new set instead of merging it, which is why the next check finds
    // no rotation type.
    logj_lj_Configuracion.getConfFile(nombre).refrescar(nuevas);
    assertEquals("1", logj_lj_Configuracion.getProperty(nombre, logj_lj_Configuracion.cteNiveltraza));
    assertNull(logj_lj_Configuracion.getProperty(nombre, logj_lj_Configuracion.cteTipoRotacion));
    // refrescar always adds the read-time stamp, even to a set that did not have it.
    assertTrue(logj_lj_Configuracion.getProperty(nombre, logj_lj_Configuracion.tiempoUltimaLectura) != null);
  }

  @Test
  public void ficheroInexistenteLanzaConSuNombre() {
    try {
      // A path that does not exist must throw, and the message must contain that path.
      logj_lj_Configuracion.getConfFile("no/existe.properties");
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("no/existe.properties"));
    }
  }

  @Test
  public void lineaConFechaCodigoAjustadoYPartes() {
    String linea = logj_lj_Configuracion.formatearMensaje("INF-LOG", "desa", "", "origen", "texto");
    // "INF-LOG" has 7 characters and is padded with 5 spaces; the empty module is skipped, so no
    // doubled space appears.
    assertTrue(linea, linea.matches("\\d{8} \\d{6} INF-LOG      desa origen texto"));
    // The version text holds only the first two numbers.
    assertEquals("2.0", logj_lj_Configuracion.getVersion());
  }
}
