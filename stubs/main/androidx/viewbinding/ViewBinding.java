/*
 * Stand-in for androidx.viewbinding:viewbinding, which no registry here serves.
 * Only the members the committed binding classes use.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A class that holds the views of one layout, bound by id. */
public interface ViewBinding {
    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
