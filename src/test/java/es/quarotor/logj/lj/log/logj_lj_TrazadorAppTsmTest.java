/*
 * Checks logj_lj_TrazadorAppTsm, the trazador for applications and batch processes. It covers the
 * line format of each trace kind under three rotation types, the argument checks in
 * crearTrazadorApp, the process log and its NewLog restart, periodic statistics, and output to
 * standard out. Each test gives its own module name, and files are named environment_module in
 * lower case. crearTrazadorProcPlan adds the process name, or sinnombreproceso when LOG.NOMBRESH
 * is not set.
 */
package es.quarotor.logj.lj.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class logj_lj_TrazadorAppTsmTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String log(String nombre) throws Exception {
    return Pruebas.leer(new File(tmp.getRoot(), nombre + ".log"));
  }

  private int veces(String texto, String parte) {
    // Counts the occurrences of a literal piece. The -1 limit keeps trailing empty pieces, so text
    // that ends with the piece still counts it.
    return texto.split(java.util.regex.Pattern.quote(parte), -1).length - 1;
  }

  @Test
  public void cadaTipoDeRotacionEscribeEnEntornoModulo() throws Exception {
    for (int tipo = 0; tipo < 3; tipo++) {
      // TIPOROTACION 0, 1 and 2 must all produce the same lines, each in its own app_rotN.log.
      Properties conf = Pruebas.configuracion(tmp.getRoot(), "LOG.TIPOROTACION", String.valueOf(tipo));
      logj_lj_TrazadorAppTsm t = logj_lj_TrazadorAppTsm.crearTrazadorApp(conf, "App", "Rot" + tipo, 2);
      t.trazarPROInicio("batch", "inicio");
      t.trazarCALInicio("svc", "llamada");
      t.trazarCALFinal("svc", "respuesta");
      t.trazarERRSistema(13, "permiso", "sin acceso");
      t.trazarMensajeGenericoREA("Lectura", "fichero leido");
      t.trazarREATabla("ORCL", "CLIENTES");
      t.trazarSUBInicio("sub", "arranca");
      t.trazarVersion("batch", 1, 2, 3, "version");
      t.trazarError(new IllegalStateException("estado"));
      t.trazarPROFinal("batch", "fin");
      String log = log("app_rot" + tipo);
      assertTrue(log, log.contains("PRO-Inicio   batch inicio"));
      assertTrue(log.contains("CAL-Final    svc respuesta"));
      // The ERR-SYS line holds the code 13, then a token the check leaves open, then 'permiso'.
      // The text 'sin acceso' goes on a separate ERR-Sistema line.
      assertTrue(log.matches("(?s).*ERR-SYS      13 +\\S+ permiso.*"));
      assertTrue(log.contains("ERR-Sistema  sin acceso"));
      assertTrue(log.contains("REA-Lectura  fichero leido"));
      assertTrue(log.contains("REA-Tabla    ORCL CLIENTES"));
      assertTrue(log.contains("SUB-Inicio   sub arranca"));
      // The three version integers are printed as 1.2.(3).
      assertTrue(log.contains("INF-Version  batch 1.2.(3) version"));
      assertTrue(log.contains("ERR-Excep    java.lang.IllegalStateException: estado"));
      assertTrue(log.contains("PRO-Final    batch fin"));
    }
  }

  @Test
  public void entradasNoValidasLanzanConSuMensaje() throws Exception {
    Properties conf = Pruebas.configuracion(tmp.getRoot());
    // Each row holds the configuration, the entorno, the modulo and the ending of the expected
    // message. Only the ending is compared, and the doubled spaces are part of the messages.
    Object[][] casos = {
      {null, "App", "m", "La configuración  se ha pasado vacia"},
      {conf, null, "m", "El entorno  se ha pasado nulo"},
      {conf, "", "m", "El entorno  se ha pasado vacio"},
      {conf, "App", null, "El modulo se ha pasado nulo"},
      {conf, "App", "", "El modulo  se ha pasado vacio"}};
    for (int i = 0; i < casos.length; i++) {
      try {
        logj_lj_TrazadorAppTsm.crearTrazadorApp((Properties) casos[i][0], (String) casos[i][1], (String) casos[i][2], 2);
        fail();
      } catch (Exception e) {
        assertTrue(e.getMessage(), e.getMessage().endsWith((String) casos[i][3]));
      }
    }
  }

  @Test
  public void procesoEscribeEnSuFicheroYNewLogGuardaElAnterior() throws Exception {
    // Statistics are switched off here, so the process log holds only the traced lines.
    Properties conf = Pruebas.configuracion(tmp.getRoot(), "LOG.ESTADISTICA", "0");
    logj_lj_TrazadorAppTsm.crearTrazadorProcPlan(conf, "App", "Plan", 2).trazarPROInicio("carga", "primera");
    assertTrue(log("app_plan_sinnombreproceso").contains("PRO-Inicio   carga primera"));
    try {
      // The NewLog argument turns the shared APPEND_LOG off, so this trazador starts a new file.
      // The finally puts 'si' back for later tests.
      logj_lj_TrazadorAppTsm.crearTrazadorProcPlan(conf, "App", "Plan", 2, "NewLog").trazarPROInicio("carga", "segunda");
    } finally {
      logj_lj_TrazadorTsm.APPEND_LOG = "si";
    }
    assertFalse(log("app_plan_sinnombreproceso").contains("primera"));
    assertTrue(log("app_plan_sinnombreproceso").contains("segunda"));
    // The first run's file is kept once under its timestamped name.
    assertEquals(1, tmp.getRoot().list((d, n) -> n.matches("app_plan_sinnombreproceso_\\d{8}_\\d{6}\\.log")).length);

    // With NOMBRESH set, its value lower-cased (carga.sh) replaces sinnombreproceso in the file
    // name.
    conf.setProperty("LOG.NOMBRESH", "Carga.sh");
    logj_lj_TrazadorAppTsm.crearTrazadorProcPlan(conf, "App", "Plan", 2).trazarPROInicio("carga", "con nombre");
    assertTrue(log("app_plan_carga.sh").contains("con nombre"));
  }

  @Test
  public void estadisticasDeElementosYFicheros() throws Exception {
    // SEGUNDOSVOLCADOESTADISTICAS 2 sets a two-second dump interval, which the sleep further down
    // crosses.
    Properties conf = Pruebas.configuracion(tmp.getRoot(), "LOG.ESTADISTICA", "1", "LOG.SEGUNDOSVOLCADOESTADISTICAS", "2");
    logj_lj_TrazadorAppTsm t = logj_lj_TrazadorAppTsm.crearTrazadorProcPlan(conf, "App", "Estad", 2);
    Vector elementos = new Vector();
    elementos.add("CLIENTES");
    Vector ficheros = new Vector();
    ficheros.add("entrada.txt");
    t.setDatosEstadisticos("carga.sh", "Carga");
    // Only declared elements and files can be counted. A counter for an undeclared element throws,
    // as the end of the test checks.
    t.setEstadElementos(elementos);
    t.setEstadFicheros(ficheros);
    t.incrementarContInsertados("CLIENTES");
    t.incrementarContFichLeidos("entrada.txt");
    t.incrementarContBBDCommit();
    t.volcarEstadisticas();
    String log = log("app_estad_sinnombreproceso");
    assertTrue(log, log.contains("MSJ-StatTec   Nombre Script carga.sh"));
    assertTrue(log.contains("MSJ-StatTec   BBDCommit 1"));
    assertTrue(log.contains("MSJ-StatProc Leidos Fichero entrada.txt 1"));
    assertTrue(log.contains("MSJ-StatProc Elemento Insertados  CLIENTES 1"));
    t.trazarPROFinal("carga", "fin");
    // After volcarEstadisticas and trazarPROFinal, the log holds four Cabecera header lines.
    assertEquals(4, veces(log("app_estad_sinnombreproceso"), "MSJ-StatTec  Cabecera"));

    // Once more than two seconds have passed, a plain counter call triggers a dump by itself,
    // which adds two more header lines (four becomes six).
    Thread.sleep(2100);
    t.incrementarContBBDFetch();
    assertEquals(6, veces(log("app_estad_sinnombreproceso"), "MSJ-StatTec  Cabecera"));
    try {
      // PEDIDOS was never passed to setEstadElementos, so incrementing its counter throws with the
      // element's name in the message.
      t.incrementarContBorrados("PEDIDOS");
      fail();
    } catch (Exception e) {
      assertEquals("No se ha declarado el elemento PEDIDOS", e.getMessage());
    }
  }

  @Test
  public void conSalida1LasLineasVanALaSalidaEstandar() throws Exception {
    // SALIDA 1 sends the lines to System.out instead of a file. The stream is captured here and
    // restored in finally.
    Properties conf = Pruebas.configuracion(tmp.getRoot(), "LOG.SALIDA", "1", "LOG.ESTADISTICA", "0");
    PrintStream salida = System.out;
    ByteArrayOutputStream capturada = new ByteArrayOutputStream();
    System.setOut(new PrintStream(capturada, true));
    try {
      logj_lj_TrazadorAppTsm.crearTrazadorProcPlan(conf, "App", "Consola", 2).trazarPROInicio("carga", "por consola");
    } finally {
      System.setOut(salida);
    }
    assertTrue(capturada.toString(), capturada.toString().matches("(?s).*\\d{8} \\d{6} PRO-Inicio   carga por consola.*"));
    // In this mode no log file is created at all.
    assertFalse(new File(tmp.getRoot(), "app_consola_sinnombreproceso.log").exists());
  }
}
