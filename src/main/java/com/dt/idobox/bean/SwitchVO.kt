/*
 * Serializable holder for one switch flag that defaults to true.
 */
package com.dt.idobox.bean

import java.io.Serializable

class SwitchVO : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1
    }

    var isHaveNotifcation = true
}
