// Stand-in for the fluct SDK's banner: a plain empty view that loads nothing and calls no callback.
package jp.fluct.fluctsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FluctAdBanner extends FrameLayout {
    public FluctAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getViewSettings() {
        return null;
    }

    public void setCallbacks(Callbacks callbacks) {
    }

    public interface Callbacks {
        void onTapped();

        void onError(Error error);

        void onDisplayDone();
    }

    public static class Error {
    }
}
