/*
 * Discover page payload: a search hint, five separate subject sections, a slide show and bundles
 * of BundleSettings, subject categories, and featured image strings.
 */
package com.qualeno.meepo.bean.subject;

import com.qualeno.meepo.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class DiscoverSubjects extends BaseBean {
    public String searchTip;
    public ArrayList<Subject> section1;
    public ArrayList<Subject> section2;
    public ArrayList<Subject> section3;
    public ArrayList<Subject> section4;
    public ArrayList<Subject> section5;
    public List<BundleSettings> slideShow;
    public ArrayList<BundleSettings> bundles;
    public ArrayList<SubjectCategory> categories;
    public String[] featuredImages;
}
