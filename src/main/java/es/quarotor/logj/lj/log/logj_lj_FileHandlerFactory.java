/*
 * Builds and caches the handlers that write log files, choosing a non-rotating, time-rotating,
 * size-rotating or time-and-size-rotating handler according to which overload is called. Each
 * overload derives a key from a base name, optional process and instance suffixes and a VM
 * identifier from getVM, and uses that key both in the shared Hashtable and as the .log file name
 * probed in the directory. Apart from the first overload, a cached handler of the expected class
 * is reconfigured and reused, while one of another class, or one whose file vanished while its
 * noCreado flag is false, is closed and rebuilt. The static state read here is set through
 * setFlagVM, setProc and setInstan, so those calls must come before handlers are requested for the
 * names to include their values.
 */
package es.quarotor.logj.lj.log;

import es.quarotor.logj.lj.conf.logj_lj_Configuracion;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Holds no instance state; every public method is static and synchronized on the class, so cache
 * lookups, removals and insertions from different threads happen one at a time.
 */
class logj_lj_FileHandlerFactory {

    /**
     * Cache from computed key to handler, shared by every overload; a key first registered by one
     * kind of handler and then requested through an overload expecting another kind gets that
     * handler closed and replaced.
     */
    private static Hashtable handlers = new Hashtable();

    /**
     * Last VM identifier computed by getVM; starts null and is only refreshed while flagVM is
     * true, so with the flag false every call sees whatever the last refresh left, or null if
     * there was none.
     */
    private static String vm = null;

    /**
     * Process suffix set by setProc; added to keys only when the cm.log.proceso system property is
     * set, and in the entorno/modulo time overloads also added to the module name passed to a new
     * handler.
     */
    private static String proc = null;

    /**
     * Instance suffix set by setInstan; it is the only suffix the non-rotating overload adds to
     * its key.
     */
    private static String instan = null;

    /**
     * When true, getVM recomputes the identifier on every call; as a static boolean it starts
     * false.
     */
    private static boolean flagVM;

