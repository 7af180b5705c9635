/*
 * Builds a logj_lj_TrazadorWasTsm tracer: it registers the config file, environment and module,
 * then fetches the tracer for that config with a ticket.
 */
package es.quarotor.logj.servlets.utils;

import es.quarotor.logj.lj.log.logj_lj_TrazadorWasTsm;

/*
 Esta clase simplifica las operaciones de obtención del trazador
 */

public class Trazadores {

    public static logj_lj_TrazadorWasTsm getLog(String ficheroConfig, String entorno, String modulo) throws Exception {
        // With no ticket from the caller, one is created from the environment before configuring.
        String ticket = logj_lj_TrazadorWasTsm.crearTicket(entorno);
        logj_lj_TrazadorWasTsm.setFicheroConfig(ficheroConfig, entorno, modulo);
        logj_lj_TrazadorWasTsm objTraza = logj_lj_TrazadorWasTsm.getTrazador(ficheroConfig, 2, ticket);
        return objTraza;
    }


    public static logj_lj_TrazadorWasTsm getLog(String ficheroConfig, String entorno, String modulo, String ticket) throws Exception {
        // Same steps as the other overload, but it reuses the caller's ticket instead of creating
        // one.
        logj_lj_TrazadorWasTsm.setFicheroConfig(ficheroConfig, entorno, modulo);
        logj_lj_TrazadorWasTsm objTraza = logj_lj_TrazadorWasTsm.getTrazador(ficheroConfig, 2, ticket);
        return objTraza;
    }

}
