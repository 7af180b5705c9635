package es.quarotor.logj.lj.log;

import com.avt.svcbld.TKExcep;

import es.quarotor.logj.lj.conf.logj_lj_Configuracion;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Trazador para aplicaciones Was. Los trazadores se obtienen de un pool asociado a cada
 * fichero de configuración (getTrazador) o se crean directamente (crearTrazadorWas).
 */
public class logj_lj_TrazadorWasTsm extends logj_lj_TrazadorTsm 
{
	/**
	 * Instante de inicio del proceso registrado por trazarPROInicio con entorno y módulo.
	 */
	long tiempoInicio = 0;
	
	/**
	 * Indica el nombre del fichero de la instancia de esta clase.
	 */
	private String nombreFichConfig;	
	/**
	 * Indica la clave del pool al que pertenece.
	 */
	private String clavePool;
	/**
	 * Indica si el trazador esta o no libre.
	 */
	private boolean estado = true;
	/**
	 * Indica si el trazador debe controlar el refresco de la configuración.
	 */
	private boolean versionGetTraz = false;	
		/** Indica el modo de escritura */
	private int modo;
		
	/** 
	 * Instante de creación del trazador.
	 */
	private long tiempoCreacion=0;
	/** 
	 * Instante en que se liberó el trazador.
	 */
	private long tiempoLiberacion=0;
	/**
	* Mantiene los pools de trazadores y sus datos por fichero de configuración.
	*/
	protected static logj_lj_ElementosWas elementosWas;
	
	/**
	 * Constructor de la clase. 
	 */
	protected logj_lj_TrazadorWasTsm()
	{
		
	}
	
	/**
	 * Construye la instancia a partir de las propiedades de configuración y la máscara de traza. 
	 * @param confFile Las propiedades de configuración del trazador ya inicializadas. 
	 * @param nivel La máscara de traza. Para enmascarar niveles se hace un OR lógico de los mismos.
	 * @param handler El manejador en el que se escribirán las trazas.
	 */
	protected logj_lj_TrazadorWasTsm(Properties confFile, int modo, int nivel, logj_lj_Handler handler)
	{
		// The modo field of this class, which trazarTMEException reads, takes the same value.
		super(confFile, modo, nivel, handler);
		this.modo = modo;
	}

	/**
	 * Construye la instancia a partir de la clave de configuración y la máscara de traza.
	 * @param claveConfig Clave de las propiedades de configuración del trazador ya inicializadas.
	 * @param nivel La máscara de traza. Para enmascarar niveles se hace un OR lógico de los mismos.
	 * @param handler El manejador en el que se escribirán las trazas.
	 */
	protected logj_lj_TrazadorWasTsm(String claveConfig, int modo, int nivel, logj_lj_Handler handler)
	{
		// The modo field of this class, which trazarTMEException reads, takes the same value.
		super(claveConfig, modo, nivel, handler);
		this.modo = modo;
	}

