package jp.co.telvezo.omp;

/**
 * Result of every omp call and callback. The ids are those of the native side (as in the SDK's
 * ErrorCode tables: OK is 0, GENERIC is -1, INVAL is 1); an unknown id maps to GENERIC.
 */
public enum Error {
  OK(0),
  GENERIC(-1),
  INVAL(1),
  ;
  private int id;
  Error(int i){
    this.id = i;
  }
  public int getId() {return this.id;}
  public static Error fromId(int id) {
    for (Error type: Error.values()) {
      if (type.getId() == id) {
        return type;
      }
    }
    return GENERIC;
  }
}
