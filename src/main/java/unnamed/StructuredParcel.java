/*
 * Base of a parcel read or written as numbered fields, sharing three cache maps with the nested
 * blocks it opens.
 */
package unnamed;

public abstract class StructuredParcel {
    public final CacheMap primaryCache;
    public final CacheMap secondaryCache;
    public final CacheMap tertiaryCache;

    public StructuredParcel(CacheMap primaryCache, CacheMap secondaryCache, CacheMap tertiaryCache) {
        this.primaryCache = primaryCache;
        this.secondaryCache = secondaryCache;
        this.tertiaryCache = tertiaryCache;
    }

    public abstract StructuredParcel beginSubBlock();

    public abstract boolean skipToField(int fieldId);

    public abstract void writeField(int fieldId);
}
