// Stand-in for Luban 1.1 CompressionPredicate (not served): only the members this app calls.
package top.zibin.luban;

/**
 * Decides per path whether Luban may compress the file; a rejected file is handed back as it is.
 */
public interface CompressionPredicate {

    boolean apply(String path);
}
