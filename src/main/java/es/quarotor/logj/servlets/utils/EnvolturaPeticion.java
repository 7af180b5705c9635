package es.quarotor.logj.servlets.utils;

import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class EnvolturaPeticion extends HttpServletRequestWrapper {
    private HashMap parametros;

    public EnvolturaPeticion(ServletRequest servletRequest) {
        // The cast throws ClassCastException if the request is not an HTTP request.
        super((HttpServletRequest) servletRequest);
        this.parametros = new HashMap();
    }

    /**
     * Declaración de una nueva cabecera
     *
     * @param clave -- Clave de la cabecera
     * @param valor -- Valor del la cabecera
     */
    public void setHeader(String clave, String valor) {
        this.parametros.put(clave, valor);
    }

    /**
     * Lectura de la cabecera
     *
     * @param nombre -- Nombre de la cabecera que se quiere leer
     * @return -- Valor de la cabecera declarada o, si no existe, el de la petición original
     */
    public String getHeader(String nombre) {
        // Uses containsKey rather than a null check, so a header set to null returns null instead
        // of the original value. Keys match exactly, including case.
        if (this.parametros.containsKey(nombre)) {
            return (String) this.parametros.get(nombre);
        } else {
            return super.getHeader(nombre);

        }
    }

}
