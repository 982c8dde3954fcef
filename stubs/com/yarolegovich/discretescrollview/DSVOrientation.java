// Stand-in for com.yarolegovich:discrete-scrollview (not served): the carousel orientation.
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL
}