    // filehandler normal
    public static synchronized logj_lj_FileHandler getHandler(String nombreFich, File directorio, Properties conf) {
        // Non-rotating variant: the key is the base name plus at most the instance suffix.
        String nombreFichero = nombreFich;
        // The VM id is not part of this key; it is passed to the handler's constructor instead.
        String idVm = getVM();

        // Only instan is added, and only when cm.log.proceso is set; e.g. "app" with instan "i2"
        // gives the key "app_i2" and the file app_i2.log.
        if (System.getProperty("cm.log.proceso") != null && instan != null) {
            nombreFichero = nombreFichero + "_" + instan;
        }
        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);
        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler = null;
        }

        handler = null;
        // A new non-rotating handler is built from the directory path, the key and the VM id, and
        // stored under the key, replacing any earlier entry for that key.
        handler = new logj_lj_HandlerNoRotation(directorio.getPath(), nombreFichero, idVm);
        // Configuration reaches this handler through setConf after construction, whereas the
        // rotating handlers receive it in their constructors.
        handler.setConf(conf);
        handlers.put(nombreFichero, handler);

        return handler;
    }

    /**
     * Time-rotating variant taking a Properties object: the key is built from the base name, the
     * reuse rules are applied, and a new handler gets the rotation period and maximum file count.
     */
    public static synchronized logj_lj_FileHandler getHandler(String nombreFich, File directorio, int tiempoRotacion, int numMaxFich, Properties conf) {
        String nombreFichero = nombreFich;
        // Suffixes apply only when cm.log.proceso is set; e.g. "app" with proc "p1" and instan
        // "i2" gives "app_p1_i2".
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        // getVM may return null or ""; both mean no VM suffix is added.
        String idVm = getVM();
        if (idVm != null && !idVm.equals("")) {
            // With idVm "7" the key and file name become "app_7", built from nombreFich rather
            // than from the suffixed name above.
            nombreFichero = nombreFich + "_" + idVm;
        }

        // The file is only probed for existence here; the handler itself receives the directory
        // path and the key.
        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);
        // A cached handler is dropped when its .log file no longer exists on disk and its noCreado
        // flag is false, so a file removed from disk leads to a fresh handler and a new file.
        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }
        // A surviving handler of the right class is updated in place with the new rotation period
        // and file count; one of another class under the same key is closed and removed first.
        if (handler != null) {
            if (handler instanceof logj_lj_DateFileHandler) {
                ((logj_lj_DateFileHandler) handler).setConfig(tiempoRotacion, numMaxFich);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }
        if (handler == null) {
            // idJVM is assigned after construction because this constructor does not take the VM
            // id.
            handler = new logj_lj_DateFileHandler(directorio.getPath(), nombreFichero, tiempoRotacion, numMaxFich, conf);
            handler.idJVM = idVm;
            // The handler is cached only after construction succeeds.
            handlers.put(nombreFichero, handler);
        }
        return handler;
    }

    /**
     * Same naming, reuse and replacement rules as the Properties overload above, but the new
     * handler is given claveConfig to find its configuration.
     */
    public static synchronized logj_lj_FileHandler getHandler(String nombreFich, File directorio, int tiempoRotacion, int numMaxFich, String claveConfig) {
        String nombreFichero = nombreFich;
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        String idVm = getVM();
        if (idVm != null && !idVm.equals("")) {
            nombreFichero = nombreFich + "_" + idVm;
        }

        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);
        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }
        if (handler != null) {
            if (handler instanceof logj_lj_DateFileHandler) {
                ((logj_lj_DateFileHandler) handler).setConfig(tiempoRotacion, numMaxFich);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }
        if (handler == null) {
            handler = new logj_lj_DateFileHandler(directorio.getPath(), nombreFichero, tiempoRotacion, numMaxFich, claveConfig);
            handler.idJVM = idVm;
            handlers.put(nombreFichero, handler);
        }
        return handler;
    }

    // filehandler por tiempo y tamaño
    public static synchronized logj_lj_FileHandler getHandler(String nombreFich, File directorio, int tiempoRotacion, int tamano, int numMaxFicheros, Properties conf) throws IOException {
        String nombreFichero = nombreFich;
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        String idVm = getVM();
        // E.g. nombreFich "app" with idVm "3" gives the key "app_3" and the file app_3.log.
        if (idVm != null && !idVm.equals("")) {
            nombreFichero = nombreFich + "_" + idVm;
        }

        // The time-and-size handler receives the .log file itself, not the directory.
        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);
        // Same discard rule as elsewhere: a missing file plus a false noCreado flag forces a
        // rebuild.
        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }

        // Reconfiguration takes (time, size, count) while the constructor below takes (time,
        // count, size), so the argument order differs between the two calls.
        if (handler != null) {
            if (handler instanceof logj_lj_DateSizeFileHandler) {
                ((logj_lj_DateSizeFileHandler) handler).setConfig(tiempoRotacion, tamano, numMaxFicheros);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }

        if (handler == null) {
            try {
                // Construction may throw IOException when the file cannot be opened or created.
                handler = new logj_lj_DateSizeFileHandler(fichCreado, tiempoRotacion, numMaxFicheros, tamano, conf);
            } catch (IOException e) {
                // The failure is printed to standard output through formatearMensaje and rethrown;
                // nothing is cached, so the next call tries again.
                System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Error al crear el fichero por tiempo y tamaño"));
                throw e;
            }
            handler.idJVM = idVm;
            handlers.put(nombreFichero, handler);
        }

        return handler;
    }

    /**
     * claveConfig counterpart of the previous overload; naming, reuse, argument orders and error
     * handling are the same.
     */
    public static synchronized logj_lj_FileHandler getHandler(String nombreFich, File directorio, int tiempoRotacion, int tamano, int numMaxFicheros, String claveConfig) throws IOException {
        String nombreFichero = nombreFich;
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        String idVm = getVM();
        if (idVm != null && !idVm.equals("")) {
            nombreFichero = nombreFich + "_" + idVm;
        }

        // The key-derived file is both the existence probe and the file handed to a new handler.
        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);
        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }

        if (handler != null) {
            if (handler instanceof logj_lj_DateSizeFileHandler) {
                ((logj_lj_DateSizeFileHandler) handler).setConfig(tiempoRotacion, tamano, numMaxFicheros);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }

        if (handler == null) {
            try {
                handler = new logj_lj_DateSizeFileHandler(fichCreado, tiempoRotacion, numMaxFicheros, tamano, claveConfig);
            } catch (IOException e) {
                // Reported and rethrown as in the Properties variant; the cache is left unchanged.
                System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Error al crear el fichero por tiempo y tamaño"));
                throw e;
            }
            handler.idJVM = idVm;
            handlers.put(nombreFichero, handler);
        }

        return handler;
    }

    // filehandler por tiempo
    public static synchronized logj_lj_FileHandler getHandler(String entorno, String modulo, int tiempoRotacion, File directorio, int numMaxFich, Properties conf) {
        // The key starts as entorno_modulo, e.g. "pro_web".
        String nombreFichero = entorno + "_" + modulo;
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        String idVm = getVM();
        if (idVm != null && !idVm.equals("")) {
            // With idVm "3" the key becomes "pro_web_3", built from entorno and modulo directly.
            nombreFichero = entorno + "_" + modulo + "_" + idVm;
        }

        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);
        // A cached handler whose file is gone and whose noCreado flag is false is closed and
        // forgotten.
        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }
        if (handler != null) {
            // An existing time handler keeps running with the updated period and file count; any
            // other class under this key is replaced.
            if (handler instanceof logj_lj_DateFileHandler) {
                ((logj_lj_DateFileHandler) handler).setConfig(tiempoRotacion, numMaxFich);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }
        if (handler == null) {
            // The module passed to a new handler gets proc and instan appended whenever they are
            // set, without the cm.log.proceso check used for the key; e.g. modulo "web" with proc
            // "p1" becomes "web_p1".
            if (proc != null) {
                modulo = modulo + "_" + proc;
            }
            if (instan != null) {
                modulo = modulo + "_" + instan;
            }
            // This constructor receives the directory, environment, suffixed module and VM id
            // separately, so the key computed above serves only for the cache and the existence
            // probe.
            handler = new logj_lj_DateFileHandler(directorio, entorno, modulo, tiempoRotacion, idVm, numMaxFich, conf);
            handler.idJVM = idVm;
            // Cached under the key, not under the suffixed module name, so later calls with the
            // same arguments find it.
            handlers.put(nombreFichero, handler);
        }
        return handler;
    }

    /**
     * claveConfig counterpart of the previous overload, with the same key, module suffixing and
     * reuse rules.
     */
    public static synchronized logj_lj_FileHandler getHandler(String entorno, String modulo, int tiempoRotacion, File directorio, int numMaxFich, String claveConfig) {
        String nombreFichero = entorno + "_" + modulo;
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        String idVm = getVM();
        if (idVm != null && !idVm.equals("")) {
            nombreFichero = entorno + "_" + modulo + "_" + idVm;
        }

        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);
        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }
        if (handler != null) {
            if (handler instanceof logj_lj_DateFileHandler) {
                ((logj_lj_DateFileHandler) handler).setConfig(tiempoRotacion, numMaxFich);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }
        if (handler == null) {
            // As in the Properties variant, these module suffixes apply regardless of
            // cm.log.proceso.
            if (proc != null) {
                modulo = modulo + "_" + proc;
            }
            if (instan != null) {
                modulo = modulo + "_" + instan;
            }
            handler = new logj_lj_DateFileHandler(directorio, entorno, modulo, tiempoRotacion, idVm, numMaxFich, claveConfig);
            handler.idJVM = idVm;
            handlers.put(nombreFichero, handler);
        }
        return handler;
    }

    // filehandler por tamaño
    public static synchronized logj_lj_FileHandler getHandler(String entorno, String modulo, File directorio, int tamano, int numMaxFicheros, Properties conf) throws IOException {
        String nombreFichero = entorno + "_" + modulo;
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        String idVm = getVM();
        if (idVm != null && !idVm.equals("")) {
            // Here the VM id is appended after any process and instance suffixes, e.g.
            // "pro_web_p1_i2_3".
            nombreFichero = nombreFichero + "_" + idVm;
        }

        // The size handler also receives the .log file rather than the directory.
        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);

        // A missing file with a false noCreado flag forces a new handler.
        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }

        if (handler != null) {
            // Reconfiguration takes (size, count) while the constructor below takes (file, count,
            // size).
            if (handler instanceof logj_lj_SizeFileHandler) {
                ((logj_lj_SizeFileHandler) handler).setConfig(tamano, numMaxFicheros);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }
        if (handler == null) {
            try {
                handler = new logj_lj_SizeFileHandler(fichCreado, numMaxFicheros, tamano, conf);
            } catch (IOException e) {
                // Printed and rethrown; no entry is stored, so a later call retries.
                System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Error al crear el fichero por tamaño"));
                throw e;
            }
            handler.idJVM = idVm;
            handlers.put(nombreFichero, handler);
        }
        return handler;
    }

    /**
     * claveConfig counterpart of the previous size overload; only the configuration source passed
     * to the constructor differs.
     */
    public static synchronized logj_lj_FileHandler getHandler(String entorno, String modulo, File directorio, int tamano, int numMaxFicheros, String claveConfig) throws IOException {
        String nombreFichero = entorno + "_" + modulo;
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        String idVm = getVM();
        if (idVm != null && !idVm.equals("")) {
            // E.g. entorno "pro", modulo "web", no suffixes and idVm "3" gives "pro_web_3".
            nombreFichero = nombreFichero + "_" + idVm;
        }

        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);

        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }

        if (handler != null) {
            if (handler instanceof logj_lj_SizeFileHandler) {
                ((logj_lj_SizeFileHandler) handler).setConfig(tamano, numMaxFicheros);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }
        if (handler == null) {
            try {
                // Constructor order is count then size, the reverse of setConfig above.
                handler = new logj_lj_SizeFileHandler(fichCreado, numMaxFicheros, tamano, claveConfig);
            } catch (IOException e) {
                System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Error al crear el fichero por tamaño"));
                throw e;
            }
            handler.idJVM = idVm;
            handlers.put(nombreFichero, handler);
        }
        return handler;
    }

    /**
     * Time-and-size variant keyed by environment and module, with the VM id appended after the
     * suffixes.
     */
    public static synchronized logj_lj_FileHandler getHandler(String entorno, String modulo, File directorio, int tiempoRotacion, int tamano, int numMaxFicheros, Properties conf) throws IOException {
        String nombreFichero = entorno + "_" + modulo;
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        String idVm = getVM();
        if (idVm != null && !idVm.equals("")) {
            // E.g. "pro_web" with proc "p1", instan "i2" and idVm "3" gives "pro_web_p1_i2_3".
            nombreFichero = nombreFichero + "_" + idVm;
        }

        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);

        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }

        if (handler != null) {
            // Reused only if the cached handler is of the time-and-size class; otherwise closed
            // and replaced.
            if (handler instanceof logj_lj_DateSizeFileHandler) {
                ((logj_lj_DateSizeFileHandler) handler).setConfig(tiempoRotacion, tamano, numMaxFicheros);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }

        if (handler == null) {
            try {
                // Argument order here is time, count, size, while setConfig above takes time,
                // size, count.
                handler = new logj_lj_DateSizeFileHandler(fichCreado, tiempoRotacion, numMaxFicheros, tamano, conf);
            } catch (IOException e) {
                System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Error al crear el fichero por tiempo y tamaño"));
                throw e;
            }
            handler.idJVM = idVm;
            handlers.put(nombreFichero, handler);
        }
        return handler;
    }

    /**
     * claveConfig counterpart of the previous overload.
     */
    public static synchronized logj_lj_FileHandler getHandler(String entorno, String modulo, File directorio, int tiempoRotacion, int tamano, int numMaxFicheros, String claveConfig) throws IOException {
        String nombreFichero = entorno + "_" + modulo;
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        String idVm = getVM();
        if (idVm != null && !idVm.equals("")) {
            nombreFichero = nombreFichero + "_" + idVm;
        }

        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);

        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }

        if (handler != null) {
            if (handler instanceof logj_lj_DateSizeFileHandler) {
                ((logj_lj_DateSizeFileHandler) handler).setConfig(tiempoRotacion, tamano, numMaxFicheros);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }

        if (handler == null) {
            try {
                // Same argument order as the Properties variant; only the configuration source
                // differs.
                handler = new logj_lj_DateSizeFileHandler(fichCreado, tiempoRotacion, numMaxFicheros, tamano, claveConfig);
            } catch (IOException e) {
                System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Error al crear el fichero por tiempo y tamaño"));
                throw e;
            }
            handler.idJVM = idVm;
            handlers.put(nombreFichero, handler);
        }
        return handler;
    }

    /**
     * Returns the VM identifier used as the last key suffix; when flagVM is true it is looked up
     * again on every call, otherwise the cached field is returned as is.
     */
    private static String getVM() {
        if (flagVM) {
            // The NUM_ENGINE system property takes precedence over every other source.
            vm = System.getProperty("NUM_ENGINE");
            if (vm == null) {
                // If either of these two system properties is set, the id is the empty string, so
                // no suffix is added.
                if ((System.getProperty("weblogic.domain") != null) || (System.getProperty("cm.log.proceso") != null)) {
                    vm = "";
                } else {
                    try {
                        // The engine class is loaded by name and its current engine's public
                        // eng_id field read reflectively, so this class needs no compile-time
                        // dependency on it.
                        Class engineClass = Class.forName("com.kivasoft.engine.Engine");
                        Method currentEngineMethod = engineClass.getMethod("getCurrentEngine", null);
                        Object obj = currentEngineMethod.invoke(engineClass, null);
                        Field engId = obj.getClass().getField("eng_id");
                        vm = (String) engId.get(obj);
                    } catch (Exception e) {
                        // Any failure in the reflective path, such as a missing class, method or
                        // field, a null engine or a non-String id, leaves the id empty.
                        vm = "";
                    }
                }
            }
        }
        // Null when flagVM has never been true; callers treat null and "" alike.
        return vm;
    }

    /**
     * Only affects handlers requested afterwards; handlers already cached keep the keys they were
     * built with.
     */
    protected static void setFlagVM(boolean flag) {
        flagVM = flag;
    }

    /**
     * Changing proc after handlers exist makes later requests compute different keys, so they miss
     * the cache and build new handlers while the old ones stay cached under their old keys.
     */
    protected static void setProc(String proceso) {
        proc = proceso;
    }

    /**
     * Same effect as setProc: a new value changes keys for later requests only.
     */
    protected static void setInstan(String instancia) {
        instan = instancia;
    }

    //filehandler por tamaño
    public static synchronized logj_lj_FileHandler getHandler(File directorio, String nombreFich, int tamano, int numMaxFicheros, Properties conf) throws IOException {
        String nombreFichero = nombreFich;
        // The VM id is read before the suffixes are added but appended after them: "app" with proc
        // "p1", instan "i2" and idVm "3" becomes "app_p1_i2_3".
        String idVm = getVM();
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        if (idVm != null && !idVm.equals("")) {
            nombreFichero = nombreFichero + "_" + idVm;
        }

        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);
        // A cached handler whose file vanished while noCreado is false is closed and forgotten.
        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }
        if (handler != null) {
            // Only a size handler is reused and reconfigured with (size, count); another class
            // under this key is closed.
            if (handler instanceof logj_lj_SizeFileHandler) {
                ((logj_lj_SizeFileHandler) handler).setConfig(tamano, numMaxFicheros);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }
        if (handler == null) {
            try {
                // The constructor takes the count before the size.
                handler = new logj_lj_SizeFileHandler(fichCreado, numMaxFicheros, tamano, conf);
            } catch (IOException e) {
                // The error is printed and rethrown without touching the cache.
                System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Error al crear el fichero por tamaño"));
                throw e;
            }
            handler.idJVM = idVm;
            handlers.put(nombreFichero, handler);
        }

        return handler;
    }

    /**
     * claveConfig counterpart of the previous overload, with the same naming, reuse and error
     * rules.
     */
    public static synchronized logj_lj_FileHandler getHandler(File directorio, String nombreFich, int tamano, int numMaxFicheros, String claveConfig) throws IOException {
        String nombreFichero = nombreFich;
        String idVm = getVM();
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        if (idVm != null && !idVm.equals("")) {
            nombreFichero = nombreFichero + "_" + idVm;
        }

        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);
        // Same discard rule as the other overloads.
        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }
        if (handler != null) {
            if (handler instanceof logj_lj_SizeFileHandler) {
                ((logj_lj_SizeFileHandler) handler).setConfig(tamano, numMaxFicheros);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }
        if (handler == null) {
            try {
                // Count precedes size here as well.
                handler = new logj_lj_SizeFileHandler(fichCreado, numMaxFicheros, tamano, claveConfig);
            } catch (IOException e) {
                System.out.println(logj_lj_Configuracion.formatearMensaje("PRO-Error   ", "", "", "", "Error al crear el fichero por tamaño"));
                throw e;
            }
            handler.idJVM = idVm;
            handlers.put(nombreFichero, handler);
        }

        return handler;
    }

    //filehandler por tiempo refresco
    public static synchronized logj_lj_FileHandler getHandlerRefresco(String nombreFich, File directorio, int tiempoRotacion, int numMaxFich) {
        String nombreFichero = nombreFich;
        String idVm = getVM();
        if (System.getProperty("cm.log.proceso") != null) {
            if (proc != null) {
                nombreFichero = nombreFichero + "_" + proc;
            }
            if (instan != null) {
                nombreFichero = nombreFichero + "_" + instan;
            }
        }
        if (idVm != null && !idVm.equals("")) {
            nombreFichero = nombreFichero + "_" + idVm;
        }

        File fichCreado = new File(directorio, nombreFichero + ".log");
        logj_lj_FileHandler handler = (logj_lj_FileHandler) handlers.get(nombreFichero);
        // A handler is rebuilt when its file was removed from disk and its noCreado flag is false.
        if ((handler != null) && (!fichCreado.exists()) && (handler.noCreado == false)) {
            handler.close();
            handlers.remove(nombreFichero);
            handler = null;
        }
        if (handler != null) {
            // A cached time handler, including one created by another time overload under the same
            // key, is reused and given the new period and file count.
            if (handler instanceof logj_lj_DateFileHandler) {
                ((logj_lj_DateFileHandler) handler).setConfig(tiempoRotacion, numMaxFich);
            } else {
                handler.close();
                handlers.remove(nombreFichero);
                handler = null;
            }
        }
        if (handler == null) {
            // Built with the four-argument constructor, so only the path, key, rotation period and
            // file count reach it.
            handler = new logj_lj_DateFileHandler(directorio.getPath(), nombreFichero, tiempoRotacion, numMaxFich);
            handler.idJVM = idVm;
            handlers.put(nombreFichero, handler);
        }
        return handler;
    }

}
