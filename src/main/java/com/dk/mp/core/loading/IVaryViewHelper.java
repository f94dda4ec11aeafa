/*
 * Operations for swapping a screen's current layout for another view, inflating layouts by id, and
 * restoring the view.
 */
package com.dk.mp.core.loading;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper
{
    View getCurrentLayout();

    void restoreView();

    void showLayout(View view);

    View inflate(int layoutId);

    Context getContext();

    View getView();
}
