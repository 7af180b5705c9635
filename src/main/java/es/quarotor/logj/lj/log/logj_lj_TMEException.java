package es.quarotor.logj.lj.log;

import com.avt.svcbld.TKExcep;

import es.quarotor.logj.lj.conf.logj_lj_Configuracion;

import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Clase que representa una excepción en el lenguaje.
 * Es una subclase de RuntimeException, por lo que es subclase de Throwable que es lo que se va a encapsular.
 * Contiene métodos para poder deserializar las excepciones. Dicha serialización viaja en los campos
 * <b>what</b>, <b>why</b> y <b>where</b> de la clase <b>TKExcep</b>. La excepción así serializada se va a
 * poder reconstruir a partir de dicha descripción.
 * Esto permite que una excepción que se genere en una máquina se pueda pasar a otra máquina sin que se pierda
 * su información ni su jerarquía.
 * Todas las excepciones de este lenguaje contienen un ticket con el cuál se puede identificar la
 * excepción. Para excepciones que no traen ticket se crea uno nuevo.
 */
public class logj_lj_TMEException extends java.lang.RuntimeException{
    /**
     * Variable donde se almacena el mensaje de la excepción.
     */
    private String mensaje;
    /**
     * Variable donde se almacenará el ticket que tiene la excepción
     */
    private String ticket;
    /**
     * Variable donde irá almacenada la excepción que se ha encapsulado.
     * No se utiliza un vector de excepciones con el fin de que se almacene
     * su jerarquía.
     */
    private Throwable excep;
    /**
     * Variable donde se guarda el código de error.
     */
    private int codError;
    /**
     * Variable donde se guarda el usuario que produce la excepción.
     */
    private String usuario;
    /**
     * Variable donde se guarda la URLAcc el entorno del usuario que genera la
     * excepción.
     */
    private String URLAcc;
    /**
     * Variable donde se guarda el valor de la URLEJB
     */
    private String URLEjb;
    /**
     * Variable donde se guarda el valor de la URLJolt
     */
    private String URLJolt;
    /**
     * Variable donde se guarda el valor del nombre del servicio.
     */
    private String nomServicio;
    /**
     * Variable donde se guarda el nombre del host destino.
     */
    private String nomHost;
    /**
     * Variable donde se almacena el nombre del servidor.
     */
    private String nomServidor;
    /**
     * Variable donde se guarda el where del TKExcep
     */
    private String where;
    /**
     * Variable donde se guarda el why del TKExcep
     */
    private String why;
    /**
     * Variable donde se guarda el subsistema de la excepción.
     */
    private int subsistema;
    /**
     * Variable donde se almacena el entorno donde se ha producido la
     * excepción.
     */
    private String entorno;
    /**
     * Variable donde se almacena el módulo donde se ha producido la
     * excepción.
     */
    private String modulo;
    /**
     * Constructor de la clase.
     */
    public logj_lj_TMEException(){
        
    }    
    /**
     * Constructor de la clase.
     * @param mensaje String donde se almacena el mensaje
     *                que guardará la excepción.
     */
    public logj_lj_TMEException(String mensaje){
        // crearTicket reads the entorno field, which is still null here, so the
        // timestamp-random-host form is made.
        setMensaje(mensaje);
        String sTicket = crearTicket();
        setTicket(sTicket);
    }
    /**
     * Constructor de la clase.
     * @param mensaje String donde se almacena el mensaje que
     *                guardará en la excepción.
     * @param entorno String que identifica al entorno
     *                que ha producido la excepción.
     * @param modulo String que identifica al modulo que ha producido
     *                la excepción.
     */
    public logj_lj_TMEException(String mensaje, String entorno, String modulo){
        // entorno must be set before crearTicket so a non-empty entorno gives the 22-character
        // prefixed ticket.
        setMensaje(mensaje);
        setEntorno(entorno);
        setModulo(modulo);
        String sTicket = crearTicket();
        setTicket(sTicket);
    }
    /**
     * Constructor de la clase.
     * @param mensaje String con el mensaje de la excepción.
     * @param ticket String que contiene el ticket para identificar la
     *                excepción.
     */
    public logj_lj_TMEException(String mensaje, String ticket){
        setMensaje(mensaje);
        // Only null is replaced by a new ticket. An empty string is kept, unlike in the Throwable
        // constructors.
        if (ticket != null){
            setTicket(ticket);
        }
        else{
            setTicket(crearTicket());
        }
    }    
    /**
     * Constructor de la clase.
     * @param mensaje String con el mensaje de la excepción.
     * @param ticket String que contiene el ticket para identificar la
     *                excepción.
     * @param entorno String que identifica al entorno
     *                que ha producido la excepción.
     * @param modulo String que identifica al modulo que ha producido
     *                la excepción.
     */
    public logj_lj_TMEException(String mensaje, String ticket, String entorno, String modulo){
        setMensaje(mensaje);
        setEntorno(entorno);
        setModulo(modulo);
        if (ticket != null){
            setTicket(ticket);
        }
        else{
            setTicket(crearTicket());
        }                
    }
    /**
     * Constructor de la clase que crea una excepción con la información
     * de otro objeto mediante su serialización.
     * @param mensaje Mensaje de la excepción.
     * @param cadenaSerializada String con la serialización del objeto TMEException
     * @param serializado boolean que indica si hay que deserializar la información o no.
     *                es decir, si false, lo que hay en cadenaSerializada no contiene información serializada
     *                del TMEExcep, sino que hay que guardar esa cadena como ticket.
     *                Si true, hay que recuperar la información serializada.
     */
    public logj_lj_TMEException(String mensaje, String cadenaSerializada, boolean serializado){        
        // With serializado false, the string is taken as the ticket, and null gets a new one. With
        // serializado true, cadenaSerializada must not be null.
        logj_lj_TMEException desTME = null;
        int aux;
        StringBuffer serial = new StringBuffer();
        String patronTMEEx = System.getProperty(logj_lj_Configuracion.ctePatronTMEException);
        if (patronTMEEx == null){
            patronTMEEx = logj_lj_Configuracion.ctePatronTMEExceptionDefecto;
        }
        setMensaje(mensaje);
        if (!serializado){
            if (cadenaSerializada != null){
                setTicket(cadenaSerializada);
            }
            else{
                setTicket(crearTicket());
            }
        }
        else{
            if (cadenaSerializada.indexOf(patronTMEEx) != -1){
                    // A '#' must follow the pattern. Otherwise substring(-1) throws here, outside
                    // the try.
                    serial.append(cadenaSerializada.substring(cadenaSerializada.indexOf("#", cadenaSerializada.indexOf(patronTMEEx))));
                    String sSerial = serial.toString();
                    aux = sSerial.indexOf(logj_lj_Configuracion.cteTMEExceptionMarcaFinal);
                    if (aux != -1){
                        sSerial = sSerial.substring(0, aux);
                    }
                    // If nothing is left after cutting at the end mark, this exception gets
                    // neither a cause nor a ticket.
                    if (sSerial != null && !sSerial.equals("")){
                        try{
                            desTME = desSerializarExcep(sSerial);
                            setExcep(desTME);
                            setTicket(desTME.getTicket());
                        }
                        catch (Exception e){
                            int longitudCad = cadenaSerializada.length();
                            String cadCortada = null;
                            if (longitudCad > 299){
                                cadCortada = cadenaSerializada.substring(0, 299);
                            }
                            else{
                                cadCortada = cadenaSerializada.substring(0, longitudCad);
                            }
                            desTME = new logj_lj_TMEException(cadCortada);
                            // This why text has an accent but the one in the no-pattern branch
                            // does not. Code that matches on it must accept both.
                            desTME.setWhy("Excepción mal serializada");
                            setExcep(desTME);
                        }
                    }
            }
            else{
                int longitudCad = cadenaSerializada.length();
                String cadCortada = null;
                if (longitudCad > 299){
                    cadCortada = cadenaSerializada.substring(0, 299);
                }
                else{
                    cadCortada = cadenaSerializada.substring(0, longitudCad);
                }
                desTME = new logj_lj_TMEException(cadCortada);
                desTME.setWhy("Excepcion mal serializada");
                setExcep(desTME);
            }    
        }
    }
    /**
     * Constructor de la clase que crea una excepción con la información
     * de otro objeto mediante su serialización.
     * @param mensaje Mensaje de la excepción.
     * @param cadenaSerializada String con la serialización del objeto TMEException
     * @param serializado boolean que indica si hay que deserializar la información o no.
     *                es decir, si false, lo que hay en cadenaSerializada no contiene información serializada
     *                del TMEExcep, sino que hay que guardar esa cadena como ticket.
     *                Si true, hay que recuperar la información serializada.
     * @param entorno String que identifica al entorno
     *                que ha producido la excepción.
     * @param modulo String que identifica al modulo que ha producido
     *                la excepción.
     */
    public logj_lj_TMEException(String mensaje, String cadenaSerializada, boolean serializado, String entorno, String modulo){        
        // Same steps as the three-argument version. entorno and modulo are set first, so any
        // ticket made here takes the entorno-prefixed form.
        logj_lj_TMEException desTME = null;
        int aux;
        StringBuffer serial = new StringBuffer();
        String patronTMEEx = System.getProperty(logj_lj_Configuracion.ctePatronTMEException);
        if (patronTMEEx == null){
            patronTMEEx = logj_lj_Configuracion.ctePatronTMEExceptionDefecto;
        }
        setMensaje(mensaje);
        setEntorno(entorno);
        setModulo(modulo);
        if (!serializado){
            if (cadenaSerializada != null){
                setTicket(cadenaSerializada);
            }
            else{
                setTicket(crearTicket());
            }
        }
        else{
            if (cadenaSerializada.indexOf(patronTMEEx) != -1){
                    serial.append(cadenaSerializada.substring(cadenaSerializada.indexOf("#", cadenaSerializada.indexOf(patronTMEEx))));
                    String sSerial = serial.toString();
                    aux = sSerial.indexOf(logj_lj_Configuracion.cteTMEExceptionMarcaFinal);
                    if (aux != -1){
                        sSerial = sSerial.substring(0, aux);
                    }
                    if (sSerial != null && !sSerial.equals("")){
                        try{
                            desTME = desSerializarExcep(sSerial);
                            setExcep(desTME);
                            setTicket(desTME.getTicket());
                        }
                        catch (Exception e){
                            int longitudCad = cadenaSerializada.length();
                            String cadCortada = null;
                            if (longitudCad > 299){
                                cadCortada = cadenaSerializada.substring(0, 299);
                            }
                            else{
                                cadCortada = cadenaSerializada.substring(0, longitudCad);
                            }
                            desTME = new logj_lj_TMEException(cadCortada);
                            desTME.setWhy("Excepción mal serializada");
                            setExcep(desTME);
                        }
                    }
            }
            else{
                int longitudCad = cadenaSerializada.length();
                String cadCortada = null;
                if (longitudCad > 299){
                    cadCortada = cadenaSerializada.substring(0, 299);
                }
                else{
                    cadCortada = cadenaSerializada.substring(0, longitudCad);
                }
                desTME = new logj_lj_TMEException(cadCortada);
                desTME.setWhy("Excepcion mal serializada");
                setExcep(desTME);
            }    
        }
    }    
    /**
     * Constructor de la clase.
     * @param mensaje String que contiene el mensaje de la excepción.
     * @param ex Excepcion que se va a encapsular.
     */
    public logj_lj_TMEException(String mensaje, Throwable ex){        
        String serial;
        String strTMEException = null;
        logj_lj_TMEException desTME =  null;
        logj_lj_TMEException exAux = null;
        String sTicket = null;
        setMensaje(mensaje);
        
        // The class name is compared exactly, so a subclass of TKExcep takes the else branch and
        // is wrapped as a plain Throwable with a new ticket.
        if (ex != null && ex.getClass().toString().equals("class com.avt.svcbld.TKExcep")){
            serial = existeSerializacion((TKExcep)ex);
            // With serialized data, the rebuilt chain becomes the cause and its ticket is taken,
            // so the ticket stays the same across machines. A malformed serialization throws from
            // here.
            if (serial != null && !serial.equals("")){
                desTME = desSerializarExcep(serial);
                setExcep(desTME);
                setTicket(desTME.getTicket());
            }
            else{
                // Without serialized data, the TKExcep fields are copied into a new exception. It
                // shares one new ticket with this object, made in the long form because entorno is
                // still null here.
                exAux = new logj_lj_TMEException();
                exAux.setCodError(((TKExcep)ex).getErrcode());
                exAux.setSubsistema(((TKExcep)ex).getSubsystem());
                exAux.setMensaje(((TKExcep)ex).getWhat());
                exAux.setWhy(((TKExcep)ex).getWhy());
                exAux.setWhere(((TKExcep)ex).getWhere());
                sTicket = crearTicket();
                exAux.setTicket(sTicket);
                setExcep(exAux);
                setTicket(sTicket);
            }
        }
        else{
            // A wrapped logj_lj_TMEException lends its ticket, so one incident keeps one ticket
            // through every wrap. A null ex reaches the last branch and gets a new ticket and no
            // cause.
            if (ex instanceof logj_lj_TMEException){
                setTicket(((logj_lj_TMEException)ex).getTicket());
                setExcep(ex);
            }
            else{
                sTicket = crearTicket();
                setTicket(sTicket);
                setExcep(ex);
            }
        }
    }
    /**
     * Constructor de la clase.
     * @param mensaje String que contiene el mensaje de la excepción.
     * @param ex Excepcion que se va a encapsular.
     * @param entorno String que identifica al entorno
     *                que ha producido la excepción.
     * @param modulo String que identifica al modulo que ha producido
     *                la excepción.
     */
    public logj_lj_TMEException(String mensaje, Throwable ex, String entorno, String modulo){        
        // Same steps as the two-argument version. entorno and modulo are set first, so any ticket
        // made here takes the entorno-prefixed form.
        String serial;
        String strTMEException = null;
        logj_lj_TMEException desTME =  null;
        logj_lj_TMEException exAux = null;
        String sTicket = null;
        setMensaje(mensaje);
        setEntorno(entorno);
        setModulo(modulo);
        
        if (ex != null && ex.getClass().toString().equals("class com.avt.svcbld.TKExcep")){
            serial = existeSerializacion((TKExcep)ex);
            if (serial != null && !serial.equals("")){
                desTME = desSerializarExcep(serial);
                setExcep(desTME);
                setTicket(desTME.getTicket());
            }
            else{
                exAux = new logj_lj_TMEException();
                exAux.setCodError(((TKExcep)ex).getErrcode());
                exAux.setSubsistema(((TKExcep)ex).getSubsystem());
                exAux.setMensaje(((TKExcep)ex).getWhat());
                exAux.setWhy(((TKExcep)ex).getWhy());
                exAux.setWhere(((TKExcep)ex).getWhere());
                sTicket = crearTicket();
                exAux.setTicket(sTicket);
                setExcep(exAux);
                setTicket(sTicket);
            }
        }
        else{
            if (ex instanceof logj_lj_TMEException){
                setTicket(((logj_lj_TMEException)ex).getTicket());
                setExcep(ex);
            }
            else{
                sTicket = crearTicket();
                setTicket(sTicket);
                setExcep(ex);
            }
        }
    }
    /**
     * Constructor de la clase.
     * @param mensaje String que contiene el mensaje de la excepción.
     * @param ex Excepcion que se va a encapsular.
     * @param ticket con el ticket de la excepción.
     */
    public logj_lj_TMEException(String mensaje, Throwable ex, String ticket){        
        String serial;
        String strTMEException = null;
        logj_lj_TMEException desTME =  null;
        logj_lj_TMEException exAux = null;
        setMensaje(mensaje);
        
        if (ex != null && ex.getClass().toString().equals("class com.avt.svcbld.TKExcep")){
            serial = existeSerializacion((TKExcep)ex);
            if (serial != null && !serial.equals("")){
                desTME = desSerializarExcep(serial);
                setExcep(desTME);
                setTicket(desTME.getTicket());
            }
            else{                
                // A null or empty ticket is replaced by a new one. A ticket passed in is ignored
                // when the TKExcep carries serialized data.
                if (ticket == null || (ticket != null && ticket.equals(""))){
                    ticket = crearTicket();
                }
                exAux = new logj_lj_TMEException();
                exAux.setCodError(((TKExcep)ex).getErrcode());
                exAux.setSubsistema(((TKExcep)ex).getSubsystem());
                exAux.setMensaje(((TKExcep)ex).getWhat());
                exAux.setWhy(((TKExcep)ex).getWhy());
                exAux.setWhere(((TKExcep)ex).getWhere());
                exAux.setTicket(ticket);
                setExcep(exAux);
                setTicket(ticket);
            }
        }
        else{
            // A wrapped logj_lj_TMEException keeps its own ticket even if one was passed.
            if (ex instanceof logj_lj_TMEException){
                setTicket(((logj_lj_TMEException)ex).getTicket());
                setExcep(ex);
            }
            else{
                if (ticket != null && !ticket.equals("")){
                    setTicket(ticket);
                }
                else{
                    setTicket(crearTicket());
                }
                setExcep(ex);
            }
        }
    }
    /**
     * Constructor de la clase.
     * @param mensaje String que contiene el mensaje de la excepción.
     * @param ex Excepcion que se va a encapsular.
     * @param ticket con el ticket de la excepción.
     * @param entorno String que identifica al entorno
     *                que ha producido la excepción.
     * @param modulo String que identifica al modulo que ha producido
     *                la excepción.
     */
    public logj_lj_TMEException(String mensaje, Throwable ex, String ticket, String entorno, String modulo){        
        // Same steps as the three-argument version, with entorno and modulo set first so created
        // tickets get the entorno prefix.
        String serial;
        String strTMEException = null;
        logj_lj_TMEException desTME =  null;
        logj_lj_TMEException exAux = null;
        setMensaje(mensaje);
        setEntorno(entorno);
        setModulo(modulo);
        
        if (ex != null && ex.getClass().toString().equals("class com.avt.svcbld.TKExcep")){
            serial = existeSerializacion((TKExcep)ex);
            if (serial != null && !serial.equals("")){
                desTME = desSerializarExcep(serial);
                setExcep(desTME);
                setTicket(desTME.getTicket());
            }
            else{                
                if (ticket == null || (ticket != null && ticket.equals(""))){
                    ticket = crearTicket();
                }
                exAux = new logj_lj_TMEException();
                exAux.setCodError(((TKExcep)ex).getErrcode());
                exAux.setSubsistema(((TKExcep)ex).getSubsystem());
                exAux.setMensaje(((TKExcep)ex).getWhat());
                exAux.setWhy(((TKExcep)ex).getWhy());
                exAux.setWhere(((TKExcep)ex).getWhere());
                exAux.setTicket(ticket);
                setExcep(exAux);
                setTicket(ticket);
            }
        }
        else{
            if (ex instanceof logj_lj_TMEException){
                setTicket(((logj_lj_TMEException)ex).getTicket());
                setExcep(ex);
            }
            else{
                if (ticket != null && !ticket.equals("")){
                    setTicket(ticket);
                }
                else{
                    setTicket(crearTicket());
                }
                setExcep(ex);
            }
        }
    }
    /**
     * Método para crear el ticket de la excepción
     * @return String con el ticket de la excepción.
     */
    private String crearTicket(){
        // With an empty or null entorno, the ticket is a 17-digit timestamp (yyyyMMddHHmmssSSS),
        // then an unpadded number from 1 to 65536, then the local host name, so its length varies.
        // With an entorno, it delegates to the fixed 22-character form.
        StringBuffer ticket = null;
        Integer numAleat = null;
        Random random = null;
        if (entorno != null && !entorno.equals("")){
            return crearTicket(entorno);
        }
        else{
            ticket = new StringBuffer();
            SimpleDateFormat formateoFecha = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Date dFechaActual = new Date();
            String fechaActual = formateoFecha.format(dFechaActual);
            ticket.append(fechaActual);
            
            random = new Random();
            // The remainder lies in -65535..65535, so abs plus one gives 1..65536. Taking the
            // remainder before abs avoids abs of Integer.MIN_VALUE.
            numAleat = new Integer(1 + Math.abs(random.nextInt() % 65536));
            ticket.append(numAleat.toString());

            InetAddress direccion = null;
            // If the host cannot be resolved, the ticket ends after the random number.
            try{
                direccion = InetAddress.getLocalHost();
            }
            catch (Exception e){
                System.out.println("Error al obtener el nombre del host");
                e.printStackTrace();                                
            }
            if (direccion != null){
                ticket.append(direccion.getHostName());
            }
        }
        return ticket.toString();
    }    
    /**
     * Método para crear el ticket de la excepción.
     * @param entorno String que identifica al entorno
     *                que ha producido la excepción.
     * @return String con el ticket de la excepción.
     */    
    private String crearTicket(String entorno){
        // Layout is four characters of entorno, upper-cased and padded with '-', then MMddHHmmss,
        // then the random number padded to five digits, then "000". That is 4+10+5+3 = 22
        // characters. Example: entorno "ab" with random 42 gives "AB--", ten date digits, "00042",
        // "000".
        StringBuffer ticket = null;
        SimpleDateFormat formateoDat = null;
        DecimalFormat formateoNum = null;
        Date fecha = null;
        Random random = null;
        Integer aleatorio = null;
        StringBuffer entornoTCK = null;
        
        ticket = new StringBuffer();
        entornoTCK = new StringBuffer("----");
        if (entorno != null && !entorno.equals("")){
            // "produccion" becomes "PROD". "ab" becomes "AB--".
            if (entorno.length() > 4){
                entornoTCK.replace(0,4,entorno.substring(0,4).toUpperCase());
            }
            else{
                entornoTCK.replace(0,entorno.length(),entorno.toUpperCase());
            }
        }
        ticket.append(entornoTCK.toString());        
        /**
         * Se hallan las fecha
         */
        formateoDat = new SimpleDateFormat("MMddHHmmss");
        fecha = new Date();
        ticket.append(formateoDat.format(fecha));
        /**
         * Se genera el número aleatorio
         */
        random = new Random();
        aleatorio = new Integer(1 + Math.abs(random.nextInt() % 65536));
        formateoNum = new DecimalFormat("00000");
        ticket.append(formateoNum.format(aleatorio));
        /**
         * Se le añaden 3 ceros al final
         */
        ticket.append("000");
        
        return ticket.toString();
    }
    /**
     * Método que deserializa una excepción TMEException y crea un objeto TMEExcep con su información.
     * @param serialEx String con la serialización del objeto TMEException.
     * @return logj_lj_TMEException construida a partir de la información que aparece en el String serial.
     */
    private logj_lj_TMEException desSerializarExcep(String serialEx){
        String token = null;
        StringTokenizer st = null;
        StringTokenizer st2 = null;
        logj_lj_TMEException exTMEGlobal = null;
        logj_lj_TMEException exTMEPadre = null;
        logj_lj_TMEException exTME = null;
        logj_lj_TMEException retorno = null;
        String ticket;           
        
        // Expected layout is "#key=ticket#key=code#field=value...#key=code#field=value...", with
        // one code-and-fields group per exception in the chain. StringTokenizer skips the leading
        // '#' left by the callers. For the ticket and code tokens, only the part after '=' is
        // used.
        st = new StringTokenizer(serialEx, "#");
        st2 = new StringTokenizer(st.nextToken(), "=");
        st2.nextToken();
        ticket = st2.nextToken();

        exTMEGlobal = new logj_lj_TMEException();
        token = st.nextToken();
        st2 = new StringTokenizer(token, "=");
        st2.nextToken();
        // A non-numeric code throws NumberFormatException. The string constructors catch it, but
        // the Throwable constructors let it propagate.
        exTMEGlobal.setCodError(Integer.parseInt(st2.nextToken()));
        // Every exception in the rebuilt chain gets the same ticket.
        if (ticket != null && !ticket.equals("")){
            exTMEGlobal.setTicket(ticket);
        }
        token = rellenarEx(exTMEGlobal, st);
        exTMEPadre = exTMEGlobal;
        // Each pass starts from the error-code token returned by rellenarEx. The new exception is
        // linked as the cause of the previous one, so the chain is built in text order with the
        // first group outermost.
        while (st.hasMoreTokens()){
            st2 = new StringTokenizer(token, "=");
            st2.nextToken();
            exTME = new logj_lj_TMEException();
            exTME.setCodError(Integer.parseInt(st2.nextToken()));
            if (ticket != null && !ticket.equals("")){
                exTME.setTicket(ticket);
            }
            token = rellenarEx(exTME, st);
            exTMEPadre.setExcep(exTME);
            exTMEPadre = exTME;
        }
        // The chain is reversed. For groups A, B, C in text order, the result is C wrapping B
        // wrapping A.
        retorno = invertirExceps(exTMEGlobal);
        return retorno;
    }
    /**
     * Método que rellena una excepción con los datos de un StringTokenizer.
     * @param ex TMEException que se va a rellenar.
     * @param st StringTokenizer que tiene las partes que se van a colocar en la excepción.
     * @return String con el token que sigue al último leído.
     */
    private String rellenarEx(logj_lj_TMEException ex, StringTokenizer st){
        StringTokenizer st2 = null;
        String clave = null;
        String claveAnt = logj_lj_Configuracion.cteCodigoError;
        String valor = null;
        String retorno = null;
        String aux1 = null;
        String aux2 = null;
        HashMap hmValores = null;
        hmValores = crearHashMap();
        boolean b = false;
        boolean siguienteFake = false;
        int num;        
        
        st2 = new StringTokenizer(st.nextToken(), "=");
        clave = st2.nextToken();        
        // One exception's fields are read until the next error-code token, which starts the next
        // exception. An error-code token still counts as text if the previous value ended in an
        // unpaired escape, because the '#' before it belonged to that value.
        while(!b && !clave.equals(logj_lj_Configuracion.cteCodigoError) || (!b && clave.equals(logj_lj_Configuracion.cteCodigoError) && siguienteFake)){
            if (st2.hasMoreTokens()){
                valor= st2.nextToken();
                if (siguienteFake){
                    aux1 = eliminarBarras(clave + "=" + valor);
                    hmValores.put(claveAnt, hmValores.get(claveAnt) + "#" + aux1);
                }
                else{
                    if (comprobarClave(clave)){
                        aux1 = eliminarBarras(valor);
                        hmValores.put(clave, aux1);
                    }
                    else{
                        // An unknown key is not stored on its own. The whole "key=value" is
                        // appended to claveAnt, since it can only be value text that held a '#'.
                        aux1 = eliminarBarras(clave + "=" + valor);
                        hmValores.put(claveAnt, hmValores.get(claveAnt) + "#" + aux1);
                    }
                }
            }
            else{
                // A token with no '=' has no key of its own. It is appended to the value of
                // claveAnt, with its '#' put back.
                valor = null;
                aux1 = eliminarBarras(clave);
                hmValores.put(claveAnt, hmValores.get(claveAnt) + "#" + aux1);
            }
            if (valor == null){
                aux2 = clave;
            }
            else{
                aux2 = valor;
            }
            // An odd number of trailing escape characters means the last one escaped the '#' that
            // followed, so the next token continues the same value. An even number is only escaped
            // escapes, and the '#' is a real separator. With escape E, "abE" continues and "abEE"
            // does not.
            if (aux2.charAt(aux2.length()-1) == logj_lj_Configuracion.cteTMEEscape){
                num = contarBarras(aux2);
                if (num % 2 == 0){
                    siguienteFake = false;
                }
                else{
                    if (!siguienteFake){
                        // claveAnt is fixed on the first escaped token, so every continuation
                        // token in a row is appended to the same key rather than to each other.
                        claveAnt = clave;
                    }
                    siguienteFake = true;
                }
            }
            else{
                siguienteFake = false;
            }
            // The token returned is the one that stopped the loop, which is the error-code token
            // of the next exception, or null when the input is used up.
            if (st.hasMoreTokens()){
                retorno = st.nextToken();
                st2 = new StringTokenizer(retorno, "=");
                clave = st2.nextToken();
            }
            else{
                b = true;
                retorno = null;
            }
        }
        // Only the seven keys made by crearHashMap reach the exception. Ticket and error code are
        // read by desSerializarExcep instead.
        almacenarValores(ex, hmValores);
        return retorno;
    }
    /**
     * Método que devuelve el número de barras que hay al final de la cadena que se pasa como parámetro.
     * @param cadena String que se va a contar.
     * @return int con el número de barras que hay al final.
     */
    private int contarBarras(String cadena){
        // Counts the run of escape characters at the end. With escape E, "aEE" gives 2 and "EE"
        // gives 2. The string must not be empty.
        int retorno = 0;
        int longitud = cadena.length();
        int i = longitud - 1;
        char c = cadena.charAt(i);
        while (i > 0 && (c == logj_lj_Configuracion.cteTMEEscape)){
            retorno++;
            i--;
            c = cadena.charAt(i);
        }
        // The loop stops before index 0, so a run that reaches the first character is finished
        // here.
        if (i == 0 && c == logj_lj_Configuracion.cteTMEEscape){
            retorno++;
        }
        return retorno;
    }
    /**
     * Método que elimina las barras sobrantes de la cadena que se pasa como parámetro.
     * @param cadena String a la que se le van a quitar las barras.
     * @return String con la cadena, anexo a las modificaciones.
     */
    private String eliminarBarras(String cadena){
        // Undoes the escaping. A run of two or more escape characters inside the string is halved,
        // rounding down, and a single one is kept. A trailing escape is dropped, because it only
        // marked the '#' that followed. With escape E: "aEEb" gives "aEb", "aEEEb" gives "aEb",
        // "aEb" stays "aEb", and "abE" gives "ab". The string must not be empty.
        StringBuffer retorno = new StringBuffer();
        int longitud = cadena.length();
        int h = 0;
        int j;
        char cAux;
        char c;
        int num;
        for (int i = 0; i<(longitud - 1); i++){
            c = cadena.charAt(i);
            if (c == logj_lj_Configuracion.cteTMEEscape){
                h = i + 1;
                cAux = cadena.charAt(h);
                while (h<(longitud - 1) && (cAux == logj_lj_Configuracion.cteTMEEscape)){
                    h++;
                    if (h<(longitud - 1)){
                        cAux = cadena.charAt(h);
                    }
                }
                if (h == (i + 1)){
                    retorno.append(c);
                }
                else{
                    if (((h-i) % 2) == 0){
                        num = (h - i)/2;
                        for (j = 0; j < num; j++){
                            retorno.append(logj_lj_Configuracion.cteTMEEscape);
                        }
                       // Skips past the run. The loop's i++ then lands on the first character
                       // after it.
                       i = h - 1; 
                    }
                    else{
                        num = (h - i - 1)/2;
                        for (j = 0; j < num; j++){
                            retorno.append(logj_lj_Configuracion.cteTMEEscape);
                        }
                        i = h - 1;
                    }
                }
            }
            else{
                retorno.append(c);
            }
        }
        // The last character is handled here because the loop stops one short of it.
        if ((c = cadena.charAt(longitud - 1)) != logj_lj_Configuracion.cteTMEEscape){
            retorno.append(c);
        }
        return retorno.toString();
    }
    /**
     * Método que devuelve si una clave es de la exceptión
     * @param aux String que contiene la clave a comprobar.
     * @return boolean true si la clave es de la excepción.
     *                 false en caso contrario.
     */
    private boolean comprobarClave(String aux){
        // A known key is stored under its own name, but almacenarValores reads only the keys made
        // by crearHashMap. A ticket value found here is therefore not applied.
        return (aux.equals(logj_lj_Configuracion.cteTicket) ||
                aux.equals(logj_lj_Configuracion.cteCodigoError) ||
                aux.equals(logj_lj_Configuracion.cteServicio) ||
                aux.equals(logj_lj_Configuracion.cteServidor) ||
                aux.equals(logj_lj_Configuracion.cteHost) ||
                aux.equals(logj_lj_Configuracion.cteSubsistema) ||
                aux.equals(logj_lj_Configuracion.cteWhat) ||
                aux.equals(logj_lj_Configuracion.cteWhy) ||
                aux.equals(logj_lj_Configuracion.cteWhere));
    }
    /**
     * Método que almacena los valores de la excepción (campos del TKExcep)
     * en las variables de la excepción.
     * @param ex TMEException donde se quiere almacenar la información.
     * @param hmValores HasMap con la información a almacenar
     */
    private void almacenarValores(logj_lj_TMEException ex, HashMap hmValores){
        // Empty values are skipped, so a field missing from the text keeps the new exception's
        // default. A non-numeric subsistema throws NumberFormatException.
        String nomServicio = (String)hmValores.get(logj_lj_Configuracion.cteServicio);
        if (nomServicio != null && !nomServicio.equals("")){
            ex.setServicio(nomServicio);
        }
        String nomServidor = (String)hmValores.get(logj_lj_Configuracion.cteServidor);
        if (nomServidor != null && !nomServidor.equals("")){
            ex.setServidor(nomServidor);
        }
        String nomHost = (String)hmValores.get(logj_lj_Configuracion.cteHost);
        if (nomHost!= null && !nomHost.equals("")){
            ex.setHost(nomHost);
        }
        String nomSubsistema = (String)hmValores.get(logj_lj_Configuracion.cteSubsistema);
        if (nomSubsistema != null && !nomSubsistema.equals("")){
            ex.setSubsistema(Integer.parseInt(nomSubsistema));
        }
        String wt = (String)hmValores.get(logj_lj_Configuracion.cteWhat);
        if (wt != null && !wt.equals("")){
            ex.setMensaje(wt);
        }
        String wy = (String)hmValores.get(logj_lj_Configuracion.cteWhy);
        if (wy != null && !wy.equals("")){
            ex.setWhy(wy);
        }        
        String wh = (String)hmValores.get(logj_lj_Configuracion.cteWhere);
        if (wh != null && !wh.equals("")){
            ex.setWhere(wh);
        }        
    }
    /**
     * Método que crea un HashMap con todas las claves posibles en una excepción
     * @return el HashMap con todas las claves con el valor vacio.
     */
    private HashMap crearHashMap(){
        // Every field key starts as "" so a field that never appears reads as empty rather than
        // null.
        HashMap hmValores = new HashMap();
        hmValores.put(logj_lj_Configuracion.cteServicio,"");
        hmValores.put(logj_lj_Configuracion.cteServidor,"");
        hmValores.put(logj_lj_Configuracion.cteHost,"");
        hmValores.put(logj_lj_Configuracion.cteSubsistema,"");
        hmValores.put(logj_lj_Configuracion.cteWhat,"");
        hmValores.put(logj_lj_Configuracion.cteWhy,"");
        hmValores.put(logj_lj_Configuracion.cteWhere,"");
        return hmValores;
    }
    /**
     * Método que comprueba si en una TKExcep hay información serializada
     * @param  ex TKEXcep que se va a comprobar.
     * @return String vacio si no hay información serializada.
     *         String con la información serializada en caso de que exista dicha información.
     */
    private String existeSerializacion(TKExcep ex){        
        // what is read from the first '#' after the pattern. why and where lose their first
        // pattern.length() characters without any position check, so they are expected to start
        // with the pattern. With pattern P: what "textP#a=1", why "P#b=2", where "P#c=3" give
        // "#a=1#b=2#c=3". why is read only when what has the pattern, and where only when why has
        // it. Neither may be null then. If what lacks the pattern, the result is "".
        StringBuffer serial = new StringBuffer();  
        String retorno;
        int aux;
        String wt,wy,wh;
        // A system property overrides the default pattern. The string constructors do the same
        // lookup.
        String patronTMEEx = System.getProperty(logj_lj_Configuracion.ctePatronTMEException);
        if (patronTMEEx == null){
            patronTMEEx = logj_lj_Configuracion.ctePatronTMEExceptionDefecto;
        }
        wt = ex.getWhat();
        if (wt != null && wt.indexOf(patronTMEEx)!= -1){
            serial.append(wt.substring(wt.indexOf("#", wt.indexOf(patronTMEEx))));
            wy = ex.getWhy();
            if (wy.indexOf(patronTMEEx)!= -1){
                serial.append(wy.substring(patronTMEEx.length()));
                wh = ex.getWhere();
                if (wh.indexOf(patronTMEEx) != -1){
                    serial.append(wh.substring(patronTMEEx.length()));
                }
            }
        }
        retorno = serial.toString();
        // Everything from the end mark onward is discarded.
        aux = retorno.indexOf(logj_lj_Configuracion.cteTMEExceptionMarcaFinal);
        if (aux != -1){
            retorno = retorno.substring(0,aux);
        }    
        return retorno;
    }    
    /**
     * Método que, dada una excepción, invierte sus padres para recolocarlos en el orden correcto.
     * @param ex TMEException a partir de la cúal se quiere invertir las excepciones que encapsula.
     * @return TMEException con sus resultados invertidos.
     */
    private logj_lj_TMEException invertirExceps(logj_lj_TMEException ex){
        logj_lj_TMEException retorno = null;
        logj_lj_TMEException aux = null;
        logj_lj_TMEException exNull = null;
        Vector v = new Vector();
        int h;
        int i = 1;
        // Collects the excep links into the vector, then relinks them backwards and clears the old
        // head's link, so no cycle remains. A→B→C becomes C→B→A, and A ends with no cause. Every
        // link must be a logj_lj_TMEException or the cast fails.
        v.add(0, ex);
        aux = (logj_lj_TMEException)ex.getExcep();
        while (aux != null){
            v.add(i, aux);
            aux = (logj_lj_TMEException)aux.getExcep();
            i++;
        }
        aux = new logj_lj_TMEException();
        if (i > 1){
            retorno = (logj_lj_TMEException)v.get(i - 1);
            aux = retorno;
            for (h=i-2; h>=0; h--){
                aux.setExcep((logj_lj_TMEException)v.get(h));
                ((logj_lj_TMEException)aux.getExcep()).setExcep(exNull);
                aux = (logj_lj_TMEException)aux.getExcep();
            }
        }
        else{
            // A single exception with no cause is returned unchanged.
            retorno = ex;
        }
        return retorno;
    }
    /**
     * Set del ticket si es diferente de null
     * @param ticket String con el valor del ticket que se va a setear.
     */
    public void setTicket(String ticket){
        // null is ignored, so a wrapped exception with no ticket never clears one already set.
        if (ticket != null){
            this.ticket = ticket;
        }
    }
    /**
     * Devuelve el codigo de error.
     */
    public int getCodError(){
        return codError;
    }
    /**
     * Método que devuelve la excepción encapsulada.
     * @return Excepcion encapsulada
     */
    public Throwable getExcep(){
        return excep;
    }
    /**
     * Método que devuelve el mensaje de la excepción.
     * @return String con el mensaje.
     */
    public java.lang.String getMensaje(){
        return mensaje;
    }
    /**
     * Devuelve el mensaje de la excepción, para que lo muestren el registro estándar y la pila.
     * @return String con el mensaje.
     */
    public String getMessage(){
        return mensaje;
    }
    /**
     * Función que devuelve el nombre del host destino.
     * @return String con el nombre del host.
     */
    public String getHost(){
        return nomHost;
    }
    /**
     * Función que devuelve el nombre del servicio.
     * @return String con el nombre del servicio.
     */
    public String getServicio(){
        return nomServicio;
    }
    /**
     * Método que devuelve el nombre del servidor.
     * @return String con el nombre del servidor.
     */
    public String getServidor(){
        return nomServidor;
    }
    /**
     * Devuelve el subsistema donde se ha producido la excepción.
     * @return Subsistema.
     */
    public int getSubsistema(){
        return subsistema;
    }
    /**
     * Método que devuelve el ticket de la excepción
     * @return String con el ticket de la excepción.
     */
    public String getTicket(){
        return this.ticket;
    }
    /**
     * Función que devuelve el URL de Acceso donde se ha producido la excepción
     * @return String con la URL del acceso.
     */
    public String getURLAcc(){
        return URLAcc;
    }
    /**
     * Función que devuelve la URL del EJB.
     * @return String con la URL del EJB
     */
    public String getURLEjb(){
        return URLEjb;
    }
    /**
     * Función que devuelve la URL de Jolt.
     * @return String con la URL de Jolt.
     */
    public String getURLJolt(){
        return URLJolt;
    }
    /**
     * Método que devuelve el usuario que produce la excepción.
     * @return String con el usuario.
     */
    public String getUsuario(){
        return usuario;
    }
    /**
     * Método que devuelve el where de la excepción
     * @return String con el where de la excepción
     */
    public String getWhere(){
        return where;
    }
    /**
     * Método que devuelve el why de la excepción
     * @return String con el why de la excepción.
     */
    public String getWhy(){
        return why;
    }
    /**
     * Método que devuelve el entorno donde se ha producido la Excepción.
     * @return String con el valor del entorno.
     */
    public String getEntorno(){
        return this.entorno;
    }
    /**
     * Método que devuelve el módulo donde se ha producido la Excepción.
     * @return String con el valor del módulo.
     */
    public String getModulo(){
        return this.modulo;
    }
    /**
     * Establece el código de error.
     * @param codError El código de error a insertar.
     */
    public void setCodError(int codError){
        this.codError = codError;
    }
    /**
     * Método que establece como excepción encapsulada la excepción pasada como parámetro.
     * Si es una TMEException se toma también su ticket.
     * @param excep Excepción a encapsular.
     */
    public void setExcep(Throwable excep){
        // A wrapped logj_lj_TMEException passes its ticket up, so setting a cause can replace this
        // object's ticket. null clears the cause but keeps the ticket.
        if (excep instanceof logj_lj_TMEException){
            String tk = ((logj_lj_TMEException)excep).getTicket();
            setTicket(tk);
        }
        this.excep = excep;
    }
    /**
     * Método que establece el mensaje de una excepción.
     * @param mensaje String con el mensaje de la excepción.
     */
    public void setMensaje(java.lang.String mensaje){
        this.mensaje = mensaje;
    }
    /**
     * Función que establece el nombre del host destino.
     * @param nomHost Nombre del host.
     */
    public void setHost(String nomHost){
        this.nomHost = nomHost;
    }
    /**
     * Función que establece el nombre del servicio.
     * @param nomServicio Nombre del servicio.
     */
    public void setServicio(String nomServicio){
        this.nomServicio = nomServicio;
    }
    /**
     * Método que establece el nombre del servidor donde se ha producido una
     * excepción.
     */
    public void setServidor(String nomServidor){
        this.nomServidor = nomServidor;
    }
    /**
     * Establece el subsistema donde se ha producido la excepción.
     * @param subsistema Subsistema donde se ha producido.
     */
    public void setSubsistema(int subsistema){
        this.subsistema = subsistema;
    }
    /**
     * Función que establece la URL de Acceso desde donde se ha producido la excepción.
     * @param URLAcc URL del acceso.
     */
    public void setURLAcc(String URLAcc){
        this.URLAcc = URLAcc;
    }
    /**
     * Función que establece la URL del EJB.
     * @param URLEjb URL del EJB
     */
    public void setURLEjb(String URLEjb){
        this.URLEjb = URLEjb;
    }
    /**
     * Función que establece la URL de Jolt.
     * @param URLJolt URL de Jolt
     */
    public void setURLJolt(String URLJolt){
        this.URLJolt = URLJolt;
    }
    /**
     * Método que establece el usuario de la excepción.
     * @param usuario String que contiene el usuario que produce la excepción.
     */
    public void setUsuario(String usuario){
        this.usuario = usuario;
    }
    /**
     * Método que establece el where producido en la excepción.
     * @param where String con el valor del where.
     */
    public void setWhere(String where){
        this.where = where;
    }
    /**
     * Método que establece el why de la excepción.
     * @param why String con el valor del why.
     */
    public void setWhy(String why){
        this.why = why;
    }
    /**
     * Método que establece el entorno donde se ha producido la excepción.
     * @param entorno String con el valor del entorno.
     */
    public void setEntorno(String entorno){
        this.entorno = entorno;
    }
    /**
     * Método que establece el módulo donde se ha producido la excepción.
     * @param modulo String con el valor del módulo.
     */
    public void setModulo(String modulo){
        this.modulo = modulo;
    }    
}
