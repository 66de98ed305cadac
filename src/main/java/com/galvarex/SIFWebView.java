/*
 * Bridges a native web-page object, identified by thiz, to a MabWebView. Native code drives it
 * through LoadPage, ShowPage and ClosePage. MabWebView events come back through the four listener
 * methods and are forwarded to native code. The page is created, loaded, shown and hidden inside
 * runnables on the activity's UI thread. Destroy hides the page and zeroes thiz, after which
 * forwarded events carry 0.
 */
package com.galvarex;

public class SIFWebView implements 
    MabWebView.MabWebViewListener
{
    private UnityPlayerGalvaRexActivity        activity;
    private long                    thiz;
    private MabWebView                    page;
    
    public SIFWebView(long thiz) {
        this.thiz = thiz;

        // Captured once, so every later runnable is posted to the activity that existed when this
        // object was built.
        activity = UnityPlayerGalvaRexActivity.getInstance();
        page = null;
    }

    /**
     * Runs on the calling thread rather than through runOnUiThread, unlike the other page calls.
     */
    public void Destroy() {
        if (page != null) page.hide();
        page = null;
        thiz = 0;
    }

    public void LoadPage(final String online_url, final String offline_url, 
    					 final boolean load_cache) {
        MabLog.msg("SIFWebView.LoadPage("+ online_url +")");

        // page is read here on the calling thread but assigned on the UI thread, so two quick
        // calls can both take the create branch before either runnable runs; the runnables check
        // page and thiz again when they run.
        if (page != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (page == null) return;
                    if (load_cache) {
                        page.load();
                    } else {
                        page.reload();
                    }
                }
            });
        } else {
            // This branch only creates the page, without showing it, so ShowPage must follow; a
            // thiz of 0 means Destroy already ran, so nothing is built.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                	if (page == null && thiz != 0) page = new MabWebView(online_url, offline_url, SIFWebView.this);
                }
            });
        }
    }

    private native void nativeWebViewOnLoaded(long thiz);
    private native void nativeWebViewOnError(long thiz);
    private native void nativeWebViewOnClosed(long thiz);
    private native void nativeWebViewOnClicked(long thiz);

    /**
     * Each event is posted rather than forwarded directly, so thiz is read when the runnable runs
     * and may already be 0.
     */
    @Override
    public void OnLoaded() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                nativeWebViewOnLoaded(thiz);
            }
        });
    }

    @Override
    public void OnError() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                nativeWebViewOnError(thiz);
            }
        });
    }

    @Override
    public void OnClicked() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                nativeWebViewOnClicked(thiz);
            }
        });
    }

    @Override
    public void OnClosed() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                nativeWebViewOnClosed(thiz);
            }
        });
    }

    public void ShowPage() {
        MabLog.msg("SIFWebView.ShowPage");

        activity.runOnUiThread(new Runnable() {
            public void run() {
                // LoadPage and ShowPage both queue on the same UI thread, so a ShowPage issued
                // after LoadPage runs after the page is created; called with no page, it only
                // logs.
                if (page == null) {
                    MabLog.err("Page doesn't exist!");
                } else {
                    page.show();
                }
            }
        });
    }

    public void ClosePage() {
        MabLog.msg("SIFWebView.ClosePage");

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (page == null) {
                    MabLog.err("Page doesn't exist!");
                } else {
                    page.hide();
                }
            }
        });
    }
}
