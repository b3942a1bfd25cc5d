/*
 * Boolean holder that lets a callee pass a result back through an argument.
 */
package jp.co.telvezo.omp;

public class MutableBoolean {
  public boolean value;

  public MutableBoolean(boolean value) {
    this.value = value;
  }
}
