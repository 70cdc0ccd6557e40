package dec;

/**
 * jurnalul programului: fiecare linie pe stderr, indentata dupa nivel
 */

public class LogTrace {
    /**
     * Level 2 is an error's first line, level 3 one of its stack frames.
     */
    public static void log (String text, int level) {
        // A negative level indents nothing but still prints its number.
        System.err.println("  ".repeat(Math.max(level, 0)) + "[" + level + "] " + text);
    }
}
