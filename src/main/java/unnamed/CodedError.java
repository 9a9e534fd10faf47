/*
 * Error value that adds an integer code, a timeout in milliseconds and a detail string to the type
 * and message passed to BaseError.
 */
package unnamed;

public final class CodedError extends BaseError {
    public final int errorCode;
    public final long timeoutMillis;
    public final String detail;

    public CodedError(int type, String message, int errorCode, long timeoutMillis, String detail) {
        super(type, message);

        this.errorCode = errorCode;
        this.timeoutMillis = timeoutMillis;
        this.detail = detail;
    }
}
