package androidx.collection;

/** An outline that the app's build made. */
public final class ArraySet$$ExternalSyntheticOutline0 {
    public static StringBuilder m(char c) {
        return new StringBuilder().append(c);
    }
}
