/*
 * One saved word of the review list. The field names are the ones its readers use: text holds the
 * course id and language the term index.
 */
package unnamed;

public final class SavedTerm {
    public final String text;
    public final int language;

    public SavedTerm(String course, int term) {
        this.text = course;
        this.language = term;
    }
}
