package es.quarotor.logj.lj.log;

import es.quarotor.logj.lj.conf.logj_lj_Configuracion;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

/** Esta clase hereda de la clase Trazador
  * Contiene los métodos relativos a las llamadas de nivel 1
  */

public class logj_lj_TrazadorAppTsm extends logj_lj_TrazadorTsm  {

    /** Variable que almacena la marca de tiempo del último volcado automático de estadísticas */ 
   static long	tiempoVolcado	=	0;

   /** Mapa de estadísticas por elemento */
   HashMap oHashElementos;
   /** Mapa de estadísticas por fichero */
   HashMap oHashFicheros;
   
   /** Datos estadísticos del proceso */
   private String NombreScript	="";
   private String NombrePGM		="";
   private long PID				=0;
   /**
    * These counters belong to each tracer instance, but every increment method moves them only
    * when the static flags Proceso and Estadistica are both 1. Proceso is set only by
    * crearTrazadorProcPlan. Because it is static, it then applies to every tracer in the JVM,
    * including ones built earlier by crearTrazadorApp.
    */
   private long BBDOpenCursor	=0;
   private long BBDCloseCursor	=0;
   private long BBDFetch		=0;
   private long BBDDelete		=0;
   private long BBDInserts		=0;
   private long BBDPrepares		=0;
   private long BBDSelects		=0;
   private long BBDUpdate		=0;
   private long BBDCommit		=0;
   private long SYSOpenDescriptor	=0;
   private long SYSOpenFile		=0;
   private long SYSCloseFile	=0;
   private long SYSCreateDinamicMemory	=0;
   private long SYSDeleteDinamicMemory	=0;
   private long SYSFRead		=0;
   private long SYSFWrite		=0;
   private long OtrasLlamadas	=0;
   /**
    * This keeps the declaration order of element names for the dump.
    */
   private Vector vElementosIndice =
      new Vector();
   private Vector vFicherosIndice =
      new Vector();
   
   /**	Indicador de traza de proceso
   */ 
   static int Proceso=0;
   /**	Indicador de estadísticas
   */ 
   static int Estadistica=0;

   /**	Valor de la propiedad VM
   */
   static String vm;
 
   /**	Nivel de traza
   */ 
   static int nivel;

   /**	Tipo de Rotación
   */
   static int tipoRotacion;

	/**	Tipo de Salida 0->Fichero  1->Salida Estandar
   */ 
   static int salida;

   /**	Directorio donde se generan los ficheros de traza
   */ 
   static File directorio;

   /**	Nombre del proceso para generar el prefijo de los ficheros de traza
   */ 
   static String nomProc;

   /**	Periodo de tiempo en segundos en el cual se genera un nuevo fichero
   */ 
   static int segundosRotacion;
   
   /**	Tamaño máximo del fichero para el cual se pide uno nuevo
   */  
   static int tamano;
   
   /**	Número máximo de ficheros para un proceso con un mismo identificador
   */ 
   static int numFich;
   
   /**	Vector que almacena los identificadores en el nivel 3
   */
   static Vector identificadores;

   /**	Array que almacena los niveles de los identificadores en el nivel 3
   */ 
   static int[] nivelesIds;
   
   /**	Vector que almacena los nombres de los ficheros donde se guardan los mensajes de nivel 3
   */   
   static Vector nombresFicherosIds;
   
   /**	Periodo de volcado de estadísticas
   */
   static long SegundosVolcadoEstadisticas;
   
   /**	ContadorEstadistica	
   */   
   static int estadisticas;

  /**
   *
   * Constructores por defecto heredados de su super clase
   */
   protected logj_lj_TrazadorAppTsm(int modo,int nivel) {
      super(modo,nivel);
   }
   protected logj_lj_TrazadorAppTsm(Properties conf,int modo, int nivel) {
      super(conf,modo,nivel);
   }
   protected logj_lj_TrazadorAppTsm(Properties conf,int modo, int nivel, logj_lj_Handler handler) {
      super(conf,modo,nivel, handler);
   }
   
