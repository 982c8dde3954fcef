// Stand-in for me.bakumon:statuslayoutmanager (not served): puts a loading, empty or error layout
// in the content view's place in its parent, or the content back.
package me.bakumon.statuslayoutmanager.library;

import android.view.View;
import android.view.ViewGroup;

public class StatusLayoutManager {
    private final Builder b;
    private View shown;

    private StatusLayoutManager(Builder builder) {
        b = builder;
        shown = builder.content;
    }

    public void showSuccessLayout() {
        show(b.content);
    }

    public void showLoadingLayout() {
        show(b.loading);
    }

    public void showEmptyLayout() {
        show(b.empty);
    }

    public void showErrorLayout() {
        show(b.error);
    }

    private void show(View layout) {
        ViewGroup parent = (ViewGroup) shown.getParent();
        if (layout != shown && parent != null) {
            int index = parent.indexOfChild(shown);
            parent.removeViewAt(index);
            parent.addView(layout, index, shown.getLayoutParams());
            shown = layout;
        }
    }

    public static class Builder {
        private final View content;
        private View loading, empty, error;
        private int emptyClickId, errorClickId;
        private OnStatusChildClickListener listener;

        public Builder(View content) {
            this.content = content;
        }

        public Builder setLoadingLayout(View view) {
            loading = view;
            return this;
        }

        public Builder setEmptyLayout(View view) {
            empty = view;
            return this;
        }

        public Builder setErrorLayout(View view) {
            error = view;
            return this;
        }

        /**
         * Throws NullPointerException unless all three layouts were set, since this stub has no
         * defaults; the library supplies its own loading, empty and error layouts.
         */
        public Builder setDefaultLayoutsBackgroundColor(int color) {
            loading.setBackgroundColor(color);
            empty.setBackgroundColor(color);
            error.setBackgroundColor(color);
            return this;
        }

        public Builder setEmptyClickViewID(int id) {
            emptyClickId = id;
            return this;
        }

        public Builder setErrorClickViewID(int id) {
            errorClickId = id;
            return this;
        }

        public Builder setOnStatusChildClickListener(OnStatusChildClickListener listener) {
            this.listener = listener;
            return this;
        }

        public StatusLayoutManager build() {
            if (listener == null) {
                return new StatusLayoutManager(this);
            }
            empty.findViewById(emptyClickId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEmptyChildClick(view);
                }
            });
            error.findViewById(errorClickId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onErrorChildClick(view);
                }
            });
            return new StatusLayoutManager(this);
        }
    }
}
