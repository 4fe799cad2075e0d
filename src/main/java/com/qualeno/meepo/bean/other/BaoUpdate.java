/*
 * Carries app update data: a download link, a forced flag, counts, notes and the versions that
 * must update.
 */
package com.qualeno.meepo.bean.other;

import java.io.Serializable;

public class BaoUpdate implements Serializable {
    public String download_url;
    public boolean is_forced;
    public int download_number;
    public String info;
    public int number;
    public String force_update_versions;//需要强制更新的版本号
}
