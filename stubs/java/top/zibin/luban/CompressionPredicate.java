package top.zibin.luban;

/**
 * Stand-in for Luban (not served by any registry): decides whether a path is compressed at all.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
