/*
 * Turns a long press on a verse row into the owning screen's options action. The mode picks which
 * activity class the stored activity is cast to and which of its list views is read. The Verse at
 * the pressed position has its chapter and verse written onto the pressed view as string tags, and
 * that view is then passed to the activity's funcionOpciones. Every path returns true.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.dalbevex.android.coranfrancais.FavoritosActivity;
import com.dalbevex.android.coranfrancais.NotasActivity;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;
import com.dalbevex.android.coranfrancais.VersiculosJuzActivity;
import com.dalbevex.android.coranfrancais.VersiculosTemaActivity;

import data.Verse;

public final class VerseLongClickListener
        implements AdapterView.OnItemLongClickListener {
    /**
     * 0 is FavoritosActivity, 1 NotasActivity, 2 VersiculosCapituloActivity, 3
     * VersiculosJuzActivity and any other value VersiculosTemaActivity; the activity's class must
     * match, or the cast throws.
     */
    public final int mode;
    public final Activity activity;
    public VerseLongClickListener(
            final Activity activity,
            final int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public boolean onItemLongClick(
            final AdapterView<?> parent,
            final View view,
            final int position,
            final long id) {
        switch (mode) {
            case 0: {
                final FavoritosActivity favoritesActivity = (FavoritosActivity) activity;
                Verse item;
                try
                {
                    // Any failure here, such as a row item that is not a Verse, is swallowed, so
                    // the long press is still consumed but no options appear.
                    item = (Verse) favoritesActivity.expandableList.getAdapter().getItem(
                            position);
                    // Tags hold decimal strings; for example, chapter 2 and verse 255 give the
                    // tags "2" and "255".
                    view.setTag(R.id.TAG_ONLINE_ID_CAPITULO, Integer.valueOf(
                            item.chapter).toString());
                    view.setTag(R.id.TAG_ONLINE_ID_VERSICULO, Integer.valueOf(
                            item.verse).toString());
                    favoritesActivity.funcionOpciones(view);
                }
                catch (final Exception localException) {
                }
                return true;
            }
            case 1: {
                final NotasActivity notesActivity = (NotasActivity) activity;
                Verse item;
                try {
                    item = (Verse) notesActivity.expandableList.getAdapter().getItem(
                            position);
                    view.setTag(R.id.TAG_ONLINE_ID_CAPITULO, Integer.valueOf(
                            item.chapter).toString());
                    view.setTag(R.id.TAG_ONLINE_ID_VERSICULO, Integer.valueOf(
                            item.verse).toString());
                    notesActivity.funcionOpciones(view);
                } catch (final Exception localException) {
                }
                return true;
            }
            case 2: {
                final VersiculosCapituloActivity chapterActivity = (VersiculosCapituloActivity) activity;
                // Modes 2 and 3 have no try block, so a failed lookup or cast propagates out of
                // the listener.
                final Verse item = (Verse) chapterActivity.verseListView.getAdapter
                        ().getItem(position);
                view.setTag(R.id.TAG_ONLINE_ID_CAPITULO, Integer.valueOf(
                        item.chapter).toString());
                view.setTag(R.id.TAG_ONLINE_ID_VERSICULO, Integer.valueOf(
                        item.verse).toString());
                chapterActivity.funcionOpciones(view);
                break;
            }
            case 3: {
                final VersiculosJuzActivity juzActivity = (VersiculosJuzActivity) activity;
                final Verse item = (Verse) juzActivity.listView
                        .getAdapter().getItem(position);
                view.setTag(R.id.TAG_ONLINE_ID_CAPITULO, Integer.valueOf(
                        item.chapter).toString());
                view.setTag(R.id.TAG_ONLINE_ID_VERSICULO, Integer.valueOf(
                        item.verse).toString());
                juzActivity.funcionOpciones(view);
                break;
            }
            default: {
                final VersiculosTemaActivity topicActivity = (VersiculosTemaActivity) activity;
                // item starts as null, so a failed lookup and an adapter that returns null both
                // skip the tagging below.
                Verse item = null;
                try {
                    item = (Verse) topicActivity.expandableList.getAdapter().getItem(
                            position);
                } catch (final Exception localException) {
                }
                if (item != null)
                {
                    view.setTag(R.id.TAG_ONLINE_ID_CAPITULO, Integer.valueOf(
                            item.chapter).toString());
                    view.setTag(R.id.TAG_ONLINE_ID_VERSICULO, Integer.valueOf(
                            item.verse).toString());
                    topicActivity.funcionOpciones(view);
                }
                return true;
            }
        }
        // Reached only from modes 2 and 3; returning true marks the long press as consumed, so the
        // list does not also treat it as a plain item click.
        return true;
    }
}
