/*
 * Ties a BangdanView, an IView that declares no methods of its own, to AbsPresenters.
 */
package com.qualeno.meepo.ui.premium.bangdan.view

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView

class BangdanPresenter(view: BangdanView) : AbsPresenters<BangdanPresenter.BangdanView>(view) {

    interface BangdanView : IView {

    }
}
