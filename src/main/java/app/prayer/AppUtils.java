package app.prayer;

/**
 * Shared helpers behind the screens: fonts, favourites and notes, reading position, locale,
 * network and storage, the Pro and consent checks, cities and prayer times, text styling.
 */
public final class AppUtils
{
    // --- core ---

    // --- database ---

    // --- prayer ---

    // --- tajweed ---

    // --- audio ---
}
