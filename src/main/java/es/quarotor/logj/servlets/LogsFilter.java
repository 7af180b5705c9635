package es.quarotor.logj.servlets;

import es.quarotor.audi.ip.TMEWebInfo;
import es.quarotor.logj.lj.log.logj_lj_TrazadorWasTsm;
import es.quarotor.logj.servlets.utils.EnvolturaPeticion;
import es.quarotor.logj.servlets.utils.Trazadores;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Clase LogsFilter.java
 *
 */
public class LogsFilter implements Filter {
  /**
   * Header name under which each request's ticket is set on the wrapper passed down the chain.
   */
  public static final String TICKET = "ticket";
  private FilterConfig filterConfig;
  // Nombre de la propiedad del sistema con el directorio de configuración y del parámetro con el fichero de configuración
  private static final String DIR_CONFIG = "DIR_CONFIG";
  private static final String CONFIG_FILE = "CONFIG_FILE";
  // Claves del fichero de configuración
  private static final String ENTORNO_LOG = "LOGSFI.ENTORNO";
  private static final String LOG_ENTORNO = "LOG.ENTORNO";
  private static final String MODULO_LOG = "LOGSFI.MODULO";
  private static final String LOG_MODULO = "LOG.MODULO";
  private static final String EXTENSIONES_LOG = "LOGSFI.EXTENSIONES.DESECHADAS";
  private static final String LOG_EXTENSIONES = "LOG.EXTENSIONES.DESECHADAS";
  // Caracter delimitador entre las distintas extensiones
  private static final String delimitador = ";";
  // Extensiones para las cuales no se quiere dejar traza en el log
  private static HashMap mapaExtensiones;
  // Cadena utilizada cuando no esta autenticado el cliente
  private static final String NO_USERNAME = "NO USERNAME";

  private logj_lj_TrazadorWasTsm objTraza;
  // Fichero de configuración
  private String ficheroConfig;
  // String con el entorno de ejecución
  private String entorno;
  // Modulo al que pertenece
  private String modulo;
  // Tipos de extensiones desechadas
  private String extensiones;

  /**
   * @see javax.servlet.Filter#destroy()
   */
  public void destroy() {
  }

  /**
   * A ticket is created and set on the wrapper for every request, whether it is logged or not.
   * Only the logging depends on filtrar.
   */
  public void doFilter(ServletRequest request, ServletResponse response,
          FilterChain chain) throws IOException, ServletException {
    // Obtener el número de ticket
    String ticket = logj_lj_TrazadorWasTsm.crearTicket(entorno);

    // Utilización de la clase de envoltura de la petición
    EnvolturaPeticion envolturaPeticion = new EnvolturaPeticion(request);
    // Fijar dentro de la petición envuelta el numero de ticket
    envolturaPeticion.setHeader(TICKET, ticket);

    // Decide si traza la petición recibida o no, dependiendo de los parámetros
    // contenidos en el fichero de configuracion
    if (this.filtrar((HttpServletRequest) request)) {
      // Any failure while logging ends the request with a ServletException, and the chain is not
      // called. The tracer is local, so concurrent requests each release their own.
      logj_lj_TrazadorWasTsm objTraza = null;
      try {
        // Recuperar el trazador
        objTraza = Trazadores.getLog(ficheroConfig, entorno, modulo, ticket);

        HttpServletRequest sr = (HttpServletRequest) request;
        
        TMEWebInfo tmeWebInfo = new TMEWebInfo();
        String IP = tmeWebInfo.obtenerIP(sr);

        // Tratamos la cadena de perfil de la traza de peticiónes
        Properties INFTMEProp = new Properties();
        INFTMEProp.setProperty("URL_Acceso", sr.getRequestURL().toString());
        // Unauthenticated requests are logged with NO_USERNAME.
        INFTMEProp.setProperty("Usuario", (sr.getRemoteUser() != null ? sr.getRemoteUser() : LogsFilter.NO_USERNAME));
        INFTMEProp.setProperty("IP origen de la peticion", IP);

        // Trazar la peticion
        objTraza.trazarINFTME(INFTMEProp);
      } catch (Exception e) {
        String mensaje = "Error al recuperar el trazador ";
        logError(mensaje + e.getMessage());
        // Lanzar la excepcion
        throw new ServletException(mensaje, e);
      } finally {
        // The tracer is released whether logging succeeded or not.
        if (objTraza != null)
          objTraza.liberar();
      }

    }
    
    // The wrapper, not the original request, is passed on, so later components see the ticket
    // header.
    chain.doFilter(envolturaPeticion, response);
  }

