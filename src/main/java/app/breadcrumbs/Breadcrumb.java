/*
 * Plain holder for one trail entry: its display label, its absolute path and that path's hash
 * code.
 */
package app.breadcrumbs;

public final  class Breadcrumb {

    public String path;
    public String label;
    public int pathHash;

}
