/*
 * Covers logj_lj_TMEException: rebuilding a chain of exceptions from a TKExcep whose strings carry
 * @TMEEXC@ segments, generating tickets when none is given, and writing exceptions through pooled
 * trazadores. The last test registers its configuration with setFicheroConfig before calling
 * getTrazador, then reads the written lines back from tme_excepciones.log.
 */
package es.quarotor.logj.lj.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.avt.svcbld.TKExcep;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class logj_lj_TMEExceptionTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private TKExcep serializada() {
    // There are three strings, each with one @TMEEXC@ segment of #KEY=value fields, and the last
    // segment is closed by @FINTME@. Text outside the markers does not reach the rebuilt messages,
    // and \# stands for a literal # inside a value, so 'a\#b' becomes 'a#b'.
    return new TKExcep(99, 3, "texto previo @TMEEXC@#TICKET=TK-REMOTO#CODERROR=5#WHAT=fallo de red#SERVICIO=svcCuentas",
        "@TMEEXC@#WHY=sin conexion#CODERROR=7#WHAT=a\\#b", "@TMEEXC@#WHERE=Cuentas.java#@FINTME@ resto");
  }

  @Test
  public void desdeUnTKExcepSerializadoReconstruyeLaCadenaConSuTicket() {
    logj_lj_TMEException e = new logj_lj_TMEException("llamada fallida", serializada());
    // The ticket is taken from the TICKET field of the first segment instead of being generated,
    // while getMessage keeps the constructor's text.
    assertEquals("TK-REMOTO", e.getTicket());
    assertEquals("llamada fallida", e.getMessage());
    // Fields from different segments combine. WHERE from the third string lands on the same cause
    // as CODERROR 7 from the second, while WHY from the second lands on the innermost cause, which
    // ends the chain with a null cause.
    logj_lj_TMEException externa = (logj_lj_TMEException) e.getExcep();
    assertEquals(7, externa.getCodError());
    assertEquals("a#b", externa.getMensaje());
    assertEquals("Cuentas.java", externa.getWhere());
    logj_lj_TMEException interna = (logj_lj_TMEException) externa.getExcep();
    assertEquals(5, interna.getCodError());
    assertEquals("fallo de red", interna.getMensaje());
    assertEquals("svcCuentas", interna.getServicio());
    assertEquals("sin conexion", interna.getWhy());
    assertEquals("TK-REMOTO", interna.getTicket());
    assertEquals(null, interna.getExcep());

    // A TKExcep with no @TMEEXC@ marker still yields one cause, which keeps its code 12 and takes
    // its last string as WHERE.
    logj_lj_TMEException simple = new logj_lj_TMEException("sin serializar", new TKExcep(12, 4, "que", "por que", "donde"));
    assertEquals(12, ((logj_lj_TMEException) simple.getExcep()).getCodError());
    assertEquals("donde", ((logj_lj_TMEException) simple.getExcep()).getWhere());
  }

  @Test
  public void lasExcepcionesSinTicketCreanUno() {
    String corto = new logj_lj_TMEException("m", "produccion", "web").getTicket();
    // With environment 'produccion' the generated ticket has 22 characters: PROD, 15 digits and
    // 000.
    assertEquals(22, corto.length());
    assertTrue(corto, corto.matches("PROD\\d{15}000"));
    // Without an environment the ticket starts with at least 18 digits.
    assertTrue(new logj_lj_TMEException("m").getTicket().matches("\\d{17}\\d+.*"));
    // crearTicket upper-cases the prefix and pads it with dashes, so 'ab' gives 'AB--'.
    assertEquals("AB--", logj_lj_TrazadorTsm.crearTicket("ab").substring(0, 4));
  }

  @Test
  public void trazarTMEExceptionEscribeCadaExcepcionDirectaOPorElBuffer() throws Exception {
    // A buffer of 500 lines is big enough that the mode-1 lines below stay in memory until
    // liberar.
    String fichero = Pruebas.guardar(Pruebas.configuracion(tmp.getRoot(), "LOG.TAMANOBUFFER", "500"), tmp.newFile()).getPath();
    File log = new File(tmp.getRoot(), "tme_excepciones.log");
    // Registering the file with environment tme and module excepciones is what sends the output to
    // tme_excepciones.log.
    logj_lj_TrazadorWasTsm.setFicheroConfig(fichero, "tme", "excepciones");

    // Mode 2 writes straight to the file, so the lines can be read right after the call. They
    // carry the exception's ticket TK-REMOTO, not the trazador's TK-D.
    logj_lj_TrazadorWasTsm directo = logj_lj_TrazadorWasTsm.getTrazador(fichero, 2, "TK-D");
    directo.trazarTMEException(new logj_lj_TMEException("llamada fallida", serializada()));
    String texto = Pruebas.leer(log);
    assertTrue(texto, texto.contains("ERR-TMEExcep TK-REMOTO Codigo error: 7"));
    assertTrue(texto.contains("ERR-TMEExcep TK-REMOTO Servicio: svcCuentas"));
    assertTrue(texto.contains("ERR-TMEExcep TK-REMOTO Subsistema: 0"));
    assertTrue(texto.contains("ERR-TMEExcep TK-REMOTO \tat "));

    logj_lj_TrazadorWasTsm buffer = logj_lj_TrazadorWasTsm.getTrazador(fichero, 1, "TK-B");
    buffer.trazarTMEException(new logj_lj_TMEException("con causa", new IllegalArgumentException("argumento"), "TK-BUF"));
    // Mode 1 keeps the lines in the buffer, so nothing with TK-BUF reaches the file until liberar
    // returns the trazador and writes them out.
    assertFalse(Pruebas.leer(log).contains("TK-BUF"));
    buffer.liberar();
    texto = Pruebas.leer(log);
    assertTrue(texto, texto.contains("ERR-Excep    TK-BUF Mensaje: argumento"));
    assertTrue(texto.contains("ERR-Excep    TK-BUF java.lang.IllegalArgumentException: argumento"));
  }
}
