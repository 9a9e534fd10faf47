/*
 * Wires together the providers behind ad signal collection and exposes two entry points: a signal
 * collector built fresh on each call, and a signals fetcher taken from a provider chain built once
 * in the constructor. The constructor builds that chain in dependency order: four task providers
 * go into a keyed map, the map feeds a collector provider, the collector feeds a one-element set,
 * and the set, through a lazy wrapper, feeds the fetcher provider. createSignalCollector instead
 * pulls context, executors and request clients from the shared AppComponent on every call and
 * combines twelve signal sources into one collector. Both paths read the request config passed at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.internal.ads.zzfdp;
import com.google.android.gms.internal.ads.zzfrn;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public final class AdSignalsProvider extends SignalsComponent {
    public final AdSignalsProvider self;
    public final ValueSupplier2 signalsMap;
    public final ValueSupplier2 signalsSetProvider;
    public final ValueSupplier2 contextProvider;
    public final ValueSupplier2 gmsSignalsProvider;
    public final ValueSupplier2 buildUrlProvider;
    public final ValueSupplier2 signalsProvider;
    public final ValueSupplier2 lazySignalsSet;
    public final ValueSupplier2 httpProvider;
    public final SignalsRequestConfig requestConfig;
    public final ValueSupplier2 preProcessProvider;
    public final ValueSupplier2 signalsCollector;
    public final ValueSupplier2 signalsFetcher;
    public final AppComponent component;

    /**
     * Each field below is assigned before any later provider that reads it is built, so reordering
     * these steps would hand a factory a provider field that is still null.
     */
    public AdSignalsProvider(AppComponent component, SignalsRequestConfig requestConfig, ComponentBuilder moduleContext) {
        this.self = this;
        this.component = component;
        this.requestConfig = requestConfig;

        // The config source comes from the shared AppComponent; contextProvider wraps it and is
        // read again in createSignalCollector to supply the SignalsConfig passed to the collector.
        ValueSupplier2 contextBase = AppComponent.signalsConfigSource(component);
        this.contextProvider = Optionals.cached(new SignalsConfigFactory(contextBase));
        // signalsProvider is not wrapped in Optionals.cached; it exposes the request config given
        // to this component and is one input of the collector provider below.
        this.signalsProvider = new RequestConfigFactory(requestConfig);
        // Each of the four task providers is wrapped in Optionals.cached and stored in a field
        // before it is put in the map, so the map holds the same wrapper objects as these fields.
        this.gmsSignalsProvider = Optionals.cached(GmsSignalsTaskFactory.create());
        this.buildUrlProvider = Optionals.cached(BuildUrlTaskFactory.create());
        this.httpProvider = Optionals.cached(HttpTaskFactory.create());
        this.preProcessProvider = Optionals.cached(PreProcessTaskFactory.create());

        // The builder is created with 4, matching the four entries put into it, each keyed by a
        // zzfdp constant.
        MapProviderBuilder mapBuilder = MapProviders.builder(4);
        mapBuilder.put(zzfdp.GMS_SIGNALS, gmsSignalsProvider);
        mapBuilder.put(zzfdp.BUILD_URL, buildUrlProvider);
        mapBuilder.put(zzfdp.HTTP, httpProvider);
        mapBuilder.put(zzfdp.PRE_PROCESS, preProcessProvider);
        this.signalsMap = mapBuilder.build();

        // The collector provider depends on the request config provider, the component's runtime
        // provider, a dispatcher instance and the task map, so it must come after the map is
        // built.
        ValueSupplier2 rtCore = AppComponent.runtimeProvider(component);
        DispatcherFactory dispatcher = DispatcherFactory.getInstance();
        this.signalsCollector = Optionals.cached(new SignalsCollectorFactory(signalsProvider, rtCore, dispatcher, signalsMap));

        // The set provider is built from the collector provider alone; lazySignalsSet receives the
        // set provider itself rather than a value taken from it.
        SetProviderBuilder setBuilder = SetProviders.builder(0, 1);
        setBuilder.addProvider(signalsCollector);
        this.signalsSetProvider = setBuilder.build();
        this.lazySignalsSet = new LazySignalsFactory(signalsSetProvider);

        // A second DispatcherFactory.getInstance() call supplies the fetcher's dispatcher; the
        // fetcher also takes the component's scheduled executor provider and the lazy set, and it
        // is the provider that getSignalsFetcher reads.
        DispatcherFactory fetchDispatcher = DispatcherFactory.getInstance();
        ValueSupplier2 ioExecutor = AppComponent.scheduledExecutorProvider(component);
        this.signalsFetcher = Optionals.cached(new SignalsFetcherFactory(fetchDispatcher, ioExecutor, lazySignalsSet));
    }

    /**
     * Builds a new SignalCollector on every call; none of the sources created here are stored in
     * fields, so two calls yield two separate source sets. Context and the scheduled executor are
     * looked up from the component each time they are needed.
     */
    @Override
    public final SignalCollector createSignalCollector() {
        AppComponent comp = component;
        SignalsRequestConfig cfg = requestConfig;

        // Context and Constants.DEFAULT are checked before any source is created, so a missing
        // context stops the call before any work is done.
        Context ctx = AppComponent.contextFactory(comp).getContext();
        Preconditions.checkNotNull(ctx);
        ObjectCreator constants = Constants.DEFAULT;
        Preconditions.checkNotNull(constants);

        TaskHelper taskBuilder = new TaskHelper();
        Preconditions.checkNotNull(constants);
        // The task source is the only one given a timeout: SourceTimeouts.defaultTimeout()
        // together with the scheduled executor and a final 0 argument.
        String slotId = SlotIdModule.provide(cfg);
        SignalSource taskGraph = SignalSources.withTimeout(
                new TaskSignalSource(taskBuilder, constants, slotId),
                SourceTimeouts.defaultTimeout(),
                (ScheduledExecutorService) AppComponent.scheduledExecutorProvider(comp).getValue(),
                0
        );

        TimerHelper fillerBuilder = new TimerHelper();
        ScheduledExecutorService execService = (ScheduledExecutorService) AppComponent.scheduledExecutorProvider(comp).getValue();
        Context fillerCtx = AppComponent.contextFactory(comp).getContext();
        Preconditions.checkNotNull(fillerCtx);
        // The count source gets the executor twice, once as its own input and once for the
        // withScheduler wrapper; both come from the same component provider.
        SignalSource countfieldFiller = SignalSources.withScheduler(
                new CountSignalSource(fillerBuilder, execService, fillerCtx),
                (ScheduledExecutorService) AppComponent.scheduledExecutorProvider(comp).getValue()
        );

        PackageHelper partnerBuilder = new PackageHelper();
        Context partnerCtx = AppComponent.contextFactory(comp).getContext();
        Preconditions.checkNotNull(partnerCtx);
        ScheduledExecutorService partnerExec = (ScheduledExecutorService) AppComponent.scheduledExecutorProvider(comp).getValue();
        Preconditions.checkNotNull(constants);
        // The brand source takes three values from the request config (index, partner param,
        // partner flag) besides context, executor and constants, and is then wrapped with the
        // scheduled executor.
        SignalSource brandDataFiller = SignalSourceWrappers.wrap(
                BrandSignalSourceFactory.create(
                        partnerBuilder,
                        partnerCtx,
                        partnerExec,
                        constants,
                        IndexModule.provide(cfg),
                        PartnerParamModule.provide(cfg),
                        PartnerFlagModule.provide(cfg)
                ),
                (ScheduledExecutorService) AppComponent.scheduledExecutorProvider(comp).getValue()
        );

        Preconditions.checkNotNull(constants);
        // The storage source needs only the constants and is run through withExecutor on the
        // scheduled executor.
        SignalSource storageFiller = SignalSources.withExecutor(
                new StorageSignalSource(constants),
                (ScheduledExecutorService) AppComponent.scheduledExecutorProvider(comp).getValue()
        );

        // RewardSignalSource is a shared instance, while the slot source is built with a null
        // first argument plus context, slot id and constants.
        RewardSignalSource rewardFiller = RewardSignalSource.INSTANCE;
        Context mhCtx = AppComponent.contextFactory(comp).getContext();
        Preconditions.checkNotNull(mhCtx);
        String mhSlotId = SlotIdModule.provide(cfg);
        Preconditions.checkNotNull(constants);
        SlotSignalSource mhFiller = new SlotSignalSource(null, mhCtx, mhSlotId, constants);

        StatsHelper o64Builder = new StatsHelper();
        Preconditions.checkNotNull(constants);
        Context imCtx = AppComponent.contextFactory(comp).getContext();
        Preconditions.checkNotNull(imCtx);
        StatsSignalSource statsFiller = new StatsSignalSource(o64Builder, constants, imCtx);

        KeywordHelper keywordBuilder = new KeywordHelper();
        Preconditions.checkNotNull(constants);
        List keywordList = KeywordsModule.provide(cfg);
        KeywordSignalSource keywordFiller = new KeywordSignalSource(keywordBuilder, constants, keywordList);

        // The sort and limit sources both read IndexModule.provide(cfg); the sort source also
        // takes the sort order and package info from the config, the limit source a request
        // client, executor and the slot id.
        PackageHelper sortBuilder = new PackageHelper();
        Preconditions.checkNotNull(constants);
        String sortOrder = SortOrderModule.provide(cfg);
        PackageInfo pkgInfo = PackageInfoModule.provide(cfg);
        int sortIndex = IndexModule.provide(cfg);
        SortSignalSource sortFiller = new SortSignalSource(sortBuilder, constants, sortOrder, pkgInfo, sortIndex);

        PackageHelper limitBuilder = new PackageHelper();
        int limitVal = IndexModule.provide(cfg);
        Context limitCtx = AppComponent.contextFactory(comp).getContext();
        Preconditions.checkNotNull(limitCtx);
        RequestClient httpClient = (RequestClient) AppComponent.requestClientProvider(comp).getValue();
        ScheduledExecutorService limitExec = (ScheduledExecutorService) AppComponent.scheduledExecutorProvider(comp).getValue();
        Preconditions.checkNotNull(constants);
        String limitMark = SlotIdModule.provide(cfg);
        LimitSignalSource limitFiller = new LimitSignalSource(limitBuilder, limitVal, limitCtx, httpClient, limitExec, constants, limitMark);

        // The tag source is not built here; it is whatever the component's extra signal source
        // provider returns, cast to SignalSource.
        SignalSource tagFiller = (SignalSource) AppComponent.extraSignalSourceProvider(comp).getValue();

        String nonView = SlotIdModule.provide(cfg);
        ViewabilityHelper viewabilityBuilder = new ViewabilityHelper();
        RequestClient metricsClient = (RequestClient) AppComponent.requestClientProvider(comp).getValue();
        ScheduledExecutorService viewExec = (ScheduledExecutorService) AppComponent.scheduledExecutorProvider(comp).getValue();
        Preconditions.checkNotNull(constants);
        SignalSource viewabilityFiller = ViewabilitySignalSource.create(nonView, viewabilityBuilder, metricsClient, viewExec, constants);

        // The twelve sources are passed to zzfrn.zzp, the first six as separate arguments and the
        // last six in an array, in the order they were built above.
        zzfrn fillerSet = zzfrn.zzp(
                taskGraph,
                countfieldFiller,
                brandDataFiller,
                storageFiller,
                rewardFiller,
                mhFiller,
                new SignalSource[]{statsFiller, keywordFiller, sortFiller, limitFiller, tagFiller, viewabilityFiller}
        );

        // contextProvider is the only constructor-built provider this method reads; the gate comes
        // straight from the component.
        SignalsConfig hookAccess = (SignalsConfig) contextProvider.getValue();
        SignalsGate metricsGate = (SignalsGate) AppComponent.signalsGateProvider(comp).getValue();
        return new SignalCollector(ctx, constants, fillerSet, hookAccess, metricsGate);
    }

    /**
     * Returns the value of the fetcher provider assembled in the constructor, cast to
     * SignalsFetcher.
     */
    @Override
    public final SignalsFetcher getSignalsFetcher() {
        return (SignalsFetcher) signalsFetcher.getValue();
    }
}
