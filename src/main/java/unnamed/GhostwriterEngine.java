package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds "<<request>>" ghost spans and runs the AI requests of the keyboard. */
public abstract class GhostwriterEngine {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /** Numbers the AI requests. */
    public static final AtomicInteger idCounter = new AtomicInteger();
    /** A ghost span just closed with ">>" at the cursor. */
    public static final SafeRegex pattern = new SafeRegex("<<[^<>\\n]{1,400}>>$");
    public static final Pattern spanPattern = Pattern.compile("<<([^<>\\n]{1,400})>>");

    /**
     * The span around the cursor (inside it or just after its ">>"), as (request, whole span),
     * or null when there is none or its request is blank.
     */
    public static Pair findGhostSpan(String before, String after) {
        int cursor = before.length();
        Matcher matcher = spanPattern.matcher(before.concat(after));
        while (matcher.find()) {
            if (matcher.start() < cursor && matcher.end() >= cursor) {
                String request = matcher.group(1).trim();
                return request.length() == 0 ? null : new Pair(request, matcher.group());
            }
        }
        return null;
    }
}
