package com.qualeno.meepo.util;

import android.content.Context;
import android.content.Intent;

import com.qualeno.meepo.ui.subject.detail.SubjectDetailCompatActivity;

/**
 * Intents that open a subject's page (what the route /subject/:id gives).
 */
public class CategoryNavigator {

    public static Intent createIntent(Context context, String subjectId) {
        return new Intent(context, SubjectDetailCompatActivity.class).putExtra("id", subjectId);
    }
}
