/*
 * Keeps a pool of tracers split between a checked-out map and a free map. Each map is keyed by
 * tracer and holds the time the tracer entered it. init fills the free map, and checkOut hands out
 * a free tracer or grows the pool by the configured step up to the configured maximum; past that
 * it returns one shared fallback tracer. checkIn and the methods that call it move tracers back to
 * the free map, and liberarNoUtilizados can also drop long-idle free ones. refrescarTrazadores
 * reapplies rotation, size and level settings to every tracer and rebuilds per-identifier handlers
 * when they change. One init overload must run first, because crear and every pool event log
 * through trazadorPool.
 */
package es.quarotor.logj.lj.log;

import es.quarotor.logj.lj.conf.GestorBloqueos;
import es.quarotor.logj.lj.conf.logj_lj_Configuracion;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * claveConfig, nivelTraza, getMascaraNivelTraza, addHandler and the list parsers used here come
 * from the superclass.
 */
class logj_lj_PoolTrazadores extends logj_lj_TrazadorTsm {
	/**
	 * Set only by the first init overload, after all initial tracers exist; otherwise it stays 0.
	 */
	private long tiempoCreacion = 0;
	/**
	 * Checked-out tracers mapped to the time of their checkout.
	 */
	private HashMap bloqueados = new HashMap();
	/**
	 * Free tracers mapped to the time they were created or last checked in; liberarNoUtilizados
	 * measures idle time from this value.
	 */
	private HashMap nobloqueados = new HashMap();
	/**
	 * Given to every tracer crear builds, so init sets it before creating any.
	 */
	String nombreFichConfig="";
	/**
	 * Set once the pool-full notice has been written, so the notice appears once; cleared when
	 * checkOut next manages to grow the pool.
	 */
	private boolean trazadoMaxTrazadores = false;

	/**
	 * Shared fallback returned by checkOut when the pool cannot grow; created lazily and kept
	 * outside both maps.
	 */
	private logj_lj_TrazadorWasTsm trazadorNulo = null;
	private logj_lj_TrazadorWasTsm trazadorPool = null;

	private GestorBloqueos gestorBloqueos=null;

	logj_lj_PoolTrazadores() {	gestorBloqueos = new GestorBloqueos(); }
	logj_lj_PoolTrazadores(String claveConfig) {
		super(claveConfig);
		gestorBloqueos = new GestorBloqueos();
	}

	protected long getTiempoCreacion() {
		return tiempoCreacion;
	}