   /**
     * Crea un objeto trazador de aplicación.
     * @param conf Propiedades de configuración.
     * @param entorno Entorno al que pertenece el trazador.
     * @param modulo Módulo al que pertenece el trazador.
     * @param modo Modo en el que serán escritas las trazas generadas.
     * @return Objeto trazador.
     * @exception Exception Se ha producido un error en la creación del trazador.
     */
   public static logj_lj_TrazadorAppTsm crearTrazadorApp(Properties conf,String entorno, String modulo,int modo)  throws Exception{
      //validaciones de entradas
      if(conf==null){
         // Each check prints the error to standard output before throwing, so it shows even if the
         // caller drops the exception. Checks run in order (configuration, entorno, modulo), and
         // only the first problem is reported.
         Exception ex=new Exception("Error al cargar la configuracion. La configuración  se ha pasado vacia");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar la configuracion. La configuración  se ha pasado vacia"));
         throw ex;
      }
      if(entorno==null){
         Exception ex=new Exception("Error al cargar el trazador. El entorno  se ha pasado nulo");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El entorno  se ha pasado nulo"));
         throw ex;
      }
      if(entorno.equals("")){
         Exception ex=new Exception("Error al cargar el trazador. El entorno  se ha pasado vacio");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El entorno  se ha pasado vacio"));
         throw ex;
      }
      if(modulo==null){
         Exception ex=new Exception("Error al cargar el trazador. El modulo se ha pasado nulo");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El modulo  se ha pasado nulo"));
         throw ex;
      }
      if(modulo.equals("")){
         Exception ex=new Exception("Error al cargar el trazador. El modulo  se ha pasado vacio");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El modulo  se ha pasado vacio"));
         throw ex;
      }

      // Every value below is read from the object parsearProperties returns, not from the caller's
      // argument.
      conf = parsearProperties(conf);
      //Inicializamos las properties con los parámetros de las variables
      nivel = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNiveltraza));
      // Level and rotation type are mandatory. Integer.parseInt throws NumberFormatException when
      // either is missing or not numeric.
      tipoRotacion = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTipoRotacion));
      directorio = new File(conf.getProperty(logj_lj_Configuracion.ctePathArchivoLog));
      
      //se reinician los vectores de identificadores, niveles y ficheros
      identificadores = new Vector();
      // These static lists are replaced with new objects rather than cleared. Tracers created
      // earlier keep the lists stored in their datosNivel3, while this call fills fresh ones.
      nivelesIds = null;      
      nombresFicherosIds = new Vector();

      System.setProperty("cm.log.proceso","true");    
      vm = conf.getProperty(logj_lj_Configuracion.cteVM);
      // Only the exact string "1" turns the VM flag on; null, "true" and " 1" all turn it off. The
      // flag is set on the factory class, so each creation overwrites the value left by the
      // previous one.
      if (vm != null && vm.equals("1")) {
      	logj_lj_FileHandlerFactory.setFlagVM(true);
      }
      else {
      	logj_lj_FileHandlerFactory.setFlagVM(false);
      }
      logj_lj_FileHandlerFactory.setProc(logj_lj_Configuracion.getnomProceso());
      logj_lj_FileHandlerFactory.setInstan(logj_lj_Configuracion.getnumInstancia());
      //Fin de inicialización de las properties
      //Forzamos la grabacion en minusculas
      entorno = entorno.toLowerCase();
      // Handler names are always built from lower-case entorno and modulo, so "Ventas" and
      // "ventas" produce the same names.
      modulo = modulo.toLowerCase();
      //Inicializamos los parametros no seleccionados
      segundosRotacion = 0;
      tamano = 0;
      numFich = 0;
      logj_lj_FileHandler handler = null;
      //Ponemos los parámetros que sí sean seleccionados
      switch(tipoRotacion){
         //rotacion por tiempo seleccionada
         case 0:
            segundosRotacion = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteSegundosRotacion));
            numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
            handler =  logj_lj_FileHandlerFactory.getHandler(entorno,modulo,segundosRotacion,directorio,numFich,conf);
            break;
         //rotacion por tamano seleccionada
         case 1:
            tamano = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTamanoMax));
            numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
            handler =  logj_lj_FileHandlerFactory.getHandler(entorno,modulo,directorio,tamano,numFich,conf);
            break;
         //rotacion por tiempo y tamano seleccionada
         case 2:
            segundosRotacion = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteSegundosRotacion));
            tamano = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTamanoMax));
            numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
            handler =  logj_lj_FileHandlerFactory.getHandler(entorno,modulo,directorio,segundosRotacion,tamano,numFich,conf);
            break;
      }
      // tipoRotacion must be 0, 1 or 2. Any other value leaves handler null, and this call then
      // raises NullPointerException.
      if(handler.getException()!=null)
         throw handler.getException();
		//marcar el handler como derivado del trazador generico a nivel de properties
      handler.setEsGenerico(true);
      // se crea un trazador de aplicacion
      logj_lj_TrazadorAppTsm trazador = new logj_lj_TrazadorAppTsm(conf,modo,nivel,handler);
      parsearListaCadenas(conf.getProperty(logj_lj_Configuracion.cteIDTraza),identificadores);
      parsearListaCadenas(conf.getProperty(logj_lj_Configuracion.cteIDFichTraza),nombresFicherosIds);
      nivelesIds = parsearListaEnteros(conf.getProperty(logj_lj_Configuracion.cteIDNivelTraza));
      //para cada identificador se establece unos niveles/ficheros de traza
      for(int i=0;i<identificadores.size();i++){
         // Identifier i uses file name i and level i, matched by position. The file list must have
         // at least as many entries as the identifier list; otherwise elementAt throws
         // ArrayIndexOutOfBoundsException and creation fails.
         String nombreFich = (String)(nombresFicherosIds.elementAt(i));
         //Forzamos la grabacion en minusculas
         nombreFich = nombreFich.toLowerCase();
         //se crea un handler y se añade al trazador
         logj_lj_FileHandler handlerN3 = null;
         // Per-identifier handlers reuse the rotation values read for the main handler. Values the
         // chosen mode does not use stay 0.
         switch(tipoRotacion){
            //rotacion por tiempo seleccionada
            case 0:
               handlerN3 =  logj_lj_FileHandlerFactory.getHandler(nombreFich,directorio,segundosRotacion,numFich,conf);
               break;
               //rotacion por tamano seleccionada
            case 1:
               handlerN3 =  logj_lj_FileHandlerFactory.getHandler(directorio,nombreFich,tamano,numFich,conf);
               break;
               //rotacion por tiempo y tamano seleccionada
            case 2:
               handlerN3 =  logj_lj_FileHandlerFactory.getHandler(nombreFich,directorio,segundosRotacion,tamano,numFich,conf);
               break;
         }
         // A handler that reports an exception stops creation at once. Handlers already added for
         // earlier identifiers stay on a tracer that is never returned.
         if(handlerN3.getException()!=null)
            throw handlerN3.getException();
         int nivel3=1;
         // Any failure to read the level, whether the array is null or shorter than the identifier
         // list, falls back to level 1. Example: with three identifiers and two levels, the third
         // handler gets level 1.
         try{
            nivel3=nivelesIds[i];
         }catch(Exception e){
            //el nivel no es correcto, se asigna el nivel 1 por defecto
         }
         //asignación del nivel que corresponde
         handlerN3.setLevel(getMascaraNivelTraza(nivel3));
         trazador.addHandler(handlerN3);
      }//for
      //se almacena la estructura de datos del nivel 3
      trazador.datosNivel3 = new HashMap();
      // This stores the very Vector object held in the static field, with identifiers in their
      // original case. File names, by contrast, are stored lower-cased below.
      trazador.datosNivel3.put("identificadores",identificadores);
      //transformamos los valores de los nombre de los ficheros en cadenas en minusculas
      Vector vAux = new Vector();
      // fichIDs is a lower-cased copy of every configured file name, including any beyond the
      // number of identifiers.
      for(int i=0; i< nombresFicherosIds.size(); i++){
          String sAux = (String)nombresFicherosIds.get(i);
          sAux = sAux.toLowerCase();
          vAux.add(sAux);
      }
      //almacenamos el vector con los ficheros en minusculas
      trazador.datosNivel3.put("fichIDs",vAux);
      trazador.datosNivel3.put("nivelesIDs",nivelesIds);
      return trazador;
   }
   
   /**
     * Crea un objeto trazador de aplicación con un identificador.
     * @param conf Propiedades de configuración.
     * @param entorno Entorno al que pertenece el trazador.
     * @param modulo Módulo al que pertenece el trazador.
     * @param identificador Identificador para esta clase de trazador
     * @param modo Modo en el que serán escritas las trazas generadas.
     * @return Objeto trazador.
     * @exception Exception Se ha producido un error en la creación del trazador.
     */
   public static logj_lj_TrazadorAppTsm crearTrazadorApp(Properties conf,String entorno, String modulo, String identificador,int modo)  throws Exception{
      //validaciones de entradas
      if(conf==null){
         Exception ex=new Exception("Error al cargar la configuracion. La configuración  se ha pasado vacia");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar la configuracion. La configuración  se ha pasado vacia"));
         throw ex;
      }
      if(entorno==null){
         Exception ex=new Exception("Error al cargar el trazador. El entorno  se ha pasado nulo");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El entorno  se ha pasado nulo"));
         throw ex;
      }
      if(entorno.equals("")){
         Exception ex=new Exception("Error al cargar el trazador. El entorno  se ha pasado vacio");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El entorno  se ha pasado vacio"));
         throw ex;
      }
      if(modulo==null){
         Exception ex=new Exception("Error al cargar el trazador. El modulo se ha pasado nulo");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El modulo  se ha pasado nulo"));
         throw ex;
      }
      if(modulo.equals("")){
         Exception ex=new Exception("Error al cargar el trazador. El modulo  se ha pasado vacio");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El modulo  se ha pasado vacio"));
         throw ex;
      }
      // The identificador is required and must not be empty. It is stored under the
      // "identificador" key at the end and does not change which handlers are created.
      if(identificador==null){
         Exception ex=new Exception("Error al cargar el trazador. El identificador se ha pasado nulo");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El identificador se ha pasado nulo"));
         throw ex;
      }
      if(identificador.equals("")){
         Exception ex=new Exception("Error al cargar el trazador. El identificador se ha pasado vacio");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El identificador se ha pasado vacio"));
         throw ex;
      }

      conf = parsearProperties(conf);
      //Inicializamos las properties con los parámetros de las variables
      nivel = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNiveltraza));
      tipoRotacion = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTipoRotacion));
      directorio = new File(conf.getProperty(logj_lj_Configuracion.ctePathArchivoLog));
      System.setProperty("cm.log.proceso","true");        
      vm = conf.getProperty(logj_lj_Configuracion.cteVM);
      if (vm != null && vm.equals("1")) {
      	logj_lj_FileHandlerFactory.setFlagVM(true);
      }
      else {
      	logj_lj_FileHandlerFactory.setFlagVM(false);
      }
      logj_lj_FileHandlerFactory.setProc(logj_lj_Configuracion.getnomProceso());
      logj_lj_FileHandlerFactory.setInstan(logj_lj_Configuracion.getnumInstancia());

      //se reinician los vectores de identificadores, niveles y ficheros
      identificadores = new Vector();
      nivelesIds = null;      
      nombresFicherosIds = new Vector();

      //Fin de inicialización de las properties
      //Forzamos la grabacion en minusculas
      entorno = entorno.toLowerCase();
      modulo = modulo.toLowerCase();
      //Inicializamos los parametros no seleccionados
      segundosRotacion = 0;
      tamano = 0;
      numFich = 0;
      logj_lj_FileHandler handler = null;
      //Ponemos los parámetros que sí sean seleccionados
      switch(tipoRotacion){
         //rotacion por tiempo seleccionada
         case 0:
            segundosRotacion = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteSegundosRotacion));
            numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
            handler =  logj_lj_FileHandlerFactory.getHandler(entorno,modulo,segundosRotacion,directorio,numFich,conf);
            break;
         //rotacion por tamano seleccionada
         case 1:
            tamano = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTamanoMax));
            numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
            handler =  logj_lj_FileHandlerFactory.getHandler(entorno,modulo,directorio,tamano,numFich,conf);
            break;
         //rotacion por tiempo y tamano seleccionada
         case 2:
            segundosRotacion = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteSegundosRotacion));
            tamano = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTamanoMax));
            numFich = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNumMaxFich));
            handler =  logj_lj_FileHandlerFactory.getHandler(entorno,modulo,directorio,segundosRotacion,tamano,numFich,conf);
            break;
      }
      if(handler.getException()!=null)
         throw handler.getException();
      //marcar el handler como derivado del trazador generico a nivel de properties
      handler.setEsGenerico(true);
      // se crea un trazador de aplicacion
      logj_lj_TrazadorAppTsm trazador = new logj_lj_TrazadorAppTsm(conf,modo,nivel,handler);
      parsearListaCadenas(conf.getProperty(logj_lj_Configuracion.cteIDTraza),identificadores);
      parsearListaCadenas(conf.getProperty(logj_lj_Configuracion.cteIDFichTraza),nombresFicherosIds);
      nivelesIds = parsearListaEnteros(conf.getProperty(logj_lj_Configuracion.cteIDNivelTraza));
      //para cada identificador se establece unos niveles/ficheros de traza
      for(int i=0;i<identificadores.size();i++){
         String nombreFich = (String)(nombresFicherosIds.elementAt(i));
         //Forzamos la grabacion en minusculas
         nombreFich = nombreFich.toLowerCase();
         //se crea un handler y se añade al trazador
         logj_lj_FileHandler handlerN3 = null;
         switch(tipoRotacion){
            //rotacion por tiempo seleccionada
            case 0:
               handlerN3 =  logj_lj_FileHandlerFactory.getHandler(nombreFich,directorio,segundosRotacion,numFich,conf);
               break;
               //rotacion por tamano seleccionada
            case 1:
               handlerN3 =  logj_lj_FileHandlerFactory.getHandler(directorio,nombreFich,tamano,numFich,conf);
               break;
               //rotacion por tiempo y tamano seleccionada
            case 2:
               handlerN3 =  logj_lj_FileHandlerFactory.getHandler(nombreFich,directorio,segundosRotacion,tamano,numFich,conf);
               break;
         }
         if(handlerN3.getException()!=null)
            throw handlerN3.getException();
         int nivel3=1;
         try{
            nivel3=nivelesIds[i];
         }catch(Exception e){
            //el nivel no es correcto, se asigna el nivel 1 por defecto
         }
         //asignación del nivel que corresponde
         handlerN3.setLevel(getMascaraNivelTraza(nivel3));
         trazador.addHandler(handlerN3);
      }//for
      //se almacena la estructura de datos del nivel 3
      trazador.datosNivel3 = new HashMap();
      trazador.datosNivel3.put("identificadores",identificadores);
      //transformamos los valores de los nombre de los ficheros en cadenas en minusculas
      Vector vAux = new Vector();
      for(int i=0; i< nombresFicherosIds.size(); i++){
          String sAux = (String)nombresFicherosIds.get(i);
          sAux = sAux.toLowerCase();
          vAux.add(sAux);
      }
      //almacenamos el vector con los ficheros en minusculas
      trazador.datosNivel3.put("fichIDs",vAux);
      trazador.datosNivel3.put("nivelesIDs",nivelesIds);
      //añadir el identificador del trazador
      trazador.datosNivel3.put("identificador",identificador);
      return trazador;
   }   
   
   /**
     * Crea un objeto trazador para el log de planificación y de proceso.
     * @param conf Propiedades de configuración.
     * @param entorno Entorno al que pertenece el trazador.
     * @param modulo Módulo al que pertenece el trazador.
     * @param modo Modo en el que serán escritas las trazas generadas.
     * @return Objeto trazador.
     * @exception Exception Se ha producido un error en la creación del trazador.
     */
   public static logj_lj_TrazadorAppTsm crearTrazadorProcPlan(Properties conf, String entorno, String modulo, int modo)  throws Exception{
      // An empty accion never equals "NEWLOG", so this form always appends to an existing log.
      logj_lj_TrazadorAppTsm trazador = crearTrazadorProcPlan(conf,entorno,modulo,modo,"");
      return trazador;
   }
   
	/**
     * Crea un objeto trazador para el log de planificación y de proceso.
     * @param conf Propiedades de configuración.
     * @param entorno Entorno al que pertenece el trazador.
     * @param modulo Módulo al que pertenece el trazador.
     * @param modo Modo en el que serán escritas las trazas generadas.
     * @param accion NewLog para no añadir al log existente; cualquier otro valor añade
     * @return Objeto trazador.
     * @exception Exception Se ha producido un error en la creación del trazador.
     */
   public static logj_lj_TrazadorAppTsm crearTrazadorProcPlan(Properties conf, String entorno, String modulo, int modo, String accion)  throws Exception{
      //Flag para controlar el tipo de traza :Proceso ó planificación
      Proceso=1;
      //validaciones de entradas
      if(conf==null){
         Exception ex=new Exception("Error al cargar la configuracion. La configuración  se ha pasado vacia");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar la configuracion. La configuración  se ha pasado vacia"));
         throw ex;
      }
      if(entorno==null){
         Exception ex=new Exception("Error al cargar el trazador. El entorno  se ha pasado nulo");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El entorno  se ha pasado nulo"));
         throw ex;
      }
      if(entorno.equals("")){
         Exception ex=new Exception("Error al cargar el trazador. El entorno  se ha pasado vacio");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El entorno  se ha pasado vacio"));
         throw ex;
      }
      if(modulo==null){
         Exception ex=new Exception("Error al cargar el trazador. El modulo se ha pasado nulo");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El modulo  se ha pasado nulo"));
         throw ex;
      }
      if(modulo.equals("")){
         Exception ex=new Exception("Error al cargar el trazador. El modulo  se ha pasado vacio");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. El modulo  se ha pasado vacio"));
         throw ex;
      }
      // accion may be empty but not null. Empty means append.
      if(accion==null){
         Exception ex=new Exception("Error al cargar el trazador. La accion se ha pasado nula");
         System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","Error al cargar el trazador. La accion  se ha pasado nula"));
         throw ex;
      }
      
      
      conf = parsearProperties(conf);

      // Proceso was set to 1 before any validation ran, so it stays 1 even when this method
      // throws. Estadistica is static and is overwritten on every call. A missing or non-numeric
      // property throws NumberFormatException here, before any tracer is built.
      Estadistica = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteEstadistica));
      //inicializamos los vectores
      identificadores = new Vector();
      // Unlike crearTrazadorApp, the levels array here is empty rather than null, and no
      // per-identifier handlers are created. datosNivel3 therefore always holds an empty
      // identifier list and an empty file list.
      nivelesIds = new int[0];
      nombresFicherosIds = new Vector();
      logj_lj_FileHandlerFactory.setProc(logj_lj_Configuracion.getnomProceso());
      logj_lj_FileHandlerFactory.setInstan(logj_lj_Configuracion.getnumInstancia());
      
      //la accion NewLog indica no append; cualquier otro valor, append
      if (accion != null && accion.trim().toUpperCase().equals("NEWLOG")) {
         // The test ignores surrounding spaces and case, so " newLog " also starts a new log.
         // APPEND_LOG is set before the file handler is requested below.
         APPEND_LOG = "no";
      }
      else
      	APPEND_LOG = "si";
      
      System.setProperty("cm.log.proceso","true");            
      vm = conf.getProperty(logj_lj_Configuracion.cteVM);
      if (vm != null && vm.equals("1")) {
      	logj_lj_FileHandlerFactory.setFlagVM(true);
      }
      else {
      	logj_lj_FileHandlerFactory.setFlagVM(false);
      }
      
      nivel = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteNiveltraza));
      tipoRotacion = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteTipoRotacion));
      salida = Integer.parseInt(conf.getProperty(logj_lj_Configuracion.cteSalida));
      logj_lj_FileHandler handler = null;
      // With salida 0, traces go to a file. Any other value creates no handler; the tracer is
      // built without one, and the version and ticket state are printed to standard output.
      if(salida==0){
	      directorio = new File(conf.getProperty(logj_lj_Configuracion.ctePathArchivoLog));
	      nomProc = conf.getProperty(logj_lj_Configuracion.cteNombreSH);
	      //Forzamos la grabacion en minusculas
	      entorno = entorno.toLowerCase();
	      modulo = modulo.toLowerCase();
	
	      //Inicializamos los parametros no seleccionados
	      segundosRotacion = 0;
	      tamano = 0;
	      numFich = 0;
	
	      //si el nombre del proceso no está relleno se establece uno por defecto
	      if(nomProc==null ||nomProc.equals("")){
	         nomProc="sinnombreproceso";
	      }
	      // The static nomProc is always kept in lower case, and the empty case is replaced by the
	      // default name above.
	      nomProc = nomProc.toLowerCase();
	      //se genera el nombre del fichero
	      String nombFich = entorno+"_"+modulo +"_"+nomProc;
	      // Example: entorno "PRE", modulo "Fact" and no process-name property give the file name
	      // "pre_fact_sinnombreproceso".
	      handler =  logj_lj_FileHandlerFactory.getHandler(nombFich,directorio,conf);
	      //marcar el handler como derivado del trazador generico a nivel de properties
	      handler.setEsGenerico(true);
      }
      // Chequeo si hay excepción.. pero solo lo chequeo si lo he creado
      if (handler != null) {
      	// handler is null only when salida is not 0, which is why the check is guarded.
      	if(handler.getException()!=null)
        	 throw handler.getException();
      }      
      logj_lj_TrazadorAppTsm trazador;
      //creacion de un traza de aplicacion
      if (salida==0){
   	      trazador = new logj_lj_TrazadorAppTsm(conf,modo,nivel,handler);
      }else{
      	  //Se informa por salida estandar de la version y del estado del ticket
          TimeZone tz = TimeZone.getDefault();
          // The stamp is eight date digits, a space and six time digits, in the JVM's default time
          // zone.
          SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmss");
          formatter.setTimeZone(tz);
          String fecha = formatter.format(new java.util.Date());
          System.out.println(fecha+" INF-LOG      "+"Version: "+logj_lj_Configuracion.cteVersionLog1+"."+logj_lj_Configuracion.cteVersionLog2+".("+logj_lj_Configuracion.cteVersionLog3+") ");
          // The ticket is reported active only when the property is exactly "1". Absent or any
          // other value prints TICKET DESACTIVADO.
          if (conf.getProperty(logj_lj_Configuracion.cteEscribirTicket)!=null && conf.getProperty(logj_lj_Configuracion.cteEscribirTicket).equals("1")) {
             System.out.println(fecha+" INF-LOG      "+"TICKET ACTIVADO "); 
          }
          else {
             System.out.println(fecha+" INF-LOG      "+"TICKET DESACTIVADO "); 
          }
   	      trazador = new logj_lj_TrazadorAppTsm(conf,modo,nivel);
      }
      //se almacena la estructura de datos del nivel 3
      trazador.datosNivel3 = new HashMap();
      //identificadores
      trazador.datosNivel3.put("identificadores",identificadores);
      Vector vAux = new Vector();
      //no hay ficheros
      trazador.datosNivel3.put("fichIDs",vAux);
      //niveles
      trazador.datosNivel3.put("nivelesIDs",nivelesIds);

      return trazador;
   }

	/**
	 *  Incrementa el contador de BBDCloseCursor
	 */
	public void incrementarContBBDCloseCursor(){
	      // The counter is incremented before the check, so a dump fired here already includes
	      // this call. Technical statistics are always written before process statistics.
	      if(Proceso==1&&Estadistica==1){
		    BBDCloseCursor=BBDCloseCursor+1;
		    if (tiempoVolcadoEstadis()){
		       trazarStatTec();
		       trazarStatProc();
		         }
	      }
	}

	   /**
		*  Incrementa el contador de BBDCommit
		*/
	public void incrementarContBBDCommit(){
	      if(Proceso==1&&Estadistica==1){
		    BBDCommit=BBDCommit+1;
		    if (tiempoVolcadoEstadis()){
		       trazarStatTec();
		       trazarStatProc();
		         }
	      }
	}

	   /**
		*  Incrementa el contador de BBDDelete
		*/
	public void incrementarContBBDDelete(){
	      if(Proceso==1&&Estadistica==1){
		    BBDDelete=BBDDelete+1;
		    if (tiempoVolcadoEstadis()){
		       trazarStatTec();
		       trazarStatProc();
		         }
	      }
	}

	   /**
		*  Incrementa el contador de BBDFetch
		*/
	public void incrementarContBBDFetch(){
	      if(Proceso==1&&Estadistica==1){
		    BBDFetch=BBDFetch+1;
		    if (tiempoVolcadoEstadis()){
		       trazarStatTec();
		       trazarStatProc();
		         }
	      }
	}

	   /**
		*  Incrementa el contador de BBDInserts
		*/
	public void incrementarContBBDInserts(){
	      if(Proceso==1&&Estadistica==1){
		 BBDInserts=BBDInserts+1;
		 if (tiempoVolcadoEstadis()){
		     trazarStatTec();
		     trazarStatProc();
		 }
	      }
	}

	   /**
		*  Incrementa el contador de BBDPrepares
		*/
	public void incrementarContBBDPrepares(){
	      if(Proceso==1&&Estadistica==1){
		 BBDPrepares=BBDPrepares+1;
		 if (tiempoVolcadoEstadis()){
		       trazarStatTec();
		       trazarStatProc();
		 }
	      }
	}

	   /**
		*  Incrementa el contador de BBDSelects
		*/
	public void incrementarContBBDSelects(){
	      if(Proceso==1&&Estadistica==1){
		 BBDSelects=BBDSelects+1;
		 if (tiempoVolcadoEstadis()){
		       trazarStatTec();
		       trazarStatProc();
		 }
	      }
	}

	   /**
		*  Incrementa el contador de BBDUpdate
		*/
	public void incrementarContBBDUpdate(){
	      if(Proceso==1&&Estadistica==1){
		 BBDUpdate=BBDUpdate+1;
		 if (tiempoVolcadoEstadis()){
		       trazarStatTec();
		       trazarStatProc();
		 }
	      }
	}


   /**
	*  Incrementa el contador de BBDOpenCursor
	*/

    public void incrementarContBDOpenCursor(){
		if(Proceso==1&&Estadistica==1){
		  BBDOpenCursor=BBDOpenCursor+1;
		  if (tiempoVolcadoEstadis()){
		     trazarStatTec();
		 	 trazarStatProc();
			   }
		}
     }

	 /**
	  *  Incrementa el contador de Borrados
	  */

	public void incrementarContBorrados(String Elemento) throws Exception{

		if(Proceso==1&&Estadistica==1){
		 logj_lj_Estadisticas oEstadisticas =null;
		 // Element counters require setEstadElementos to have run while statistics were active,
		 // and the name must be among those declared; otherwise the error is printed and an
		 // Exception thrown. When Proceso or Estadistica is not 1, the call does nothing, even for
		 // undeclared names.
		 if(oHashElementos==null){
			    	Exception ex=new Exception("No se ha invocado al método setEstadElementos() ");
			    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha invocado al método setEstadElementos() "));
			    	throw ex;		 	
		 }else{
		      oEstadisticas =(logj_lj_Estadisticas)oHashElementos.get(Elemento);
		      if(oEstadisticas==null){
			    	Exception ex=new Exception("No se ha declarado el elemento "+Elemento);
			    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha declarado el elemento "+Elemento));
			    	throw ex;
		      }else{
		        oEstadisticas.setcontBorrados();
		      }
		 }
	  
		      oHashElementos.put(Elemento,oEstadisticas);
		      
		      if(tiempoVolcadoEstadis()){
		       trazarStatTec();
		       trazarStatProc();
		      }
	    }
	}

	   /**
		*  Incrementa el contador de ficherosEscritos
		*/

	    public void incrementarContFichEscritos(String Elemento) throws Exception{

	    	logj_lj_Estadisticas oEstadisticas =null;
	    	// The same rules apply to file counters: setEstadFicheros must have run, and an
	    	// undeclared file name throws.
	    	if(Proceso==1&&Estadistica==1){
		    	 if(oHashFicheros==null){
				    	Exception ex=new Exception("No se ha invocado al método setEstadFicheros() ");
				    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha invocado al método setEstadFicheros"));
				    	throw ex;		 	
			 	 }else{
			 	   oEstadisticas =(logj_lj_Estadisticas)oHashFicheros.get(Elemento);
			      if(oEstadisticas==null){
				    	Exception ex=new Exception("No se ha declarado el elemento "+Elemento);
				    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha declarado el elemento "+Elemento));
				    	throw ex;
			      }else{
			        oEstadisticas.setcontEscritos();
			      }
			   }
		      
		      oHashFicheros.put(Elemento,oEstadisticas);
		      
		      if(tiempoVolcadoEstadis()){
		      	trazarStatTec();
		      	trazarStatProc();
		      }
	    	}
	    }

		/**
		 *  Incrementa el contador de ficheros Leidos
		 */

	    public void incrementarContFichLeidos(String Elemento) throws Exception{
	    	if(Proceso==1&&Estadistica==1){
			 logj_lj_Estadisticas oEstadisticas =null;
			 if(oHashFicheros==null){
				    	Exception ex=new Exception("No se ha invocado al método setEstadFicheros() ");
				    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha invocado al método setEstadFicheros"));
				    	throw ex;		 	
			 	 }else{
			 	   oEstadisticas =(logj_lj_Estadisticas)oHashFicheros.get(Elemento);
			      if(oEstadisticas==null){
				    	Exception ex=new Exception("No se ha declarado el elemento "+Elemento);
				    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha declarado el elemento "+Elemento));
				    	throw ex;
			      }else{
			        oEstadisticas.setcontFichLeidos();
			      }
			   }
		      
		      oHashFicheros.put(Elemento,oEstadisticas);
		      
		      if(tiempoVolcadoEstadis()){
			    	trazarStatTec();
			    	trazarStatProc();
		      }
	    	}
	    }

	    /**
	     *  Incrementa el contador de Insertados
	     *  @param	Elemento	nombre del elemento
	     */

	    public void incrementarContInsertados(String Elemento) throws Exception{
	    	if(Proceso==1&&Estadistica==1){
			 logj_lj_Estadisticas oEstadisticas =null;
			 if(oHashElementos==null){
				    	Exception ex=new Exception("No se ha invocado al método setEstadElementos() ");
				    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha invocado al método setEstadElementos"));
				    	throw ex;		 	
			 	 }else{
			 	   oEstadisticas =(logj_lj_Estadisticas)oHashElementos.get(Elemento);
			      if(oEstadisticas==null){
				    	Exception ex=new Exception("No se ha declarado el elemento "+Elemento);
				    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha declarado el elemento "+Elemento));
				    	throw ex;
			      }else{
			        oEstadisticas.setcontInsertados();
			      }
			   }
		      
		      oHashElementos.put(Elemento,oEstadisticas);
		      
		      if(tiempoVolcadoEstadis()){
			    	trazarStatTec();
			    	trazarStatProc();
		      }
	    	}
	    }

		/**
		 *  Incrementa el contador de elementos Modificados
		 */

		public void incrementarContModificados(String Elemento) throws Exception{
			if(Proceso==1&&Estadistica==1){
			 logj_lj_Estadisticas oEstadisticas =null;
			 if(oHashElementos==null){
				    	Exception ex=new Exception("No se ha invocado al método setEstadElementos() ");
				    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha invocado al método setEstadElementos"));
				    	throw ex;		 	
			 	 }else{
			 	   oEstadisticas =(logj_lj_Estadisticas)oHashElementos.get(Elemento);
			      if(oEstadisticas==null){
				    	Exception ex=new Exception("No se ha declarado el elemento "+Elemento);
				    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha declarado el elemento "+Elemento));
				    	throw ex;
			      }else{
			        oEstadisticas.setcontModificados();
			      }
			   }
		      
		      oHashElementos.put(Elemento,oEstadisticas);
		      
		      if(tiempoVolcadoEstadis()){
			    	trazarStatTec();
			    	trazarStatProc();
		      }
			}
		}

		/**
		 *  Incrementa el contador de OtrasLlamadas
		 */

		public void incrementarContOtrasLlamadas(){
			if(Proceso==1&&Estadistica==1){
			 OtrasLlamadas=OtrasLlamadas+1;
			 if (tiempoVolcadoEstadis()){
			       trazarStatTec();
					trazarStatProc();
			 }
			}
		}

		/**
		 *  Incrementa el contador de seleccionados
		 */

		public void incrementarContSeleccionados(String Elemento) throws Exception{
			if(Proceso==1&&Estadistica==1){
			 logj_lj_Estadisticas oEstadisticas =null;
			 if(oHashElementos==null){
				    	Exception ex=new Exception("No se ha invocado al método setEstadElementos() ");
				    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha invocado al método setEstadElementos"));
				    	throw ex;		 	
			 	 }else{
			 	   oEstadisticas =(logj_lj_Estadisticas)oHashElementos.get(Elemento);
			      if(oEstadisticas==null){
				    	Exception ex=new Exception("No se ha declarado el elemento "+Elemento);
				    	System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ","","","","No se ha declarado el elemento "+Elemento));
				    	throw ex;
			      }else{
			        oEstadisticas.setcontSeleccionados();
			      }
			   }
		      
		      oHashElementos.put(Elemento,oEstadisticas);
		      
		      if(tiempoVolcadoEstadis()){
			    	trazarStatTec();
					trazarStatProc();
		      }
			}
		}

		/**
		 *  Incrementa el contador de SYSCloseFile
		 */

		public void incrementarContSYSCloseFile(){
		      if(Proceso==1&&Estadistica==1){
					SYSCloseFile=SYSCloseFile+1;
					if (tiempoVolcadoEstadis()){
					       trazarStatTec();
					       trazarStatProc();
					}
		      			}
		}
		/**
		 *  Incrementa el contador de SYSDeleteDinamicMemory
		 */

		public void incrementarContSYSDeleteDinamycMemory(){
		      if(Proceso==1&&Estadistica==1){
					SYSDeleteDinamicMemory=SYSDeleteDinamicMemory+1;
					if (tiempoVolcadoEstadis()){
					       trazarStatTec();
					       trazarStatProc();
					}
		}
		}
		/**
		 *  Incrementa el contador de SYSFRead
		 */

		public void incrementarContSYSFRead(){
		      if(Proceso==1&&Estadistica==1){
					SYSFRead=SYSFRead+1;
					if (tiempoVolcadoEstadis()){
					       trazarStatTec();
					       trazarStatProc();
					}
         		}
		}
		/**
		 *  Incrementa el contador de SYSFWrite
		 */

		public void incrementarContSYSFWrite(){
		      if(Proceso==1&&Estadistica==1){
					SYSFWrite=SYSFWrite+1;
					if (tiempoVolcadoEstadis()){
					       trazarStatTec();
					       trazarStatProc();
					}
		      }
		}

		/**
		 *  Incrementa el contador de SYSCreateDinamicMemory
		 */

		public void incrementarContSYSOCreateDinamycMemory(){
		      if(Proceso==1&&Estadistica==1){
					SYSCreateDinamicMemory=SYSCreateDinamicMemory+1;
					if (tiempoVolcadoEstadis()){
					       trazarStatTec();
					       trazarStatProc();
					}
		      }
		}
		/**
		 *  Incrementa el contador de SYSOpenDescriptor
		 */

		public void incrementarContSYSOpenDescriptor(){
		      if(Proceso==1&&Estadistica==1){
					SYSOpenDescriptor=SYSOpenDescriptor+1;
					if (tiempoVolcadoEstadis()){
					       trazarStatTec();
					       trazarStatProc();
					}
		      }
		}

		/**
		 *  Incrementa el contador de SYSOpenFile
		 */

		public void incrementarContSYSOpenFile(){
		      if(Proceso==1&&Estadistica==1){
					SYSOpenFile=SYSOpenFile+1;
					if (tiempoVolcadoEstadis()){
					       trazarStatTec();
					       trazarStatProc();
					}
		      }
		}

		/**
		 *  Establece los datos estadísticos del proceso
		 *  @param	NombreScript Nombre del Script
		 * @param	NombrePgm Nombre de Programa
		 */
		public void setDatosEstadisticos(String NombreScript,String NombrePgm){
		    // A null argument keeps the previous value. Nothing is stored unless statistics are
		    // active at the time of the call.
		    if(Proceso==1&&Estadistica==1){
			    if (NombreScript!=null){
				    this.NombreScript=NombreScript;
			   }
			   if (NombrePgm!=null){
				   this.NombrePGM=NombrePgm;
			   }
		   }
		}

	 	/**
		 *  Inicializar mapa de elementos
		 */

	    public void setEstadElementos (Vector vElementos){
	    	if(Proceso==1&&Estadistica==1){
		 	    oHashElementos = new HashMap(); 
		 	    vElementosIndice.clear();
		    	// vElementos must not be null, and the names must be Strings because the dump
		    	// casts index entries to String. A repeated name keeps one map entry (the fresh
		    	// one created last) but appears twice in the index, so its lines are written twice
		    	// in every dump. Calling this again replaces both the map and the index.
		    	for(int i=0;i<vElementos.size();i++ ){
		    		//se guarda el orden de los elementos, ya que el hash no lo conserva
		    		vElementosIndice.add(i,vElementos.elementAt(i));
					logj_lj_Estadisticas oEstadisticas = new logj_lj_Estadisticas();
					oHashElementos.put(vElementos.elementAt(i),oEstadisticas);
				}
	    	}
	    }

	 	/**
		 *  Inicializar mapa de Ficheros
		 */

	    public void setEstadFicheros (Vector vFichero){
	    	if(Proceso==1&&Estadistica==1){
		    	oHashFicheros = new HashMap(); 
		    	vFicherosIndice.clear();
		    	// The same rules hold for file names: non-null vector, String names, and a
		    	// repeated name written twice in every dump.
		    	for(int i=0;i<vFichero.size();i++ ){
		    		//se guarda el orden de los ficheros, ya que el hash no lo conserva
		    		vFicherosIndice.add(i,vFichero.elementAt(i));
					logj_lj_Estadisticas oEstadisticas = new logj_lj_Estadisticas();
					oHashFicheros.put(vFichero.elementAt(i),oEstadisticas);
		    	}
	    	}   
	    }

	    /**
		 * Consulta si hay que realizar  el volcado de estadísticas
		 * @return boolean
		 */
	    private boolean tiempoVolcadoEstadis(){
	    	// Se leen las propiedades en cada consulta
	        SegundosVolcadoEstadisticas=Long.parseLong(prop.getProperty(logj_lj_Configuracion.cteSegundosVolcadoEstadisticas));
	        // The three properties are mandatory. A missing or non-numeric value makes parseLong
	        // or parseInt throw NumberFormatException, which escapes from whichever increment
	        // method asked. This step also overwrites the static salida for every tracer.
	        estadisticas=Integer.parseInt(prop.getProperty(logj_lj_Configuracion.cteEstadistica));
	        salida=Integer.parseInt(prop.getProperty(logj_lj_Configuracion.cteSalida));
		    // A period of 0, or a statistics property other than 1, turns off automatic dumps.
		    // Explicit dumps through volcarEstadisticas, trazarPROError and two-argument
		    // trazarPROFinal still happen.
		    if (SegundosVolcadoEstadisticas!=0 && estadisticas==1){
		    	// tiempoVolcado is static, so all tracers share one dump clock, and a dump fired
		    	// by one of them restarts the wait for the others. On the first check it is seeded
		    	// from the tiempoUltimaLectura property, not from the current time. That property
		    	// must therefore hold milliseconds on the same scale as Date.getTime(), since it
		    	// is subtracted from it below.
		    	if (tiempoVolcado==0){
		    		tiempoVolcado=Long.parseLong(prop.getProperty(logj_lj_Configuracion.tiempoUltimaLectura));
		    	}
		    	Date MomentoActual=new Date();
		    	long TiempoTranscurrido= MomentoActual.getTime()- tiempoVolcado;
		    	// The period is in seconds and the clock in milliseconds, and the comparison is
		    	// strict. With a period of 60, a dump fires only once more than 60000 ms have
		    	// passed; at exactly 60000 it waits for a later call.
		    	if(TiempoTranscurrido> SegundosVolcadoEstadisticas *1000){
		    		tiempoVolcado=MomentoActual.getTime();
		    		return true;
		    	}
			}
			return false;
	    }

    public void trazarCALFinal(String nombreProceso, String comentario)
    {
        long segFin = (new Date()).getTime();
        try
        {
            // Elapsed milliseconds since the matching trazarCALInicio for the same process name.
            // Example: a start at 1000 ms and an end at 4500 ms give 3500. A NullPointerException
            // from the lookup is taken to mean no start was recorded: the time becomes 0 and an
            // INF note is written before the trace.
            tiempoEjecLlamadaExt = segFin - getIniLlamadaExt(nombreProceso);
        }
        catch (NullPointerException e)
        {
            tiempoEjecLlamadaExt = 0;
            trazarMensajeGenericoINF("TME", "No se puede calcular el tiempo porque no se ha realizado el inicio correspondiente");
        }

        trazar(33554448, nombreProceso, comentario);
    }

    public void trazarCALFinal(String entorno, String modulo,
                               String nombreProceso, String comentario)
    {
        // This form neither reads a start time nor sets tiempoEjecLlamadaExt.
        trazar(33554448, entorno, modulo, nombreProceso, comentario);
    }

    public void trazarCALInicio(String nombreProceso, String comentario)
    {
        long segIni = (new Date()).getTime();

        try
        {
            // A NullPointerException while recording the start is reported as the process already
            // being started. The start trace is written either way.
            setIniLlamadaExt(nombreProceso, segIni);
        }
        catch (NullPointerException e)
        {
            trazarMensajeGenericoINF("TME", "El proceso ya ha sido iniciado");
        }

        trazar(33554440, nombreProceso, comentario);
    }

    public void trazarCALInicio(String entorno, String modulo, String nombreProceso, String comentario)
    {
        // This form records no start time, so a later two-argument trazarCALFinal for this name
        // finds no start.
        trazar(33554440, entorno, modulo, nombreProceso, comentario);
    }

    /**
     *  Método que genera el primer parámetro del mensaje para los errores de
	 * base de datos
	 *
	 * @param exc Excepción de base de datos
     */
	private void trazarEBD(SQLException exc)
	{

		// Obtengo el nombre del thread
		String nombreThread = Thread.currentThread().getName();

		// Primero se coloca el codigo de error, ajustado a 7 caracteres
		StringBuffer mensaje = new StringBuffer();
		if(exc!=null){
			// The code is padded with spaces and cut to exactly 7 characters. Example: 942 becomes
			// "942" plus four spaces, and -12345678 becomes "-123456". With a null exception, the
			// line holds only two spaces, the thread name and one space.
			String codigo = (exc.getErrorCode() + "        ").substring(0, 7);
			mensaje.append(codigo);
		}
		// Ahora añadimos el thread
		mensaje.append("  ");
		mensaje.append(nombreThread);
		mensaje.append(" ");
		if(exc!=null){
			// Finalmente añadimos el mensaje
			mensaje.append(String.valueOf(exc.getMessage()).trim());
		}

		trazar(16777472, mensaje.toString());

	} // trazarEBD

    public void trazarERRBaseDatos(SQLException error, String mensaje)
    {
        trazarEBD(error);
        // This writes two entries: first the code, thread and driver message, then the caller's
        // text. ERRBaseDatos checks the same code as the second entry.
        trazar(16777232, mensaje);

    }

    public void trazarError(Exception excepcion)
    {
        trazar(excepcion);
    }

    public void trazarERRParametro(String nombreProg, String argumentos)
    {
        trazar(16777344, nombreProg, argumentos);
    }

    public void trazarERRSistema(int error, String descError, String comentario)
    {
        trazarSYS(error, descError);
        trazar(16777248, comentario);
    }

    public void trazarERRTuxedo(int error, String descError, String comentario)
    {
        trazarTUX(error, descError);
        trazar(16777280, comentario);
    }

    public void trazarERRVignette(String comentario)
    {

        trazar(16793600, comentario);
    }

    public void trazarERRVolantis(int error, String descError, String comentario)
    {
        trazarVOL(error, descError);
        trazar(16785408, comentario);
    }

    public void trazarMensajeGenericoCAL(String tipo, String comentario)
    {
        StringBuffer blancos = new StringBuffer();
        if(tipo==null)
        tipo="";
        // Se normaliza el tipo a 8 caracteres
        if (tipo.length() > 8)
        {
            tipo = tipo.substring(0, 8);
        }
        else
        {
            for (int i = tipo.length(); i < 8; i++)
            {
                blancos.append(" ");
            }
        }

        // tipo always ends up exactly 8 characters. Example: "TME" becomes "TME" plus five spaces,
        // "ABCDEFGHIJ" becomes "ABCDEFGH", and null becomes eight spaces.
        tipo =
            new StringBuffer()
                .append(tipo)
                .append(blancos.toString())
                .toString();

        trazarGenericos(33558528, tipo, comentario);
    }

    public void trazarMensajeGenericoERR(String tipo, String comentario)
    {
        
        StringBuffer blancos = new StringBuffer();
        
        if(tipo==null)
        tipo="";
        // Se normaliza el tipo a 8 caracteres
        if (tipo.length() > 8)
        {
            tipo = tipo.substring(0, 8);
        }
        else
        {
            for (int i = tipo.length(); i < 8; i++)
            {
                blancos.append(" ");
            }
        }

        // This uses the same 8-character normalisation as trazarMensajeGenericoCAL, with null
        // becoming eight spaces.
        tipo =
            new StringBuffer()
                .append(tipo)
                .append(blancos.toString())
                .toString();

        trazarGenericos(16781312, tipo, comentario);
    }

    public void trazarMensajeGenericoMSJ(String tipo, String comentario)
    {
        StringBuffer blancos = new StringBuffer();

        if(tipo==null)
        tipo="";
        // Se normaliza el tipo a 8 caracteres
        if (tipo.length() > 8)
        {
            tipo = tipo.substring(0, 8);
        }
        else
        {
            for (int i = tipo.length(); i < 8; i++)
            {
                blancos.append(" ");
            }
        }

        // This uses the same 8-character normalisation as trazarMensajeGenericoCAL, with null
        // becoming eight spaces.
        tipo =
            new StringBuffer()
                .append(tipo)
                .append(blancos.toString())
                .toString();

        trazarGenericos(134217856, tipo, comentario);
    }

    public void trazarMensajeGenericoPRO(String tipo, String comentario)
    {
        StringBuffer blancos = new StringBuffer();

        if(tipo==null)
        tipo="";
        // Se normaliza el tipo a 8 caracteres
        if (tipo.length() > 8)
        {
            tipo = tipo.substring(0, 8);
        }
        else
        {
            for (int i = tipo.length(); i < 8; i++)
            {
                blancos.append(" ");
            }
        }

        // This uses the same 8-character normalisation as trazarMensajeGenericoCAL, with null
        // becoming eight spaces.
        tipo =
            new StringBuffer()
                .append(tipo)
                .append(blancos.toString())
                .toString();

        trazarGenericos(33555456, tipo, comentario);
    }

    public void trazarMensajeGenericoREA(String tipo, String comentario)
    {
        // Se normaliza el tipo a 8 caracteres
        StringBuffer blancos = new StringBuffer();

        if(tipo==null)
        tipo="";
        
        if (tipo.length() > 8)
        {
            tipo = tipo.substring(0, 8);
        }
        else
        {
            for (int i = tipo.length(); i < 8; i++)
            {
                blancos.append(" ");
            }
        }

        tipo =
            new StringBuffer()
                .append(tipo)
                .append(blancos.toString())
                .toString();

        trazarGenericos(33562624, tipo, comentario);
    }

    public void trazarMensajeGenericoSUB(String tipo, String comentario)
    {
        // Se normaliza el tipo a 8 caracteres
        StringBuffer blancos = new StringBuffer();

        if(tipo==null)
        tipo="";
        
        if (tipo.length() > 8)
        {
            tipo = tipo.substring(0, 8);
        }
        else
        {
            for (int i = tipo.length(); i < 8; i++)
            {
                blancos.append(" ");
            }
        }

        tipo =
            new StringBuffer()
                .append(tipo)
                .append(blancos.toString())
                .toString();

        trazarGenericos(33556480, tipo, comentario);
    }

    public void trazarMensajeGenericoINF(String tipo, String comentario)
    {
        // Se normaliza el tipo a 8 caracteres
        StringBuffer blancos = new StringBuffer();

        // tipo is not tested for null here, unlike the other generic methods, so a null tipo
        // throws NullPointerException. trazarCALInicio and trazarCALFinal call this with "TME".
        if (tipo.length() > 8)
        {
            tipo = tipo.substring(0, 8);
        }
        else
        {
            for (int i = tipo.length(); i < 8; i++)
            {
                blancos.append(" ");
            }
        }

        tipo =
            new StringBuffer()
                .append(tipo)
                .append(blancos.toString())
                .toString();

        trazarGenericos(33562628, tipo, comentario);
    }

    public void trazarMSJComentario(String mensaje)
    {

        trazar(134217730, mensaje);
    }

    public void trazarMSJElemProc(
        String proceso,
        String nomElemento,
        String accion,
        String valor)
    {
        // Example: "CLIENTES", "INSERT" and "25" give "CLIENTES INSERT 25". A null part appears as
        // "null".
        String mensaje =
            new StringBuffer()
                .append(nomElemento)
                .append(" ")
                .append(accion)
                .append(" ")
                .append(valor)
                .toString();

        trazar(134217732, proceso, mensaje);
    }

    public void trazarMSJElemProc(
        String entorno,
        String modulo,
        String proceso,
        String nomElemento,
        String accion,
        String valor)
    {
        String mensaje =
            new StringBuffer()
                .append(nomElemento)
                .append(" ")
                .append(accion)
                .append(" ")
                .append(valor)
                .toString();

        trazar(134217732, entorno, modulo, proceso, mensaje);
    }

	public void trazarPROError(String proceso, String comentario) {
		
		// Both statistics dumps are written before the error trace, whatever the dump period. They
		// produce output only when Proceso and Estadistica are 1.
		trazarStatTec();
		trazarStatProc();
		trazar(16777217, proceso, comentario);
	}

	public void trazarPROFinal(String nombreProceso, String comentario) {
		
		// As with trazarPROError, statistics are dumped before the final trace, independent of the
		// period.
		trazarStatTec();
		trazarStatProc();
		trazar(33554436, nombreProceso, comentario);
	}

    public void trazarPROFinal(String entorno, String modulo,
                               String nombreProceso, String comentario)
    {

        // The four-argument form writes no statistics.
        trazar(33554436, entorno, modulo, nombreProceso, comentario);
    }

    public void trazarPROInicio(String nombreProceso, String comentario)
    {
        
        trazar(33554433, nombreProceso, comentario);
    }

    public void trazarPROInicio(String entorno, String modulo,
                                String nombreProceso, String comentario)
    {
        trazar(33554433, entorno, modulo, nombreProceso, comentario);
    }

    public void trazarREAFichero(String maquina, String ruta, String fichero)
    {

        // Machine and path are joined with one space into a single argument. Example: "host01" and
        // "/datos" give "host01 /datos".
        trazar(
            33554688,
            maquina + " " + ruta,
            fichero);
    }

    public void trazarREATabla(String nombreBaseDatos, String nombreTabla)
    {

        trazar(33554944, nombreBaseDatos, nombreTabla);
    }

    /**
     *  Graba las estadísticas de proceso como MSJ-StatProc
	 */

    private void trazarStatProc(){
       if(Proceso==1&&Estadistica==1){
       // The process block is framed by two "Cabecera" lines, with files first and then elements.
       // Names present in an index but missing from the map are skipped.
       trazar(0,"MSJ-StatProc","", "Cabecera");
       
       trazar(0,"MSJ-StatProc","Nombre Script", NombreScript);
       trazar(0,"MSJ-StatProc","Nombre Pgm", NombrePGM);
       int i=0;
       // Los hash no guardan el orden en el que se añadieron los elementos,
       // por eso se recorren mediante el vector de indices guardado a nivel de clase
       if(oHashFicheros!=null && vFicherosIndice!=null){
    	i=0;
    	 String clave="";
		  for(i =0;i<vFicherosIndice.size();i++){
			  clave = (String)vFicherosIndice.get(i);
			  logj_lj_Estadisticas oEstadisticas = (logj_lj_Estadisticas)oHashFicheros.get(clave);
		        if (oEstadisticas!=null){
		        	trazar(0,"MSJ-StatProc","Leidos Fichero " + clave,  String.valueOf(oEstadisticas.getcontFichLeidos()));
		        	trazar(0,"MSJ-StatProc","Escritos Fichero " + clave,  String.valueOf(oEstadisticas.getcontEscritos()));
		        }
		    }
          }
        i=0;
        // Igual que con los ficheros, los elementos se recorren por el vector de indices
        if(oHashElementos!=null && vElementosIndice!=null){
			for(i =0;i<vElementosIndice.size();i++){
				String clave = (String)vElementosIndice.get(i);
				logj_lj_Estadisticas oEstadisticas = (logj_lj_Estadisticas)oHashElementos.get(clave);
			        if (oEstadisticas!=null){

		        	  trazar(0,"MSJ-StatProc","Elemento Seleccionados " + clave,   String.valueOf(oEstadisticas.getcontSeleccionados()));
		        	  trazar(0,"MSJ-StatProc","Elemento Borrados " + clave,    String.valueOf(oEstadisticas.getcontBorrados()));
		        	  trazar(0,"MSJ-StatProc","Elemento Modificados " + clave,   String.valueOf(oEstadisticas.getcontModificados()));
		        	  trazar(0,"MSJ-StatProc","Elemento Insertados  " + clave,   String.valueOf(oEstadisticas.getcontInsertados()));
			        }
			    }
	  	}
    
        trazar(0, "MSJ-StatProc","", "Cabecera");
  	
    }
  }



	/**
	 *  Graba las estadísticas técnicas como MSJ-StatTec
	 *
	 */
    private void trazarStatTec(){

    if(Proceso==1&&Estadistica==1){
    	// The technical block is also framed by "Cabecera" lines. The PID line always carries an
    	// empty value.
    	trazar(0, "MSJ-StatTec","","Cabecera");
		trazar(0, "MSJ-StatTec"," Nombre Script",NombreScript);	
		trazar(0, "MSJ-StatTec"," Nombre Pgm",NombrePGM);
		trazar(0, "MSJ-StatTec"," PID","");
		trazar(0, "MSJ-StatTec"," DBOpenCursor",String.valueOf(BBDOpenCursor));
		trazar(0, "MSJ-StatTec"," DBCloseCursor",String.valueOf(BBDCloseCursor));
		trazar(0, "MSJ-StatTec"," BBDFetch",String.valueOf(BBDFetch));
		trazar(0, "MSJ-StatTec"," BBDDelete",String.valueOf(BBDDelete));
		trazar(0, "MSJ-StatTec"," BBDInserts",String.valueOf(BBDInserts));
		trazar(0, "MSJ-StatTec"," BBDPrepares",String.valueOf(BBDPrepares));
		trazar(0, "MSJ-StatTec"," BBDSelects",String.valueOf(BBDSelects));
		trazar(0, "MSJ-StatTec"," BBDUpdate",String.valueOf(BBDUpdate));
		trazar(0, "MSJ-StatTec"," BBDCommit",String.valueOf(BBDCommit));
		trazar(0, "MSJ-StatTec"," SYSOpenDescriptor",String.valueOf(SYSOpenDescriptor));
		trazar(0, "MSJ-StatTec"," SYSOpenFile",String.valueOf(SYSOpenFile));
		trazar(0, "MSJ-StatTec"," SYSCloseFile",String.valueOf(SYSCloseFile));
		trazar(0, "MSJ-StatTec"," SYSCreateDinamicMemory",String.valueOf(SYSCreateDinamicMemory));
		trazar(0, "MSJ-StatTec"," SYSDeleteDinamicMemory",String.valueOf(SYSDeleteDinamicMemory));
		trazar(0, "MSJ-StatTec"," SYSFRead",String.valueOf(SYSFRead));
		trazar(0, "MSJ-StatTec"," SYSFWrite",String.valueOf(SYSFWrite));
		trazar(0, "MSJ-StatTec"," OtrasLlamadas",String.valueOf(OtrasLlamadas));	
		trazar(0, "MSJ-StatTec","","Cabecera");
    }
		

  }
  
    public void trazarSUBError(String nombreProceso, String comentario)
    {

        trazar(16779264, nombreProceso, comentario);
    }

    public void trazarSUBFinal(String nombreProceso, String comentario)
    {

        trazar(33554496, nombreProceso, comentario);
    }

    public void trazarSUBInicio(String nombreProceso, String comentario)
    {
        trazar(33554464, nombreProceso, comentario);
    }

    /**
     *  Método que construye el primer parametro de los errores de tipo SYS
	 */

    private void trazarSYS(int error, String descError)
    {

        // Construyo la cadena error
        String serror =
            new StringBuffer()
                .append(String.valueOf(error))
                .append("        ")
                .toString()
                .substring(0, 7);

        // Obtener el nombre de thread

        String nombreThread = Thread.currentThread().getName();

        // Ahora concatenamos las tres partes
        String mensaje =
            new StringBuffer()
                .append(serror)
                .append("  ")
                .append(nombreThread)
                .append(" ")
                .append(descError)
                .toString();

        // The layout is the code fixed at 7 characters, two spaces, the thread name, a space, then
        // descError. Example: 13 becomes "13" plus five spaces. A null descError is appended as
        // the text "null".
        trazar(16777728, mensaje);
    }

    /**
     *  Método que construye el primer parametro de los errores de tipo TUX
	 */
    private void trazarTUX(int error, String descError)
    {

        // Construyo la cadena error
        String serror =
            new StringBuffer()
                .append(String.valueOf(error))
                .append("        ")
                .toString()
                .substring(0, 7);

        // Obtener el nombre de thread

        String nombreThread = Thread.currentThread().getName();

        
		// This uses the same 7-character code, thread and description layout as trazarSYS.
		StringBuffer mensaje = new StringBuffer();

		// Primero le añadimos el codigo de error
		mensaje.append(serror);
		// Ahora añadimos el thread
		mensaje.append("  ");
		mensaje.append(nombreThread);
		mensaje.append(" ");
		// Finalmente añadimos el mensaje
		mensaje.append(descError);

		trazar(16778240, mensaje.toString());

}

    public void trazarVersion(
        String nombreComponente,
        int version1,
        int version2,
        int version3,
        String comentario)
    {

        trazar(0, nombreComponente,version1,version2,version3,comentario);
    }

    /**
     *  Método que construye el primer parametro de los errores de tipo VOL
	 */

    private void trazarVOL(int error, String descError)
    {

        // Construyo la cadena error
        String serror =
            new StringBuffer()
                .append(String.valueOf(error))
                .append("        ")
                .toString()
                .substring(0, 7);

        // Obtener el nombre de thread

        String nombreThread = Thread.currentThread().getName();

        
		// This uses the same 7-character code, thread and description layout as trazarSYS.
		StringBuffer mensaje = new StringBuffer();

		// Primero le añadimos el codigo de error
		mensaje.append(serror);
		// Ahora añadimos el thread
		mensaje.append("  ");
		mensaje.append(nombreThread);
		mensaje.append(" ");
		// Finalmente añadimos el mensaje
		mensaje.append(descError);

		trazar(16785410,mensaje.toString());
}
    public void volcarEstadisticas() {
    	// This is a manual dump: technical statistics, then process statistics, regardless of the
    	// period. It does not reset tiempoVolcado, so an automatic dump can follow shortly after.
    	trazarStatTec();
    	trazarStatProc();
    	}
    
    public boolean ERRBaseDatos() {
        return hayQtrazar(16777232);
    }

    public boolean ERRParametro( ) {
        return hayQtrazar(16777344);
    }

    public boolean ERRSistema( ) {
        return hayQtrazar(16777248);
    }

    public boolean ERRTuxedo( ) {
        return hayQtrazar(16777280);
    }

    public boolean mensajeGenericoREA( ) {
        return hayQtrazar(33562624);
    }

    public boolean mensajeGenericoSUB( ) {
        return hayQtrazar(33556480);
    }

    public boolean PROError( ) {
        return hayQtrazar(16777217);
    }

    public boolean PROFinal( ) {
        return hayQtrazar(33554436);
    }

    public boolean REAFichero( ) {
        return hayQtrazar(33554688);
    }

    public boolean REATabla( ) {
        return hayQtrazar(33554944);
    }

    public boolean SUBError( ) {
        return hayQtrazar(16779264);
    }

	public boolean SUBInicio( ) {
		return hayQtrazar(33554464);
	}

	public boolean SUBFinal( ) {
		return hayQtrazar(33554496);
	}

	public boolean ERRVignette( ) {
		return hayQtrazar(16793600);
	}

	public boolean ERRVolantis( ) {
		return hayQtrazar(16785408);
	}

	public boolean CALError( ) {
		return super.CALError();
	}

	public boolean CALFinal( ) {
		return super.CALFinal();
	}

	public boolean CALInicio( ) {
		return super.CALInicio();
	}

	public void cerrar( ) {
		super.cerrar();
	}

	public boolean error( ) {
		return super.error();
	}

	/**
	 * This holds this tracer's monitor while the superclass flush runs.
	 */
	public synchronized void flush( ) {
		super.flush();
	}

	public String getTicket( ) {
		return super.getTicket();
	}

	public boolean mensajeGenericoCAL( ) {
		return super.mensajeGenericoCAL();
	}

	public boolean mensajeGenericoERR( ) {
		return super.mensajeGenericoERR();
	}

	public boolean mensajeGenericoMSJ( ) {
		return super.mensajeGenericoMSJ();
	}

	public boolean mensajeGenericoPRO( ) {
		return super.mensajeGenericoPRO();
	}

	public boolean MSJComentario( ) {
		return super.MSJComentario();
	}

	public boolean MSJElemProc( ) {
		return super.MSJElemProc();
	}

	public boolean PROInicio( ) {
		return super.PROInicio();
	}

	public void setTicket(String ticket) {
		super.setTicket(ticket);
	}

	public void trazarError(int nivelTraza, String proceso, String tipo, String idServicio, int codigoError, String comentario) {
		super.trazarError(nivelTraza, proceso, tipo, idServicio, codigoError, comentario);
	}

	public void trazarError(int nivelTraza, String entorno, String modulo, String proceso, String tipo, String idServicio, int codigoError, String comentario) {
		super.trazarError(nivelTraza, entorno, modulo, proceso, tipo, idServicio, codigoError, comentario);
	}

	public void trazarGenericos(int nivelTraza, String tipo, String textoMensaje) {
		super.trazarGenericos(nivelTraza, tipo, textoMensaje);
	}

	/** 
	 * Crea un nuevo ticket
	 * @return un ticket válido.
	 */
	public static String crearTicket() {
		return logj_lj_TrazadorTsm.crearTicket();
	}
	
	/** 
	 * Crea un nuevo ticket con información del entorno
	 * @param entorno entorno del trazador
	 * @return un ticket válido con información del entorno
	 */
	public static String crearTicket(String entorno) {
		return logj_lj_TrazadorTsm.crearTicket(entorno);
	}	

}
