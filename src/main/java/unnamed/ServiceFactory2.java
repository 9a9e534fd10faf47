/*
 * Factory that builds a new ServiceClient on each create call from four suppliers, each cast to a
 * specific holder type to read the context, account, session and config.
 */
package unnamed;

public final class ServiceFactory2 implements Factory {

	  public final ValueSupplier2 contextProvider;

	  public final ValueSupplier2 accountProvider;

	  public final ValueSupplier2 tokenProvider;

	  public final ValueSupplier2 configProvider;

	  public ServiceFactory2(
	      ValueSupplier2 contextProvider,
	      ValueSupplier2 accountProvider,
	      ValueSupplier2 tokenProvider,
	      ValueSupplier2 configProvider
	  ) {
	    super();
	    this.contextProvider = contextProvider;
	    this.accountProvider = accountProvider;
	    this.tokenProvider = tokenProvider;
	    this.configProvider = configProvider;
	  }

	  @Override
	  public final Object create() {
	    // A supplier that does not implement its expected holder type makes the cast throw
	    // ClassCastException here, not when the factory is built.
	    return new ServiceClient(
	        ((ContextHolder) this.contextProvider).getContext(),
	        ((AccountHolder) this.accountProvider).getAccount(),
	        ((SessionHolder) this.tokenProvider).getSession(),
	        ((AppContextSource) this.configProvider).getConfig()
	    );
	  }
}
