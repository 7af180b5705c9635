package es.quarotor.logj.lj.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Manejador del log de proceso: el fichero nombre.log (nombre_idVm.log con identificador de VM)
 * no rota nunca. Con APPEND_LOG "no" el fichero existente se renombra antes con el sufijo
 * _yyyyMMdd_HHmmss. El fichero se abre con el primer mensaje.
 */
class logj_lj_HandlerNoRotation extends logj_lj_FileHandler {

  public logj_lj_HandlerNoRotation(String dir, String nombre, String idVm) {
    super(new File(dir, ((idVm != null && !idVm.equals("")) ? nombre + "_" + idVm : nombre) + ".log"));
    if (ficheroLog.exists() && logj_lj_TrazadorTsm.APPEND_LOG.equals("no")) {
      String base = ficheroLog.getName().substring(0, ficheroLog.getName().length() - 4);
      String fecha = new SimpleDateFormat("_yyyyMMdd_HHmmss").format(new Date());
      ficheroLog.renameTo(new File(ficheroLog.getParentFile(), base + fecha + ".log"));
    }
  }

  boolean isRotationNecessary() {
    return false;
  }

  protected void rotate() {
  }
}
