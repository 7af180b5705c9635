package es.quarotor.logj.lj.log;

/**
 * Base de los manejadores. El nivel es una máscara de bits de los niveles de mensaje que acepta;
 * un manejador genérico recibe los mensajes de cualquier identificador.
 */
abstract class logj_lj_Handler {
  private int level = 0;
  private boolean esGenerico = false;

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public boolean isEsGenerico() {
    return esGenerico;
  }

  public void setEsGenerico(boolean esGenerico) {
    this.esGenerico = esGenerico;
  }

  public abstract void publish(String msg);

  public abstract void close();

  public abstract void flush();
}