  /**
   * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
   */
  public void init(FilterConfig filterConfig) throws ServletException {
    logMsj("FilterConfig.init start...");
    this.filterConfig = filterConfig;
    try {
      // Cargar parametros
      this.cargarParamConfig();
    } catch (IOException ioe) {
      String mensaje = "Error al cargar los parametros de configuracion ";
      logError(mensaje + ioe.getMessage());
      // Lanzar la excepcion
      throw new ServletException(mensaje, ioe);
    }

    // The tracer is obtained here only to log the start message, and a failure makes init fail.
    try {
      objTraza = Trazadores.getLog(ficheroConfig, entorno, modulo);
      String mensaje = "Filtro iniciado correctamente";
      objTraza.trazarMSJComentario(mensaje);
      logMsj("FilterConfig.init finished");
    } catch (Exception e) {
      String mensaje = "Error al recuperar el trazador ";
      logError(mensaje + e.getMessage());
      // Lanzar la excepcion
      throw new ServletException(mensaje, e);
    } finally {
      if (objTraza != null)
        objTraza.liberar();
    }

  }

  private void cargarParamConfig() throws IOException {
    StringBuffer nombreFicheroConfig = new StringBuffer(
            filterConfig.getInitParameter(CONFIG_FILE));
    StringBuffer dirConfig = null;
    try {
      // The directory comes from the DIR_CONFIG system property and the file name from the
      // CONFIG_FILE init parameter.
      dirConfig = new StringBuffer(System.getProperty(DIR_CONFIG));
    } catch (Exception e) {
      String mensaje = "No se puede recuperar la propiedad del sistema DIR_CONFIG: " + e.getMessage();
      logError(mensaje);
      throw new IOException(mensaje);
    }

    // Guardar el fichero de configuración para recuperar el objeto de trazas
    StringBuffer pathConfig = (dirConfig.toString().endsWith(File.separator)) ? dirConfig : dirConfig.append(File.separator);
    this.ficheroConfig = pathConfig.append(nombreFicheroConfig).toString();

    // Recuperar propiedades
    Properties prop = new Properties();

    try {
      FileInputStream in = new FileInputStream(ficheroConfig);
      try {
        prop.load(in);
      } finally {
        in.close();
      }

      // Pasar las claves a mayúsculas.
      Enumeration eProp = ((Properties) prop.clone()).keys();
      // Keys are rewritten in upper case so they match whatever case the file uses. Values keep
      // their case.
      while (eProp.hasMoreElements()) {
        String clave = (String) eProp.nextElement();
        String valor = prop.getProperty(clave);
        prop.remove(clave);
        prop.setProperty(clave.toUpperCase(), valor);
      }

      this.entorno = prop.getProperty(LOG_ENTORNO);
      if (this.entorno == null) { this.entorno = prop.getProperty(ENTORNO_LOG); }

      this.modulo = prop.getProperty(LOG_MODULO);
      if (this.modulo == null) { this.modulo = prop.getProperty(MODULO_LOG); }

      this.extensiones = prop.getProperty(LOG_EXTENSIONES);
      if (this.extensiones != null) 
        this.cargarExtensiones(prop.getProperty(LOG_EXTENSIONES));
      else
        this.cargarExtensiones(prop.getProperty(EXTENSIONES_LOG));

    } catch (FileNotFoundException fnfe) {
      throw fnfe;
    } catch (IOException ioe) {
      throw ioe;
    }
  }

  private void cargarExtensiones(String extensiones) {
    // The map is static, so every instance of this filter shares it and each init replaces it.
    mapaExtensiones = new HashMap();

    if (extensiones != null) {
      // Tokens are stored lower-cased with any leading dot kept. filtrar compares the text from
      // the last '.' of the URI, so entries must include the dot, as in ".css;.js". Empty tokens
      // are skipped, and a null list leaves the map empty, so every request is logged.
      StringTokenizer st = new StringTokenizer(extensiones, delimitador);
      while (st.hasMoreTokens()) {
        // Obtener el token
        String ext = st.nextToken();
        // Guardar la extension
        mapaExtensiones.put(ext.toLowerCase(), ext.toLowerCase());
      }
    }
  }

  /**
   * Returns true when the request should be logged.
   */
  private boolean filtrar(HttpServletRequest request) {
    boolean filtrar = true;

    // Obtener la ruta de acceso del objeto pedido
    String ext = "";
    String path = (request.getRequestURI() != null && !request.getRequestURI().equals("")) ? request.getRequestURI() : "";

    // Extraer la extensión del objeto pedido
    if (!path.equals("")) {
      // The last '.' anywhere in the URI is used, so "/a.b/c" yields ".b/c". URIs with no dot are
      // always logged.
      if (path.lastIndexOf(".") != -1) {
        ext = path.substring(path.lastIndexOf("."));

        // Ver si hay que filtrar o no
        filtrar = (mapaExtensiones.containsKey(ext.toLowerCase())) ? false : true;
      }
    }

    return filtrar;
  }

  /**
   * Does nothing. logError writes to standard error.
   */
  private void logMsj(String s) {}
  
  private void logError(String s) {
    System.err.println("\n" + s + "\n");
  }

}
