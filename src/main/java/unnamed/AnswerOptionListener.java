/*
 * Sets a TextView's feedback once an answer is judged, counting it correct when selected equals
 * answer. Kinds 0 and 1 build English, Persian and Russian messages and let LingvoStudio.localize
 * pick one through the CourseCatalog payload. Any other kind treats the payload as a label and
 * prefixes a check or cross mark. Every branch uses the same two fixed text colors, one for
 * correct and one for wrong.
 */
package unnamed;

import android.widget.TextView;

public final class AnswerOptionListener implements Runnable {
    public final byte kind;
    public final int selected;
    public final int answer;
    public final TextView view;
    public final Object payload;

    public AnswerOptionListener(int selected, int answer, TextView view, Object payload, byte kind) {
        this.kind = kind;
        this.selected = selected;
        this.answer = answer;
        this.view = view;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                final CourseCatalog dispatcher = (CourseCatalog) this.payload;
                // Plain int comparison with no range check, so any two equal ints count as
                // correct.
                final boolean correct = this.selected == this.answer;
                this.view.setTextColor(correct ? -15885460 : -4645860);
                String fa;
                if (correct) {
                    fa = "✓ درست است!";
                } else {
                    fa = "دوباره تلاش کنید (تمرین نامحدود)";
                }
                String en;
                if (correct) {
                    en = "✓ Correct!";
                } else {
                    en = "Try again (unlimited practice)";
                }
                String ru;
                if (correct) {
                    ru = "✓ Верно!";
                } else {
                    ru = "Попробуйте ещё раз";
                }
                final TextView target = this.view;
                // Arguments go in English, Persian, Russian order; swapping them would show the
                // wrong language.
                final String message = LingvoStudio.localize(dispatcher, en, fa, ru);
                target.setText(message);
                break;
            }
            case 1: {
                final CourseCatalog dispatcher = (CourseCatalog) this.payload;
                // Kind 1 differs from kind 0 only in its wording, which refers to a dialogue.
                final boolean correct = this.selected == this.answer;
                this.view.setTextColor(correct ? -15885460 : -4645860);
                String fa;
                if (correct) {
                    fa = "✓ عالی بود!";
                } else {
                    fa = "متن گفتگو را دوباره بخوانید";
                }
                String en;
                if (correct) {
                    en = "✓ Great comprehension!";
                } else {
                    en = "Check the dialogue and retry";
                }
                String ru;
                if (correct) {
                    ru = "✓ Отлично!";
                } else {
                    ru = "Проверьте диалог и повторите";
                }
                final TextView target = this.view;
                final String message = LingvoStudio.localize(dispatcher, en, fa, ru);
                target.setText(message);
                break;
            }
            default: {
                // The payload must be a String here; a CourseCatalog payload would throw
                // ClassCastException.
                final String label = (String) this.payload;
                final boolean correct = this.selected == this.answer;
                this.view.setTextColor(correct ? -15885460 : -4645860);
                String mark;
                if (correct) {
                    mark = "✓ ";
                } else {
                    mark = "✗ ";
                }
                final TextView target = this.view;
                final StringBuilder builder = new StringBuilder();
                builder.append(mark);
                builder.append(label);
                // Example: selected 2, answer 3 and label "Paris" shows "✗ Paris"; selected 3
                // would show "✓ Paris".
                target.setText(builder.toString());
                break;
            }
        }
    }
}
