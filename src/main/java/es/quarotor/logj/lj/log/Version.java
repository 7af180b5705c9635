/*
 * Prints to standard output one line with the current time in yyyyMMdd HHmmss form, followed by
 * the log version built from three configuration constants joined as first.second.(third).
 */
package es.quarotor.logj.lj.log;

import es.quarotor.logj.lj.conf.logj_lj_Configuracion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Version {
    private static transient SimpleDateFormat formatter2;
    private static String fecha = "";

    public static void main(String[] args) {
         TimeZone tz = TimeZone.getDefault();
         // The time is formatted in the default time zone.
         formatter2 = new SimpleDateFormat("yyyyMMdd HHmmss");
         formatter2.setTimeZone(tz);
         fecha = formatter2.format(new Date());
         System.out.println(fecha + " INF-LOG  LOG Ver: " +
             logj_lj_Configuracion.cteVersionLog1 + "." +
             logj_lj_Configuracion.cteVersionLog2 + ".(" +
             logj_lj_Configuracion.cteVersionLog3 + ")" + "\n");
     }
}
