/*
 * Two shared instances: bAE answers true from both Cs and Ct, while bAF answers false from both.
 */
package org.apache.james.mime4j.decoder;

public class DecodeMonitor {
  public static final DecodeMonitor bAE = new DecodeMonitor() {
    public final boolean Cs() {
      return true;
    }

    public final boolean Ct() {
      return true;
    }
  };

  public static final DecodeMonitor bAF = new DecodeMonitor();

  public boolean Cs() {
    return false;
  }

  public boolean Ct() {
    return false;
  }
}
