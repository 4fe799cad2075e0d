/*
 * Lets the user pick environment 0, 1 or 2 with radio buttons and holds the pick in
 * debugEnvironment. Nothing is stored until applyEnvironmentChange is called, and that call
 * compares the pick with the value read at construction.
 */
package com.qualeno.meepo.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.AppOption
import com.qualeno.framework.app.showToast
import com.qualeno.meepo.R

class DebugView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private var debugEnvironment = AppOption.getInt("debug_environment")
    /**
     * Snapshot of the stored value; applyEnvironmentChange acts only when the selection differs
     * from it.
     */
    private val initialEnvironment = debugEnvironment

    init {
        View.inflate(context, R.layout.custom_debug_view, this)
        // The listener is registered before the initial check below, so that check fires it and
        // writes back the same value. Checked ids other than the three buttons leave the value
        // unchanged.
        findViewById<RadioGroup>(R.id.debug_group).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.debug_sub_debug -> debugEnvironment = 0
                R.id.debug_sub_preview -> debugEnvironment = 1
                R.id.debug_sub_release -> debugEnvironment = 2
            }
        }
        // A stored value outside 0–2 leaves no button checked.
        when (debugEnvironment) {
            0 -> findViewById<AppCompatRadioButton>(R.id.debug_sub_debug).isChecked = true
            1 -> findViewById<AppCompatRadioButton>(R.id.debug_sub_preview).isChecked = true
            2 -> findViewById<AppCompatRadioButton>(R.id.debug_sub_release).isChecked = true
        }
    }

    fun applyEnvironmentChange() {
        if (debugEnvironment != initialEnvironment) {
            // Signs out the account and resets both version counters to 0 before saving the new
            // environment, then shows a toast.
            AccountAdmin.removeAccountAndNotify()
            AppOption.putInt("conf_version" to 0)
            AppOption.putInt("article_version" to 0)
            AppOption.putInt("debug_environment" to debugEnvironment)
            showToast("杀死APP重启，完成环境切换")
        }
    }
}
