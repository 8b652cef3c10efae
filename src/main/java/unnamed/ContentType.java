package unnamed;

/** A media type such as "text/x-markdown; charset=utf-8". */
public class ContentType {
    final String value;

    ContentType(String value) {
        this.value = value;
    }

    public static ContentType parse(String value) {
        return new ContentType(value);
    }
}
