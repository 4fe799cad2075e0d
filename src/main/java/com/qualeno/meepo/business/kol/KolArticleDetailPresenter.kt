/*
 * Declares only the view contract IArticleDetail, extending IView; the class itself holds no
 * logic.
 */
package com.qualeno.meepo.business.kol

import com.qualeno.business.IView

class KolArticleDetailPresenter {
    interface IArticleDetail: IView {
    }

}
