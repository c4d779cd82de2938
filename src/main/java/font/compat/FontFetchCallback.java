package font.compat;

import android.graphics.Typeface;

/** Result of an asynchronous font fetch, as TypefaceResultCallback receives it. */
public abstract class FontFetchCallback {
    public abstract void onFetched(Typeface typeface, boolean synchronous);

    public abstract void onFetchFailed(int reason);
}
