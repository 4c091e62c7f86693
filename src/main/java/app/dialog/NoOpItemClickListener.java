/*
 * Item click listener whose callback does nothing, so clicks on lists using it are ignored.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
    }
}
