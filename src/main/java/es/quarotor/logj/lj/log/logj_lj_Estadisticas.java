/*
 * Holds six operation counters that all start at 0 and only grow. Each set method adds 1 to one
 * counter, and each get method returns one counter. Both setcontInsertados and setContInsertados
 * increase the same counter, and no method resets any of them.
 */
package es.quarotor.logj.lj.log;





class logj_lj_Estadisticas {
  private long contInsertados;
  private long contBorrados;
  private long contSeleccionados;
  private long contModificados;
  private long contFichLeidos;
  private long contEscritos;

  public logj_lj_Estadisticas() {

    contInsertados = contBorrados = contSeleccionados = contModificados = contEscritos = contFichLeidos = 0;
  }

  public void setcontBorrados() {
    contBorrados++;
  }
  public void setcontEscritos() {
    contEscritos++;
  }
  public void setcontFichLeidos() {
    contFichLeidos++;
  }
  public void setcontInsertados() {
    contInsertados++;
  }
  public void setContInsertados() {
     contInsertados++;
  }
  public void setcontModificados() {
    contModificados++;
  }
  public void setcontSeleccionados() {
    contSeleccionados++;
  }

  public long getcontInsertados() {
    return contInsertados;
  }
  public long getcontBorrados() {
    return contBorrados;
  }
  public long getcontSeleccionados() {
    return contSeleccionados;
  }
  public long getcontModificados() {
    return contModificados;
  }
  public long getcontFichLeidos() {
    return contFichLeidos;
  }
  public long getcontEscritos() {
    return contEscritos;
  }

}
