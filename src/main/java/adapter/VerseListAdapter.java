package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.android.coranfrancais.R;

import java.util.ArrayList;

import app.prayer.AppConstants;
import app.prayer.AppUtils;
import data.Verse;
import prefs.PreferenceUtils;
import util.ColorResolver;

/**
 * Verse list of the chapter screen, or of a juz when sectionMode is set (a juz spans chapters, so
 * each row then shows its chapter too). The row at playingPosition is highlighted; -1 marks none.
 */
public class VerseListAdapter extends BaseAdapter {
    public final boolean sectionMode;
    public final ArrayList<Verse> verses;
    public final LayoutInflater inflater;
    /**
     * Set this to a verse's position to highlight that row.
     */
    public int playingPosition = -1;

    public VerseListAdapter(final boolean sectionMode, final Activity activity, final ArrayList<Verse> verses) {
        this.sectionMode = sectionMode;
        this.verses = verses;
        this.inflater = LayoutInflater.from(activity);
    }

    /** Chapter list that keeps the highlighted row of the adapter it replaces. */
    public VerseListAdapter(final Activity activity, final ArrayList<Verse> verses, final int playingPosition) {
        this(false, activity, verses);
        // The new list starts with the highlight the old adapter had.
        this.playingPosition = playingPosition;
    }

    @Override
    public int getCount() {
        return verses.size();
    }

    @Override
    public Object getItem(final int position) {
        return verses.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final Verse verse = verses.get(position);
        // In section mode the label is chapter:verse, for example "2:255". Otherwise it is the
        // verse number alone.
        final String label = sectionMode ? verse.chapter + ":" + verse.verse : Integer.toString(verse.verse);
        final View row = bindVerse(inflater, convertView, parent, verse, label, true);
        // The background is set both ways because recycled rows may carry the highlight of another
        // position.
        row.setBackgroundColor(position == playingPosition
                ? ColorResolver.getColor(inflater.getContext(), R.color.color_resaltado) : Color.TRANSPARENT);
        return row;
    }

    /**
     * Fills a row_verse row: number label, French text at the font size, Arabic text at the size
     * plus ARABIC_FONT_OFFSET (tajweed colours when that preference is on), favourite mark, the
     * note when showNote is set, and the chapter and verse tags of the options button.
     */
    static View bindVerse(final LayoutInflater inflater, View row, final ViewGroup parent, final Verse verse,
                          final String label, final boolean showNote) {
        // A recycled row must be a row_verse row. Every view below is set again so that nothing
        // from the previous verse remains.
        if (row == null) {
            row = inflater.inflate(R.layout.row_verse, parent, false);
        }
        final Context context = inflater.getContext();
        final int size = AppUtils.getFontSize(context);
        final int color = ColorResolver.getColor(context, R.color.color_versiculos);
        final TextView number = (TextView) row.findViewById(R.id.row_number);
        number.setText(label);
        number.setTextSize(size);
        number.setTextColor(color);
        final TextView text = (TextView) row.findViewById(R.id.row_text);
        text.setText(verse.text);
        text.setTextSize(size);
        text.setTextColor(color);
        final TextView arabic = (TextView) row.findViewById(R.id.row_arabic);
        // Tajweed colouring is on when the preference has never been set.
        if (PreferenceUtils.getPreferences(context).getBoolean(AppConstants.KEY_TAJWEED_ENABLED, true)) {
            arabic.setText(AppUtils.formatText(AppUtils.prepareArabicText(verse.arabic, true)));
        } else {
            arabic.setText(verse.arabic);
        }
        // Arabic text is drawn ARABIC_FONT_OFFSET larger than the French text.
        arabic.setTextSize(size + AppConstants.ARABIC_FONT_OFFSET);
        arabic.setTextColor(color);
        AppUtils.applyArabicFont(context, arabic);
        final TextView note = (TextView) row.findViewById(R.id.row_note);
        note.setText(verse.note);
        note.setTextSize(size);
        note.setTextColor(color);
        // The note is shown only if showNote is set and the note is not empty. verse.note must not
        // be null.
        note.setVisibility(showNote && verse.note.length() > 0 ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.row_favorite).setVisibility(
                AppUtils.isFavorite(verse.chapter, context, verse.verse) ? View.VISIBLE : View.GONE);
        final View options = row.findViewById(R.id.row_options);
        // The options button carries its chapter and verse as strings in these tags.
        options.setTag(R.id.TAG_ONLINE_ID_CAPITULO, Integer.valueOf(verse.chapter).toString());
        options.setTag(R.id.TAG_ONLINE_ID_VERSICULO, Integer.valueOf(verse.verse).toString());
        return row;
    }
}
