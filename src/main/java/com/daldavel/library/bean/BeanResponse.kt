/*
 * Plain mutable holders that Gson fills by field name from the splash reply. The nesting runs from
 * the response to the positions, then their items, then each item's detail.
 */
package com.daldavel.library.bean

/**
 * The splash server's answer (Gson): whether splash ads are on, whether a third-party SDK shows
 * them, and else the ad items of each splash position (mtpId).
 */
class BeanResponse {
    var mtpEnable = false
    var thirdSdk: ThirdSdk? = null
    /**
     * Stays null when the reply omits the array, because the constructor's defaults, such as false
     * and null, remain for missing fields.
     */
    var mtpArray: List<Mtp>? = null

    class ThirdSdk {
        var use = false
    }

    class Mtp {
        var mtpId: String? = null
        var mtArray: List<Mt>? = null
    }

    /** mtType 2: the item promotes an app (mtDetail's package and version); else it opens mtUrl */
    class Mt {
        var mtId: String? = null
        var mtName: String? = null
        var mtType = 0
        var mtDetail: MtDetail? = null
    }

    class MtDetail {
        var mtImage: String? = null
        var mtUrl: String? = null
        var mtPackageName: String? = null
        /**
         * Held as a string, so a comparison with an installed version code must parse it first.
         */
        var mtVersionCode: String? = null
    }
}
