/*
 * Method n returns a new Log for any class passed.
 */
package org.apache.james.mime4j;

public final class LogFactory {

  private LogFactory() {
  }

  public static Log n(Class cls) {
    return new Log();
  }
}
