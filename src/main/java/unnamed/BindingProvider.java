/*
 * Wires the update components. The AppContainer constructor builds a chain of providers, each
 * wrapped by DoubleCheckProvider.wrap, and ends with an inner BindingProvider around the
 * VlingvoApiClient provider. create on the outer object calls the inner one, which casts that
 * provider's value to UpdateInfoRequester.
 */
package unnamed;

public final class BindingProvider implements Factory {
   public final Factory factory;

   public BindingProvider(AppContainer container) {
      // The given container is wrapped in a new AppContainer that all providers below share.
      AppContainer module = new AppContainer(container);
      Factory contextProvider = DoubleCheckProvider.wrap(new ModuleProvider(module, (byte)1));
      Factory contextFactory = DoubleCheckProvider.wrap(new ContextFactory(module, contextProvider));
      Factory moduleProvider = DoubleCheckProvider.wrap(new ModuleProvider(module, (byte)0));
      Factory apiClient = DoubleCheckProvider.wrap(new VlingvoApiClient(contextFactory, moduleProvider, module));
      this.factory = DoubleCheckProvider.wrap(new BindingProvider(apiClient));
   }

   @Override
   public Object create() {
      UpdateInfoRequester requester = (UpdateInfoRequester)this.factory.create();
      // A null result throws NullPointerException instead of being returned.
      if (requester == null) {
         throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
      }
      return requester;
   }

   public BindingProvider(Factory factory) {
      this.factory = factory;
   }
}
