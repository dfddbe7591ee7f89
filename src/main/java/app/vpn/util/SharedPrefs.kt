/*
 * Reads and writes single values in one private SharedPreferences file. It picks the typed getter
 * or setter from the runtime type of the value passed in. One lazily created instance is shared,
 * but it holds no state, since the Context is passed in on each call.
 */
package app.vpn.util

import android.content.Context

class SharedPrefs {

    companion object {
        /**
         * The SYNCHRONIZED lazy creates the instance at most once, even when several threads call
         * getInstance at the same time.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SharedPrefs() }

        fun getInstance(): SharedPrefs {
            return instanceLazy.value
        }

    }

    /**
     * The type of the default picks the getter, so a defaultValue of 0 reads with getInt and
     * returns an Int. Other types, such as Double, return null. If the stored value has a
     * different type, SharedPreferences throws ClassCastException.
     */
    fun getValue(context: Context, key: String, defaultValue: Any): Any? {
        val mySharedPreferences = context.getSharedPreferences("share_dta_sp", Context.MODE_PRIVATE)
        return if (defaultValue is String) {
            mySharedPreferences.getString(key, defaultValue)
        } else if (defaultValue is Int) {
            mySharedPreferences.getInt(key, defaultValue)
        } else if (defaultValue is Float) {
            mySharedPreferences.getFloat(key, defaultValue)
        } else if (defaultValue is Boolean) {
            mySharedPreferences.getBoolean(key, defaultValue)
        } else if (defaultValue is Long) {
            mySharedPreferences.getLong(key, defaultValue)
        } else {
            null
        }
    }

    fun putValue(context: Context, key: String, value: Any) {
        val mySharedPreferences =
                context.getSharedPreferences("share_dta_sp", Context.MODE_PRIVATE)
        val editor = mySharedPreferences.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw IllegalArgumentException("error value")
        }
        // commit writes synchronously on the calling thread. Unsupported types throw before
        // anything is written.
        editor.commit()
    }

}