	/**
	 * Este método crea una instancia del trazador con el entorno y módulo suministrados.
	 * Si el handler no puede ser inicializado durante la creación del trazador se propagará una excepción. 
	 * @param conf Las propiedades de configuración del trazador ya inicializadas. 
	 * @param entorno Indica el SID o instancia de la aplicación.
	 * @param modulo Indica el módulo de la aplicación.
	 * @param modo Indica el modo de escritura.
	 * @return Retorna la instancia del trazador.
	 * @exception java.lang.Exception
	 */
	public static logj_lj_TrazadorWasTsm crearTrazadorWas(Properties conf, String entorno, String modulo, int modo) throws Exception
	{
		// Each argument check prints its message to standard output before throwing it.
		if (conf == null)
		{
			Exception ex = new Exception("Error al cargar la configuracion. La configuración ");
			ex = new Exception(ex.getMessage() + " se ha pasado vacia");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		if (entorno == null)
		{
			Exception ex = new Exception("Error al cargar el trazador. El entorno ");
			ex = new Exception(ex.getMessage() + " se ha pasado nulo");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		// Empty strings are rejected apart from null, but whitespace-only values pass.
		if (entorno.equals(""))
		{
			Exception ex = new Exception("Error al cargar el trazador. El entorno ");
			ex = new Exception(ex.getMessage() + " se ha pasado vacio");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}	
		if (modulo == null)
		{
			Exception ex = new Exception("Error al cargar el trazador. El modulo");
			ex = new Exception(ex.getMessage() + " se ha pasado nulo");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Error al cargar el trazador. El modulo  se ha pasado nulo"));
			throw ex;
		}
		if (modulo.equals(""))
		{
			Exception ex = new Exception("Error al cargar el trazador. El modulo ");
			ex = new Exception(ex.getMessage() + " se ha pasado vacio");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}				
		// The properties go through parsearProperties first, and every later read uses the result
		// rather than the caller's object.
		conf = logj_lj_TrazadorTsm.parsearProperties(conf);
		// Level, rotation type and the numeric rotation settings must be present and numeric.
		// parseInt throws NumberFormatException for an absent property.
		int nivel = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNiveltraza));		
        Vector identificadores = new Vector();
        int[] nivelesIds = null;
		Vector nombresFicherosIds = new Vector();
		int tipoRotacion = (Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTipoRotacion)));			
		java.io.File directorio = new java.io.File(conf.getProperty(logj_lj_Configuracion.ctePathArchivoLog));
		String vm = conf.getProperty(logj_lj_Configuracion.cteVM);
		// Only the exact value "1" sets the VM flag, and an absent or different value clears it.
		// The flag is set on the factory class before any handler is requested here.
		if (vm != null && vm.equals("1"))
		{
			logj_lj_FileHandlerFactory.setFlagVM(true);
		}else
		{
			logj_lj_FileHandlerFactory.setFlagVM(false);
		}
		// Entorno and module are lower-cased before they reach the factory, so "PRO" and "pro"
		// give the same arguments.
		entorno = entorno.toLowerCase();
		modulo = modulo.toLowerCase();
		int segundosRotacion = 0;
		int tamano = 0;
		int numFich = 0;
	    logj_lj_FileHandler handler = null;
		// Only rotation types 0, 1 and 2 obtain a handler. Type 0 uses seconds, 1 uses size and 2
		// uses both, and all three use the maximum file count. Any other type leaves handler null,
		// and the next check then throws NullPointerException.
		switch(tipoRotacion)
	    {
	    case 0: 
	    	segundosRotacion = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteSegundosRotacion));
	    	numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
			handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, segundosRotacion, directorio, numFich, conf);
	    	break;
	    case 1: 
	    	tamano = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTamanoMax));
	    	numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
	    	handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, directorio, tamano, numFich, conf);
	    	break;
	    case 2: 
	    	segundosRotacion = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteSegundosRotacion));
	    	tamano = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTamanoMax));
	    	numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
	    	handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, directorio, segundosRotacion, tamano, numFich, conf);
	    	break;	    	
	    }
	    
	    // A handler that failed to initialise holds its exception instead of throwing it. The
	    // exception is rethrown here, before any tracer is built.
	    if (handler.getException() != null)
	    {
	    	throw handler.getException();
	    }
	    	// Only the main handler is marked as generic. The handlers added below for each
	    	// identifier are not.
	    	handler.setEsGenerico(true);
	    	logj_lj_TrazadorWasTsm trazador = new logj_lj_TrazadorWasTsm(conf, modo, nivel, handler);
	    	logj_lj_TrazadorTsm.parsearListaCadenas(conf.getProperty(logj_lj_Configuracion.cteIDTraza), identificadores);
	    	logj_lj_TrazadorTsm.parsearListaCadenas(conf.getProperty(logj_lj_Configuracion.cteIDFichTraza), nombresFicherosIds);		
			nivelesIds = logj_lj_TrazadorTsm.parsearListaEnteros(conf.getProperty(logj_lj_Configuracion.cteIDNivelTraza));			
		// Identifiers, file names and levels are three parallel lists matched by position. Each
		// identifier needs a file name at the same position, and a shorter file name list throws
		// ArrayIndexOutOfBoundsException from elementAt.
		for (int i = 0; i < identificadores.size(); i++)
		{
			String nombreFich = (String)nombresFicherosIds.elementAt(i);				
			// File names are lower-cased like entorno and module before the factory sees them.
			nombreFich = nombreFich.toLowerCase();
			logj_lj_FileHandler handlerN3 = null;
			// The handler for each identifier reuses the rotation settings read for the main
			// handler.
			switch(tipoRotacion)
		    {
		    case 0: 
		    	/* un manejador adicional por identificador, con su propio fichero y nivel */
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(nombreFich, directorio, segundosRotacion, numFich, conf);
		    	break;
		    case 1: 
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(directorio, nombreFich, tamano, numFich, conf);
		    	break;
		    case 2: 
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(nombreFich, directorio, segundosRotacion, tamano, numFich, conf);
		    	break;  	
		    }		    
			// A failing identifier handler ends creation with its exception, and the tracer built
			// so far is not returned.
			if (handlerN3.getException() != null) throw handlerN3.getException();
			int nivel3 = 1;
			// An absent level leaves the default 1, whether the level list is shorter or null.
			// Example: identifiers a, b, c with levels 3, 5 give c level 1.
			try { nivel3 = nivelesIds[i];	} catch (Exception e) {}
			handlerN3.setLevel(getMascaraNivelTraza(nivel3));
			trazador.addHandler(handlerN3);
		}
		// datosNivel3 keeps the identifier lists. fichIDs is a lower-cased copy, while
		// identificadores is stored as parsed.
		trazador.datosNivel3 = new HashMap();
		trazador.datosNivel3.put("identificadores", identificadores);
		Vector vAux = new Vector();
		for (int i = 0; i < nombresFicherosIds.size(); i++)
		{
			String sAux = (String)nombresFicherosIds.get(i);			
		    sAux = sAux.toLowerCase();
		    vAux.add(sAux);
		}
		trazador.datosNivel3.put("fichIDs", vAux);
		// The level array is stored as returned by parsearListaEnteros. It may be null or shorter
		// than the identifier list.
		trazador.datosNivel3.put("nivelesIDs", nivelesIds);
		return trazador;
	}
	/**
	 * Este método crea una instancia del trazador con el entorno y módulo suministrados.
	 * Si el handler no puede ser inicializado durante la creación del trazador se propagará una excepción. 
	 * @param claveConfig Clave de la configuración del trazador ya cargada.
	 * @param entorno Indica el SID o instancia de la aplicación.
	 * @param modulo Indica el módulo de la aplicación.
	 * @param modo Indica el modo de escritura.
	 * @return Retorna la instancia del trazador.
	 * @exception java.lang.Exception
	 */
	public static logj_lj_TrazadorWasTsm crearTrazadorWas(String claveConfig, String entorno, String modulo, int modo) throws Exception
	{
		// Only null is rejected for the key here; an empty key passes to the property reads below.
		if (claveConfig == null)
		{
			Exception ex = new Exception("Error al cargar la configuracion. La configuración");
			ex = new Exception(ex.getMessage() + " se ha pasado vacia");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		if (entorno == null)
		{
			Exception ex = new Exception("Error al cargar el trazador. El entorno");
			ex = new Exception(ex.getMessage() + " se ha pasado nulo");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		if (entorno.equals(""))
		{
			Exception ex = new Exception("Error al cargar el trazador. El entorno");
			ex = new Exception(ex.getMessage() + " se ha pasado vacio");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}	
		if (modulo == null)
		{
			Exception ex = new Exception("Error al cargar el trazador. El modulo");
			ex = new Exception(ex.getMessage() + " se ha pasado nulo");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		if (modulo.equals(""))
		{
			Exception ex = new Exception("Error al cargar el trazador. El modulo");
			ex = new Exception(ex.getMessage() + " se ha pasado vacio");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}				
		
		// Every setting is read from the configuration already loaded under claveConfig. No
		// parsearProperties step runs in this variant.
		int nivel = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNiveltraza));
        Vector identificadores = new Vector();
        int[] nivelesIds = null;
		Vector nombresFicherosIds = new Vector();
		int tipoRotacion = (Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTipoRotacion)));			
		java.io.File directorio = new java.io.File(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.ctePathArchivoLog));
		String vm = logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteVM);
		// Only the exact value "1" sets the VM flag, and anything else clears it before handlers
		// are requested.
		if (vm != null && vm.equals("1"))
		{
			logj_lj_FileHandlerFactory.setFlagVM(true);
		}else
		{
			logj_lj_FileHandlerFactory.setFlagVM(false);
		}
		// Lower-cased before reaching the factory, like the file names below.
		entorno = entorno.toLowerCase();
		modulo = modulo.toLowerCase();
		int segundosRotacion = 0;
		int tamano = 0;
		int numFich = 0;
	    logj_lj_FileHandler handler = null;
		// Only rotation types 0, 1 and 2 obtain a handler, and any other type leaves it null.
		switch(tipoRotacion)
	    {
	    case 0: 
	    	segundosRotacion = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteSegundosRotacion));
	    	numFich = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNumMaxFich));
			handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, segundosRotacion, directorio, numFich, claveConfig);
	    	break;
	    case 1: 
	    	tamano = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTamanoMax));
	    	numFich = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNumMaxFich));
	    	handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, directorio, tamano, numFich, claveConfig);
	    	break;
	    case 2: 
	    	segundosRotacion = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteSegundosRotacion));
	    	tamano = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTamanoMax));
	    	numFich = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNumMaxFich));
	    	handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, directorio, segundosRotacion, tamano, numFich, claveConfig);
	    	break;	    	
	    }
	    
	    // A handler that failed to initialise has its stored exception rethrown before any tracer
	    // is built.
	    if (handler.getException() != null)
	    {
	    	throw handler.getException();
	    }
	    	handler.setEsGenerico(true);
	    	logj_lj_TrazadorWasTsm trazador = new logj_lj_TrazadorWasTsm(claveConfig, modo, nivel, handler);
	    	logj_lj_TrazadorTsm.parsearListaCadenas(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteIDTraza), identificadores);
	    	logj_lj_TrazadorTsm.parsearListaCadenas(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteIDFichTraza), nombresFicherosIds);		
			nivelesIds = logj_lj_TrazadorTsm.parsearListaEnteros(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteIDNivelTraza));			
		// Each identifier needs a file name at the same position in the parallel list, or
		// elementAt throws.
		for (int i = 0; i < identificadores.size(); i++)
		{
			String nombreFich = (String)nombresFicherosIds.elementAt(i);				
			nombreFich = nombreFich.toLowerCase();
			logj_lj_FileHandler handlerN3 = null;
			switch(tipoRotacion)
		    {
		    case 0: 
		    	/* un manejador adicional por identificador, con su propio fichero y nivel */
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(nombreFich, directorio, segundosRotacion, numFich, claveConfig);
		    	break;
		    case 1: 
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(directorio, nombreFich, tamano, numFich, claveConfig);
		    	break;
		    case 2: 
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(nombreFich, directorio, segundosRotacion, tamano, numFich, claveConfig);
		    	break;  	
		    }		    
			if (handlerN3.getException() != null) throw handlerN3.getException();
			int nivel3 = 1;
			// Without a level at this position, the handler keeps level 1.
			try { nivel3 = nivelesIds[i];	} catch (Exception e) {}
			handlerN3.setLevel(getMascaraNivelTraza(nivel3));
			trazador.addHandler(handlerN3);
		}
		// fichIDs is a lower-cased copy, and identificadores is stored as parsed.
		trazador.datosNivel3 = new HashMap();
		trazador.datosNivel3.put("identificadores", identificadores);
		Vector vAux = new Vector();
		for (int i = 0; i < nombresFicherosIds.size(); i++)
		{
			String sAux = (String)nombresFicherosIds.get(i);			
		    sAux = sAux.toLowerCase();
		    vAux.add(sAux);
		}
		trazador.datosNivel3.put("fichIDs", vAux);
		trazador.datosNivel3.put("nivelesIDs", nivelesIds);
		return trazador;		
	}
	
	/**
	 * Este método crea una instancia del trazador con el entorno y módulo suministrados.
	 * Si el handler no puede ser inicializado durante la creación del trazador se propagará una excepción. 
	 * @param conf Las propiedades de configuración del trazador ya inicializadas. 
	 * @param entorno Indica el SID o instancia de la aplicación.
	 * @param modulo Indica el módulo de la aplicación.
	 * @param identificador Identificador que se guarda en los datos del trazador.
	 * @param modo Indica el modo de escritura.
	 * @return Retorna la instancia del trazador.
	 * @exception java.lang.Exception
	 */
	public static logj_lj_TrazadorWasTsm crearTrazadorWas(Properties conf, String entorno, String modulo, String identificador, int modo) throws Exception
	{
		if (conf == null)
		{
			Exception ex = new Exception("Error al cargar la configuracion. La configuración ");
			ex = new Exception(ex.getMessage() + " se ha pasado vacia");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		if (entorno == null)
		{
			Exception ex = new Exception("Error al cargar el trazador. El entorno ");
			ex = new Exception(ex.getMessage() + " se ha pasado nulo");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		if (entorno.equals(""))
		{
			Exception ex = new Exception("Error al cargar el trazador. El entorno ");
			ex = new Exception(ex.getMessage() + " se ha pasado vacio");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}	
		if (modulo == null)
		{
			Exception ex = new Exception("Error al cargar el trazador. El modulo");
			ex = new Exception(ex.getMessage() + " se ha pasado nulo");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Error al cargar el trazador. El modulo  se ha pasado nulo"));
			throw ex;
		}
		if (modulo.equals(""))
		{
			Exception ex = new Exception("Error al cargar el trazador. El modulo ");
			ex = new Exception(ex.getMessage() + " se ha pasado vacio");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}				
		if (identificador == null)
		{
			Exception ex = new Exception("Error al cargar el trazador. El identificador ");
			ex = new Exception(ex.getMessage() + " se ha pasado nulo");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		if (identificador.equals(""))
		{
			Exception ex = new Exception("Error al cargar el trazador. El identificador ");
			ex = new Exception(ex.getMessage() + " se ha pasado vacio");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		
		// Every later read uses the properties returned by parsearProperties.
		conf = logj_lj_TrazadorTsm.parsearProperties(conf);
		int nivel = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNiveltraza));
		int tipoRotacion = (Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTipoRotacion)));			
		java.io.File directorio = new java.io.File(conf.getProperty(logj_lj_Configuracion.ctePathArchivoLog));
		String vm = conf.getProperty(logj_lj_Configuracion.cteVM);
		// Only "1" sets the VM flag, and anything else clears it.
		if (vm != null && vm.equals("1"))
		{
			logj_lj_FileHandlerFactory.setFlagVM(true);
		}else
		{
			logj_lj_FileHandlerFactory.setFlagVM(false);
		}
		Vector identificadores = new Vector();
		int[] nivelesIds = null;
		Vector nombresFicherosIds = new Vector();
		// Entorno and module are lower-cased before reaching the factory.
		entorno = entorno.toLowerCase();
		modulo = modulo.toLowerCase();
		int segundosRotacion = 0;
		int tamano = 0;
		int numFich = 0;
		logj_lj_FileHandler handler = null;
		// Only rotation types 0, 1 and 2 obtain a handler.
		switch(tipoRotacion)
	    {
	    case 0: 
	    	segundosRotacion = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteSegundosRotacion));
	    	numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
			handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, segundosRotacion, directorio, numFich, conf);
	    	break;
	    case 1: 
	    	tamano = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTamanoMax));
	    	numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
	    	handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, directorio, tamano, numFich, conf);
	    	break;
	    case 2: 
	    	segundosRotacion = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteSegundosRotacion));
	    	tamano = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTamanoMax));
	    	numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
	    	handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, directorio, segundosRotacion, tamano, numFich, conf);
	    	break;	    	
	    }
	    // The handler's stored initialisation exception is rethrown before a tracer is built.
	    if (handler.getException() != null)
	    {
	    	throw handler.getException();
	    }
	    	handler.setEsGenerico(true);
	        logj_lj_TrazadorWasTsm trazador = new logj_lj_TrazadorWasTsm(conf, modo, nivel, handler);
	        logj_lj_TrazadorTsm.parsearListaCadenas(conf.getProperty(logj_lj_Configuracion.cteIDTraza), identificadores);
	        logj_lj_TrazadorTsm.parsearListaCadenas(conf.getProperty(logj_lj_Configuracion.cteIDFichTraza), nombresFicherosIds);		
			nivelesIds = logj_lj_TrazadorTsm.parsearListaEnteros(conf.getProperty(logj_lj_Configuracion.cteIDNivelTraza));			
	    // Each identifier needs a file name at the same position, or elementAt throws.
	    for (int i = 0; i < identificadores.size(); i++)
	    {
			String nombreFich = (String)nombresFicherosIds.elementAt(i);
			nombreFich = nombreFich.toLowerCase();
			logj_lj_FileHandler handlerN3 = null;
			switch(tipoRotacion)
		    {
		    case 0: 
		    	/* un manejador adicional por identificador, con su propio fichero y nivel */
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(nombreFich, directorio, segundosRotacion, numFich, conf);
		    	break;
		    case 1: 
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(directorio, nombreFich, tamano, numFich, conf);
		    	break;
		    case 2: 
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(nombreFich, directorio, segundosRotacion, tamano, numFich, conf);
		    	break;  	
		    }
			if (handlerN3.getException() != null)
			{
				throw handlerN3.getException();
			}
			// Stays 1 when the level list is null or has no entry at this position.
			int nivel3 = 1;
			try 
			{ 
				nivel3 = nivelesIds[i];	
			} 
			catch (Exception e) 
			{
				
			}
			handlerN3.setLevel(getMascaraNivelTraza(nivel3));
			trazador.addHandler(handlerN3);
		}
		trazador.datosNivel3 = new HashMap();
		trazador.datosNivel3.put("identificadores", identificadores);
		Vector vAux = new Vector();
		for (int i = 0; i < nombresFicherosIds.size(); i++)
		{
			String sAux = (String)nombresFicherosIds.get(i);
			sAux = sAux.toLowerCase();
			vAux.add(sAux);
		}
		trazador.datosNivel3.put("fichIDs", vAux);
		trazador.datosNivel3.put("nivelesIDs", nivelesIds);
		// The identifier is stored as passed, not lower-cased, unlike the file names.
		trazador.datosNivel3.put("identificador", identificador);			
		return trazador;
	}
	/**
	 * Este método crea una instancia del trazador con el entorno y módulo suministrados.
	 * Si el handler no puede ser inicializado durante la creación del trazador se propagará una excepción. 
	 * @param claveConfig Clave de la configuración del trazador ya cargada.
	 * @param entorno Indica el SID o instancia de la aplicación.
	 * @param modulo Indica el módulo de la aplicación.
	 * @param identificador Identificador que se guarda en los datos del trazador.
	 * @param modo Indica el modo de escritura.
	 * @return Retorna la instancia del trazador.
	 * @exception java.lang.Exception
	 */
	public static logj_lj_TrazadorWasTsm crearTrazadorWas(String claveConfig, String entorno, String modulo, String identificador, int modo) throws Exception
	{
		if (claveConfig == null)
		{
			Exception ex = new Exception("Error al cargar la configuracion. La configuración");
			ex = new Exception(ex.getMessage() + " se ha pasado vacia");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		if (entorno == null)
		{
			Exception ex = new Exception("Error al cargar el trazador. El entorno");
			ex = new Exception(ex.getMessage() + " se ha pasado nulo");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		if (entorno.equals(""))
		{
			Exception ex = new Exception("Error al cargar el trazador. El entorno");
			ex = new Exception(ex.getMessage() + " se ha pasado vacio");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}	
		if (modulo == null)
		{
			Exception ex = new Exception("Error al cargar el trazador. El modulo");
			ex = new Exception(ex.getMessage() + " se ha pasado nulo");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		if (modulo.equals(""))
		{
			Exception ex = new Exception("Error al cargar el trazador. El modulo");
			ex = new Exception(ex.getMessage() + " se ha pasado vacio");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}				
		if (identificador == null)
		{
			Exception ex = new Exception("Error al cargar el trazador. El identificador");
			ex = new Exception(ex.getMessage() + " se ha pasado nulo");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		// Empty identifiers are rejected separately from null ones.
		if (identificador.equals(""))
		{
			Exception ex = new Exception("Error al cargar el trazador. El identificador");
			ex = new Exception(ex.getMessage() + " se ha pasado vacio");	
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;
		}
		int nivel = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNiveltraza));
		int tipoRotacion = (Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTipoRotacion)));			
		java.io.File directorio = new java.io.File(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.ctePathArchivoLog));
		String vm = logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteVM);
		// Only "1" sets the VM flag, and anything else clears it.
		if (vm != null && vm.equals("1"))
		{
			logj_lj_FileHandlerFactory.setFlagVM(true);
		}else
		{
			logj_lj_FileHandlerFactory.setFlagVM(false);
		}
		Vector identificadores = new Vector();
		int[] nivelesIds = null;
		Vector nombresFicherosIds = new Vector();
		// Entorno and module are lower-cased before reaching the factory.
		entorno = entorno.toLowerCase();
		modulo = modulo.toLowerCase();
		int segundosRotacion = 0;
		int tamano = 0;
		int numFich = 0;
		logj_lj_FileHandler handler = null;
		// Only rotation types 0, 1 and 2 obtain a handler.
		switch(tipoRotacion)
		{
			case 0: 
				segundosRotacion = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteSegundosRotacion));
				numFich = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNumMaxFich));
				handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, segundosRotacion, directorio, numFich, claveConfig);
				break;
			case 1: 
				tamano = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTamanoMax));
				numFich = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNumMaxFich));
				handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, directorio, tamano, numFich, claveConfig);
				break;
			case 2: 
				segundosRotacion = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteSegundosRotacion));
				tamano = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTamanoMax));
				numFich = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNumMaxFich));
				handler = logj_lj_FileHandlerFactory.getHandler(entorno, modulo, directorio, segundosRotacion, tamano, numFich, claveConfig);
				break;
	    }
		// The handler's stored initialisation exception is rethrown before a tracer is built.
		if (handler.getException() != null)
		{
			throw handler.getException();
		}
	    	handler.setEsGenerico(true);
	    	logj_lj_TrazadorWasTsm trazador = new logj_lj_TrazadorWasTsm(claveConfig, modo, nivel, handler);
	    	logj_lj_TrazadorTsm.parsearListaCadenas(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteIDTraza), identificadores);
	    	logj_lj_TrazadorTsm.parsearListaCadenas(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteIDFichTraza), nombresFicherosIds);		
			nivelesIds = logj_lj_TrazadorTsm.parsearListaEnteros(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteIDNivelTraza));			
	    // Each identifier needs a file name at the same position, or elementAt throws.
	    for (int i = 0; i < identificadores.size(); i++)
	    {
			String nombreFich = (String)nombresFicherosIds.elementAt(i);				
			nombreFich = nombreFich.toLowerCase();
			logj_lj_FileHandler handlerN3 = null;
			switch(tipoRotacion)
		    {
		    case 0: 
		    	/* un manejador adicional por identificador, con su propio fichero y nivel */
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(nombreFich, directorio, segundosRotacion, numFich, claveConfig);
		    	break;
		    case 1: 
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(directorio, nombreFich, tamano, numFich, claveConfig);
		    	break;
		    case 2: 
		    	handlerN3 = logj_lj_FileHandlerFactory.getHandler(nombreFich, directorio, segundosRotacion, tamano, numFich, claveConfig);
		    	break;  	
		    }		    
			if (handlerN3.getException() != null) throw handlerN3.getException();
			int nivel3 = 1;
			// Stays 1 when the level list is null or too short.
			try { nivel3 = nivelesIds[i];	} catch (Exception e) {}
			handlerN3.setLevel(getMascaraNivelTraza(nivel3));
			trazador.addHandler(handlerN3);
		}
		trazador.datosNivel3 = new HashMap();
		trazador.datosNivel3.put("identificadores", identificadores);
		Vector vAux = new Vector();
		for (int i = 0; i < nombresFicherosIds.size(); i++)
		{
			String sAux = (String)nombresFicherosIds.get(i);			
		    sAux = sAux.toLowerCase();
		    vAux.add(sAux);
		}
		trazador.datosNivel3.put("fichIDs", vAux);
		trazador.datosNivel3.put("nivelesIDs", nivelesIds);
	    // The identifier is stored as passed, not lower-cased.
	    trazador.datosNivel3.put("identificador", identificador);
		return trazador;
	}
	/**
	 * Indica si se deben trazar los errores de aplicaciones del servidor.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean errorApps()
	{
		// errorBBDD, errorFichero, errorLDAP and errorTuxedo test this same mask, and the matching
		// trazarError methods write with it. These checks cannot be turned on one without the
		// others.
		return hayQtrazar(16777220);			
	}

	/**
	 * Indica si se deben trazar los errores de base de datos.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean errorBBDD()
	{
		return hayQtrazar(16777220);			
	}


	/**
	 * Indica si se deben trazar los errores de acceso a fichero.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean errorFichero()
	{
		return hayQtrazar(16777220);		
	}


	/**
	 * Indica si se deben trazar los errores genéricos.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean errorGenerico()
	{
		// errorGenericoFatal and every ERRWasFatal check use this same mask, the one the generic
		// and fatal trace methods write with.
		return hayQtrazar(16777224);		
	}


	/**
	 * Indica si se deben trazar los errores genéricos fatales.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean errorGenericoFatal()
	{
		return hayQtrazar(16777224);		
	}


	/**
	 * Indica si se deben trazar los errores de acceso a LDAP.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean errorLDAP()
	{
		return hayQtrazar(16777220);		
	}


	/**
	 * Indica si se deben trazar los errores de servlet.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean errorServlet()
	{
		// errorVignette and errorVolantis share this mask with errorServlet.
		return hayQtrazar(16777218);		
	}


	/**
	 * Indica si se deben trazar los errores de acceso a Tuxedo.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean errorTuxedo()
	{
		return hayQtrazar(16777220);		
	}


	/**
	 * Indica si se deben trazar los errores de Vignette.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean errorVignette()
	{
		return hayQtrazar(16777218);		
	}


	/**
	 * Indica si se deben trazar los errores de Volantis.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean errorVolantis()
	{
		return hayQtrazar(16777218);	
	}


	/**
	 * Indica si se deben trazar los errores graves de aplicación.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean ERRWasFatalApps()
	{
		return hayQtrazar(16777224);		
	}


	/**
	 * Indica si se deben trazar los errores graves de base de datos.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean ERRWasFatalBBDD()
	{
		return hayQtrazar(16777224);		
	}


	/**
	 * Indica si se deben trazar los errores graves de acceso a fichero.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean ERRWasFatalFichero()
	{
		return hayQtrazar(16777224);		
	}


	/**
	 * Indica si se deben trazar los errores graves de acceso a LDAP.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean ERRWasFatalLDAP()
	{
		return hayQtrazar(16777224);		
	}


	/**
	 * Indica si se deben trazar los errores graves de servlet.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean ERRWasFatalServlet()
	{
		return hayQtrazar(16777224);		
	}


	/**
	 * Indica si se deben trazar los errores graves de acceso a Tuxedo.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean ERRWasFatalTuxedo()
	{
		return hayQtrazar(16777224);		
	}


	/**
	 * Indica si se deben trazar los errores graves de Vignette.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean ERRWasFatalVignette()
	{
		return hayQtrazar(16777224);		
	}


	/**
	 * Indica si se deben trazar los errores graves de Volantis.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean ERRWasFatalVolantis()
	{
		return hayQtrazar(16777224);		
	}


	/**
	 * Indica si se deben trazar los mensajes INF TME.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean mensajeINFTME()
	{
		// This is the value trazarMensajeGenericoINF writes with, so the check matches the TME
		// line.
		return hayQtrazar(33562628);			
	}


	/**
	 * Indica si se debe trazar la cabecera GET recibida.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean MSJCabeceraGet()
	{
		// This is the value trazarMSJCabeceraGet writes with.
		return hayQtrazar(134217760);			
	}


	/**
	 * Indica si se debe trazar la cabecera POST recibida.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean MSJCabeceraPost()
	{
		// This is the value trazarMSJCabeceraPost writes with.
		return hayQtrazar(134217792);			
	}

		/**
	 * Devuelve la clave del pool al que pertenece el trazador.
	 */
	private String getClavePool()
	{
		return this.clavePool;
	}
	/**
	 * Devuelve el estado del trazador.
	 */
	boolean getEstado()
	{
		return this.estado;
	}
	/**
	 * Devuelve el nombre del fichero de configuración del trazador.
	 */
	protected String getNombreFich()
	{
		return this.nombreFichConfig;
	}
		/**
	 * Devuelve el instante de creación del trazador.
	 */
	protected long getTiempoCreacion()
	{
		return this.tiempoCreacion;
	}
	/**
	 * Devuelve el instante en que se liberó el trazador.
	 */
	long getTiempoLiberacion(){
		return this.tiempoLiberacion;
	}
	/**
	 * Este método obtiene un trazador del pool asociado al fichero de configuración pasado por parámetro.
	 * Las propiedades de configuración pueden ser refrescadas en tiempo de ejecución (véase el método <CODE>refrescar</CODE>).<P>
	 * Si el handler no puede ser inicializado durante la creación del trazador se propagará una excepción.
	 * <P>
	 * NOTA: El trazador obtenido no puede ser operado de nuevo hasta que el programador lo libere llamando <code>liberar()</code>. <br>
	 * @param nombreFichConfig Nombre del fichero properties con la configuración, registrado con setFicheroConfig().
	 * @return Retorna la instancia del trazador.
	 * @see logj_lj_TrazadorWasTsm#liberar
	 * @see logj_lj_TrazadorWasTsm#refrescar
	 * @exception java.lang.Exception
	 */
	public static logj_lj_TrazadorWasTsm getTrazador(String nombreFichConfig, int modo) throws Exception
	{
		String tckAntes = null;
		String tckDespues = null;
		long tiempoInactividad = 0;
		long comprobarTiempoInactividad = 0;
		int numTrazadoresCrear = 0;
		long numTrazadoresaIncrDecr = 0;
		logj_lj_TrazadorWasTsm oTrazador = null;
		logj_lj_PoolTrazadores instancia = null;
		
		// elementosWas stays null until setFicheroConfig has been called once, so this also
		// rejects callers that never registered any configuration file.
		if (elementosWas == null || nombreFichConfig == null || nombreFichConfig.equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el nombre del fichero en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;			
		}
		
		// Entorno and module must both have been registered for this file with setFicheroConfig.
		// The pool is built from them.
		if (elementosWas.getEntorno(nombreFichConfig) == null || elementosWas.getEntorno(nombreFichConfig).equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el entorno de la aplicación en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}
		
		if (elementosWas.getModulo(nombreFichConfig) == null || elementosWas.getModulo(nombreFichConfig).equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el módulo de la aplicación en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}					
		// La clase sirve de monitor al crear el pool
		// Lookup and creation run under one lock, so concurrent first calls for the same file
		// create a single pool. getConfFile loads the file before the pool is initialised from it.
		synchronized(logj_lj_TrazadorWasTsm.class)
		{
			instancia = elementosWas.getPool(nombreFichConfig);
			if (instancia == null)
			{
				logj_lj_Configuracion.getConfFile(nombreFichConfig);
				instancia = new logj_lj_PoolTrazadores(nombreFichConfig);
				instancia.init(nombreFichConfig, elementosWas.getEntorno(nombreFichConfig), elementosWas.getModulo(nombreFichConfig), modo);
				elementosWas.setPool(nombreFichConfig, instancia);
			}
		}
		// The version check runs after the pool has been created and registered. Only version
		// "2.0" hands out a tracer; any other version throws while the pool stays registered.
		if (logj_lj_Configuracion.getVersion().equals("2.0")) 
		{
			// On a pending refresh, the previous level and the ticket flag are read before
			// getConfFile reloads the file. That way tckAntes and tckDespues hold the values
			// before and after the reload for trazarEstadoTicket.
			if (logj_lj_Configuracion.hayQrefrescar(nombreFichConfig))
			{
				int nivelAnterior = Integer.parseInt(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteNiveltraza));
				elementosWas.setNivelTrazaAnterior(nombreFichConfig, nivelAnterior);						
				tckAntes = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteEscribirTicket);
				logj_lj_Configuracion.getConfFile(nombreFichConfig);				
				// The write lock keeps other users of the pool out while its tracers are
				// refreshed. finally releases it even when the refresh throws.
				instancia.getGestorBloqueos().bloqueoEscritura();
				try
				{
					instancia.refrescarTrazadores();				
				}
				finally
				{
					instancia.getGestorBloqueos().hechoEscritura();    					
				}
				tckDespues = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteEscribirTicket);					
			}
			
			// The idle time is configured in seconds and converted to milliseconds: 300 becomes
			// 300000.
			tiempoInactividad = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteTiempoInactTrazador));
			tiempoInactividad = tiempoInactividad*1000;
			// The check interval is read from the same property as the idle time, so both are
			// equal. With 300, a shrink is attempted at most once every 300000 ms.
			comprobarTiempoInactividad = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteTiempoInactTrazador));
			comprobarTiempoInactividad = comprobarTiempoInactividad*1000;
			numTrazadoresCrear = Integer.parseInt(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteNTrazador));
			numTrazadoresaIncrDecr = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteIncDecTrazador));	
			long resultado = 0;
			if(instancia.getTiempoDecremento() == 0)
			{
				// Si todavia no se ha decrementado el numero de trazadores se cuenta desde la creación del pool.
				resultado = new Date().getTime() - instancia.getTiempoCreacion();
			}
			else
			{
				// Si ya se ha decrementado al menos una vez se cuenta desde el último decremento.
				resultado = new Date().getTime() - instancia.getTiempoDecremento();
			}
			// Example: a pool created at 1000 ms that has never shrunk, asked at 301000 ms, gives
			// resultado 300000. With an idle time of 300 s, liberarNoUtilizados runs.
			if(resultado >= comprobarTiempoInactividad)
			{					
				instancia.liberarNoUtilizados(tiempoInactividad, numTrazadoresaIncrDecr, numTrazadoresCrear);
			}						
			// Runs on every call, whether or not the shrink interval has passed.
			instancia.libTrazadorTimeOut();					
			String sDirectorio = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.ctePathArchivoLog);
			// Write permission on the log directory is checked on every call, before a tracer is
			// handed out.
			logj_lj_TrazadorTsm.comprobarPermisoEscritura(sDirectorio);
			oTrazador = instancia.retornarTrazador(elementosWas.getEntorno(nombreFichConfig), elementosWas.getModulo(nombreFichConfig), modo);
			// A null from the pool becomes an explicit exception here rather than a
			// NullPointerException at setClavePool.
			if (oTrazador == null)
			{
				Exception ex = new Exception("INF-LOG: No se ha podido obtener un nuevo trazador.");
				throw ex;
			}
			// Every tracer handed out gets the pool key. controlarRefresco and refrescar use it to
			// find this pool again.
			oTrazador.setClavePool(nombreFichConfig);
			// Both ticket values stay null when no refresh ran during this call.
			oTrazador.trazarEstadoTicket(tckAntes, tckDespues);
			return oTrazador;				
		}
		else
		{
			Exception ex = new Exception("No se puede invocar al método getTrazador, ya que no ha cambiado la nomenclatura de los parámetros del fichero properties");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}						
	}


	/**
	 * Este método obtiene un trazador del pool asociado al fichero de configuración pasado por parámetro y le asigna el ticket indicado.
	 * Si el handler no puede ser inicializado durante la creación del trazador se propagará una excepción.
	 * <P>
	 * NOTA: El trazador obtenido no puede ser operado de nuevo hasta que el programador lo libere llamando <code>liberar()</code>. <br>
	 * @param tk Ticket pasado por la aplicación.
	 * @param nombreFichConfig Nombre del fichero properties con la configuración, registrado con setFicheroConfig().
	 * @return Trazador obtenido.
	 * @see logj_lj_TrazadorWasTsm#liberar
	 * @see logj_lj_TrazadorWasTsm#refrescar
	 * @exception java.lang.Exception
	 */
	public static logj_lj_TrazadorWasTsm getTrazador(String nombreFichConfig, int modo,
	 String tk) throws Exception 
	{
		String tckAntes = null;
		String tckDespues = null;
		long tiempoInactividad = 0;
		long comprobarTiempoInactividad = 0;
		int numTrazadoresCrear = 0;
		long numTrazadoresaIncrDecr = 0;
		logj_lj_TrazadorWasTsm oTrazador = null;
		
		logj_lj_PoolTrazadores instancia = null;
		if (elementosWas == null || nombreFichConfig == null || nombreFichConfig.equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el nombre del fichero en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;			
		}
		
		if (elementosWas.getEntorno(nombreFichConfig) == null || elementosWas.getEntorno(nombreFichConfig).equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el entorno de la aplicación en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}
		
		if (elementosWas.getModulo(nombreFichConfig) == null || elementosWas.getModulo(nombreFichConfig).equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el módulo de la aplicación en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}					
		// Lookup and creation under one lock give a single pool per configuration file.
		synchronized(logj_lj_TrazadorWasTsm.class)
		{
			instancia = elementosWas.getPool(nombreFichConfig);
			if (instancia == null)
			{
				logj_lj_Configuracion.getConfFile(nombreFichConfig);
				instancia = new logj_lj_PoolTrazadores(nombreFichConfig);
				instancia.init(nombreFichConfig, elementosWas.getEntorno(nombreFichConfig), elementosWas.getModulo(nombreFichConfig), modo);
				elementosWas.setPool(nombreFichConfig, instancia);
			}
		}
		if (logj_lj_Configuracion.getVersion().equals("2.0")) 
		{
			// Level and ticket flag are read before the reload, so the ticket trace compares the
			// state before and after.
			if (logj_lj_Configuracion.hayQrefrescar(nombreFichConfig))
			{
				int nivelAnterior = Integer.parseInt(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteNiveltraza));
				elementosWas.setNivelTrazaAnterior(nombreFichConfig, nivelAnterior);						
				tckAntes = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteEscribirTicket);
				logj_lj_Configuracion.getConfFile(nombreFichConfig);				
				// The write lock is released in finally even when refrescarTrazadores throws.
				instancia.getGestorBloqueos().bloqueoEscritura();
				try
				{
					instancia.refrescarTrazadores();				
				}
				finally
				{
					instancia.getGestorBloqueos().hechoEscritura();    					
				}
				tckDespues = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteEscribirTicket);					
			}
	
			// Seconds to milliseconds: 300 becomes 300000. The check interval below comes from the
			// same property.
			tiempoInactividad = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteTiempoInactTrazador));
			tiempoInactividad = tiempoInactividad*1000;
			comprobarTiempoInactividad = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteTiempoInactTrazador));
			comprobarTiempoInactividad = comprobarTiempoInactividad*1000;
			numTrazadoresCrear = Integer.parseInt(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteNTrazador));
			numTrazadoresaIncrDecr = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteIncDecTrazador));	
			long resultado = 0;
			if(instancia.getTiempoDecremento() == 0)
			{
				// Si todavia no se ha decrementado el numero de trazadores se cuenta desde la creación del pool.
				resultado = new Date().getTime() - instancia.getTiempoCreacion();
			}
			else
			{
				// Si ya se ha decrementado al menos una vez se cuenta desde el último decremento.
				resultado = new Date().getTime() - instancia.getTiempoDecremento();
			}
			// Shrinking runs only once the interval since pool creation or since the last
			// decrement has passed.
			if(resultado >= comprobarTiempoInactividad)
			{					
				instancia.liberarNoUtilizados(tiempoInactividad, numTrazadoresaIncrDecr, numTrazadoresCrear);
			}						
			instancia.libTrazadorTimeOut();			
			String sDirectorio = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.ctePathArchivoLog);
			logj_lj_TrazadorTsm.comprobarPermisoEscritura(sDirectorio);			
			oTrazador = instancia.retornarTrazador(elementosWas.getEntorno(nombreFichConfig), elementosWas.getModulo(nombreFichConfig), modo);
			// A null from the pool becomes an explicit exception.
			if (oTrazador == null)
			{
				Exception ex = new Exception("INF-LOG: No se ha podido obtener un nuevo trazador.");
				throw ex;
			}
			oTrazador.setClavePool(nombreFichConfig);
			// The ticket is set after the tracer leaves the pool, so it replaces any ticket the
			// tracer held before.
			oTrazador.setTicket(tk);
			oTrazador.trazarEstadoTicket(tckAntes, tckDespues);
			return oTrazador;			
		}
		else
		{
			Exception ex = new Exception("No se puede invocar al método getTrazador, ya que no ha cambiado la nomenclatura de los parámetros del fichero properties");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}						
	}


	/**
	* Este método obtiene un trazador del pool asociado al fichero de configuración pasado por parámetro, usando el identificador indicado.
	* Si el handler no puede ser inicializado durante la creación del trazador se propagará una excepción.
	* @param identificador Indica el identificador del fichero de traza.
	* <P>
	* NOTA: El trazador obtenido no puede ser operado de nuevo hasta que el programador lo libere llamando <code>liberar()</code>. <br>
	* @param nombreFichConfig Nombre del fichero properties con la configuración, registrado con setFicheroConfig().
    * @return Trazador obtenido.
	* @see logj_lj_TrazadorWasTsm#liberar
	* @see logj_lj_TrazadorWasTsm#refrescar
	* @exception java.lang.Exception
	*/
	public static logj_lj_TrazadorWasTsm getTrazador(String nombreFichConfig, String identificador,  int modo) throws Exception
	{
		String tckAntes = null;
		String tckDespues = null;
		long tiempoInactividad = 0;
		long comprobarTiempoInactividad = 0;
		int numTrazadoresCrear = 0;
		long numTrazadoresaIncrDecr = 0;
		logj_lj_TrazadorWasTsm oTrazador = null;
				
		logj_lj_PoolTrazadores instancia = null;
		if (elementosWas == null || nombreFichConfig == null || nombreFichConfig.equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el nombre del fichero en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;			
		}
				
		if (elementosWas.getEntorno(nombreFichConfig) == null || elementosWas.getEntorno(nombreFichConfig).equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el entorno de la aplicación en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}
				
		if (elementosWas.getModulo(nombreFichConfig) == null || elementosWas.getModulo(nombreFichConfig).equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el módulo de la aplicación en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}					
		// The identifier is mandatory in this variant and is checked after the configuration
		// checks.
		if (identificador == null || identificador.equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el identificador.");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Es necesario incluir el identificador ."));
			throw ex;
		}
		// The identifier is stored under the configuration file on every call, before the pool
		// lookup.
		elementosWas.setIdentificador(nombreFichConfig, identificador);
		synchronized(logj_lj_TrazadorWasTsm.class)
		{
			instancia = elementosWas.getPool(nombreFichConfig);
			if (instancia == null)
			{
				logj_lj_Configuracion.getConfFile(nombreFichConfig);
				instancia = new logj_lj_PoolTrazadores(nombreFichConfig);
				// The identifier reaches init only when the pool is first created. Later calls
				// with another identifier reuse the existing pool.
				instancia.init(nombreFichConfig, elementosWas.getEntorno(nombreFichConfig), elementosWas.getModulo(nombreFichConfig), identificador, modo);
				elementosWas.setPool(nombreFichConfig, instancia);
			}
		}
		if (logj_lj_Configuracion.getVersion().equals("2.0")) 
		{
			// Level and ticket flag are read before the reload, so the ticket trace compares the
			// state before and after.
			if (logj_lj_Configuracion.hayQrefrescar(nombreFichConfig))
			{
				int nivelAnterior = Integer.parseInt(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteNiveltraza));
				elementosWas.setNivelTrazaAnterior(nombreFichConfig, nivelAnterior);						
				tckAntes = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteEscribirTicket);
				logj_lj_Configuracion.getConfFile(nombreFichConfig);				
				// The write lock is released in finally even when refrescarTrazadores throws.
				instancia.getGestorBloqueos().bloqueoEscritura();
				try
				{
					instancia.refrescarTrazadores();				
				}
				finally
				{
					instancia.getGestorBloqueos().hechoEscritura();    					
				}
				tckDespues = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteEscribirTicket);					
			}
	
			// Seconds to milliseconds: 300 becomes 300000. The check interval below comes from the
			// same property.
			tiempoInactividad = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteTiempoInactTrazador));
			tiempoInactividad = tiempoInactividad*1000;
			comprobarTiempoInactividad = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteTiempoInactTrazador));
			comprobarTiempoInactividad = comprobarTiempoInactividad*1000;
			numTrazadoresCrear = Integer.parseInt(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteNTrazador));
			numTrazadoresaIncrDecr = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteIncDecTrazador));	
			long resultado = 0;
			if(instancia.getTiempoDecremento() == 0)
			{
				// Si todavia no se ha decrementado el numero de trazadores se cuenta desde la creación del pool.
				resultado = new Date().getTime() - instancia.getTiempoCreacion();
			}
			else
			{
				// Si ya se ha decrementado al menos una vez se cuenta desde el último decremento.
				resultado = new Date().getTime() - instancia.getTiempoDecremento();
			}
			if(resultado >= comprobarTiempoInactividad)
			{					
				instancia.liberarNoUtilizados(tiempoInactividad, numTrazadoresaIncrDecr, numTrazadoresCrear);
			}						
			instancia.libTrazadorTimeOut();
					
			String sDirectorio = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.ctePathArchivoLog);
			logj_lj_TrazadorTsm.comprobarPermisoEscritura(sDirectorio);			
			// The pool receives the identifier of this call together with the registered entorno
			// and module.
			oTrazador = instancia.retornarTrazador(elementosWas.getEntorno(nombreFichConfig), elementosWas.getModulo(nombreFichConfig), identificador, modo);
			// The pool key is set so that controlarRefresco and refrescar can find this pool.
			oTrazador.setClavePool(nombreFichConfig);
			oTrazador.trazarEstadoTicket(tckAntes, tckDespues);
			return oTrazador;			
		}
		else
		{
			Exception ex = new Exception("No se puede invocar al método getTrazador, ya que no ha cambiado la nomenclatura de los parámetros del fichero properties");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}						

	}


