/*
 * Pairs a numeric trace level with its message text.
 */
package es.quarotor.logj.lj.log;


	
class logj_lj_LogRecord {

  int level;
  String message;

  public logj_lj_LogRecord() {}
  public logj_lj_LogRecord(int level, String message) {
    this.level = level;
    this.message = message;
  }

}
