package cc.elnoria.app.module.homepage.activity;

/**
 * One match found in a text by TopicSpans: its kind ("1" for a #topic#), the matched text and
 * where it lies, start inclusive and end exclusive.
 */
public class JsonData {
    public final String type;
    public final String text;
    public final int start;
    public final int end;

    public JsonData(String type, String text, int start, int end) {
        this.type = type;
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
