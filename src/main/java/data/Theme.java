package data;

/**
 * One temas row: the theme's name, its italic subtitle and its chain of chapter and verse pairs.
 */
public final class Theme {
    /**
     * getTopicVerses looks up the theme's verses by this name.
     */
    public String name;
    public String cursive;
    public String generatedChain;
}
