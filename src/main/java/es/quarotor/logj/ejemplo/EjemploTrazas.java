/*
 * Loads a properties file, taken from the first argument or conf/logj.properties by default, and
 * hands it to logj_lj_TrazadorAppTsm to build an application tracer. It sets a ticket on that
 * tracer, writes a fixed run of traces (version, process start, call start and end, processed
 * element, generic info, an exception, process end) and closes it. It then prints the log path
 * built from LOG.PATHARCHIVOLOG and desa_ejemplo.log.
 */
package es.quarotor.logj.ejemplo;

import es.quarotor.logj.lj.conf.logj_lj_Configuracion;
import es.quarotor.logj.lj.log.logj_lj_TrazadorAppTsm;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Ejemplo de uso de la librería: carga la configuración (por defecto conf/logj.properties), crea
 * un trazador de aplicación y escribe líneas de varios tipos en desa_ejemplo.log.
 */
public class EjemploTrazas {

    public static void main(String[] args) throws Exception {
        // Any first argument replaces the default path; an empty array falls back to the relative
        // path, resolved from the working directory.
        String fichero = args.length > 0 ? args[0] : "conf/logj.properties";
        Properties conf = new Properties();
        FileInputStream in = new FileInputStream(fichero);
        conf.load(in);
        in.close();

        logj_lj_TrazadorAppTsm trazador = logj_lj_TrazadorAppTsm.crearTrazadorApp(conf, "desa", "ejemplo", 2);
        // The ticket goes on the tracer before any trace is written, so every line below carries
        // it.
        trazador.setTicket(logj_lj_TrazadorAppTsm.crearTicket("desa"));
        trazador.trazarVersion("EjemploTrazas", 1, 0, 0, "arranque");
        trazador.trazarPROInicio("EjemploTrazas", "inicio del proceso");
        trazador.trazarCALInicio("consulta", "llamada al servicio de clientes");
        trazador.trazarCALFinal("consulta", "respuesta recibida");
        trazador.trazarMSJElemProc("EjemploTrazas", "CLIENTES", "leidos", "3");
        trazador.trazarMensajeGenericoINF("Resumen", "3 clientes procesados");
        trazador.trazarError(new IllegalStateException("ejemplo de error"));
        trazador.trazarPROFinal("EjemploTrazas", "fin del proceso");
        // Close comes last, after every trace has been written.
        trazador.cerrar();

        // The printed path joins the configured directory with a fixed file name and does not ask
        // the tracer where it wrote.
        System.out.println("Trazas escritas en " + new File(conf.getProperty(logj_lj_Configuracion.ctePathArchivoLog), "desa_ejemplo.log").getPath());
    }
}
