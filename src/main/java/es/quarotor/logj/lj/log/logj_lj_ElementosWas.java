package es.quarotor.logj.lj.log;

import java.util.HashMap;

/**
 * Datos del trazador Was por nombre de fichero de configuración: entorno, módulo, identificador,
 * pool y nivel de traza vigente antes del último refresco.
 */
class logj_lj_ElementosWas {
  private HashMap entornos = new HashMap();
  private HashMap modulos = new HashMap();
  private HashMap identificadores = new HashMap();
  private HashMap pools = new HashMap();
  private HashMap nivelesAnteriores = new HashMap();

  /**
   * Lo crea la primera llamada a setFicheroConfig; los valores del fichero se asignan después.
   */
  public logj_lj_ElementosWas(String nombreFichero) {
  }

  public String getEntorno(String nombreFichero) {
    return (String) entornos.get(nombreFichero);
  }

  public void setEntorno(String nombreFichero, String entorno) {
    entornos.put(nombreFichero, entorno);
  }

  public String getModulo(String nombreFichero) {
    return (String) modulos.get(nombreFichero);
  }

  public void setModulo(String nombreFichero, String modulo) {
    modulos.put(nombreFichero, modulo);
  }

  public String getIdentificador(String nombreFichero) {
    return (String) identificadores.get(nombreFichero);
  }

  public void setIdentificador(String nombreFichero, String identificador) {
    identificadores.put(nombreFichero, identificador);
  }

  public logj_lj_PoolTrazadores getPool(String nombreFichero) {
    return (logj_lj_PoolTrazadores) pools.get(nombreFichero);
  }

  public void setPool(String nombreFichero, logj_lj_PoolTrazadores pool) {
    pools.put(nombreFichero, pool);
  }

  public void setNivelTrazaAnterior(String nombreFichero, int nivel) {
    nivelesAnteriores.put(nombreFichero, new Integer(nivel));
  }
}
