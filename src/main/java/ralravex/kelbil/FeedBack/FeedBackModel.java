/*
 * Pairs a value with the text shown for it; FeedBackAdapter displays only the text.
 */
package ralravex.kelbil.FeedBack;

public class FeedBackModel {

    String value;
    String text;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
