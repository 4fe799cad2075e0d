/*
 * Builds Intents for the gallery and for a subject's page without starting them, so the caller
 * chooses how to launch them.
 */
package com.qualeno.meepo.util;

import android.content.Context;
import android.content.Intent;

import com.qualeno.meepo.ui.galley.GalleryActivity;
import com.qualeno.meepo.ui.subject.detail.SubjectDetailCompatActivity;

import java.util.ArrayList;

/**
 * Intents for the screens the older views open.
 */
public class CategoryNavigator {

    /**
     * The image viewer (the gallery) showing the given images, the first one first.
     */
    public static Intent imageViewer(Context context, ArrayList<String> images) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putStringArrayListExtra(GalleryActivity.EXTRA_LIST, images);
        // The start position is always 0, so the gallery opens on the list's first image.
        intent.putExtra(GalleryActivity.EXTRA_POS, 0);
        return intent;
    }

    /**
     * A subject's page (what the route /subject/:id gives).
     */
    public static Intent createIntent(Context context, String subjectId) {
        // The "id" extra is the key that SubjectDetailCompatActivity reads to load the subject. If
        // subjectId is null, that screen loads with an empty id.
        return new Intent(context, SubjectDetailCompatActivity.class).putExtra("id", subjectId);
    }
}
