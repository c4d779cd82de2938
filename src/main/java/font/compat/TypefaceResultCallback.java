/*
 * Forwards a fetched typeface to an applier unless cancelled; on failure, the typeface supplied at
 * construction is applied instead.
 */
package font.compat;

import android.graphics.Typeface;

public final class TypefaceResultCallback extends FontFetchCallback {
    public final TypefaceApplier applier;
    public final Typeface typeface;
    public boolean cancelled;

    public TypefaceResultCallback(TypefaceApplier applier, Typeface typeface) {
        this.typeface = typeface;
        this.applier = applier;
    }

    @Override
    public void onFetchFailed(int reason) {
        // The constructor's typeface acts as the fallback; reason is not used.
        applyIfActive(typeface);
    }

    @Override
    public void onFetched(Typeface typeface, boolean synchronous) {
        applyIfActive(typeface);
    }

    public void cancel() {
        // Cancelling only suppresses later delivery; a typeface already applied stays.
        cancelled = true;
    }

    public final void applyIfActive(Typeface typeface) {
        if (!cancelled) {
            applier.apply(typeface);
        }
    }

    public interface TypefaceApplier {
        void apply(Typeface typeface);
    }
}
