/*
 * Loads images into views and sets click listeners through one AQuery held in the companion object
 * and shared by every instance. init must run before loadImage or clicked, which dereference it
 * with !!, and after clearAQuery, init is needed again.
 */
package api.beautyC.importGDT

import android.content.Context
import android.view.View

import api.beautyC.importTX.TXAQueryAPI_beauC

import com.androidquery.AQuery

/**
 * 广点通SDK加载图片，注册点击事件类
 *
 */
class GDTAquery_beauC : TXAQueryAPI_beauC() {

    override fun init(ct: Context) {
        mAQuery = AQuery(ct)
    }

    override fun loadImage(v: View, url: String, memcache: Boolean, filecache: Boolean) {
        mAQuery!!.id(v).image(url, memcache, filecache)
    }

    override fun clicked(v: View, listener: View.OnClickListener) {
        mAQuery!!.id(v).clicked(listener)
    }

    override fun clearAQuery() {
        mAQuery?.apply {
            clear()
            mAQuery=null
        }
    }

    companion object{
        private var mAQuery: AQuery? = null
    }
}
