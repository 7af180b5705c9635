/*
 * Tests behaviour shared by the trazadores, using logj_lj_TrazadorWasTsm instances built directly
 * with crearTrazadorWas. It covers trace-level filtering, the line layout with and without a
 * ticket, buffering in mode 1, timing of CAL start/end pairs, and static helpers for write
 * permission, level masks and integer lists. Each trazador writes to tsm_<module>.log in the
 * temporary folder.
 */
package es.quarotor.logj.lj.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class logj_lj_TrazadorTsmTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private logj_lj_TrazadorWasTsm trazador(String modulo, int modo, String... cambios) throws Exception {
    return logj_lj_TrazadorWasTsm.crearTrazadorWas(Pruebas.configuracion(tmp.getRoot(), cambios), "tsm", modulo, modo);
  }

  private String log(String modulo) throws Exception {
    return Pruebas.leer(new File(tmp.getRoot(), "tsm_" + modulo + ".log"));
  }

  @Test
  public void elNivelDecideQueLineasSeEscriben() throws Exception {
    // NIVELTRAZA 1 writes errors and drops comments. error() and MSJComentario() report whether
    // each kind is enabled at the current level.
    logj_lj_TrazadorWasTsm errores = trazador("nivel1", 2, "LOG.NIVELTRAZA", "1");
    errores.trazarErrorServlet("serv", 500, "fallo");
    errores.trazarMSJComentario("comentario");
    assertTrue(errores.error());
    assertFalse(errores.MSJComentario());
    assertTrue(log("nivel1").contains("ERR-Was      serv APPS SERVLET 500 fallo"));
    assertFalse(log("nivel1").contains("comentario"));

    // At level 4 both the error and the comment are written.
    logj_lj_TrazadorWasTsm todo = trazador("nivel4", 2, "LOG.NIVELTRAZA", "4");
    todo.trazarErrorServlet("serv", 500, "fallo");
    todo.trazarMSJComentario("comentario");
    assertTrue(log("nivel4").contains("fallo") && log("nivel4").contains("MSJ-Coment   comentario"));
  }

  @Test
  public void lineaConFechaCodigoPartesYTicketSoloSiSeEscribe() throws Exception {
    logj_lj_TrazadorWasTsm conTicket = trazador("ticket", 2, "LOG.ESCRIBIRTICKET", "1");
    conTicket.setTicket("TK0001");
    conTicket.trazarMSJComentario("desa", "web", "origen", "texto");
    // Layout: an 8-digit date and a 6-digit time, the code padded to twelve characters plus a
    // space, the ticket when enabled, then each part separated by one space. The leading \n shows
    // that the line is not the first one in the file.
    assertTrue(log("ticket"), log("ticket").matches("(?s).*\\n\\d{8} \\d{6} MSJ-Coment   TK0001 desa web origen texto\\n.*"));

    // With ESCRIBIRTICKET 0 the ticket set on the trazador is never written.
    logj_lj_TrazadorWasTsm sinTicket = trazador("sinticket", 2, "LOG.ESCRIBIRTICKET", "0");
    sinTicket.setTicket("TK0002");
    sinTicket.trazarMensajeGenericoPRO("Carga", "texto");
    assertTrue(log("sinticket").contains("PRO-Carga    texto"));
    assertFalse(log("sinticket").contains("TK0002"));
  }

  @Test
  public void enModo1NadaLlegaAlFicheroHastaLlenarElBufferOVolcar() throws Exception {
    // With a buffer of 3 lines in mode 1, lines are held until the third one fills the buffer,
    // which writes all three at once.
    logj_lj_TrazadorWasTsm trazador = trazador("buffer", 1, "LOG.TAMANOBUFFER", "3");
    trazador.trazarMSJComentario("uno");
    trazador.trazarMSJComentario("dos");
    assertFalse(log("buffer").contains("uno"));
    trazador.trazarMSJComentario("tres");
    assertTrue(log("buffer").contains("uno") && log("buffer").contains("tres"));
    trazador.trazarMSJComentario("cuatro");
    // The fourth line starts a new buffer and reaches the file only through flush.
    assertFalse(log("buffer").contains("cuatro"));
    trazador.flush();
    assertTrue(log("buffer").contains("cuatro"));
  }

  @Test
  public void llamadaExternaConYSinInicio() throws Exception {
    logj_lj_TrazadorWasTsm trazador = trazador("cal", 2);
    trazador.trazarCALInicio("servicio", "llamada");
    trazador.trazarCALFinal("servicio", "respuesta");
    assertTrue(log("cal").contains("CAL-Inicio   servicio llamada"));
    assertTrue(log("cal").contains("CAL-Final    servicio respuesta"));
    // A final that matches an earlier start under the same name gets its elapsed time. 'otro' had
    // no start, so an INF-LOG notice is written instead.
    assertFalse(log("cal").contains("inicio correspondiente"));
    trazador.trazarCALFinal("otro", "respuesta");
    assertTrue(log("cal").contains("INF-LOG      No se puede calcular el tiempo porque no se ha realizado el inicio correspondiente"));
  }

  @Test
  public void directorioNoEscribibleLanza() throws Exception {
    // An existing writable directory passes without output. A missing one throws with its path in
    // the message.
    logj_lj_TrazadorTsm.comprobarPermisoEscritura(tmp.getRoot().getPath());
    String falta = new File(tmp.getRoot(), "no-existe").getPath();
    try {
      logj_lj_TrazadorTsm.comprobarPermisoEscritura(falta);
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage().contains(falta));
    }
  }

  @Test
  public void mascarasYListas() {
    // The mask sets one bit per enabled level, starting at bit 24. Level 2 sets bits 24–25
    // (0x3000000), level 4 sets bits 24–27 (0xF000000), and level 0 sets none.
    assertEquals(0, logj_lj_TrazadorTsm.getMascaraNivelTraza(0));
    assertEquals(0x3000000, logj_lj_TrazadorTsm.getMascaraNivelTraza(2));
    assertEquals(0xF000000, logj_lj_TrazadorTsm.getMascaraNivelTraza(4));
    // The text is split on ';', each piece is trimmed and empty pieces are dropped, so ' 3; ;4 '
    // gives [3, 4]. A null input gives null.
    int[] niveles = logj_lj_TrazadorTsm.parsearListaEnteros(" 3; ;4 ");
    assertEquals(2, niveles.length);
    assertEquals(4, niveles[1]);
    assertEquals(null, logj_lj_TrazadorTsm.parsearListaEnteros(null));
  }
}
