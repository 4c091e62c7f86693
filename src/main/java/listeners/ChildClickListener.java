/*
 * Turns a tap on a child row of an expandable list into a chapter screen launch. The group object
 * at the tapped group position supplies the chapter number and both chapter names. The child
 * object supplies the verse number. All four values go into the extras of an intent for
 * VersiculosCapituloActivity, started from the stored activity.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import app.prayer.AppConstants;
import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;
import data.ChapterInfo;
import data.Verse;

/**
 * Tap on a verse of a chapter-grouped list: opens VersiculosCapituloActivity on that chapter at
 * that verse, read from the list's adapter. mode names the screen: 0 BusquedaVersiculosActivity, 1 FavoritosActivity, 2
 * NotasActivity.
 */
public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final int mode;
    public final Activity activity;

    public ChildClickListener(final Activity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
        final ExpandableListAdapter adapter = parent.getExpandableListAdapter();
        // The adapter must hold ChapterInfo groups and Verse children; any other type fails here
        // with ClassCastException.
        final ChapterInfo chapter = (ChapterInfo) adapter.getGroup(groupPosition);
        final Verse verse = (Verse) adapter.getChild(groupPosition, childPosition);
        final Bundle extras = new Bundle();
        extras.putInt(AppConstants.KEY_CHAPTER_NUMBER, chapter.number);
        extras.putInt(AppConstants.KEY_VERSE_NUMBER, verse.verse);
        extras.putString(AppConstants.KEY_CHAPTER_NAME, chapter.name);
        extras.putString(AppConstants.KEY_CHAPTER_NAME_ARABIC, chapter.arabicName);
        final Intent intent = new Intent(activity, VersiculosCapituloActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        // Returning true marks the click as handled, so the list runs no default child-click
        // handling of its own.
        return true;
    }
}
