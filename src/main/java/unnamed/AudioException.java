/*
 * Carries a message or a caught exception unchecked, so callers need no throws clause.
 */
package unnamed;

/**
 * The unchecked exception this package throws when a sound or a speed bar cannot be used.
 */
final class AudioException extends RuntimeException {
    public AudioException(String message) {
        super(message);
    }

    public AudioException(Exception cause) {
        super(cause);
    }
}
