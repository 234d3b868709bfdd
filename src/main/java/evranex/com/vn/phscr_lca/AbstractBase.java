/*
 * Declares an empty abstract class with no fields or methods.
 */
package evranex.com.vn.phscr_lca;

public abstract class AbstractBase {
}
