// Stand-in for the PictureSelector library's selection builder: opens the platform image chooser for a request code.
package com.luck.picture.lib;

import android.content.Intent;

/**
 * Only the maximum count and the request code matter to the platform chooser. The other options (columns, preview,
 * crop, compression, camera, theme, ...) shape the maker's own picker screen, which the chooser replaces: they are
 * accepted and change nothing.
 */
public class PictureSelectionModel {
    private final PictureSelector selector;
    private int maxCount = Integer.MAX_VALUE;

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
    }

    /** The most images the result gives back. */
    public PictureSelectionModel c(int max) {
        maxCount = max;
        return this;
    }

    /** Opens the chooser (images, several allowed); the result comes to onActivityResult with requestCode. */
    public void m(int requestCode) {
        PictureSelector.maxCount = maxCount;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        selector.activity.startActivityForResult(intent, requestCode);
    }

    public PictureSelectionModel a(int theme) { return this; }
    public PictureSelectionModel a(int x, int y) { return this; }
    public PictureSelectionModel a(boolean v) { return this; }
    public PictureSelectionModel b(int v) { return this; }
    public PictureSelectionModel b(boolean v) { return this; }
    public PictureSelectionModel c(boolean v) { return this; }
    public PictureSelectionModel d(int v) { return this; }
    public PictureSelectionModel d(boolean v) { return this; }
    public PictureSelectionModel e(boolean v) { return this; }
    public PictureSelectionModel f(boolean v) { return this; }
    public PictureSelectionModel g(boolean v) { return this; }
    public PictureSelectionModel h(int v) { return this; }
    public PictureSelectionModel h(boolean v) { return this; }
    public PictureSelectionModel i(boolean v) { return this; }
    public PictureSelectionModel j(boolean v) { return this; }
    public PictureSelectionModel k(int v) { return this; }
    public PictureSelectionModel l(boolean v) { return this; }
    public PictureSelectionModel m(boolean v) { return this; }
    public PictureSelectionModel n(boolean v) { return this; }
    public PictureSelectionModel o(boolean v) { return this; }
    public PictureSelectionModel p(boolean v) { return this; }
    public PictureSelectionModel q(boolean v) { return this; }
}
