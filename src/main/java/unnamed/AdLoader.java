/*
 * Builds an asynchronous pipeline that turns an ad request and a JSON payload into a parsed ad
 * response. fetchAd records the request and chains four stages: prepare the HTTP request, copy it
 * into an HttpRequestParcel with a header Bundle, send it through httpClient, then normalize the
 * returned stream and parse it with parseResponse. The future of the sending stage is kept in
 * pendingResponse. A ResponseCallback that holds this loader is attached to the final future on
 * the shared executor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzezb;
import com.google.android.gms.internal.ads.zzfdp;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

public final class AdLoader {
  public final AdConfig config;
  public final HttpRequester httpClient;
  public final ExecutorFactory executorFactory;
  public final ResponseParser responseParser;
  public final ScheduledExecutor scheduler;
  public final TimeSource timeSource;
  public final ScopeHolder scope;
  public final Context context;
  public final ObjectCreator executor;
  /**
   * Each fetchAd call assigns it the future of the HTTP sending stage, so a later call replaces
   * the earlier one.
   */
  public AsyncResult pendingResponse;

  public AdLoader(AdConfig config, HttpRequester httpClient, ExecutorFactory executorFactory,
      ResponseParser responseParser, ScheduledExecutor scheduler, TimeSource timeSource,
      ScopeHolder scope, Context context, ObjectCreator executor) {
    this.config = config;
    this.httpClient = httpClient;
    this.executorFactory = executorFactory;
    this.responseParser = responseParser;
    this.scheduler = scheduler;
    this.timeSource = timeSource;
    this.scope = scope;
    this.context = context;
    this.executor = executor;
  }

  /** Fetches an ad from remote source. */
  public final AsyncResult fetchAd(
      AdRequest request, JSONObject jsonObject, RequestOptions config) {
    this.config.record(request);
    CancelTimer cancelTimer = CancelTimers.create(this.context, 9);
    // The token request bundles the request info, scope and cancel timer, and reaches the prepare
    // stage through using().
    TokenRequest tokenRequest = new TokenRequest(request.requestInfo, this.scope, cancelTimer);

    AsyncResult preparedRequestFuture = AsyncResults.transform(
        executorFactory.chain(zzfdp.PREPARE_HTTP_REQUEST,
                AsyncResults.immediate(new HttpRequest(jsonObject, config)))
            .using(tokenRequest).build(),
        (Mapper<PreparedHttpRequest, HttpRequestParcel>) prepared -> {
          // Map.put overwrites, so these two values replace any Content-Type or User-Agent the
          // prepare stage already set, and they are in place before the headers are copied.
          prepared.headers.put("Content-Type", prepared.contentType);
          prepared.headers.put("User-Agent", zzt.zzp().zzc(this.context, request.versionInfo.version));
          Map<String, String> headerMap = prepared.headers;
          // Headers are copied into a Bundle of strings so the parcel can carry them, along with
          // the source and slot names taken from the original request.
          Bundle headers = new Bundle();
          for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            headers.putString(entry.getKey(), entry.getValue());
          }
          return new HttpRequestParcel(prepared.url, prepared.method, headers, prepared.body,
              prepared.compressed, request.sourceName, request.slotName);
        },
        executor);

    FutureChain proxyChain = executorFactory.chain(zzfdp.PROXY, preparedRequestFuture);
    // The same built future is both cast to TaskFuture and stored in pendingResponse, before the
    // later stages are chained onto it.
    TaskFuture proxyFuture = (TaskFuture) (this.pendingResponse =
        proxyChain.then(parcel -> this.httpClient.execute((HttpRequestParcel) parcel)).build());
    
    // The normalizer is a stream-mode converter function named google.afma.response.normalize,
    // built for this context, scheduler and time source.
    Timer2 normalizer = zzt.zzf().forContext(this.context, this.scheduler, this.timeSource)
        .function("google.afma.response.normalize", ResponseType.CONVERTER, ResponseMode.STREAM);
    
    // The pre-process stage takes the sending future and a ParseRequest built from the same JSON
    // and options, runs the normalizer, and then passes the stream to parseResponse on executor.
    AsyncResult responseFuture = AsyncResults.transformAsync(
        executorFactory.chain(zzfdp.PRE_PROCESS, proxyFuture)
            .using(new ParseRequest(jsonObject, config)).then(normalizer).build(),
        stream -> parseResponse((InputStream) stream),
        this.executor);

    // The callback is attached to the end of the chain, so it sees the parsed result rather than
    // the raw HTTP stage.
    AsyncResults.addCallback(responseFuture, new ResponseCallback(this), executor);
    return responseFuture;
  }

  /**
   * Wraps the stream in an InputStreamReader, which uses the platform default charset, and returns
   * an already-completed result holding the body and metadata from responseParser.
   */
  public final AsyncResult parseResponse(InputStream stream) throws zzezb {
    return AsyncResults.immediate(new ParsedResponse(new ResponseMetadata(responseParser),
        ResponseBody.fromReader(new InputStreamReader(stream))));
  }

  /**
   * Static accessor for loader.config; a null loader throws NullPointerException.
   */
  public static AdConfig getConfig(AdLoader loader) {
    return loader.config;
  }
}