/**
	* Este método obtiene un trazador del pool asociado al fichero de configuración pasado por parámetro, usando el identificador indicado,
	* y le asigna el ticket indicado. Si el handler no puede ser inicializado durante la creación del trazador se propagará una excepción.
	* @param tk Ticket pasado por la aplicación.
	* @param identificador Indica el identificador del fichero de traza.
	* @param nombreFichConfig Nombre del fichero properties con la configuración, registrado con setFicheroConfig().
	* @return Trazador obtenido.
	* <P>	
	* NOTA: El trazador obtenido no puede ser operado de nuevo hasta que el programador lo libere llamando <code>liberar()</code>. <br>
	* @see logj_lj_TrazadorWasTsm#liberar
	* @see logj_lj_TrazadorWasTsm#refrescar
	* @exception java.lang.Exception
	*/	
	public static logj_lj_TrazadorWasTsm getTrazador(String nombreFichConfig, String identificador, 
	 int modo, String tk) throws Exception
	{
		String tckAntes = null;
		String tckDespues = null;
		long tiempoInactividad = 0;
		long comprobarTiempoInactividad = 0;
		int numTrazadoresCrear = 0;
		long numTrazadoresaIncrDecr = 0;
		logj_lj_TrazadorWasTsm oTrazador = null;
		
		logj_lj_PoolTrazadores instancia = null;
		if (elementosWas == null || nombreFichConfig == null || nombreFichConfig.equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el nombre del fichero en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;			
		}
		
		if (elementosWas.getEntorno(nombreFichConfig) == null || elementosWas.getEntorno(nombreFichConfig).equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el entorno de la aplicación en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}
		
		if (elementosWas.getModulo(nombreFichConfig) == null || elementosWas.getModulo(nombreFichConfig).equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el módulo de la aplicación en el método setFicheroConfig()");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}					
		if (identificador == null || identificador.equals(""))
		{
			Exception ex = new Exception("Es necesario incluir el identificador.");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Es necesario incluir el identificador ."));
			throw ex;
		}
		// The identifier is stored under the configuration file on every call, before the pool
		// lookup.
		elementosWas.setIdentificador(nombreFichConfig, identificador);
		synchronized(logj_lj_TrazadorWasTsm.class)
		{
			instancia = elementosWas.getPool(nombreFichConfig);
			if (instancia == null)
			{
				logj_lj_Configuracion.getConfFile(nombreFichConfig);
				instancia = new logj_lj_PoolTrazadores(nombreFichConfig);
				// The identifier reaches init only when the pool is first created. Later calls
				// reuse the existing pool.
				instancia.init(nombreFichConfig, elementosWas.getEntorno(nombreFichConfig), elementosWas.getModulo(nombreFichConfig), identificador, modo);
				elementosWas.setPool(nombreFichConfig, instancia);
			}
		}
		if (logj_lj_Configuracion.getVersion().equals("2.0")) 
		{
			// Level and ticket flag are read before the reload, so the ticket trace compares the
			// state before and after.
			if (logj_lj_Configuracion.hayQrefrescar(nombreFichConfig))
			{
				int nivelAnterior = Integer.parseInt(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteNiveltraza));
				elementosWas.setNivelTrazaAnterior(nombreFichConfig, nivelAnterior);						
				tckAntes = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteEscribirTicket);
				logj_lj_Configuracion.getConfFile(nombreFichConfig);				
				// The write lock is released in finally even when refrescarTrazadores throws.
				instancia.getGestorBloqueos().bloqueoEscritura();
				try
				{
					instancia.refrescarTrazadores();				
				}
				finally
				{
					instancia.getGestorBloqueos().hechoEscritura();    					
				}
				tckDespues = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteEscribirTicket);					
			}
	
			// Seconds to milliseconds: 300 becomes 300000. The check interval below comes from the
			// same property.
			tiempoInactividad = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteTiempoInactTrazador));
			tiempoInactividad = tiempoInactividad*1000;
			comprobarTiempoInactividad = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteTiempoInactTrazador));
			comprobarTiempoInactividad = comprobarTiempoInactividad*1000;
			numTrazadoresCrear = Integer.parseInt(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteNTrazador));
			numTrazadoresaIncrDecr = Long.parseLong(logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.cteIncDecTrazador));	
			long resultado = 0;
			if(instancia.getTiempoDecremento() == 0)
			{
				// Si todavia no se ha decrementado el numero de trazadores se cuenta desde la creación del pool.
				resultado = new Date().getTime() - instancia.getTiempoCreacion();
			}
			else
			{
				// Si ya se ha decrementado al menos una vez se cuenta desde el último decremento.
				resultado = new Date().getTime() - instancia.getTiempoDecremento();
			}
			if(resultado >= comprobarTiempoInactividad)
			{					
				instancia.liberarNoUtilizados(tiempoInactividad, numTrazadoresaIncrDecr, numTrazadoresCrear);
			}						
			instancia.libTrazadorTimeOut();
			String sDirectorio = logj_lj_Configuracion.getProperty(nombreFichConfig, logj_lj_Configuracion.ctePathArchivoLog);
			logj_lj_TrazadorTsm.comprobarPermisoEscritura(sDirectorio);			
			// The pool receives the identifier of this call.
			oTrazador = instancia.retornarTrazador(elementosWas.getEntorno(nombreFichConfig), elementosWas.getModulo(nombreFichConfig), identificador, modo);
			oTrazador.setClavePool(nombreFichConfig);
			// The ticket is set after the tracer leaves the pool and replaces any earlier ticket.
			oTrazador.setTicket(tk);			
			oTrazador.trazarEstadoTicket(tckAntes, tckDespues);
			return oTrazador;			
			
		}
		else
		{
			Exception ex = new Exception("No se puede invocar al método getTrazador, ya que no ha cambiado la nomenclatura de los parámetros del fichero properties");
			System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", ex.getMessage()));
			throw ex;						
		}						

	}


	/**
	 * Indica si el trazador debe controlar el refresco de la configuración.
	 */
	boolean getVersionGetTraz()
	{
		return this.versionGetTraz;
	}
	/**
	 * Este método indica si se ha inicializado o no el log.
	 * @return boolean Devuelve <b>true</b> si el log se encuentra inicializado y <b>false<b/> en caso contrario.
	 */
	public static boolean inicializadoLog()
	{
		boolean retorno = true;
		// Becomes true once setFicheroConfig has run for any file. It says nothing about a
		// particular configuration file.
		if(elementosWas == null)
			retorno = false;
		return retorno;
	}
	/**
	 * Devuelve si el trazador se encuentra libre.
	 */
	protected boolean isLibre()
	{
		// True means free: estado starts true and obtener sets it to false.
		return getEstado();
	}


	/**
	 * Indica que el programador no va a operar con el trazador. El trazador vuelve a quedar libre para poder ser utilizado por otra hebra de ejecución.
	 */
	public void liberar()
	{	
		logj_lj_PoolTrazadores instancia = null;
		// A tracer that is not operativo is never handed back to the pool.
		if (!operativo)
		{
			return;
		}
		
		// Only a busy tracer is returned, so calling liberar twice does not put it in the pool
		// twice.
		if (!isLibre())
		{
			// The tracer is marked free before the pool takes it back.
			setEstado(true);
			// The pool is found through nombreFichConfig here, not through the clavePool set in
			// getTrazador.
			instancia = elementosWas.getPool(nombreFichConfig);
			instancia.liberarTrazador(this);	
		}
	}


	/**
	 * Marca el trazador como ocupado y lo devuelve.
	 */
	protected logj_lj_TrazadorWasTsm obtener()
	{
		// false marks the tracer busy, and liberar and isLibre read this flag.
		estado = false;
		return this;
	}


	/**
	 * Indica si se deben trazar los comentarios MSJ.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean MSJComentario()
	{
		return super.MSJComentario();
	}


	/**
	 * Indica si se deben trazar los elementos de proceso MSJ.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean MSJElemProc()
	{
		return super.MSJElemProc();
	}


	/**
	 * Indica si se debe trazar el final de la ejecución de un proceso WAS.
	 * @return <b>true</b> si se debe proceder a trazar el final de la ejecución del proceso, <b>false</b> en caso contrario.
	 */
	public boolean PROWasFinal()
	{
		// This is the value every trazarPROWasFinal variant writes with.
		return hayQtrazar(33554434);			
	}


	/**
	 * Asigna la clave del pool al que pertenece el trazador.
	 */
	private void setClavePool(String nomFich)
	{
		this.clavePool = nomFich;
	}
	/**
	 * Asigna el estado del trazador.
	 */
	void setEstado(boolean estados)
	{
		this.estado = estados;
	}
	/**
 	* Asocia un fichero de configuración con el entorno y el módulo de la aplicación (guardados en minúsculas).
	* A partir de este momento el trazador podrá obtenerse con el método getTrazador().
	* @param nombreFichero El nombre del fichero de configuración que desea cargar en el pool de trazadores.
	* @param entor El entorno al que pertenece la aplicación WEB.
	* @param mod El nombre del módulo al que pertenece la aplicación WEB.
	 */
	public static void setFicheroConfig(String nombreFichero, String entor, String mod)
	{
		// The shared elementosWas is created only by the first call, with that call's file name.
		// Later calls reuse it for their own file.
		if (logj_lj_TrazadorWasTsm.elementosWas == null)
			logj_lj_TrazadorWasTsm.elementosWas = new logj_lj_ElementosWas(nombreFichero);						
		// A null entor or mod leaves whatever was stored before for this file. getTrazador rejects
		// a file that lacks either value.
		if (entor != null)
			logj_lj_TrazadorWasTsm.elementosWas.setEntorno(nombreFichero, entor.toLowerCase());
		if (mod != null)
			logj_lj_TrazadorWasTsm.elementosWas.setModulo(nombreFichero, mod.toLowerCase());
	}
	/**
	 * Asigna el modo de escritura del trazador.
	 */
	protected void setModo(int modo) {
		this.modo = modo;		
	}
	/**
	 * Asigna el nombre del fichero de configuración del trazador.
	 */
	protected void setNombreFich(String nombreFichConfig)
	{
		this.nombreFichConfig = nombreFichConfig;
	}
	/**
	 * Asigna el instante de creación del trazador.
	 */
	protected void setTiempoCreacion(long segundosCreacion){
		tiempoCreacion = segundosCreacion;
	}
	/**
	 * Asigna el instante de liberación del trazador.
	 */
	protected void setTiempoLiberacion(long segundosLiberacion){
		tiempoLiberacion = segundosLiberacion;
	}
	/**
	 * Asigna si el trazador debe controlar el refresco de la configuración.
	 */
	protected void setVersionGetTraz(boolean version)
	{
		this.versionGetTraz = version;
	}	
	/**
	 * Graba en el log la traza del final de una llamada externa. El nombre del proceso debe ser el mismo
	 * que el utilizado en trazarCALInicio; si no hay inicio correspondiente se traza un aviso INF-LOG.
	 * Además se calcula el tiempo total de la llamada.
	 * @param nombreProceso Proceso del que se trata de calcular el tiempo
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public  void trazarCALFinal(String nombreProceso, String comentario){
		try{
			long segFin;
			// The end time is taken before the refresh check, so refresh work is not counted.
			// Example: a start at 10000 ms and an end at 12500 ms give 2500 ms.
			segFin = (new java.util.Date()).getTime();
			try{
				tiempoEjecLlamadaExt = segFin - getIniLlamadaExt(nombreProceso);				
			}catch(NullPointerException e){
				tiempoEjecLlamadaExt = 0;
				trazarINFLOG("No se puede calcular el tiempo porque no se ha realizado el inicio correspondiente");
			}
			controlarRefresco();
			trazar(33554448, nombreProceso, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	/**
	 * Graba en el log la traza del final de una llamada externa con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreProceso Proceso que realiza la llamada.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public  void trazarCALFinal(String entorno, String modulo, String nombreProceso, String comentario){
		try{
			controlarRefresco();
			// This variant does no timing and writes only the CAL end line.
			trazar(33554448, entorno, modulo, nombreProceso, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Graba en el log la traza de inicio de una llamada externa y guarda su instante de inicio para calcular
	 * después el tiempo de ejecución en trazarCALFinal o trazarCALError.
	 * @param nombreProceso Proceso del que se trata de calcular el tiempo
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public  void trazarCALInicio(String nombreProceso, String comentario){
		try{
			long segIni;
			segIni = (new java.util.Date()).getTime();
			try{
				// A NullPointerException while storing the start is taken to mean the process was
				// already started. An INF-LOG line is traced and the CAL start line is still
				// written.
				setIniLlamadaExt(nombreProceso, segIni);
			}catch(NullPointerException e){	
				trazarINFLOG("El proceso ya ha sido iniciado");
			}
			controlarRefresco();
			trazar(33554440, nombreProceso, comentario);			
		}catch(Exception e){
			e.printStackTrace();
		}				
	}
	/**
	 * Graba en el log la traza de inicio de una llamada externa con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreProceso Proceso que realiza la llamada.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public  void trazarCALInicio(String entorno, String modulo, String nombreProceso, String comentario){
		try{
			controlarRefresco();
			// This variant stores no start time, so trazarCALFinal and trazarCALError cannot time
			// it.
			trazar(33554440, entorno, modulo, nombreProceso, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Graba en el log la traza de error de una llamada externa, precedida del tiempo transcurrido en segundos
	 * desde trazarCALInicio. Si no hay inicio correspondiente se traza un aviso INF-LOG.
	 * @param nombreProceso Proceso del que se trata de calcular el tiempo
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public  void trazarCALError(String nombreProceso, String comentario){
		try{
			float fTiempo = 0;
			long segFin;
			segFin = (new java.util.Date()).getTime();
			try{
				// Milliseconds are turned into seconds: 2500 ms gives 2.5 and the line "2.5
				// comentario". With no matching start fTiempo stays 0, so the text begins with
				// "0.0 ".
				tiempoEjecLlamadaExt = segFin - getIniLlamadaExt(nombreProceso);
				fTiempo = (float) tiempoEjecLlamadaExt;
				fTiempo=fTiempo/1000;				
			}catch(NullPointerException e){
				tiempoEjecLlamadaExt = 0;
				trazarINFLOG("No se puede calcular el tiempo porque no se ha realizado el inicio correspondiente");				
			}
			controlarRefresco();
			// The CAL error line uses a level of its own, different from the CAL start and end
			// levels.
			trazar(16793604, nombreProceso, fTiempo + " " + comentario);
		}catch(Exception e){
			e.printStackTrace();
		}			
	}
	/**
	 * Graba en el log la traza de una excepción.
	 * @param excepcion Excepción a trazar.
	 */
	public void trazarError(Exception excepcion){
		try{
			controlarRefresco();
			trazar(excepcion);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Graba en el log la traza de error de una aplicación.
	 * @param nombreServlet Servlet que se está ejecutando.
	 * @param nombreApp Aplicación en la que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorApps(String nombreServlet, String nombreApp, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777220, nombreServlet, "APPS", nombreApp, codigoError, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Graba en el log la traza de error de una aplicación con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Servlet que se está ejecutando.
	 * @param nombreApp Aplicación en la que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorApps(String entorno, String modulo, String nombreServlet, String nombreApp, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777220, entorno, modulo, nombreServlet, "APPS", nombreApp, codigoError, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Graba en el log la traza de error de base de datos.
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param bbddSID Instancia de la BBDD que ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorBBDD(String nombreServlet, String bbddSID, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777220, nombreServlet, "BBDD", bbddSID, codigoError, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Graba en el log la traza de error de base de datos con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param bbddSID Instancia de la BBDD que ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorBBDD(String entorno, String modulo, String nombreServlet, String bbddSID, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777220, entorno, modulo, nombreServlet, "BBDD", bbddSID, codigoError, comentario);			
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	
	/**
	 * Graba en el log la traza de error accediendo a un fichero.
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param nombreFic Fichero al que se ha intentado acceder.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorFichero(String nombreServlet, String nombreFic, int codigoError, String comentario){
		try{	
			controlarRefresco();
			trazarError(16777220, nombreServlet, "FICH", nombreFic, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de error accediendo a un fichero con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param nombreFic Fichero al que se ha intentado acceder.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorFichero(String entorno, String modulo, String nombreServlet, String nombreFic, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777220, entorno, modulo, nombreServlet, "FICH", nombreFic, codigoError, comentario);			
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	
	/**
	 * Graba en el log la traza de un error genérico.
	 * @param proceso Clase o servlet desde donde se produce el error genérico
	 * @param tipo Tipo de error (por ejemplo BBDD, FICH, etc...). Se recorta a 4 caracteres
	 * @param nombreServicio Servicio sobre el que se produce el error
	 * @param codigoError Código de error
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorGenerico(String proceso, String tipo, String nombreServicio, int codigoError, String comentario){
		try{
			controlarRefresco();
			// A null tipo becomes "". Values longer than 4 are cut, so "BBDDX" becomes "BBDD", and
			// shorter values are not padded.
			if (null == tipo) tipo = "";
			if (tipo.length() > 4) tipo = tipo.substring(0, 4);	
			// Entorno and module go as null, so the overload without them is not used.
			trazarError(16777224, null, null, proceso, tipo, nombreServicio, codigoError, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}			
	}
	/**
	 * Graba en el log la traza de un error genérico fatal.
	 * @param proceso Clase o servlet desde donde se produce el error genérico
	 * @param tipo Tipo de error (por ejemplo BBDD, FICH, etc...). Se recorta a 4 caracteres
	 * @param nombreServicio Servicio sobre el que se produce el error
	 * @param codigoError Código de error
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorGenericoFatal(String proceso, String tipo, String nombreServicio, int codigoError, String comentario){
		try{
			controlarRefresco();
			if (null == tipo) tipo = "";
			if (tipo.length() > 4) tipo = tipo.substring(0, 4);	
			// Same level, same trimming and same arguments as trazarErrorGenerico.
			trazarError(16777224, null, null, proceso, tipo, nombreServicio, codigoError, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}			
	}
	/**
	 * Graba en el log la traza de error accediendo a un LDAP.
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param nombreLDAP LDAP en el que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorLDAP(String nombreServlet, String nombreLDAP, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777220, nombreServlet, "LDAP", nombreLDAP, codigoError, comentario);			
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Graba en el log la traza de error accediendo a un LDAP con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param nombreLDAP LDAP en el que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorLDAP(String entorno, String modulo, String nombreServlet, String nombreLDAP, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777220, entorno, modulo, nombreServlet, "LDAP", nombreLDAP, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Graba en el log la traza de error en un servlet.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorServlet(String nombreServlet, int codigoError, String comentario){
		try{
			controlarRefresco();
			// tipo is the literal "APPS" and the service id the literal "SERVLET".
			trazarError(16777218, nombreServlet, "APPS", "SERVLET", codigoError, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Graba en el log la traza de error en un servlet con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorServlet(String entorno, String modulo, String nombreServlet, int codigoError, String comentario){
		try{
			controlarRefresco();
			// Same literals as the variant without entorno and module.
			trazarError(16777218, entorno, modulo, nombreServlet, "APPS", "SERVLET", codigoError, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Graba en el log la traza de error accediendo a una cola de Tuxedo.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param nombreTux Cola de Tuxedo accedida.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorTuxedo(String nombreServlet, String nombreTux, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777220, nombreServlet, "TUXE", nombreTux, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de error accediendo a una cola de Tuxedo con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param nombreTux Cola de Tuxedo accedida.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorTuxedo(String entorno, String modulo, String nombreServlet, String nombreTux, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777220, entorno, modulo, nombreServlet, "TUXE", nombreTux, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Graba en el log la traza de error de Vignette.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param aplicacion Aplicación de Vignette accedida.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorVignette(String nombreServlet, String aplicacion, String comentario){
		try{
			controlarRefresco();
			// Uses the overload without an error code, so no code appears in the line.
			trazarError(16777218, nombreServlet, "VTTE", aplicacion, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de error de Volantis.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param aplicacion Aplicación de Volantis accedida.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarErrorVolantis(String nombreServlet, String aplicacion, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777218, nombreServlet, "VTIS", aplicacion, codigoError, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}
						
	}
	/**
	 * Graba en el log la traza de error grave de una aplicación, con tipo "APPS".
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param nombreApp Aplicación en la que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalApps(String nombreServlet, String nombreApp, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777224, nombreServlet, "APPS", nombreApp, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de error grave de una aplicación, con tipo "APPS", entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param nombreApp Aplicación en la que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalApps(String entorno, String modulo, String nombreServlet, String nombreApp, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777224, entorno, modulo, nombreServlet, "APPS", nombreApp, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}			
	}
	/**
	 * Graba en el log la traza de error grave de base de datos.
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param bbddSID Instancia de la BBDD que ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalBBDD(String nombreServlet, String bbddSID, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777224, nombreServlet, "BBDD", bbddSID, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Graba en el log la traza de error grave de base de datos con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param bbddSID Instancia de la BBDD que ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalBBDD(String entorno, String modulo, String nombreServlet, String bbddSID, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777224, entorno, modulo, nombreServlet, "BBDD", bbddSID, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Graba en el log la traza de error grave accediendo a un fichero.
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param nombreFic Fichero al que se ha intentado acceder.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalFichero(String nombreServlet, String nombreFic, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777224, nombreServlet, "FICH", nombreFic, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de error grave accediendo a un fichero con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param nombreFic Fichero al que se ha intentado acceder.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalFichero(String entorno, String modulo, String nombreServlet, String nombreFic, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777224, entorno, modulo, nombreServlet, "FICH", nombreFic, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Graba en el log la traza de error grave accediendo a un LDAP.
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param nombreLDAP LDAP en el que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalLDAP(String nombreServlet, String nombreLDAP, int codigoError, String comentario){
		try{	
			controlarRefresco();
			trazarError(16777224, nombreServlet, "LDAP", nombreLDAP, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de error grave accediendo a un LDAP con entorno y módulo.
	 * @param entorno Identificador del entorno de la aplicación, podremos identificar las trazas por el entorno
	 * @param modulo Módulo de la aplicación, podremos identificar las trazas por módulo
	 * @param nombreServlet Aplicación que se está ejecutando.
	 * @param nombreLDAP LDAP en el que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalLDAP(String entorno, String modulo, String nombreServlet, String nombreLDAP, int codigoError, String comentario){
		try{		
			controlarRefresco();
			trazarError(16777224, entorno, modulo, nombreServlet, "LDAP", nombreLDAP, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de error grave en un servlet.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalServlet(String nombreServlet, int codigoError, String comentario){
		try{
			controlarRefresco();
			// Uses the literals "APPS" and "SERVLET" like trazarErrorServlet, with the fatal
			// level.
			trazarError(16777224, nombreServlet, "APPS", "SERVLET", codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de error grave en un servlet con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalServlet(String entorno, String modulo, String nombreServlet, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777224, entorno, modulo, nombreServlet, "APPS", "SERVLET", codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}				
	}
	/**
	 * Graba en el log la traza de error grave accediendo a una cola de Tuxedo.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param nombreTux Cola de Tuxedo accedida.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalTuxedo(String nombreServlet, String nombreTux, int codigoError, String comentario){
		try{	
			controlarRefresco();
			trazarError(16777224, nombreServlet, "TUXE", nombreTux, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de error grave accediendo a una cola de Tuxedo con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param nombreTux Cola de Tuxedo accedida.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalTuxedo(String entorno, String modulo, String nombreServlet, String nombreTux, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777224, entorno, modulo, nombreServlet, "TUXE", nombreTux, codigoError, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de error grave de Vignette.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param aplicacion Aplicación de Vignette accedida.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalVignette(String nombreServlet, String aplicacion, String comentario){
		try{
			controlarRefresco();
			// Uses the overload without an error code.
			trazarError(16777224, nombreServlet, "VTTE", aplicacion, comentario);	
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de error grave de Volantis.
	 * @param nombreServlet Servlet en el que se ha producido el error.
	 * @param aplicacion Aplicación de Volantis accedida.
	 * @param codigoError Código de error producido.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarERRWasFatalVolantis(String nombreServlet, String aplicacion, int codigoError, String comentario){
		try{
			controlarRefresco();
			trazarError(16777224, nombreServlet, "VTIS", aplicacion, codigoError, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}
					
	}
	/**
	 * Traza los datos TME contenidos en las propiedades recibidas. Primero se escriben los campos conocidos
	 * (IP, usuario, URLs y servicio) y después el resto de propiedades con valor.
	 * @param datosTME Las propiedades con los datos TME que vamos a trazar.
	 */
	public void trazarINFTME(Properties datosTME){
		// A null datosTME throws NullPointerException, which the catch prints, and nothing is
		// traced.
		try{
			controlarRefresco();
			StringBuffer sbTraza = new StringBuffer();
	    	// The known keys come first, in this fixed order, each as "key: value " when present.
	    	// Servicio gets no trailing space.
	    	String strIP = datosTME.getProperty("IP origen de la peticion");
	        if (strIP != null)
	        {
	        	sbTraza.append("IP origen de la peticion");
	          	sbTraza.append(": ");
	            sbTraza.append(strIP);
	            sbTraza.append(" ");
	        }
	        String strUsu = datosTME.getProperty("Usuario");
	        if (strUsu != null)
	        {
	       	    sbTraza.append("Usuario");
	        	sbTraza.append(": ");
	            sbTraza.append(strUsu);
	            sbTraza.append(" ");
	        }
	        String strURL = datosTME.getProperty("URL_Acceso");
	        if (strURL != null)
	        {
	        	sbTraza.append("URL_Acceso");
	            sbTraza.append(": ");
	            sbTraza.append(strURL);
	            sbTraza.append(" ");
	        }
	        String strEJB = datosTME.getProperty("URL_EJB");
	        if (strEJB != null)
	        {
	        	sbTraza.append("URL_EJB");
	            sbTraza.append(": ");
	            sbTraza.append(strEJB);
	            sbTraza.append(" ");
	        }
	        String strJolt = datosTME.getProperty("URL_JOLT");
	        if (strJolt != null)
	        {
	        	sbTraza.append("URL_JOLT");
	            sbTraza.append(": ");
	            sbTraza.append(strJolt);
	            sbTraza.append(" ");
	        }
	        String strServicio = datosTME.getProperty("Servicio");
	        if (strServicio != null)
	        {
	        	sbTraza.append("Servicio");
	            sbTraza.append(": ");
	            sbTraza.append(strServicio);
	        }
			// propertyNames also lists keys that come from the defaults of the Properties object.
			Enumeration en = datosTME.propertyNames();
	        // One space separates the fixed part from the rest whenever the properties have any
	        // name. This holds even if none of the remaining keys is written.
	        if (en.hasMoreElements())
	         	sbTraza.append(" ");
	        while (en.hasMoreElements()) 
	        {
	           	String key = (String)en.nextElement();
	           	// Keys already written above are skipped so each appears once.
	           	if (key.equals("Usuario") || key.equals("URL_Acceso") || key.equals("URL_EJB") || key.equals("URL_JOLT") || key.equals("Servicio") || key.equals("IP origen de la peticion"))
	           		continue; // son elementos que ya se han leido
	           	String valor = datosTME.getProperty(key);			
	           	// Null or empty values are left out of the line.
	           	if (valor == null || valor.equals(""))
	           		continue;
		           	sbTraza.append(key);
		           	sbTraza.append(": ");
		           	sbTraza.append(valor);
		           	// A separating space is added while more names follow, including names that
		           	// will later be skipped.
		           	if (en.hasMoreElements())
		           		sbTraza.append(" ");
		        }	
	        // Written with tipo "TME", which is padded to "TME     ".
	        trazarMensajeGenericoINF("TME", sbTraza.toString());
		}catch(Exception e){
			e.printStackTrace();
		}			
	}
	/**
	 * Genera la traza de una línea genérica del tipo CAL. El tipo de mensaje se recorta o se rellena con espacios hasta 8 caracteres.
	 * @param tipo Tipo de mensaje de 8 caracteres, rellenados de forma adecuada con espacios en su caso
	 * @param comentario Serie de campos del mensaje, formateados de forma libre, siguiendo los criterios estándar de traza
	 */
	public void trazarMensajeGenericoCAL(String tipo, String comentario){
		try{
			controlarRefresco();
			StringBuffer blancos = new StringBuffer();
			if (null == tipo) tipo = "";
			// tipo is cut or padded with spaces to exactly 8 characters: "ERR" gives "ERR     "
			// and "ABCDEFGHIJ" gives "ABCDEFGH". A null tipo gives eight spaces.
			if (tipo.length() > 8) tipo = tipo.substring(0, 8);
			else
			{
				for (int i = tipo.length(); i < 8 ; i++) blancos.append(" "); 
			}
			tipo = tipo + blancos;			
			trazarGenericos(33558528, tipo, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}
					
	}
	/**
	 * Genera la traza de una línea genérica del tipo ERR. El tipo de mensaje se recorta o se rellena con espacios hasta 8 caracteres.
	 * @param tipo Tipo de mensaje de 8 caracteres, rellenados de forma adecuada con espacios en su caso
	 * @param comentario Serie de campos del mensaje, formateados de forma libre, siguiendo los criterios estándar de traza
	 */
	public void trazarMensajeGenericoERR(String tipo, String comentario){
		try{
			controlarRefresco();
			StringBuffer blancos = new StringBuffer();
			if (null == tipo) tipo = "";
			// tipo is cut or padded to 8 characters, and null becomes eight spaces.
			if (tipo.length() > 8) tipo = tipo.substring(0, 8);
			else
			{
				for (int i = tipo.length(); i < 8 ; i++) blancos.append(" "); 
			}
			tipo = tipo + blancos;			
			trazarGenericos(16781312, tipo, comentario);

		}catch(Exception e){
			e.printStackTrace();
		}			
	}
    /**
     * Genera la traza de una línea genérica del tipo INF TME. El tipo de mensaje se recorta o se rellena con espacios hasta 8 caracteres.
     * @param tipo Tipo de mensaje de 8 caracteres, rellenados de forma adecuada con espacios en su caso
     * @param comentario Serie de campos del mensaje, formateados de forma libre, siguiendo los criterios estándar de traza
     */
    private void trazarMensajeGenericoINF(String tipo, String comentario){
        try{
	        controlarRefresco();
	        StringBuffer blancos = new StringBuffer();
	        // There is no null check here. The only caller passes "TME", which becomes "TME     ".
	        if (tipo.length() > 8) tipo = tipo.substring(0, 8);
			else
			{
				for (int i = tipo.length(); i < 8 ; i++) blancos.append(" "); 
			}
			tipo = tipo + blancos;
	        trazarGenericos(33562628, tipo, comentario);
        }catch(Exception e){
            e.printStackTrace();
        }          
    }
	/**
	 * Genera la traza de una línea genérica del tipo MSJ. El tipo de mensaje se recorta o se rellena con espacios hasta 8 caracteres.
	 * @param tipo Tipo de mensaje de 8 caracteres, rellenados de forma adecuada con espacios en su caso
	 * @param comentario Serie de campos del mensaje, formateados de forma libre, siguiendo los criterios estándar de traza
	 */
	public void trazarMensajeGenericoMSJ(String tipo, String comentario){
		try{
			controlarRefresco();
			StringBuffer blancos = new StringBuffer();
			if (null == tipo) tipo = "";
			// tipo is cut or padded to 8 characters, and null becomes eight spaces.
			if (tipo.length() > 8) tipo = tipo.substring(0, 8);
			else
			{
				for (int i = tipo.length(); i < 8 ; i++) blancos.append(" "); 
			}
			tipo = tipo + blancos;
			trazarGenericos(134217856, tipo, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Genera la traza de una línea genérica del tipo PRO. El tipo de mensaje se recorta o se rellena con espacios hasta 8 caracteres.
	 * @param tipo Tipo de mensaje de 8 caracteres, rellenados de forma adecuada con espacios en su caso
	 * @param comentario Serie de campos del mensaje, formateados de forma libre, siguiendo los criterios estándar de traza
	 */
	public void trazarMensajeGenericoPRO(String tipo, String comentario){
		try{	
			controlarRefresco();
			StringBuffer blancos = new StringBuffer();
			if (null == tipo) tipo = "";
			// tipo is cut or padded to 8 characters, and null becomes eight spaces.
			if (tipo.length() > 8) tipo = tipo.substring(0, 8);
			else
			{
				for (int i = tipo.length(); i < 8 ; i++) blancos.append(" "); 
			}
			tipo = tipo + blancos;
			trazarGenericos(33555456, tipo, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Traza la cabecera GET de una petición.
	 * @param mensaje Texto que deseamos trazar
	 */
	public void trazarMSJCabeceraGet(String mensaje){
		try{
			controlarRefresco();
			trazar(134217760, mensaje);			
		}catch(Exception e){
			e.printStackTrace();
		}
						
	}
	/**
	 * Traza la cabecera GET de una petición indicando su origen.
	 * @param origen Origen del mensaje.
	 * @param mensaje Texto que deseamos trazar
	 */
	public void trazarMSJCabeceraGet(String origen, String mensaje){
		try{	
			controlarRefresco();
			trazar(134217760, origen, mensaje);
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Traza la cabecera POST de una petición.
	 * @param mensaje Texto que deseamos trazar
	 */
	public void trazarMSJCabeceraPost(String mensaje){
		try{	
			controlarRefresco();
			trazar(134217792, mensaje);
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Traza la cabecera POST de una petición indicando su origen.
	 * @param origen Origen del mensaje.
	 * @param mensaje Texto que deseamos trazar
	 */
	public void trazarMSJCabeceraPost(String origen, String mensaje){
		try{	
			controlarRefresco();
			trazar(134217792, origen, mensaje);
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Traza un comentario MSJ.
	 * @param mensaje Texto que deseamos trazar
	 */
	public void trazarMSJComentario(String mensaje){
		try{
			controlarRefresco();
			trazar(134217730, mensaje);			
		}catch(Exception e){
			e.printStackTrace();
		}
						
	}
	/**
	 * Traza un comentario MSJ indicando su origen.
	 * @param origen Origen del mensaje.
	 * @param mensaje Texto que deseamos trazar
	 */
	public void trazarMSJComentario(String origen, String mensaje){
		try{	
			controlarRefresco();
			trazar(134217730, origen, mensaje);
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Traza un comentario MSJ con entorno, módulo y origen.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param origen Origen del mensaje.
	 * @param mensaje Texto que deseamos trazar
	 */
	public void trazarMSJComentario(String entorno, String modulo, String origen, String mensaje){
		try{
			controlarRefresco();
			trazar(134217730, entorno, modulo, origen, mensaje);
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Traza un elemento de un proceso como "nombreElemento accion valor".
	 * @param proceso Proceso al que pertenece el elemento.
	 * @param nombreElemento Nombre del componente del proceso.
	 * @param accion Acción realizada sobre el componente (borrado, procesado, insertado, ...).
	 * @param valor Valor del resultado o estado del elemento.
	 */	
	public void trazarMSJElemProc(String proceso, String nombreElemento, String accion, String valor){
		try
		{
			controlarRefresco();
			// Parts are joined by single spaces, and a null part is written as "null".
			trazar(134217732, proceso, nombreElemento + ' ' + accion + ' ' + valor);
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Traza un elemento de un proceso como "nombreElemento accion valor", con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param proceso Proceso al que pertenece el elemento.
	 * @param nombreElemento Nombre del componente del proceso.
	 * @param accion Acción realizada sobre el componente (borrado, procesado, insertado, ...).
	 * @param valor Valor del resultado o estado del elemento.
	 */	
	public void trazarMSJElemProc(String entorno, String modulo, String proceso, String nombreElemento, String accion, String valor){
		try{
			controlarRefresco();
			// Parts are joined by single spaces, and a null part is written as "null".
			trazar(134217732, entorno, modulo, proceso, nombreElemento + ' ' + accion + ' ' + valor);
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Graba en el log la traza del principio de un proceso de WAS y guarda su instante de inicio.
	 * @param nombreServlet Servlet del que se trata de calcular el tiempo
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */	
	public void trazarPROInicio(String nombreServlet, String comentario){
		try{
			long segIni;
			segIni = (new java.util.Date()).getTime();
			try{
				// The start is kept per nombreServlet and read back by
				// trazarPROWasFinal(nombreServlet, comentario).
				setIniLlamadaExtPro(nombreServlet, segIni);
			}catch(NullPointerException e){	
				trazarINFLOG("El proceso ya ha sido iniciado");
			}			
			controlarRefresco();
			trazar(33554433, nombreServlet, comentario);			
		}catch(Exception e){
			e.printStackTrace();
		}							
	}
	/**
	 * Graba en el log la traza del principio de un proceso de WAS con entorno y módulo.
	 * @param entorno Entorno de la aplicación.
	 * @param modulo Módulo de la aplicación.
	 * @param nombreServlet Servlet del que se trata de calcular el tiempo
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */	
	public void trazarPROInicio(String entorno, String modulo, String nombreServlet, String comentario){		
		try{
			controlarRefresco();
			// This variant keeps one start time per tracer in tiempoInicio. A second start before
			// the final replaces the first.
			tiempoInicio = (new java.util.Date()).getTime();
			trazar(33554433, entorno, modulo, nombreServlet, comentario);
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de final de un proceso de WAS con el tiempo de ejecución recibido, en segundos.
	 * @param tiempoEjecucion Tiempo total de ejecución en milisegundos
	 * @param nombreServlet Servlet del que se trata de calcular el tiempo
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */	
	public void trazarPROWasFinal(String nombreServlet, long tiempoEjecucion, String comentario){
		try{
			controlarRefresco();
			float fTiempo = (float) tiempoEjecucion;
			// Milliseconds to seconds: 3250 gives 3.25 and the line "3.25 comentario".
			fTiempo = fTiempo / 1000;
			trazar(33554434, nombreServlet, Float.toString(fTiempo) + " " + comentario);			
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	/**
	 * Graba en el log la traza de final de un proceso de WAS con el tiempo transcurrido desde trazarPROInicio, en segundos.
	 * @param nombreServlet nombre del servlet
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */	
	public void trazarPROWasFinal(String nombreServlet, String comentario){
		try{
			long segFin;
			segFin = (new java.util.Date()).getTime();
			try{
				// A NullPointerException from the lookup is taken to mean there was no matching
				// trazarPROInicio. The time becomes 0 and an INF-LOG line is traced.
				tiempoEjecLlamadaExtPro = segFin - getInitLlamadaExtPro(nombreServlet);
			}catch(NullPointerException e){
				tiempoEjecLlamadaExtPro = 0;
				trazarINFLOG("No se puede calcular el tiempo porque no se ha realizado el inicio correspondiente");
			}
			controlarRefresco();
			float fTiempo = (float) tiempoEjecLlamadaExtPro;
			fTiempo = fTiempo / 1000;
			// Cleared after use, so the next final without a start does not reuse this value.
			tiempoEjecLlamadaExtPro = 0;
			trazar(33554434, nombreServlet, Float.toString(fTiempo) + " " + comentario);			
		}catch(Exception e){
			e.printStackTrace();
		}						
	}
	/**
	 * Graba en el log la traza de final de un proceso de WAS con entorno, módulo y el tiempo de ejecución recibido.
	 * @param entorno Identificador del entorno de la aplicación, podremos identificar las trazas por el entorno
	 * @param modulo Módulo de la aplicación, podremos identificar las trazas por módulo
	 * @param tiempoEjecucion Tiempo total de ejecución
	 * @param nombreServlet Servlet del que se trata de calcular el tiempo
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */	
	public void trazarPROWasFinal(String entorno, String modulo, String nombreServlet, long tiempoEjecucion, String comentario){
		try{
			controlarRefresco();
			// This variant writes the raw value without conversion: 3250 gives "3250 comentario".
			trazar(33554434, entorno, modulo, nombreServlet,  Long.toString(tiempoEjecucion) + ' ' + comentario);
		}catch(Exception e){
			e.printStackTrace();
		}
					
	}

	/**
	 * Graba en el log la traza de final de un proceso de WAS con entorno, módulo y los milisegundos transcurridos
	 * desde trazarPROInicio con entorno y módulo.
	 */
	public void trazarPROWasFinal(String entorno, String modulo, String nombreServlet, String comentario){
		try{
			controlarRefresco();
			// Writes the milliseconds since tiempoInicio, not seconds, and clears tiempoInicio
			// afterwards.
			long tiempoEjec = (new java.util.Date()).getTime() - tiempoInicio;
			tiempoInicio = 0;
			trazar(33554434, entorno, modulo, nombreServlet, Long.toString(tiempoEjec) + ' ' + comentario);
		}catch(Exception e){
			e.printStackTrace();
		}					
	}

	/**
	 * Traza el número de versión de un componente.
	 * @param nombreComponente Nombre del componente.
	 * @param version1 Primer número de versión.
	 * @param version2 Segundo número de versión.
	 * @param version3 Tercer número de versión.
	 * @param comentario Comentario que se escribirá al final de  la linea.
	 */
	public void trazarVersion(String nombreComponente, int version1, int version2, int version3, String comentario)
	{
		try{
			controlarRefresco();
			// The version line is written with level 0.
			trazar(0, nombreComponente, version1, version2, version3, comentario);			
		}catch(Exception e){
			e.printStackTrace();
		}					
	} 
	
/**
 * Traza los campos y la pila de una excepción TME y de las excepciones que encadena, si está activado el flag
 * de escritura de excepciones TME en la configuración. En modo 1 las líneas se acumulan en el buffer y se vuelcan
 * al alcanzar su tamaño; en otro modo se escriben directamente.
 * @param excepcion Excepción TME a trazar.
 */
public void trazarTMEException(logj_lj_TMEException excepcion)	{
	try
	{
		controlarRefresco();
	     // The outer ticket is read before the activation check, so a null excepcion fails here,
	     // even when tracing is off, and the catch prints it.
	     String ticketTME = excepcion.getTicket();
	     String activacionTMEExc = null;
	     // Read through claveConfig, the configuration key inherited from the superclass, not
	     // through the pool key.
	     activacionTMEExc = logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteEscribirTMEExc);
		 // Only the exact value "1" turns TME exception tracing on. With null, "" or any other
		 // value the method does nothing beyond the refresh check.
		 if (activacionTMEExc != null && activacionTMEExc.equals("1"))
		 {
			Throwable ex = excepcion.getExcep();
			// The buffer size is parsed for every mode, including the direct one. If the property
			// is absent or not a number, parseInt throws, the outer catch prints the error and
			// nothing of the exception is traced.
			int tamanoBuffer = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTamanoBuffer));
			// The switch reads the modo field declared in this class, set by the constructors and by
			// setModo.
			switch(modo)
		    {
		    // Mode 1 only appends lines to the shared lineas buffer and writes nothing by itself.
		    // Output appears when flush runs, here or from another call.
		    case 1:					
				if (lineas == null)
					lineas = new Vector();
		    	trazarCamposTME(excepcion);        
		    	trazarStackTrace(excepcion);        
		    	if (ex != null)
		    	{
		    		if (ex instanceof logj_lj_TMEException)
		    		{
				    	// Walks the chain of inner exceptions. Each nested TME exception adds its
				    	// fields and its stack trace, then the walk moves to its inner exception.
				    	// The first non-TME exception is traced generically and ends the walk, and
				    	// a null inner exception ends it as well.
				    	while (ex != null) 
				    	{
				    		if (ex instanceof logj_lj_TMEException)
				    		{
				            	trazarCamposTME(ex);
				            	trazarStackTrace(ex);
				            	ex = ((logj_lj_TMEException)ex).getExcep();
				    		}
				    		else
				    		{
				    			// The generic exception is traced with the outer TME exception's
				    			// ticket, not with a ticket of its own.
				    			trazarExcepcionGenerica(ex, ticketTME);
				    			ex = null;
				    		}
				    		
				    	}
		    		}
		    		else
		    			trazarExcepcionGenerica(ex, ticketTME);
		    	} 
				// The buffer is flushed once it holds at least tamanoBuffer lines. With a size of
				// 50, a buffer left at 49 lines waits for later traces, while 50 or more is
				// emptied here.
				if (lineas.size() >= tamanoBuffer)
				{
					flush();
				}
				break;
		    // Every other mode collects the lines in a local list and writes each one at once with
		    // escribir. The shared lineas buffer is left untouched.
		    default:
				Vector lineas_aux = new Vector();
				trazarCamposTME(excepcion, lineas_aux);        
				trazarStackTrace(excepcion, lineas_aux);        
		    	if (ex != null)
		    	{
		    		if (ex instanceof logj_lj_TMEException)
		    		{
				    	// Same walk as in mode 1, but every line goes into lineas_aux so that it
				    	// can be written right after the loop.
				    	while (ex != null) 
				    	{
				    		if (ex instanceof logj_lj_TMEException)
				    		{
				            	trazarCamposTME(ex, lineas_aux);
				            	trazarStackTrace(ex, lineas_aux);
				            	ex = ((logj_lj_TMEException)ex).getExcep();
				    		}
				    		else
				    		{
				    			trazarExcepcionGenerica(ex, lineas_aux, ticketTME);
				    			ex = null;
				    		}
				    		
				    	}
		    		}
		    		else
		    			trazarExcepcionGenerica(ex, lineas_aux, ticketTME);
		    	} 
				// Lines are written in the order they were collected: outer fields, outer stack,
				// then each inner exception.
				for (int i = 0; i < lineas_aux.size(); i++)
				{
	                String sLinea = (String)lineas_aux.get(i);
	                escribir(sLinea);
				}
		        break;
		    }				
		}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}					
}
/*
 * Añade al buffer del trazador una línea por cada campo informado de la excepción TME.
 */
private void trazarCamposTME(Throwable ex){
    try{
        // The cast assumes a TME exception. Any other type throws ClassCastException here, and the
        // catch prints it before any line is added.
        String ticketTME = ((logj_lj_TMEException)ex).getTicket();   
		// The error code line is always written, while the optional fields below appear only when
		// they are not null.
		String traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMECodError + ((logj_lj_TMEException)ex).getCodError(), null, ticketTME);        	
		// A null result from obtenerTraza is stored as null instead of being trimmed.
		lineas.addElement(traza!= null ? traza.trim() : traza);        	        	
        if (((logj_lj_TMEException)ex).getServicio() != null){
            traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEServicio + ((logj_lj_TMEException)ex).getServicio(), null, ticketTME);
            lineas.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getServidor() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEServidor + ((logj_lj_TMEException)ex).getServidor(), null, ticketTME);
	        lineas.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getHost() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEHost + ((logj_lj_TMEException)ex).getHost(), null, ticketTME);
	        lineas.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getUsuario() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEUsuario + ((logj_lj_TMEException)ex).getUsuario(), null, ticketTME);
	        lineas.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getURLAcc() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEURLAcc + ((logj_lj_TMEException)ex).getURLAcc(), null, ticketTME);
	        lineas.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getURLEjb() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEURLEjb + ((logj_lj_TMEException)ex).getURLEjb(), null, ticketTME);
	        lineas.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getURLJolt() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEURLJolt + ((logj_lj_TMEException)ex).getURLJolt(), null, ticketTME);
	        lineas.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getMensaje() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEMensaje + ((logj_lj_TMEException)ex).getMensaje(), null, ticketTME);
	        lineas.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getWhere() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEWhere + ((logj_lj_TMEException)ex).getWhere(), null, ticketTME);
	        lineas.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getWhy() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEWhy + ((logj_lj_TMEException)ex).getWhy(), null, ticketTME);
	        lineas.addElement(traza!= null ? traza.trim() : traza);
        }
		// The subsystem line is always written, and always last.
		traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMESubsistema + ((logj_lj_TMEException)ex).getSubsistema(), null, ticketTME);
		lineas.addElement(traza!= null ? traza.trim() : traza);        	
    }
    catch(Exception e)
    {
		e.printStackTrace();
	}			
}


/*
 * Añade a la lista recibida una línea por cada campo informado de la excepción TME.
 */
private void trazarCamposTME(Throwable ex, Vector lineas_aux){
    try{
        String ticketTME = ((logj_lj_TMEException)ex).getTicket();   
		// The error code line always goes into lineas_aux, and optional fields follow only when
		// they are not null.
		String traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMECodError + ((logj_lj_TMEException)ex).getCodError(), null, ticketTME);        	
		lineas_aux.addElement(traza!= null ? traza.trim() : traza);        	        	
        if (((logj_lj_TMEException)ex).getServicio() != null){
            traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEServicio + ((logj_lj_TMEException)ex).getServicio(), null, ticketTME);
            lineas_aux.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getServidor() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEServidor + ((logj_lj_TMEException)ex).getServidor(), null, ticketTME);
	        lineas_aux.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getHost() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEHost + ((logj_lj_TMEException)ex).getHost(), null, ticketTME);
	        lineas_aux.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getUsuario() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEUsuario + ((logj_lj_TMEException)ex).getUsuario(), null, ticketTME);
	        lineas_aux.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getURLAcc() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEURLAcc + ((logj_lj_TMEException)ex).getURLAcc(), null, ticketTME);
	        lineas_aux.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getURLEjb() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEURLEjb + ((logj_lj_TMEException)ex).getURLEjb(), null, ticketTME);
	        lineas_aux.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getURLJolt() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEURLJolt + ((logj_lj_TMEException)ex).getURLJolt(), null, ticketTME);
	        lineas_aux.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getMensaje() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEMensaje + ((logj_lj_TMEException)ex).getMensaje(), null, ticketTME);
	        lineas_aux.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getWhere() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEWhere + ((logj_lj_TMEException)ex).getWhere(), null, ticketTME);
	        lineas_aux.addElement(traza!= null ? traza.trim() : traza);
        }            
        if (((logj_lj_TMEException)ex).getWhy() != null){
	        traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMEWhy + ((logj_lj_TMEException)ex).getWhy(), null, ticketTME);
	        lineas_aux.addElement(traza!= null ? traza.trim() : traza);
        }
		// The subsystem line is always written, and always last.
		traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, logj_lj_Configuracion.cteTMESubsistema + ((logj_lj_TMEException)ex).getSubsistema(), null, ticketTME);
		lineas_aux.addElement(traza!= null ? traza.trim() : traza);        	
    }
    catch(Exception e)
    {
		e.printStackTrace();
	}			
}

private void trazarExcepcionGenerica(Throwable ex, String ticket){
    try
    {
        controlarRefresco();
        // The class name is compared as text, so only TKExcep itself gets the five TK lines. A
        // subclass of TKExcep takes the else branch and is traced by its message.
        if (ex.getClass().toString().equals("class com.avt.svcbld.TKExcep"))
        {
		    String trazaTKCodError = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTKCodError + ((TKExcep)ex).getErrcode(), null, ticket);
		    lineas.addElement(trazaTKCodError != null ? trazaTKCodError.trim() : trazaTKCodError);
		    String trazaTKSubs = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTKSubs + ((TKExcep)ex).getSubsystem(), null, ticket);
		    lineas.addElement(trazaTKSubs != null ? trazaTKSubs.trim() : trazaTKSubs);
		    String trazaTKWhat = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTKWhat + ((TKExcep)ex).getWhat(), null, ticket);
		    lineas.addElement(trazaTKWhat != null ? trazaTKWhat.trim() : trazaTKWhat);
		    String trazaTKWhy = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTKWhy + ((TKExcep)ex).getWhy(), null, ticket);
		    lineas.addElement(trazaTKWhy != null ? trazaTKWhy.trim() : trazaTKWhy);
		    String trazaTKWhere = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTKWhere + ((TKExcep)ex).getWhere(), null, ticket);
		    lineas.addElement(trazaTKWhere != null ? trazaTKWhere.trim() : trazaTKWhere);
        }
        else
		{
		   // A null message is written as the text "null".
		   String msgError = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTMEMensaje + ex.getMessage(), null, ticket);
		   lineas.addElement(msgError != null ? msgError.trim() : msgError);
		}
		StringWriter writer = new StringWriter();
   		ex.printStackTrace(new PrintWriter(writer));
        String stackTrace = writer.toString();
        // The stack trace is split on "\n". StringTokenizer returns no empty tokens, and each
        // remaining line becomes one trace line with the given ticket.
        StringTokenizer token = new StringTokenizer(stackTrace, "\n");
        while (token.hasMoreTokens()) 
        {
            String linea = token.nextToken();
            if (linea.length() > 0)
            {
           		String traza = obtenerTraza(16781312, getMensaje(134217729), null, null, null, linea, null, ticket);        	
           		/* ya sabemos que por lo menos tendrá 1 caracter, por lo que no hay que hacer ningún control */
				lineas.addElement(traza != null ? traza.trim() : traza);        	        	
			}
        }
    }
    catch(Exception e)
    {
        e.printStackTrace();			
	}    
}

