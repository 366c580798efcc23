/*
 * Carries the context and search term that FetchVideoAsyncTask reads from its first argument.
 */
package tele.cine.tv.videoProvider;

import android.content.Context;

class FetchVideoAsyncTaskParams {

    public Context context;
    public String term;

    public FetchVideoAsyncTaskParams(Context context, String term) {
        this.context = context;
        this.term = term;
    }
}
