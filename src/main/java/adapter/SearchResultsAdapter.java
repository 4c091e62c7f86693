package adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbevex.android.coranfrancais.R;

import java.util.ArrayList;
import java.util.Locale;

import app.prayer.AppUtils;
import data.ChapterInfo;
import data.Verse;
import util.ColorResolver;
import util.TextNormalizer;

/**
 * Search results grouped by chapter. Each verse shows its text with every match of the query
 * marked; the match ignores case and accents, as the search on versiculolimpio does.
 */
public class SearchResultsAdapter extends ExpandableVerseAdapter {
    public final String query;

    public SearchResultsAdapter(final Activity activity, final ArrayList<ChapterInfo> groups, final String query) {
        // listType 3 marks the search results.
        super(3);
        this.chapters = groups;
        this.query = query;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                             final View convertView, final ViewGroup parent) {
        final Verse verse = chapters.get(groupPosition).verses.get(childPosition);
        // A recycled row is assumed to be a row_search row.
        final View row = convertView != null ? convertView : inflater.inflate(R.layout.row_search, parent, false);
        final int size = AppUtils.getFontSize(inflater.getContext());
        final int color = ColorResolver.getColor(inflater.getContext(), R.color.color_versiculos);
        final TextView number = (TextView) row.findViewById(R.id.row_number);
        number.setText(Integer.toString(verse.verse));
        number.setTextSize(size);
        number.setTextColor(color);
        final TextView text = (TextView) row.findViewById(R.id.row_text);
        text.setText(highlight(verse.text));
        text.setTextSize(size);
        text.setTextColor(color);
        return row;
    }

    /**
     * Marks each match of the query in the text. Both are compared lower-cased and without
     * accents, one character at a time so the positions stay those of the shown text.
     */
    public final SpannableString highlight(final String text) {
        final Locale locale = TextNormalizer.getLocale();
        final StringBuilder plain = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Each character is lower-cased and stripped of accents on its own. If that does not
            // give exactly one character, the original is kept. So plain always has the length of
            // text, and a match at index i marks the same characters of the shown text. Example:
            // "Été" gives "ete".
            final String c = TextNormalizer.removeAccents(text.substring(i, i + 1).toLowerCase(locale));
            plain.append(c.length() == 1 ? c.charAt(0) : text.charAt(i));
        }
        // The query is normalised the same way so that it can match plain.
        final String key = TextNormalizer.removeAccents(query.toLowerCase(locale));
        final SpannableString result = new SpannableString(text);
        final int color = ColorResolver.getColor(inflater.getContext(), R.color.color_resaltado);
        // An empty key marks nothing. The next search starts after the previous match, so matches
        // never overlap: "aa" in "aaa" marks only characters 0 to 2.
        for (int i = plain.indexOf(key); key.length() > 0 && i >= 0; i = plain.indexOf(key, i + key.length())) {
            result.setSpan(new BackgroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