/**
 * Same output as the other trazarExcepcionGenerica, but the lines go into the list passed in, for
 * the direct mode of trazarTMEException.
 */
private void trazarExcepcionGenerica(Throwable ex, Vector lineas_aux, String tk){
    try
    {
        controlarRefresco();
        // Compared by class name, so a subclass of TKExcep is traced by its message only.
        if (ex.getClass().toString().equals("class com.avt.svcbld.TKExcep"))
        {
		    String trazaTKCodError = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTKCodError + ((TKExcep)ex).getErrcode(), null, tk);
		    lineas_aux.addElement(trazaTKCodError != null ? trazaTKCodError.trim() : trazaTKCodError);
		    String trazaTKSubs = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTKSubs + ((TKExcep)ex).getSubsystem(), null, tk);
		    lineas_aux.addElement(trazaTKSubs != null ? trazaTKSubs.trim() : trazaTKSubs);
		    String trazaTKWhat = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTKWhat + ((TKExcep)ex).getWhat(), null, tk);
		    lineas_aux.addElement(trazaTKWhat != null ? trazaTKWhat.trim() : trazaTKWhat);
		    String trazaTKWhy = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTKWhy + ((TKExcep)ex).getWhy(), null, tk);
		    lineas_aux.addElement(trazaTKWhy != null ? trazaTKWhy.trim() : trazaTKWhy);
		    String trazaTKWhere = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTKWhere + ((TKExcep)ex).getWhere(), null, tk);
		    lineas_aux.addElement(trazaTKWhere != null ? trazaTKWhere.trim() : trazaTKWhere);
        }
        else
		{
		   // A null message is written as "null".
		   String msgError = obtenerTraza(16781312, getMensaje(134217729), null, null, null, logj_lj_Configuracion.cteTMEMensaje + ex.getMessage(), null, tk);
		   lineas_aux.addElement(msgError != null ? msgError.trim() : msgError);
		}
		StringWriter writer = new StringWriter();
   		ex.printStackTrace(new PrintWriter(writer));
        String stackTrace = writer.toString();
        StringTokenizer token = new StringTokenizer(stackTrace, "\n");
        while (token.hasMoreTokens()) 
        {
            String linea = token.nextToken();
            if (linea.length() > 0)
            {
           		String traza = obtenerTraza(16781312, getMensaje(134217729), null, null, null, linea, null, tk);
           		/* ya sabemos que por lo menos tendrá 1 caracter, por lo que no hay que hacer ningún control */
				lineas_aux.addElement(traza != null ? traza.trim() : traza);        	        	
			}
        }
    }
    catch(Exception e)
    {
        e.printStackTrace();			
	}    
}
/*
 * Traza todo el contenido de la Traza Stack.
 */
