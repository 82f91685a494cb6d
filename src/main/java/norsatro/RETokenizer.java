/*
 * Iterates over the non-empty pieces of a string between matches of a regular expression,
 * optionally yielding each non-empty match right after the piece before it. One token is kept
 * looked ahead in next; advance fills it from the constructor and after every next() call, so
 * hasNext only tests that field.
 */
package norsatro;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits text around the matches of a regular expression; with returnDelims the matches come
 * through as tokens of their own, in order. Empty pieces are skipped.
 */
public class RETokenizer implements Iterator<String> {

    private final String input;
    private final Matcher matcher;
    private final boolean returnDelims;
    /**
     * Start of the unread text; it is set past the end once the tail is consumed, which ends
     * iteration.
     */
    private int pos = 0;
    /**
     * A match waiting to be returned after the piece that preceded it.
     */
    private String delim = null;
    private String next = null;

    public RETokenizer(String input, String regex, boolean returnDelims) {
        this.input = input;
        this.matcher = Pattern.compile(regex).matcher(input);
        this.returnDelims = returnDelims;
        advance();
    }

    private void advance() {
        next = null;
        // Loops because empty pieces yield nothing. Example: "a,,b" split on "," with delimiters
        // gives a, ",", ",", b, the empty piece between the commas being skipped.
        while (next == null) {
            if (delim != null) {
                next = delim;
                delim = null;
            } else if (pos > input.length()) {
                return;
            } else if (findNonEmpty(pos)) {
                String token = input.substring(pos, matcher.start());
                pos = matcher.end();
                if (returnDelims) {
                    delim = matcher.group();
                }
                if (!token.isEmpty()) {
                    next = token;
                }
            } else {
                String token = input.substring(pos);
                // length + 1 makes the pos > length test stop the next round, even when the tail
                // was empty.
                pos = input.length() + 1;
                if (!token.isEmpty()) {
                    next = token;
                }
            }
        }
    }

    private boolean findNonEmpty(int from) {
        boolean found = matcher.find(from);
        // Zero-length matches are skipped, so no delimiter is ever empty; find() without an
        // argument moves on past them.
        while (found && matcher.end() == matcher.start()) {
            found = matcher.find();
        }
        return found;
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public String next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        String r = next;
        advance();
        return r;
    }
}
