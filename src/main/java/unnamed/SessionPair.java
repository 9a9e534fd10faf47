/*
 * Immutable pairing of a request's info with its matching response info.
 */
package unnamed;

public final class SessionPair {
    public final RequestInfo requestInfo;
    public final ResponseInfo responseInfo;

    public SessionPair(RequestInfo requestInfo, ResponseInfo responseInfo) {
        this.requestInfo = requestInfo;
        this.responseInfo = responseInfo;
    }
}