private void trazarStackTrace(Throwable ex){
	try
    {
        controlarRefresco();
        // The cast to the TME type is only there to read the ticket. A non-TME throwable ends here
        // in the catch, with no lines added.
        String ticketTME = ((logj_lj_TMEException)ex).getTicket();            
		StringWriter writer = new StringWriter();
   		ex.printStackTrace(new PrintWriter(writer));
        String stackTrace = writer.toString();
        StringTokenizer token = new StringTokenizer(stackTrace, "\n");
        while (token.hasMoreTokens()) 
        {
            String linea = token.nextToken();
            if (linea.length() > 0)
            {
           		String traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, linea, null, ticketTME);        	
           		/* ya sabemos que por lo menos tendrá 1 caracter, por lo que no hay que hacer ningún control */
				lineas.addElement(traza != null ? traza.trim() : traza);        	        	
			}
        }
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }			
}

private void trazarStackTrace(Throwable ex, Vector lineas_aux){
	try
    {
        controlarRefresco();
        // A non-TME throwable ends here in the catch, with nothing added to lineas_aux.
        String ticketTME = ((logj_lj_TMEException)ex).getTicket();            
		StringWriter writer = new StringWriter();
   		ex.printStackTrace(new PrintWriter(writer));
        String stackTrace = writer.toString();
        StringTokenizer token = new StringTokenizer(stackTrace, "\n");
        while (token.hasMoreTokens()) 
        {
            String linea = token.nextToken();
            if (linea.length() > 0)
            {
           		String traza = obtenerTraza(16781312, getMensaje(16781312) + "TMEExcep", null, null, null, linea, null, ticketTME);        	
           		/* ya sabemos que por lo menos tendrá 1 caracter, por lo que no hay que hacer ningún control */
				lineas_aux.addElement(traza != null ? traza.trim() : traza);        	        	
			}
        }
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }			
}

    /**
     * Refresca la configuración del trazador con las propiedades recibidas y refresca los trazadores del pool.
     * @param propiedades Nuevas propiedades de configuración.
     */
	public void refrescar(Properties propiedades)
	{
		logj_lj_Configuracion config = null;
		String tckAntes = null;
		String tckDespues = null;
		
		// Does nothing on a tracer that is not operativo.
		if (!operativo)
		{
			return;
		}
		
		// Does nothing when no configuration is registered under nombreFichConfig.
		config = logj_lj_Configuracion.getConfiguracion(nombreFichConfig);
		if (config != null)
		{
			// The pool is found through clavePool, the key set when the tracer was handed out by
			// getTrazador.
			String clavePool_nomFich = getClavePool();
			logj_lj_PoolTrazadores instancia = elementosWas.getPool(clavePool_nomFich);			
			// The previous level and the ticket flag are read through claveConfig before
			// config.refrescar replaces the properties.
			int nivelAnterior = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNiveltraza));
			elementosWas.setNivelTrazaAnterior(clavePool_nomFich, nivelAnterior);						
			tckAntes = logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteEscribirTicket);	
			// The new properties are applied before the pool's tracers are refreshed under the
			// write lock.
			config.refrescar(propiedades);				
			try{
					instancia.getGestorBloqueos().bloqueoEscritura();
			} catch (InterruptedException excInt) {
				// Without the write lock the tracers are not refreshed; the interruption is kept.
				Thread.currentThread().interrupt();
				return;
			}
			try
			{
				instancia.refrescarTrazadores();				
			}
			finally
			{
				instancia.getGestorBloqueos().hechoEscritura();    					
			}									
			tckDespues = logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteEscribirTicket);	
			// Traces the ticket state before and after this refresh.
			trazarEstadoTicket(tckAntes, tckDespues);		
		}
	}


	/**
	 * Crea un ticket.
	 * @return Devuelve el ticket en formato String.
	 */
	public static String crearTicket() {
		return logj_lj_TrazadorTsm.crearTicket();
	}

	
	/**
	 * Crea un ticket para el entorno indicado.
	 * @param entorno Entorno de la aplicación.
	 * @return Devuelve el ticket en formato String.
	 */
	public static String crearTicket(String entorno)
	{
		return logj_lj_TrazadorTsm.crearTicket(entorno);
	}
	/**
	 * Indica si se deben trazar los errores de llamadas externas.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean CALError() {
		return super.CALError();
	}
	/**
	 * Indica si se debe trazar el final de las llamadas externas.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean CALFinal() {
		return super.CALFinal();
	}
	/**
	 * Indica si se debe trazar el inicio de las llamadas externas.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean CALInicio() {
		return super.CALInicio();
	}


	public void cerrar() {
		super.cerrar();
	}

	/**
	 * Indica si se deben trazar los errores.
	 * @return <b>true</b> si se debe proceder a trazar el indicador del error, <b>false</b> en caso contrario.
	 */
	public boolean error() {
		return super.error();
	}

    /**
     * Vuelca primero el trazador del pool asociado y después las trazas propias.
     */
	public synchronized void flush() {
		// The pool's own tracer is flushed before the buffer of this tracer. Without elementosWas
		// or without a pool, only this tracer is flushed.
		if (elementosWas != null)
		{
			logj_lj_PoolTrazadores pool = elementosWas.getPool(nombreFichConfig);
			if (pool != null)
			{
				logj_lj_TrazadorWasTsm trazadorPool = pool.getTrazadorPool();
				trazadorPool.flush();
			}
		}
		super.flush();
	}
	/**
	 * Devuelve el ticket informado en el trazador.
	 * @return El ticket informado en el trazador.
	 */
	public String getTicket() {
		return super.getTicket();
	}
	/**
	 * Indica si se deben trazar los mensajes genéricos CAL.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean mensajeGenericoCAL() {
		return super.mensajeGenericoCAL();
	}
	/**
	 * Indica si se deben trazar los mensajes genéricos ERR.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean mensajeGenericoERR() {
		return super.mensajeGenericoERR();
	}
	/**
	 * Indica si se deben trazar los mensajes genéricos MSJ.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean mensajeGenericoMSJ() {
		return super.mensajeGenericoMSJ();
	}
	/**
	 * Indica si se deben trazar los mensajes genéricos PRO.
	 * @return <b>true</b> si se debe proceder a trazar, <b>false</b> en caso contrario.
	 */
	public boolean mensajeGenericoPRO() {
		return super.mensajeGenericoPRO();
	}
	/**
	 * Indica si se debe trazar el comienzo de la ejecución de un proceso.
	 * @return <b>true</b> si se debe proceder a trazar el comienzo de la ejecución del proceso, <b>false</b> en caso contrario.
	 */
	public boolean PROInicio() {
		return super.PROInicio();
	}
	/**
	 * Informa el ticket del trazador.
	 * @param ticket El ticket a informar en el trazador.
	 */
	public void setTicket(String ticket) {
		super.setTicket(ticket);		
	}
	/**
	 * Traza una línea de versión de un componente.
	 */
	public void trazar(int nivelTraza, String origen, int version1, int version2, 
	int version3, String comentario) {
		super.trazar(nivelTraza, origen, version1, version2, version3, comentario);
	}
    
	/**
     * Traza un mensaje con entorno, módulo y origen.
     */
	public void trazar(int nivelTraza, String entorno, String modulo, String origen,
	String textoMensaje) {
		super.trazar(nivelTraza, entorno, modulo, origen, textoMensaje);
	}
	/**
	 * Traza un mensaje con código de mensaje y resultado.
	 * @param nivelTraza el nivel general de la línea de traza.
	 * @param codigoMensaje El código de mensaje que se quiere escribir.
	 * @param resultado El resultado a trazar.
	 */
	public void trazar(int nivelTraza, String codigoMensaje, String textoMensaje, String resultado) {
		super.trazar(nivelTraza, codigoMensaje, textoMensaje, resultado);
	}

	/**
	 * Traza un mensaje indicando su origen.
	 */
	public void trazar(int nivelTraza, String origen, String textoMensaje) {
		super.trazar(nivelTraza, origen, textoMensaje);
	}

	/**
	 * Traza un mensaje.
	 */
	public void trazar(int nivelTraza, String textoMensaje) {
		super.trazar(nivelTraza, textoMensaje);
	}

	/**
	 * Traza una excepción con entorno, módulo y origen.
	 */
	public void trazar(String entorno, String modulo, String origen, Throwable e) {
		super.trazar(entorno, modulo, origen, e);
	}

	/**
	 * Traza una excepción.
	 */
	public void trazar(Throwable e) {
		super.trazar(e);
	}

	/**
	 * Traza un error con proceso, tipo de servicio, identificador de servicio, código de error y comentario.
	 * @param nivelTraza el nivel general de la línea de traza.
	 * @param proceso El proceso en el que se produce el error.
	 * @param tipo El tipo de servicio.
	 * @param idServicio El identificador del servicio.
	 * @param codigoError El código de error.
	 * @param comentario Descripción del error.
	 */
	public void trazarError(int nivelTraza, String proceso, String tipo, String idServicio, int codigoError, String comentario) {
		super.trazarError(nivelTraza, proceso, tipo, idServicio, codigoError, comentario);	
	}

    /**
     * Traza un error con entorno, módulo, proceso, tipo de servicio, identificador de servicio, código de error y comentario.
     * @param nivelTraza el nivel general de la línea de traza.
     * @param entorno El identificador del entorno de la aplicación, podremos identificar las trazas por el entorno.
     * @param modulo El módulo de la aplicación, podremos identificar las trazas por módulo.
     * @param proceso El proceso en el que se produce el error.
     * @param tipo El tipo de servicio a escribir.
     * @param idServicio El identificador del servicio a escribir.
     * @param codigoError El código de error.
     * @param comentario Descripción del error, de formato libre.
     */
	public void trazarError(int nivelTraza, String entorno, String modulo, String proceso, String tipo,
	String idServicio, int codigoError, String comentario) {
		super.trazarError(nivelTraza, entorno, modulo, proceso, tipo, idServicio, codigoError, comentario);		
	}
	
    /**
     * Traza una línea genérica del tipo indicado.
     * @param nivelTraza el nivel general de la línea de traza.
     * @param tipo El tipo de la traza que se quiere escribir.
     * @param textoMensaje El mensaje a trazar.
     */
	public void trazarGenericos(int nivelTraza, String tipo, String textoMensaje) {
		super.trazarGenericos(nivelTraza, tipo, textoMensaje);		
	}

    /**
     * Traza una línea de auditoría.
     * @param ip IP de la máquina desde donde se ha realizado la conexión
     * @param usuario Nombre del usuario conectado
     * @param url URL al que se quiere acceder
     * @param comentario Comentario adicional
     */
	public void trazarINFAUDI(String ip, String usuario, String url, String comentario) {
		super.trazarINFAUDI(ip, usuario, url, comentario);
	}
	
	/**
	 * Refresca los trazadores del pool si la configuración debe refrescarse; solo actúa en trazadores marcados con setVersionGetTraz.
	 */
	protected synchronized void controlarRefresco() throws Exception
	{
		String tckAntes = null;
		String tckDespues = null;
					
		// Only tracers marked with setVersionGetTraz(true) look for a refresh. All others return
		// at once.
		if (getVersionGetTraz())
		{
			String clavePool_nomFich = getClavePool();
			logj_lj_PoolTrazadores instancia = elementosWas.getPool(clavePool_nomFich);
			// The pending-refresh check and the reload both use the pool key. The previous level
			// and the ticket flag use claveConfig.
			if (logj_lj_Configuracion.hayQrefrescar(clavePool_nomFich))
			{
				int nivelAnterior = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNiveltraza));
				elementosWas.setNivelTrazaAnterior(clavePool_nomFich, nivelAnterior);						
				tckAntes = logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteEscribirTicket);
				logj_lj_Configuracion.getConfFile(clavePool_nomFich);				
				// The write lock is released in finally even when refrescarTrazadores throws.
				instancia.getGestorBloqueos().bloqueoEscritura();
				try
				{
					instancia.refrescarTrazadores();				
				}
				finally
				{
					instancia.getGestorBloqueos().hechoEscritura();    					
				}	
				tckDespues = logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteEscribirTicket);					
				// The ticket state is traced only when a refresh actually ran.
				trazarEstadoTicket(tckAntes, tckDespues);			
			}
		}
	}
}
