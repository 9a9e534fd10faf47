/*
 * Signal handler that runs a session through a CustomRenderer. canHandle accepts a session only
 * when a renderer exists and the session carries render content. buildSignal wraps that content in
 * a RenderRequest whose callback reports to a RenderResultListener, then runs the render call as a
 * TaskChain stage tagged CUSTOM_RENDER_SYN, followed by a CUSTOM_RENDER_ACK stage that completes
 * with the shared ResultFuture.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfdp;

public final class RenderSignalFactory implements SignalHandler {
    public final CustomRenderer renderer;
    public final ObjectCreator objectCreator;
    public final ExecutorFactory executorFactory;
    public final SignalProcessor processor;

    public RenderSignalFactory(ExecutorFactory executorFactory, ObjectCreator objectCreator, CustomRenderer renderer, SignalProcessor processor) {
        this.executorFactory = executorFactory;
        this.objectCreator = objectCreator;
        this.renderer = renderer;
        this.processor = processor;
    }

    public static SignalProcessor getProcessor(RenderSignalFactory factory) {
        return factory.processor;
    }

    @Override // unnamed.SignalHandler
    public final boolean canHandle(SessionPair sessionPair, Session session) {
        // buildSignal reads renderInfo and its fields without checks, so it relies on this
        // returning true first.
        return (this.renderer == null || session.renderInfo == null || session.renderInfo.content == null) ? false : true;
    }

    @Override // unnamed.SignalHandler
    public final SignalFuture buildSignal(SessionPair sessionPair, Session session) {
        ResultFuture result = new ResultFuture();
        RenderCallback callback = new RenderCallback();
        // The listener gets the same result future that the chain returns, tying render callbacks
        // to the signal's outcome.
        callback.setListener(new RenderResultListener(this, result, sessionPair, session, callback));
        RenderInfo renderInfo;
        RenderRequest request = new RenderRequest(callback, (renderInfo = session.renderInfo).contentType, renderInfo.content);
        return TaskChain.start(() -> this.renderer.render(request), this.objectCreator, zzfdp.CUSTOM_RENDER_SYN, this.executorFactory).nextStage(zzfdp.CUSTOM_RENDER_ACK).withResult(result).build();
    }
}
