/*
 * Tests logj_lj_TrazadorWasTsm as used from web applications. Trazadores come from a pool per
 * configuration file, registered with setFicheroConfig or through Trazadores.getLog; each is
 * handed out with a ticket and returned with liberar. The tests cover the pooled line formats,
 * growth up to the maximum, reduction of idle trazadores, applying a rewritten or refreshed
 * configuration, the level-3 identifier file, and the errors for unregistered or missing files.
 * Output goes to was_<module>.log.
 */
package es.quarotor.logj.lj.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.quarotor.logj.servlets.utils.Trazadores;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class logj_lj_TrazadorWasTsmTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String fichero(String... cambios) throws Exception {
    // Each call writes a new configuration file in the temporary folder, so every test gets its
    // own pool.
    return Pruebas.guardar(Pruebas.configuracion(tmp.getRoot(), cambios), tmp.newFile()).getPath();
  }

  private String log(String modulo) throws Exception {
    return Pruebas.leer(new File(tmp.getRoot(), "was_" + modulo + ".log"));
  }

  private int veces(String texto, String parte) {
    return texto.split(java.util.regex.Pattern.quote(parte), -1).length - 1;
  }

  @Test
  public void trazadorDelPoolEscribeConTicketYSeLibera() throws Exception {
    String fichero = fichero();
    // getLog registers the file and takes a trazador with ticket TK-POOL in one call, and that
    // ticket appears on every line.
    logj_lj_TrazadorWasTsm t = Trazadores.getLog(fichero, "WAS", "Pool", "TK-POOL");
    t.trazarPROInicio("servlet", "inicio");
    t.trazarCALError("tuxedo", "sin respuesta");
    t.trazarErrorBBDD("servlet", "ORCL", 1017, "credenciales");
    t.trazarERRWasFatalServlet("servlet", 500, "caida");
    t.trazarMSJElemProc("servlet", "CLIENTES", "INSERT", "25");
    t.trazarMensajeGenericoERR("Negocio", "regla incumplida");
    Properties tme = new Properties();
    tme.setProperty("Usuario", "ana");
    t.trazarINFTME(tme);
    t.trazarPROWasFinal("servlet", "fin");
    t.liberar();
    String log = log("pool");
    assertTrue(log, log.contains("PRO-Inicio   TK-POOL servlet inicio"));
    // A CAL-Error without a matching start reports 0.0 as the elapsed time.
    assertTrue(log.contains("CAL-Error    TK-POOL tuxedo 0.0 sin respuesta"));
    assertTrue(log.contains("ERR-Servicio TK-POOL servlet BBDD ORCL 1017 credenciales"));
    assertTrue(log.contains("ERR-WasFatal TK-POOL servlet"));
    assertTrue(log.contains("MSJ-ElemProc TK-POOL servlet CLIENTES INSERT 25"));
    assertTrue(log.contains("ERR-Negocio  TK-POOL regla incumplida"));
    assertTrue(log.contains("INF-TME      TK-POOL Usuario: ana"));
    // The PRO-WasFinal time is a decimal number, and liberar writes the check-in notice after it.
    assertTrue(log.matches("(?s).*PRO-WasFinal TK-POOL servlet \\d+\\.\\d+ fin.*SE REALIZA CHECKIN DE UN TRAZADOR.*"));
    // The trazador returned to the pool is handed out again on the next request, now with another
    // ticket.
    assertSame(t, Trazadores.getLog(fichero, "WAS", "Pool", "TK-2"));
  }

  @Test
  public void elPoolCreceHastaElMaximoYDespuesDaElTrazadorNoOperativo() throws Exception {
    // The pool starts with 1 trazador, grows by 2 and has a maximum of 3, so the first three
    // requests get distinct working trazadores.
    String fichero = fichero("LOG.NTRAZADOR", "1", "LOG.INCDECTRAZADOR", "2", "LOG.MAXTRAZADOR", "3");
    logj_lj_TrazadorWasTsm.setFicheroConfig(fichero, "was", "maximo");
    logj_lj_TrazadorWasTsm[] ocupados = new logj_lj_TrazadorWasTsm[4];
    for (int i = 0; i < 4; i++) {
      ocupados[i] = logj_lj_TrazadorWasTsm.getTrazador(fichero, 2, "TK" + i);
    }
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < i; j++) {
        assertNotSame(ocupados[j], ocupados[i]);
      }
      ocupados[i].trazarMSJComentario(i < 3 ? "ocupado " + i : "no se escribe");
    }
    // The fourth request is past the maximum and gets a trazador that writes nothing. Every
    // further request while the pool is full gets that same instance.
    logj_lj_TrazadorWasTsm nulo = ocupados[3];
    assertSame(nulo, logj_lj_TrazadorWasTsm.getTrazador(fichero, 2, "TK4"));
    String log = log("maximo");
    // The failed attempt to grow by 2 is logged once, and no check-in has happened yet.
    assertEquals(1, veces(log, "ERROR NO ES POSIBLE INCREMENTAR EL POOL EN 2 TRAZADORES."));
    assertFalse(log, log.contains("SE REALIZA CHECKIN DE UN TRAZADOR"));
    assertTrue(log.contains("MSJ-Coment   TK2 ocupado 2"));
    assertFalse(log.contains("no se escribe"));
    ocupados[0].liberar();
    // Once one trazador is released, the next request reuses it instead of the non-operational
    // one.
    assertSame(ocupados[0], logj_lj_TrazadorWasTsm.getTrazador(fichero, 2, "TK5"));
  }

  @Test
  public void elPoolSeReduceUnPasoPorComprobacionAunqueHayaVariosOcupados() throws Exception {
    // Five trazadores, a step of 1 and one second of allowed idleness: after two are taken and
    // more than a second passes, the other three are idle.
    String fichero = fichero("LOG.NTRAZADOR", "5", "LOG.INCDECTRAZADOR", "1", "LOG.TIEMPOINACTTRAZADOR", "1");
    logj_lj_TrazadorWasTsm.setFicheroConfig(fichero, "was", "reduce");
    logj_lj_TrazadorWasTsm.getTrazador(fichero, 2, "TK0");
    logj_lj_TrazadorWasTsm.getTrazador(fichero, 2, "TK1");
    Thread.sleep(1100);
    logj_lj_PoolTrazadores pool = (logj_lj_PoolTrazadores) logj_lj_TrazadorWasTsm.elementosWas.getPool(fichero);
    // A single call to liberarNoUtilizados must log exactly one reduction step, even with two
    // trazadores still taken.
    pool.liberarNoUtilizados(60000, 1, 5);
    assertEquals(1, veces(log("reduce"), "DECREMENTANDO EL N"));
  }

  @Test
  public void laConfiguracionReescritaORefrescadaSeAplicaAlPool() throws Exception {
    String fichero = fichero();
    logj_lj_TrazadorWasTsm t = Trazadores.getLog(fichero, "was", "refresco", "TK-R");
    t.liberar();
    // The file is rewritten with level 1 and tickets off. Its timestamp is pushed two seconds
    // ahead so that the next getLog sees it as changed and refreshes the pool.
    Pruebas.guardar(Pruebas.configuracion(tmp.getRoot(), "LOG.NIVELTRAZA", "1", "LOG.ESCRIBIRTICKET", "0"), new File(fichero));
    new File(fichero).setLastModified(System.currentTimeMillis() + 2000);
    t = Trazadores.getLog(fichero, "was", "refresco", "TK-R");
    // The timestamp is then set back a minute, so the file no longer looks newer.
    new File(fichero).setLastModified(System.currentTimeMillis() - 60000);
    t.trazarMSJComentario("mensaje a nivel 1");
    t.trazarErrorServlet("servlet", 1, "error a nivel 1");
    String log = log("refresco");
    // The refresh is logged and the new settings apply: ticket notice off, the level-1 comment
    // dropped, the error still written.
    assertTrue(log.contains("REFRESCADOS TRAZADORES"));
    assertTrue(log.contains("INF-LOG      TICKET DESACTIVADO"));
    assertFalse(log.contains("mensaje a nivel 1"));
    assertTrue(log.contains("ERR-Was      servlet APPS SERVLET 1 error a nivel 1"));

    // refrescar applies a Properties object directly, without touching the file. The TICKET
    // ACTIVADO notice carries TK-R because tickets are being written again.
    t.refrescar(Pruebas.configuracion(tmp.getRoot(), "LOG.NIVELTRAZA", "4", "LOG.ESCRIBIRTICKET", "1"));
    t.trazarMSJComentario("mensaje a nivel 4");
    t.liberar();
    log = log("refresco");
    assertTrue(log.contains("INF-LOG      TK-R TICKET ACTIVADO"));
    assertTrue(log.contains("MSJ-Coment   TK-R mensaje a nivel 4"));
  }

  @Test
  public void aNivel3ElIdentificadorEscribeEnSuFichero() throws Exception {
    // At level 3, a trazador requested with the identifier in LOG.IDTRAZA writes at IDNIVELTRAZA
    // to the file named by IDFICHTRAZA, lower-cased here as wascliente.log, and the module's own
    // log stays free of those lines.
    String fichero = fichero("LOG.NIVELTRAZA", "3", "LOG.IDTRAZA", "cliente", "LOG.IDFICHTRAZA", "WasCliente", "LOG.IDNIVELTRAZA", "4");
    logj_lj_TrazadorWasTsm.setFicheroConfig(fichero, "was", "nivel3");
    logj_lj_TrazadorWasTsm t = logj_lj_TrazadorWasTsm.getTrazador(fichero, "cliente", 2);
    t.trazarMSJComentario("solo del cliente");
    t.liberar();
    assertTrue(Pruebas.leer(new File(tmp.getRoot(), "wascliente.log")).contains("MSJ-Coment   solo del cliente"));
    assertFalse(log("nivel3").contains("solo del cliente"));
  }

  @Test
  public void getTrazadorSinConfiguracionValidaLanza() throws Exception {
    String fichero = fichero();
    logj_lj_TrazadorWasTsm.setFicheroConfig(fichero, "was", "errores");
    // falta.properties is registered but never created.
    String falta = new File(tmp.getRoot(), "falta.properties").getPath();
    logj_lj_TrazadorWasTsm.setFicheroConfig(falta, "was", "errores");
    // Each row holds a file, an identifier (null picks the overload without one) and the expected
    // text. The cases are: no file name, a file never registered, an empty identifier, and a
    // registered file that does not exist, whose path must appear in the message.
    String[][] casos = {
      {null, null, "Es necesario incluir el nombre del fichero en el método setFicheroConfig()"},
      {"no-registrado.properties", null, "Es necesario incluir el entorno de la aplicación en el método setFicheroConfig()"},
      {fichero, "", "Es necesario incluir el identificador."},
      {falta, null, falta}};
    for (int i = 0; i < casos.length; i++) {
      try {
        if (casos[i][1] == null) {
          logj_lj_TrazadorWasTsm.getTrazador(casos[i][0], 2);
        } else {
          logj_lj_TrazadorWasTsm.getTrazador(casos[i][0], casos[i][1], 2);
        }
        fail(casos[i][2]);
      } catch (Exception e) {
        assertTrue(e.getMessage(), e.getMessage().contains(casos[i][2]));
      }
    }
  }
}
