package es.quarotor.audi.ip;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the audit library's request information, not shipped in the jar. It gives the
 * client address of the request.
 */
public class TMEWebInfo {

    public String obtenerIP(HttpServletRequest request) {
        return request.getRemoteAddr();
    }
}
