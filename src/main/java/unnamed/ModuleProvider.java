/*
 * Creates one of two services from a stored kind byte, each built from the Android Context held
 * two levels down in the AppContainer.
 */
package unnamed;

import android.content.Context;

public final class ModuleProvider implements Factory {
    public final byte kind;
    public final AppContainer holder;
    public ModuleProvider(AppContainer holder, byte kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object create() {
        Context context;
        byte kind = this.kind;
        AppContainer holder = this.holder;
        // Kind 0 builds an InstallStatusRegistry, and every other kind value builds a ServiceImpl,
        // so an unexpected kind still yields a service.
        switch (kind) {
            case 0:
                context = (Context) ((AppContainer) holder.value).value;
                return new InstallStatusRegistry(context);
            default:
                context = (Context) ((AppContainer) holder.value).value;
                return new ServiceImpl(context);
        }
    }

}
