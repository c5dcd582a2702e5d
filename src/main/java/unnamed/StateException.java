/*
 * `IllegalStateException` that takes a message and a cause and hands both to the superclass.
 */
package unnamed;

public final class StateException extends IllegalStateException {
   public StateException(String message, Throwable cause) {
      super(message, cause);
   }
}
