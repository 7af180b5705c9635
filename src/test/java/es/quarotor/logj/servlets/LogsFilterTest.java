/*
 * Tests LogsFilter using an anonymous FilterConfig and a dynamic-proxy HttpServletRequest. init
 * reads CONFIG_FILE from the directory in the DIR_CONFIG system property and logs to a file named
 * after the configured environment and LOG.MODULO. doFilter traces each request as an INF-TME line
 * under a new ticket, then passes a wrapped request whose TICKET header holds that ticket. The
 * tests cover tracing and the ticket, skipping CSS requests, two overlapping requests, and init
 * failing without its file.
 */
package es.quarotor.logj.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.quarotor.logj.lj.log.Pruebas;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogsFilterTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Holds the request that the last chain call received. The lambdas assign it, including from the
   * second thread in the concurrent test.
   */
  private ServletRequest visto;

  private FilterConfig config(final String fichero) {
    return new FilterConfig() {
      public String getFilterName() {
        return "LogsFilter";
      }

      public ServletContext getServletContext() {
        return null;
      }

      public String getInitParameter(String nombre) {
        // Only CONFIG_FILE has a value; every other parameter reads as null.
        return "CONFIG_FILE".equals(nombre) ? fichero : null;
      }

      public Enumeration getInitParameterNames() {
        return Collections.enumeration(Collections.singleton("CONFIG_FILE"));
      }
    };
  }

  /**
   * With two latches, getRequestURL opens the first and waits on the second, so the request stays
   * in the middle of its trace.
   */
  private HttpServletRequest peticion(final String uri, final CountDownLatch... pausa) {
    // The proxy answers only the URI, the URL and the remote address. Every other method, such as
    // getRemoteUser, returns null.
    return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {HttpServletRequest.class}, (proxy, metodo, args) -> {
          switch (metodo.getName()) {
            case "getRequestURI": return uri;
            case "getRequestURL":
              // Passing two latches turns on the pause. Without them, getRequestURL returns at
              // once.
              if (pausa.length == 2) {
                pausa[0].countDown();
                pausa[1].await();
              }
              return new StringBuffer("http://localhost:8080" + uri);
            case "getRemoteAddr": return "127.0.0.1";
            default: return null;
          }
        });
  }

  @Test
  public void trazaLaPeticionYPasaLaEnvolturaConTicket() throws Exception {
    Pruebas.guardar(Pruebas.configuracion(tmp.getRoot(), "LOG.MODULO", "filtro"), tmp.newFile("logj.properties"));
    // DIR_CONFIG is a JVM-wide property, so each test sets it before init.
    System.setProperty("DIR_CONFIG", tmp.getRoot().getPath());
    LogsFilter filtro = new LogsFilter();
    filtro.init(config("logj.properties"));
    File log = new File(tmp.getRoot(), "desa_filtro.log");
    assertTrue(Pruebas.leer(log).contains("Filtro iniciado correctamente"));

    filtro.doFilter(peticion("/app/pagina.jsp"), null, (peticion, respuesta) -> visto = peticion);
    // The chain receives the filter's wrapper, and its TICKET header holds a 22-character ticket.
    // That ticket also appears on the INF-TME line, next to the IP, the user (shown as NO USERNAME
    // because getRemoteUser returns null) and the full URL.
    String ticket = ((HttpServletRequest) visto).getHeader(LogsFilter.TICKET);
    assertNotNull(ticket);
    assertEquals(22, ticket.length());
    assertTrue(Pruebas.leer(log), Pruebas.leer(log).contains("INF-TME      " + ticket
        + " IP origen de la peticion: 127.0.0.1 Usuario: NO USERNAME URL_Acceso: http://localhost:8080/app/pagina.jsp"));

    visto = null;
    String antes = Pruebas.leer(log);
    // A .CSS request still reaches the chain but adds no INF-TME line, so the number of pieces is
    // unchanged. The upper-case extension shows that the match ignores case.
    filtro.doFilter(peticion("/app/estilo.CSS"), null, (peticion, respuesta) -> visto = peticion);
    assertNotNull(visto);
    assertEquals(antes.split("INF-TME").length, Pruebas.leer(log).split("INF-TME").length);
  }

  @Test
  public void dosPeticionesSimultaneasTrazanCadaUnaConSuTrazador() throws Exception {
    Pruebas.guardar(Pruebas.configuracion(tmp.getRoot(), "LOG.MODULO", "simultaneas"), tmp.newFile("logj.properties"));
    System.setProperty("DIR_CONFIG", tmp.getRoot().getPath());
    final LogsFilter filtro = new LogsFilter();
    filtro.init(config("logj.properties"));
    final CountDownLatch trazando = new CountDownLatch(1);
    final CountDownLatch seguir = new CountDownLatch(1);
    // The slow request blocks inside getRequestURL while its trace is half written. Meanwhile the
    // main thread filters a second request, so the line written afterwards must still carry the
    // slow request's own ticket.
    Thread lenta = new Thread(() -> {
      try {
        filtro.doFilter(peticion("/app/lenta.jsp", trazando, seguir), null, (peticion, respuesta) -> visto = peticion);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    lenta.start();
    trazando.await();
    filtro.doFilter(peticion("/app/rapida.jsp"), null, (peticion, respuesta) -> { });
    seguir.countDown();
    // join also makes the assignment to visto made on the other thread visible here.
    lenta.join();
    String ticket = ((HttpServletRequest) visto).getHeader(LogsFilter.TICKET);
    String log = Pruebas.leer(new File(tmp.getRoot(), "desa_simultaneas.log"));
    assertTrue(log, log.contains("INF-TME      " + ticket
        + " IP origen de la peticion: 127.0.0.1 Usuario: NO USERNAME URL_Acceso: http://localhost:8080/app/lenta.jsp"));
  }

  @Test
  public void sinFicheroDeConfiguracionElInitFalla() {
    System.setProperty("DIR_CONFIG", tmp.getRoot().getPath());
    try {
      new LogsFilter().init(config("falta.properties"));
      fail();
    } catch (ServletException e) {
      // init wraps the failure in a ServletException whose root cause names the missing file.
      assertTrue(e.getRootCause().getMessage().contains("falta.properties"));
    }
  }
}
