package es.quarotor.logj.lj.log;

/**
 * Base of the handlers. The level is a bit mask of the message levels the handler takes, and a
 * generic handler gets every message whatever its identifier.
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
