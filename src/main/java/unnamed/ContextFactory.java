/*
 * A factory that unwraps a Context from two nested AppContainer values in first and builds a
 * UpdateService from it and a ServiceImpl obtained from the second factory on each call.
 */
package unnamed;

import android.content.Context;

public final class ContextFactory implements Factory {
    public final Object first;
    public final Object second;

    public ContextFactory(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override // unnamed.Factory
    public Object create() {
        Context context = (Context) ((AppContainer) ((AppContainer) this.first).value).value;
        Object create = ((Factory) this.second).create();
        return new UpdateService(context, (ServiceImpl) create);
    }
}