	public void init(String nombreFichConfig,String entorno, String modulo, int modo) throws Exception {
		logj_lj_TrazadorWasTsm trazador=null;

		this.nombreFichConfig=nombreFichConfig;
		// Created before the loop because crear logs through it.
		trazadorPool = logj_lj_TrazadorWasTsm.crearTrazadorWas(claveConfig, entorno, modulo, modo);


		try {
			// A non-numeric count throws NumberFormatException, which is printed and rethrown; a
			// count of 0 or less leaves the free map empty.
			int numTrazadores=Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNTrazador));
			for(int i=0; i<numTrazadores; i++) {
				trazador = crear(entorno, modulo, modo, null);
		    	// The same timestamp goes on the tracer and into the free map, so idle time starts
		    	// at creation.
		    	long lCreacion = new Date().getTime();
		    	trazador.setTiempoCreacion(lCreacion);
		    	nobloqueados.put(trazador, new Long(lCreacion));
			}
	    	// Only this overload records the pool's creation time.
	    	setTiempoCreacion(new Date().getTime());
		    trazadorPool.trazarINFLOG("POOL INICIALIZADO CON "+numTrazadores+" TRAZADORES");
		}catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

	}

	public void init(String nombreFichConfig,String entorno, String modulo, String identificador, int modo) throws Exception {
		logj_lj_TrazadorWasTsm trazador=null;

		this.nombreFichConfig=nombreFichConfig;
		trazadorPool = logj_lj_TrazadorWasTsm.crearTrazadorWas(claveConfig, entorno, modulo, identificador, modo);

		try {
			int numTrazadores=Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNTrazador));

			for(int i=0; i<numTrazadores; i++) {
				trazador = crear(entorno, modulo, modo, identificador);

		    	long lCreacion = new Date().getTime();
		    	trazador.setTiempoCreacion(lCreacion);
		    	nobloqueados.put(trazador, new Long(lCreacion));

			}
			trazadorPool.trazarINFLOG("POLL INICIALIZADO CON "+numTrazadores+" TRAZADORES");
		}catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

	}

	public synchronized void libTrazadorTimeOut(){
		// The timeout is configured in seconds and compared in milliseconds; for example, 30
		// becomes 30000.
		long timeOut=Long.parseLong(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTimeOut));
		timeOut=timeOut*1000;
		long tiempoUltimoMov=0;
		logj_lj_TrazadorWasTsm oTrazador=null;
		// Iterates a copy because checkIn removes entries from bloqueados inside the loop.
		HashMap bloqAux = new HashMap(bloqueados);
		Set sBloq=bloqAux.keySet();
		Iterator iBloq= sBloq.iterator();

		while (iBloq.hasNext()){
			oTrazador = (logj_lj_TrazadorWasTsm) iBloq.next();
			tiempoUltimoMov=oTrazador.getTiempoUltimoMov();

			// A tracer with no recorded movement is measured from its creation instead; for
			// example, one created 40000 ms ago under a 30 s timeout is checked back in.
			if(tiempoUltimoMov==0){
				tiempoUltimoMov = (new Date().getTime() - oTrazador.getTiempoCreacion());
			}else{
				tiempoUltimoMov = (new Date().getTime() - tiempoUltimoMov);
			}
			if((tiempoUltimoMov)>timeOut){
				// liberarNoUtilizados reads this release time, falling back to creation time while
				// it is 0.
				oTrazador.setTiempoLiberacion(new Date().getTime());
				checkIn(oTrazador);
			}
		}
	}

	public void liberarTrazador(logj_lj_TrazadorWasTsm oTrazador) {
		oTrazador.setTiempoLiberacion(new Date().getTime());
		checkIn(oTrazador);
	}

	public boolean isTrazadoMaxTrazadores() {
		return trazadoMaxTrazadores;
	}

	public void setTrazadoMaxTrazadores(boolean trazadoMaxTrazadores) {
		this.trazadoMaxTrazadores = trazadoMaxTrazadores;
	}
	/**
	 * Handles exactly one tracer per call by advancing the caller's iterator once, so the caller
	 * must check hasNext first. It reapplies rotation and size settings to each handler and resets
	 * the tracer's level from the general trace level. Identifier handlers are rebuilt only when
	 * the identifiers, file names, levels or the tracer's own identifier differ from what the
	 * tracer stored last time.
	 */
	private void refrescoAux(Iterator iBloq,int tamanoMax, int numMaxFich, int segRotacion, int nivel,Vector identificadores, int[] nivelesIds,Vector nombresFicherosIds,String nombreFichero,String identificador){

		logj_lj_TrazadorWasTsm oTrazador=null;
		oTrazador = (logj_lj_TrazadorWasTsm) iBloq.next();


		int tamanoGestor=oTrazador.handlers.size();
		nombreFichero=oTrazador.getNombreFich();
		identificador = logj_lj_TrazadorWasTsm.elementosWas.getIdentificador(oTrazador.getNombreFich());

		// The comparison map copies the tracer's current identifier, so only configuration changes
		// count as a difference.
		HashMap nuevosDatosNivel3=new HashMap();
		nuevosDatosNivel3.put("identificador", oTrazador.datosNivel3.get("identificador"));
		nuevosDatosNivel3.put("identificadores", identificadores);
		Vector vAux =new Vector();
		String sAux;
		// File names are lowercased both here and when handlers are built, so a change of case
		// alone is not treated as a change.
		for(int h=0;h<nombresFicherosIds.size();h++){
			sAux=(String)nombresFicherosIds.get(h);
			sAux=sAux.toLowerCase();
			vAux.add(sAux);
		}
		nuevosDatosNivel3.put("fichIDs", vAux);
		// An unchanged level list keeps the stored array, so the comparison below sees it as equal.
		int[] nivelesAnteriores = (int[]) oTrazador.datosNivel3.get("nivelesIDs");
		nuevosDatosNivel3.put("nivelesIDs", java.util.Arrays.equals(nivelesAnteriores, nivelesIds) ? nivelesAnteriores : nivelesIds);

		// Each handler gets the setConfig matching its class; handlers of any other class are left
		// untouched.
		for(int x=0;x<tamanoGestor;x++)
		{
			if(oTrazador.handlers.elementAt(x) instanceof logj_lj_SizeFileHandler)
			{
				((logj_lj_SizeFileHandler)oTrazador.handlers.elementAt(x)).setConfig(tamanoMax,numMaxFich);
				// nivelTraza assigned here is the pool's inherited field, which is then copied
				// onto the tracer.
				nivel=Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNiveltraza));
				nivelTraza = getMascaraNivelTraza(nivel);
				// Only the first handler takes the general level. The identifier handlers keep the
				// per-identifier level given in refrescoTrazadorWasIdentif.
				if(x==0){
					((logj_lj_SizeFileHandler)oTrazador.handlers.elementAt(x)).setLevel(nivelTraza);
				}
				oTrazador.nivelTraza = nivelTraza;

			}
			else if(oTrazador.handlers.elementAt(x) instanceof logj_lj_DateSizeFileHandler)
			{
				((logj_lj_DateSizeFileHandler)oTrazador.handlers.elementAt(x)).setConfig(segRotacion,tamanoMax,numMaxFich);
				nivel=Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNiveltraza));
				nivelTraza = getMascaraNivelTraza(nivel);
				if(x==0){
					((logj_lj_DateSizeFileHandler)oTrazador.handlers.elementAt(x)).setLevel(nivelTraza);
				}
				oTrazador.nivelTraza = nivelTraza;

			}
			else if(oTrazador.handlers.elementAt(x) instanceof logj_lj_DateFileHandler){
				((logj_lj_DateFileHandler)oTrazador.handlers.elementAt(x)).setConfig(segRotacion,numMaxFich);
				nivel=Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNiveltraza));
				nivelTraza = getMascaraNivelTraza(nivel);
				if(x==0){
					((logj_lj_DateFileHandler)oTrazador.handlers.elementAt(x)).setLevel(nivelTraza);
				}
				oTrazador.nivelTraza = nivelTraza;
			}
		}
		// HashMap equality compares each stored value with equals; for example, adding one
		// identifier to the configuration makes the identifier vectors differ and triggers the
		// rebuild.
		if(!oTrazador.datosNivel3.equals(nuevosDatosNivel3)){

			// Handler 0 is kept and all later ones are replaced, so the tracer must have at least
			// one handler here.
			logj_lj_Handler aux = (logj_lj_Handler)oTrazador.handlers.get(0);
			oTrazador.handlers.clear();
			oTrazador.handlers.add(aux);
			// File names and levels are matched to identifiers by position, so both lists must be
			// at least as long as the identifier list; a shorter one throws before the try is
			// reached.
			for(int i=0;i<identificadores.size();i++){
				String nombreFich=(String)nombresFicherosIds.elementAt(i);
				nombreFich=nombreFich.toLowerCase();
				int nivelTrazaID = nivelesIds[i];
				// A failure building one identifier's handler leaves that identifier without a
				// handler, and the loop moves on to the next.
				try {
					logj_lj_FileHandler handlerN3=refrescoTrazadorWasIdentif(nombreFich,nivelTrazaID);
					if (handlerN3 != null)
						oTrazador.handlers.addElement(handlerN3);
				}catch (Exception ex) {
				}
			}
			// The stored map is replaced only after the rebuild, so the next refresh compares
			// against this configuration.
			oTrazador.datosNivel3.clear();
			oTrazador.datosNivel3=nuevosDatosNivel3;
		}


	}


	/**
	 * Parses the configuration once, then refreshes checked-out tracers first and free tracers
	 * second, each from a copy of its map. The method is not synchronized, so it can run at the
	 * same time as the synchronized checkOut and checkIn.
	 */
	public void refrescarTrazadores() {

		// Any non-numeric setting throws NumberFormatException before any tracer is touched.
		int tamanoMax= Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTamanoMax));
		int numMaxFich = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNumMaxFich));
		int segRotacion = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteSegundosRotacion));
		int nivel=0;
		nivel=Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNiveltraza));

		Vector identificadores=new Vector();

		int[] nivelesIds=null;
		Vector nombresFicherosIds = new Vector();

		String nombreFichero="";
		String identificador="";

		// Identifiers, their file names and their levels form three parallel lists matched by
		// position.
		parsearListaCadenas(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteIDTraza),
				identificadores);
		parsearListaCadenas(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteIDFichTraza),
				nombresFicherosIds);
		nivelesIds = parsearListaEnteros(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteIDNivelTraza));


		HashMap bloqAux = new HashMap(bloqueados);
		Set sBloq=bloqAux.keySet();
		Iterator iBloq= sBloq.iterator();

		while (iBloq.hasNext()){
			// Each call consumes one tracer from the iterator.
			refrescoAux(iBloq,tamanoMax,numMaxFich,segRotacion,nivel,identificadores,nivelesIds,nombresFicherosIds,nombreFichero,identificador);
		}
		HashMap bloqAuxN = new HashMap(nobloqueados);
		Set sNoBloq=bloqAuxN.keySet();
		Iterator iNoBloq= sNoBloq.iterator();
		while (iNoBloq.hasNext()){
			refrescoAux(iNoBloq,tamanoMax,numMaxFich,segRotacion,nivel,identificadores,nivelesIds,nombresFicherosIds,nombreFichero,identificador);
		}
		trazadorPool.trazarINFLOG("REFRESCADOS TRAZADORES");
	}

	/**
	 * Builds one file handler for an identifier with the configured rotation type, directory,
	 * period, size and file count, at the identifier's own level. It returns null for a rotation
	 * type other than 0, 1 or 2, and throws any exception the handler carries from its creation.
	 */
	protected logj_lj_FileHandler refrescoTrazadorWasIdentif (String nombreFich, int nivelTrazaID) throws Exception {

		int nivel3 = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNiveltraza));
		int tipoRotacion = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTipoRotacion));
		File directorio = new File(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.ctePathArchivoLog));
		int segundosRotacion = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteSegundosRotacion));
		int tamano = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTamanoMax));
		int numFich = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteNumMaxFich));

		logj_lj_FileHandler handlerN3=null;

		// 0: rotación por tiempo, 1: por tamaño, 2: por tiempo y tamaño
		switch (tipoRotacion) {

		case 0:
			handlerN3 = logj_lj_FileHandlerFactory.getHandler(nombreFich,directorio, segundosRotacion, numFich, claveConfig);
			break;

		case 1:
			handlerN3 = logj_lj_FileHandlerFactory.getHandler(directorio,nombreFich,tamano,numFich, claveConfig);
			break;

		case 2:
			handlerN3 = logj_lj_FileHandlerFactory.getHandler(nombreFich,directorio, segundosRotacion, tamano, numFich,claveConfig);
			break;

		}

		if (handlerN3!=null)
		{
			if(handlerN3.getException()!=null)
				throw handlerN3.getException();

			// The identifier's level replaces the general level read above.
			nivel3 = nivelTrazaID;
			handlerN3.setLevel(getMascaraNivelTraza(nivel3));
			// The handler also goes into this pool's own handler list through the inherited
			// addHandler; the caller adds it to the tracer separately.
			addHandler (handlerN3);


			trazadorPool.trazarINFLOG("SE REFRESCAN LOS TRAZADORES CON IDENTIFICADOR");

		}
		return handlerN3;
	}

	/**
	 * An error creating the tracer is thrown.
	 */
	public logj_lj_TrazadorWasTsm retornarTrazador(String entorno, String modulo, int modo) throws Exception {
		// The tracer handed back may be the shared fallback when the pool is full, and it then
		// gets the requested mode too.
		logj_lj_TrazadorWasTsm oTrazador;
		try {

			oTrazador= checkOut(entorno, modulo, modo, null);
			if (oTrazador!=null) {
				
				oTrazador.setModo(modo);
			}
			return oTrazador;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public logj_lj_TrazadorWasTsm retornarTrazador(String entorno, String modulo, String identificador, int modo) throws Exception {

		logj_lj_TrazadorWasTsm oTrazador;
		try {

			oTrazador= checkOut(entorno, modulo, modo, identificador);
			if (oTrazador!=null) {
				// Stored under the key that refrescoAux copies into its comparison map. On the
				// shared fallback tracer this replaces the identifier for every caller using it.
				oTrazador.datosNivel3.put("identificador", identificador);
				oTrazador.setModo(modo);
			}
			return oTrazador;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	protected void setTiempoCreacion(long tTiempoCreacion) { tiempoCreacion = tTiempoCreacion; }
	
	
	private long tiempoDecremento = 0;
	protected long getTiempoDecremento() {return tiempoDecremento;}
	protected void setTiempoDecremento(long tDecremento) { tiempoDecremento = tDecremento; }


	/**
	 * Works in two passes. Checked-out tracers whose release time, or creation time when that is
	 * 0, is older than tiempoInactividad milliseconds are checked in. Then free tracers idle past
	 * the configured limit are counted, and that many are removed only if the count exceeds
	 * numTrazadoresaIncrDecr. For example, with a step of 2, five expired tracers lead to 2
	 * removals, while exactly two lead to none.
	 */
	public synchronized void liberarNoUtilizados(long tiempoInactividad, long numTrazadoresaIncrDecr, int numTrazadoresCrear){
		long contLibres = 0 ;
		long tiempoLibre = 0;
		long tiempoActual = 0;
		long tiempoTotal = 0 ;
		logj_lj_TrazadorWasTsm oTrazador=null;
		logj_lj_TrazadorWasTsm trTemp=null;
		HashMap bloqAux = new HashMap(bloqueados);
		Set sBloq=bloqAux.keySet();
		Iterator iBloq= sBloq.iterator();
		while (iBloq.hasNext()){
			oTrazador = (logj_lj_TrazadorWasTsm) iBloq.next();
			tiempoLibre = oTrazador.getTiempoLiberacion();			
			if(tiempoLibre == 0)tiempoLibre = oTrazador.getTiempoCreacion();
			tiempoActual=new Date().getTime();
			tiempoTotal = (tiempoActual - tiempoLibre);
			if( tiempoTotal > tiempoInactividad){
				checkIn(oTrazador);
				contLibres++;
			}
		}
			// Taken after the first pass, so tracers just checked in carry the current time and do
			// not count as expired.
			HashMap bloqAux1 = new HashMap(nobloqueados);
			Set sBloq1=bloqAux1.keySet();
			Iterator iBloq1= sBloq1.iterator();	
			// Seconds are multiplied in int arithmetic before widening, so the result stays
			// correct only up to 2147483 seconds.
			long tiempoExpiracion = Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig, logj_lj_Configuracion.cteTiempoInactTrazador)) * 1000;
			int cont=0;
			ArrayList trazadoresDec = new ArrayList();
		
			while(iBloq1.hasNext()){
			
				trTemp =(logj_lj_TrazadorWasTsm ) iBloq1.next();
				// Idle time counts from when the tracer became free, the value nobloqueados holds.
				long aux = ((Long) bloqAux1.get(trTemp)).longValue();
				long ahora = new Date().getTime();
				if(ahora - aux   > tiempoExpiracion){
					trazadoresDec.add(trTemp);
					cont++;
					trTemp= null;
				}
			}
			// Removals take the first candidates in the copy's iteration order and only drop them
			// from the free map.
			if(cont >numTrazadoresaIncrDecr){
				trazadorPool.trazarINFLOG("DECREMENTANDO EL NÚMERO DE TRAZADORES EN "+numTrazadoresaIncrDecr+" TRAZADORES");			
				for(int i = 0; i< numTrazadoresaIncrDecr;i++){
					Object obj = trazadoresDec.get(i);
					nobloqueados.remove(obj);
				}
			}
	}


	/**
	 * Looks first for any free tracer, then grows the pool by incDec if the total stays within
	 * maxTrazador, and otherwise returns the shared fallback. For example, with incDec 5 and a
	 * maximum of 20, a pool of 15 gets 4 free tracers plus 1 returned, while a pool of 16 gets the
	 * fallback.
	 */
	synchronized logj_lj_TrazadorWasTsm checkOut(String entorno, String modulo, int modo, String identificador) throws Exception {
		int incDec= Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig,  logj_lj_Configuracion.cteIncDecTrazador));
		int maxTrazador= Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig,  logj_lj_Configuracion.cteMaxTrazador));
		int totalActual=nobloqueados.size()+bloqueados.size();
		long ahora = (new Date()).getTime();

		// Loops over a copy because entries are removed from nobloqueados during the walk.
		HashMap noblqAux = new HashMap(nobloqueados);
		if(noblqAux.size()>0){
			Iterator e =noblqAux.keySet().iterator();

			while (e.hasNext()){
				Object o = e.next();

				// validar rejects only null keys; a null key is dropped and the search continues.
				if (validar(o)) {
					nobloqueados.remove(o);
					bloqueados.put(o, new Long(ahora));
					((logj_lj_TrazadorWasTsm)o).setEstado(false);
					trazadorPool.trazarINFLOG("SE REALIZA CHECKOUT DE UN TRAZADOR");
					return (logj_lj_TrazadorWasTsm)o;
				}
				nobloqueados.remove(o);
				expirar(o);
				o = null;
			}
		}
		if (totalActual + incDec <= maxTrazador) {
			// incDec-1 new tracers go to the free map and the one created next is returned, so the
			// pool grows by incDec in total.
			addPool(incDec-1,entorno,modulo,modo,identificador);
			Object o = crear(entorno,modulo,modo, identificador);
			bloqueados.put(o, new Long(ahora));
			// A successful growth lets the pool-full notice be written again the next time the
			// limit is hit.
			if(isTrazadoMaxTrazadores()){
				setTrazadoMaxTrazadores(false);
			}
			((logj_lj_TrazadorWasTsm)o).setEstado(false);
			trazadorPool.trazarINFLOG("SE REALIZA CHECKOUT DE UN TRAZADOR");
			return (logj_lj_TrazadorWasTsm) o;
		}

		// Built once and reused for every later refusal; it never enters either map.
		if(trazadorNulo==null){
			trazadorNulo = crear(entorno,modulo,modo, identificador);
		}
		// The fallback is made operative only long enough to write the notice, which appears once
		// until the pool grows again.
		if (!isTrazadoMaxTrazadores()){
			trazadorNulo.setOperativo(true);
			trazadorNulo.trazarINFLOG("/********************************************************************/");
			trazadorNulo.trazarINFLOG("ERROR NO ES POSIBLE INCREMENTAR EL POOL EN "+  incDec +" TRAZADORES.");
			trazadorNulo.trazarINFLOG("EL NÚMERO MÁXIMO POSIBLE EN EL POOL ES DE "+maxTrazador+" TRAZADORES.");
			trazadorNulo.trazarINFLOG("/********************************************************************/");
			trazadorNulo.flush();

			setTrazadoMaxTrazadores(true);
		}
		// Every caller past the limit shares this tracer, left with setOperativo(false).
		trazadorNulo.setOperativo(false);
		return trazadorNulo;
	}

	/**
	 * Flushes pending output, then moves the tracer to the free map stamped with the check-in
	 * time.
	 */
	synchronized void checkIn(logj_lj_TrazadorWasTsm trazador) {
		trazador.flush();
		bloqueados.remove(trazador);
		trazador.setEstado(true);
		nobloqueados.put(trazador, new Long((new Date()).getTime()));
		trazadorPool.trazarINFLOG("SE REALIZA CHECKIN DE UN TRAZADOR");
	}

	/**
	 * If creation fails, the stack trace is printed and the exception is thrown to the caller.
	 */
	logj_lj_TrazadorWasTsm crear(String entorno, String modulo, int modo, String identificador) throws Exception {
		logj_lj_TrazadorWasTsm trazador=null;
		try {
			// Without an identifier the four-argument factory is used; otherwise the identifier
			// variant is used.
			if (identificador==null)
				trazador=logj_lj_TrazadorWasTsm.crearTrazadorWas(claveConfig, entorno, modulo, modo);
			else 
				trazador=logj_lj_TrazadorWasTsm.crearTrazadorWas(claveConfig, entorno, modulo, identificador, modo);
			// Each new tracer gets the file name init stored and starts marked free; the log line
			// needs trazadorPool, so init must have created it.
			trazador.setNombreFich(nombreFichConfig);
			trazador.setVersionGetTraz(true);
			trazador.setEstado(true);
			trazador.setTiempoCreacion(new Date().getTime());
			trazadorPool.trazarINFLOG("SE CREA UN NUEVO TRAZADOR");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return trazador;
	}

	void expirar(Object o) {
		o = null;
	}

	boolean validar(Object o) {
		if(o!=null)return true;
		return false;

	}

	/**
	 * New tracers enter the free map stamped with the current time; a count of 0 or less adds none
	 * but still writes the log line.
	 */
	synchronized void addPool(int numTrazadores, String entorno, String modulo, int modo, String identificador) throws Exception {
	    logj_lj_TrazadorWasTsm o=null;
	    for(int i=0; i<numTrazadores; i++) {
	    	o=crear(entorno, modulo, modo, identificador);
	    	nobloqueados.put(o, new Long((new Date()).getTime()));
	    }
	    trazadorPool.trazarINFLOG("SE AÑADEN "+numTrazadores+" TRAZADORES AL POOL");
	}

	/**
	 * Grows the free map by the configured step without checking maxTrazador, unlike checkOut.
	 */
	public void incrementaNumTrazadores(String entorno, String modulo, int modo) throws Exception {
		int incDec= Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig,  logj_lj_Configuracion.cteIncDecTrazador));
		addPool(incDec, entorno, modulo, modo, null);
	}

	public void incrementaNumTrazadores(String entorno, String modulo, String identificador, int modo) throws Exception {
		int incDec= Integer.parseInt(logj_lj_Configuracion.getProperty(claveConfig,  logj_lj_Configuracion.cteIncDecTrazador));
		addPool(incDec, entorno, modulo, modo, identificador);
	}

	public logj_lj_TrazadorWasTsm getTrazadorPool() {
		return trazadorPool;
	}
	public GestorBloqueos getGestorBloqueos() {
		return gestorBloqueos;
	}

}
