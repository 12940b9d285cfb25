package api.h5tbx;

/**
 * The H5 toolbox view, as its host sees it.
 */
public interface KWebViewInterface {
    /** releases the web view */
    void destory();
}
