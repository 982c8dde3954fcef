// Stand-in for com.yarolegovich:discrete-scrollview (not served): the item transformer's builder.
// The stand-in carousel does not transform its items.
package com.yarolegovich.discretescrollview.transform;

public class ScaleTransformer {

    public static class Builder {
        public Builder setMinScale(float scale) {
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer();
        }
    }
}
